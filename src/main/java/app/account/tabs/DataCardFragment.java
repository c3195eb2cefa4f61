/*
 * Shows a form for a data card recharge: a number, an amount and an operator picked from a spinner
 * built from the cached operator list. Pressing recharge runs three validators and asks for
 * confirmation in a dialog. It then posts the request through NetworkClient, with this fragment as
 * the listener, so the reply arrives in onRechargeResult. The progress dialog is shown before the
 * request and hidden when the reply comes or the fragment is destroyed. After a processed recharge
 * reply, and on cancel, the inputs are cleared and the operator list is rebuilt.
 */
package app.account.tabs;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.solbevex.R;
import com.google.android.material.textfield.TextInputLayout;

import app.account.adapter.OperatorAdapter;
import app.model.DataModel;
import app.model.SpinnerItem;
import app.account.listener.ResponseListener;
import app.network.NetworkClient;
import app.session.SessionManager;
import app.data.AppData;
import app.config.AppConstants;
import app.account.utils.MessageUtils;
import app.config.NetworkUtils;
import app.account.utils.RechargeHelper;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DataCardFragment extends Fragment implements View.OnClickListener, ResponseListener {

    public static final String TAG = DataCardFragment.class.getSimpleName();
    public View rootView;
    public TextInputLayout numberLayout;
    public TextInputLayout amountLayout;
    public EditText numberInput;
    public EditText amountInput;
    public Spinner operatorSpinner;
    public TextView marqueeText;
    public ProgressDialog progressDialog;
    public SessionManager session;
    /**
     * Placeholder shown as the first spinner entry; validateOperator compares against the same
     * text written out as a literal, so both must change together.
     */
    public String defaultOperator = "--Select Operator--";
    /**
     * Set only by the spinner's selection callback, so it stays null until the first selection
     * arrives.
     */
    public String selectedOperator;
    /**
     * Operator code looked up by RechargeHelper for the selected name and sent as the operator
     * parameter.
     */
    public String operatorCode;

    /**
     * Holds this fragment, assigned in onCreate, and is handed to NetworkClient so replies come
     * back to onRechargeResult.
     */
    public ResponseListener responseListener;
    public RechargeHelper helper;
    /**
     * Spinner entries in display order; index 0 is the placeholder, so a spinner position is also
     * an index into this list.
     */
    public ArrayList<SpinnerItem> operatorList;
    /**
     * Type passed to RechargeHelper when looking up the operator code; loadOperators filters on
     * the same text written out.
     */
    public String dataCardType = "Data Card";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Handles the recharge and cancel buttons, both wired in onCreateView; any exception is logged
     * to Crashlytics instead of reaching the framework.
     */
    @Override
    public void onClick(View v) {

        try {
            switch (v.getId()) {

                case R.id.recharge:

                    try{
                        // The && chain stops at the first failing check, so only one error shows
                        // at a time, in the order number, amount, operator; e.g. an empty number
                        // with an empty amount flags just the number.
                        if (validateNumber() && validateAmount() && validateOperator()) {

                            SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE);
                            dialog.setTitleText(selectedOperator);
                            dialog.setContentText(numberInput.getText().toString().trim() + " = " + amountInput.getText().toString().trim());
                            dialog.setCancelText(getActivity().getString(R.string.cancel));
                            dialog.setConfirmText(getActivity().getString(R.string.confirm));
                            dialog.showCancelButton(true);

                            dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog messageDialog) {
                                    messageDialog.dismiss();
                                }
                            });

                            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog messageDialog) {
                                    messageDialog.dismiss();

                                    // The inputs are read again when confirm is pressed, not when
                                    // the dialog opened; both extra fields are sent empty.
                                    submitRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, "", "");

                                }
                            });

                            dialog.show();

                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    break;

                // Clears the form and rebuilds the spinner from the cached operators, with the
                // placeholder first again.
                case R.id.cancel:
                    numberInput.setText("");
                    amountInput.setText("");
                    loadOperators();

                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The keyboard starts hidden; focusView switches the window to a visible keyboard when a
        // validator moves focus to a field.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        responseListener = this;
        // The session supplies the user id sent with each request and the marquee text, and stores
        // the balance returned after a recharge.
        session = new SessionManager(getActivity());
        helper = new RechargeHelper(getActivity());
        progressDialog = new ProgressDialog(getActivity());
        // Not cancelable, so the dialog stays up until hideProgress runs in onRechargeResult or
        // onDestroy.
        progressDialog.setCancelable(false);

    }

    /**
     * Called with the reply from NetworkClient. A "RECHARGE" status with a model means the server
     * processed the request, and the model's own status picks the dialog. "ERROR" shows the given
     * message, and any other status shows the generic server message.
     */
    @Override
    public void onRechargeResult(String status, String message, DataModel rechargeModel) {
        try {
            // The progress dialog is dismissed first, whatever the outcome.
            hideProgress();

            // A "RECHARGE" status with a null model does not match "ERROR" either, so it ends in
            // the generic server message.
            if (status.equals("RECHARGE") && rechargeModel != null) {

                // The balance is saved for SUCCESS, PENDING and FAILED, but not for any
                // other status.
                if (rechargeModel.getStatus().equals("SUCCESS")) {
                    session.updateBalance(rechargeModel.getBalance());
                    SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
                    dialog.setTitleText(MessageUtils.formatMessage(getActivity(), rechargeModel.getErrorCode()));
                    dialog.setContentText(rechargeModel.getMessage());
                    dialog.show();
                } else if (rechargeModel.getStatus().equals("PENDING")) {
                    session.updateBalance(rechargeModel.getBalance());
                    SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
                    // PENDING uses the success style but a fixed pending title instead of one
                    // built from the error code.
                    dialog.setTitleText(getString(R.string.pending));
                    dialog.setContentText(rechargeModel.getMessage());
                    dialog.show();

                } else if (rechargeModel.getStatus().equals("FAILED")) {
                    session.updateBalance(rechargeModel.getBalance());
                    SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                    dialog.setTitleText(MessageUtils.formatMessage(getActivity(), rechargeModel.getErrorCode()));
                    dialog.setContentText(rechargeModel.getMessage());
                    dialog.show();
                } else {
                    // Any model status other than the three above is shown in the error style.
                    SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                    dialog.setTitleText(MessageUtils.formatMessage(getActivity(), rechargeModel.getErrorCode()));
                    dialog.setContentText(rechargeModel.getMessage());
                    dialog.show();
                }

                // The form is reset after every processed recharge, whatever its status, but kept
                // after "ERROR" or an unknown status so the same entry can be retried.
                numberInput.setText("");
                amountInput.setText("");
                loadOperators();
            } else if (status.equals("ERROR")) {
                SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(message);
                dialog.show();
            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.server));
                dialog.show();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(R.layout.fragment_datacard, container, false);
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinatordata);

        numberLayout = (TextInputLayout) rootView.findViewById(R.id.input_layout_datacardnumber);
        amountLayout = (TextInputLayout) rootView.findViewById(R.id.input_layout_amountdata);
        numberInput = (EditText) rootView.findViewById(R.id.input_datacardnumber);
        amountInput = (EditText) rootView.findViewById(R.id.input_amountdata);
        operatorSpinner = (Spinner) rootView.findViewById(R.id.operator);
        loadOperators();
        operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                try {
                    // Positions map straight to operatorList because the adapter was built from
                    // it; position 0 yields the placeholder text, which validateOperator rejects.
                    selectedOperator = operatorList.get(position).getName();

                    if(operatorList != null)
                    {
                        // The code is looked up from the operator name and the "Data Card" type
                        // rather than read from the SpinnerItem.
                        operatorCode = helper.getOperatorCode(getActivity(), selectedOperator, dataCardType);

                    }else {
                        operatorCode = helper.getOperatorCode(getActivity(), selectedOperator);

                    }

                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        marqueeText = (TextView) rootView.findViewById(R.id.marqueetext);
        // The stored text is parsed as HTML; setSelected(true) is what lets a marquee TextView
        // start scrolling.
        marqueeText.setText(Html.fromHtml(session.getMarqueeText()));
        marqueeText.setSelected(true);

        rootView.findViewById(R.id.recharge).setOnClickListener(this);
        rootView.findViewById(R.id.cancel).setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Does nothing when the dialog is not showing, so onRechargeResult and onDestroy can both call
     * it.
     */
    public final void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Rebuilds operatorList and gives the spinner a new adapter. The placeholder always comes
     * first, followed by the cached operators whose type is "Data Card" and whose enabled flag is
     * "true". Exceptions are logged and leave the spinner as it was.
     */
    public final void loadOperators() {
        try{
            // The first entry is always the placeholder prompt.
            if (AppData.operators == null || AppData.operators.size() <= 0) {
                operatorList = new ArrayList<SpinnerItem>();
                operatorList.add(0, new SpinnerItem(defaultOperator, ""));
                operatorSpinner.setAdapter(new OperatorAdapter(getActivity(), R.id.txt, operatorList));
            } else {
                operatorList = new ArrayList<SpinnerItem>();
                operatorList.add(0, new SpinnerItem(defaultOperator, ""));
                // j is the next free index after the placeholder, so matches keep their cached
                // order; e.g. cached A (Data Card, "true"), B (Mobile, "true"), C (Data Card,
                // "false") gives [placeholder, A].
                int j = 1;
                for (int i = 0; i < AppData.operators.size(); i++) {
                    if (AppData.operators.get(i).getType().equals("Data Card")) {
                        // The enabled flag is compared as the exact string "true", so "TRUE" or
                        // any other text counts as disabled.
                        if (AppData.operators.get(i).getEnabled().equals("true")) {
                            operatorList.add(j, new SpinnerItem(AppData.operators.get(i).getName(), AppData.operators.get(i).getCode()));
                            j++;
                        }
                    }
                }
                // With no operators, the spinner gets the placeholder alone.
                OperatorAdapter adapter = new OperatorAdapter(getActivity(),R.id.txt, operatorList);
                operatorSpinner.setAdapter(adapter);
            }
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends the recharge only when a connection is present; otherwise a warning is shown and no
     * progress dialog appears. extraInput1 and extraInput2 go out under their own keys even when
     * empty.
     */
    public final void submitRecharge(String number, String amount, String operator, String extraInput1, String extraInput2) {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(getActivity())) {
                progressDialog.setMessage(AppConstants.PROGRESS_MESSAGE);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                // The token parameter carries the session's user id.
                params.put(AppConstants.KEY_TOKEN, session.getUserId());
                params.put(AppConstants.KEY_NUMBER, number);
                params.put(AppConstants.KEY_OPERATOR, operator);
                params.put(AppConstants.KEY_AMOUNT, amount);
                params.put(AppConstants.KEY_EXTRA_1, extraInput1);
                params.put(AppConstants.KEY_EXTRA_2, extraInput2);
                params.put(AppConstants.KEY_RECHARGE_TYPE, AppConstants.RECHARGE_TYPE);

                // The reply comes back later to responseListener, that is onRechargeResult, which
                // dismisses the progress dialog.
                NetworkClient.getInstance(getActivity()).sendRequest(responseListener, AppConstants.URL, params);
            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Shows the keyboard only if the view accepted focus; the window then keeps the visible mode.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        // Dismissed here so a request still in flight does not leave the non-cancelable dialog on
        // screen after the fragment is gone.
        hideProgress();
        super.onDestroy();
    }

    /**
     * Does nothing if the dialog is already showing.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }


    /**
     * Only checks that the trimmed amount is non-empty, so any text, e.g. "0", passes; on success
     * the layout's error line is turned off.
     */
    public final boolean validateAmount() {
        try {
            if (amountInput.getText().toString().trim().length() < 1) {
                amountLayout.setError(getString(R.string.err_msg_amount));
                focusView(amountInput);
                return false;
            } else {
                amountLayout.setErrorEnabled(false);
                return true;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
    }



    /**
     * Accepts a trimmed number of 10 characters or more. "" gets the empty-number message,
     * "987654321" (9) gets the invalid-number message, and "9876543210" passes. Only the length is
     * checked, not the characters.
     */
    public final boolean validateNumber() {
        try {
            if (numberInput.getText().toString().trim().length() < 1) {
                numberLayout.setError(getString(R.string.err_msg_number));
                focusView(numberInput);
                return false;
            } else if (numberInput.getText().toString().trim().length() <= 9) {
                numberLayout.setError(getString(R.string.err_v_msg_number));
                focusView(numberInput);
                return false;
            }else {
                numberLayout.setErrorEnabled(false);
                return true;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Rejects the placeholder with a warning dialog. If no selection has arrived yet,
     * selectedOperator is null, equals throws, and the catch returns false after logging.
     */
    public final boolean validateOperator() {
        try {
            if (selectedOperator.equals("--Select Operator--")) {
                SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getActivity().getResources().getString(R.string.oops));
                dialog.setContentText(getActivity().getResources().getString(R.string.select_op));
                dialog.show();
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
    }
}
