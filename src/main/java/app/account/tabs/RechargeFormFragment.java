/*
 * Collects a number, an amount and an operator for one recharge type, checks them in order, asks
 * for confirmation and posts the recharge through the shared NetworkClient, which answers through
 * onRechargeResult. Subclasses fix the layout, the operator type string and the shortest accepted
 * number through the constructor. The operator spinner is rebuilt from AppData.operators each time
 * the view is created or the form cleared, with a placeholder at position 0, so a selected
 * position below 1 means no operator was chosen. A progress dialog covers the request until the
 * result arrives.
 */
package app.account.tabs;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.solbevex.R;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.account.adapter.OperatorAdapter;
import app.account.listener.ResponseListener;
import app.account.utils.MessageUtils;
import app.account.utils.RechargeHelper;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.data.AppData;
import app.model.DataModel;
import app.model.SpinnerItem;
import app.network.NetworkClient;
import app.session.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The recharge form of DataCardFragment for one operator type: number, amount and an enabled
 * operator of that type, confirmed in a dialog and sent through NetworkClient. PrepaidFragment,
 * DthFragment and ElectricityFragment give their layout, type and shortest number.
 */
public abstract class RechargeFormFragment extends Fragment implements View.OnClickListener, ResponseListener {

    public static final String TAG = RechargeFormFragment.class.getSimpleName();
    /**
     * The layout must hold every view id that onCreateView looks up, or the casts and listener
     * calls there fail.
     */
    public final int layoutId;
    /**
     * Matched exactly against OperatorItem.getType() when filling the spinner, passed to the
     * operator-code lookup, and sent as the recharge type field.
     */
    public final String operatorType;
    /**
     * A non-empty number shorter than this gets its own error message; with 10, for example, a
     * nine-digit number is rejected.
     */
    public final int minNumberLength;
    /**
     * Label for spinner position 0, which carries an empty code and never passes validateOperator.
     */
    public String defaultOperator = "--Select Operator--";
    public TextInputLayout numberLayout, amountLayout;
    public EditText numberInput, amountInput;
    public Spinner operatorSpinner;
    public ProgressDialog progressDialog;
    public SessionManager session;
    /**
     * Rebuilt by loadOperators; index i here matches spinner position i, which confirmRecharge
     * relies on when it reads the selected name.
     */
    public ArrayList<SpinnerItem> operatorList;

    public RechargeFormFragment(int layoutId, String operatorType, int minNumberLength) {
        this.layoutId = layoutId;
        this.operatorType = operatorType;
        this.minNumberLength = minNumberLength;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard from opening by itself in the host activity's window.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        session = new SessionManager(getActivity());
        progressDialog = new ProgressDialog(getActivity());
        // Not cancelable, so the back button cannot hide it; it stays up until onRechargeResult
        // dismisses it.
        progressDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(layoutId, container, false);
        numberLayout = (TextInputLayout) rootView.findViewById(R.id.input_layout_number);
        amountLayout = (TextInputLayout) rootView.findViewById(R.id.input_layout_amount);
        numberInput = (EditText) rootView.findViewById(R.id.input_number);
        amountInput = (EditText) rootView.findViewById(R.id.input_amount);
        operatorSpinner = (Spinner) rootView.findViewById(R.id.operator);
        // The spinner must already be found at this point, since loadOperators sets its adapter.
        loadOperators();
        rootView.findViewById(R.id.recharge).setOnClickListener(this);
        rootView.findViewById(R.id.cancel).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.recharge) {
                // Short-circuits, so the first failing check shows its error and the later checks
                // do not run; one problem is reported per tap.
                if (validateNumber() && validateAmount() && validateOperator()) {
                    confirmRecharge();
                }
            } else if (v.getId() == R.id.cancel) {
                clearForm();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public final void confirmRecharge() {
        final String number = numberInput.getText().toString().trim();
        final String amount = amountInput.getText().toString().trim();
        // validateOperator has already ensured the position is at least 1, so this reads a real
        // operator and never the placeholder.
        final String operator = operatorList.get(operatorSpinner.getSelectedItemPosition()).getName();
        SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE);
        dialog.setTitleText(operator);
        dialog.setContentText(number + " = " + amount);
        dialog.setCancelText(getString(R.string.cancel));
        dialog.setConfirmText(getString(R.string.confirm));
        dialog.showCancelButton(true);
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog messageDialog) {
                messageDialog.dismiss();
                // The label becomes a code only on confirm, matching on both name and
                // operatorType; if no operator has that label and type, the label itself is sent
                // as the code.
                submitRecharge(number, amount, RechargeHelper.getOperatorCode(getActivity(), operator, operatorType));
            }
        });
        dialog.show();
    }

    public final void submitRecharge(String number, String amount, String operatorCode) {
        // Without a connection nothing is sent and no progress dialog appears; only the warning is
        // shown.
        if (NetworkUtils.ConnectivityChecker.isConnected(getActivity())) {
            progressDialog.setMessage(AppConstants.PROGRESS_MESSAGE);
            progressDialog.show();
            Map<String, String> params = new HashMap<String, String>();
            // The session's user id goes out under the token field name.
            params.put(AppConstants.KEY_TOKEN, session.getUserId());
            params.put(AppConstants.KEY_NUMBER, number);
            params.put(AppConstants.KEY_OPERATOR, operatorCode);
            params.put(AppConstants.KEY_AMOUNT, amount);
            params.put(AppConstants.KEY_RECHARGE_TYPE, operatorType);
            // NetworkClient keeps only the listener of its latest request, so the reply reaches
            // whichever screen sent last.
            NetworkClient.getInstance(getActivity()).sendRequest(this, AppConstants.URL_RECHARGE, params);
        } else {
            showDialog(SweetAlertDialog.WARNING_TYPE, getString(R.string.oops), getString(R.string.network_conn));
        }
    }

    /** A RECHARGE reply shows its result and clears the form; anything else keeps the entries. */
    @Override
    public void onRechargeResult(String status, String message, DataModel rechargeModel) {
        try {
            // Ends the wait before any result dialog opens, whatever the outcome.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // NetworkClient sends RECHARGE only together with a parsed model, and ERROR with a
            // null model.
            if (status.equals("RECHARGE") && rechargeModel != null) {
                String state = rechargeModel.getStatus();
                // The stored balance is refreshed for the three known outcomes; any other state
                // still shows a dialog but leaves the balance alone.
                if (state.equals("SUCCESS") || state.equals("PENDING") || state.equals("FAILED")) {
                    session.updateBalance(rechargeModel.getBalance());
                }
                // SUCCESS and PENDING get the success icon and every other state the error icon;
                // PENDING is titled with the pending text, and all others take their title from
                // the error code, so FAILED with code 4 shows reply_low_balance.
                showDialog(state.equals("SUCCESS") || state.equals("PENDING") ? SweetAlertDialog.SUCCESS_TYPE : SweetAlertDialog.ERROR_TYPE,
                        state.equals("PENDING") ? getString(R.string.pending) : MessageUtils.formatMessage(getActivity(), rechargeModel.getErrorCode()),
                        rechargeModel.getMessage());
                clearForm();
            } else if (status.equals("ERROR")) {
                showDialog(SweetAlertDialog.WARNING_TYPE, getString(R.string.oops), message);
            } else {
                // Any status other than RECHARGE or ERROR lands here, and so does RECHARGE with a
                // null model.
                showDialog(SweetAlertDialog.WARNING_TYPE, getString(R.string.oops), getString(R.string.server));
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public final void showDialog(int type, String title, String text) {
        SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), type);
        dialog.setTitleText(title);
        dialog.setContentText(text);
        dialog.show();
    }

    public final void clearForm() {
        numberInput.setText("");
        amountInput.setText("");
        // Setting a new adapter also puts the spinner back on the placeholder at position 0.
        loadOperators();
    }

    /** The placeholder, then the enabled operators of this form's type, in AppData order. */
    public final void loadOperators() {
        operatorList = new ArrayList<SpinnerItem>();
        // Always first, so real operators start at position 1.
        operatorList.add(new SpinnerItem(defaultOperator, ""));
        // With no operators loaded, the spinner holds only the placeholder and validateOperator
        // can never pass.
        if (AppData.operators != null) {
            for (int i = 0; i < AppData.operators.size(); i++) {
                // enabled must be exactly the string true; any other value, including TRUE, leaves
                // the operator out.
                if (AppData.operators.get(i).getType().equals(operatorType) && AppData.operators.get(i).getEnabled().equals("true")) {
                    operatorList.add(new SpinnerItem(AppData.operators.get(i).getName(), AppData.operators.get(i).getCode()));
                }
            }
        }
        operatorSpinner.setAdapter(new OperatorAdapter(getActivity(), R.id.txt, operatorList));
    }

    public final boolean validateNumber() {
        String number = numberInput.getText().toString().trim();
        // Empty and too-short numbers get different messages; with minNumberLength 1 only the
        // empty case can fire.
        if (number.length() < 1) {
            numberLayout.setError(getString(R.string.err_msg_number));
            return false;
        } else if (number.length() < minNumberLength) {
            numberLayout.setError(getString(R.string.err_v_msg_number));
            return false;
        }
        // Turns off the error line, removing any message left from an earlier failed check.
        numberLayout.setErrorEnabled(false);
        return true;
    }

    public final boolean validateAmount() {
        // Only emptiness after trimming is checked; no numeric format or range is applied here.
        if (amountInput.getText().toString().trim().length() < 1) {
            amountLayout.setError(getString(R.string.err_msg_amount));
            return false;
        }
        amountLayout.setErrorEnabled(false);
        return true;
    }

    public final boolean validateOperator() {
        // Position 0 is the placeholder and -1 means nothing is selected, so both are rejected.
        if (operatorSpinner.getSelectedItemPosition() < 1) {
            showDialog(SweetAlertDialog.WARNING_TYPE, getString(R.string.oops), getString(R.string.select_op));
            return false;
        }
        return true;
    }
}
