/*
 * Runs a gas recharge form: an account number, an amount and an operator spinner, which are sent
 * as one recharge request and whose reply is shown in a dialog. onCreate sets up the session,
 * helper and progress dialog and makes the fragment its own ResponseListener. onCreateView binds
 * the views and fills the spinner. A recharge tap validates the form, asks for confirmation and
 * then calls sendRechargeRequest, whose reply comes back to onRechargeResult. The spinner listener
 * writes selectedOperator and operatorCode, and the confirm handler reads them; most methods catch
 * every exception and log it to Crashlytics.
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
import app.session.SessionManager;
import app.config.AppConstants;
import app.account.utils.MessageUtils;
import app.config.NetworkUtils;
import app.account.utils.RechargeHelper;
import app.account.listener.ResponseListener;
import app.model.DataModel;
import app.model.SpinnerItem;
import app.network.NetworkClient;
import app.data.AppData;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GasRechargeFragment extends Fragment implements View.OnClickListener, ResponseListener {

    public static final String TAG = GasRechargeFragment.class.getSimpleName();
    public EditText gasNumberInput, amountInput;
    public TextInputLayout gasNumberLayout, amountLayout;
    public Spinner operatorSpinner;
    public View rootView;
    public ResponseListener responseListener;
    public SessionManager sessionManager;
    public ProgressDialog progressDialog;
    public RechargeHelper rechargeHelper;
    /**
     * Set by the spinner listener to the name of the chosen entry; it stays null until the spinner
     * first reports a selection.
     */
    public String selectedOperator;
    /**
     * Resolved from selectedOperator by the spinner listener and sent as the operator parameter
     * when the user confirms.
     */
    public String operatorCode;
    /**
     * Index 0 is always the placeholder entry, so list positions line up with spinner positions in
     * the listener.
     */
    public ArrayList<SpinnerItem> operators;
    /**
     * validateOperator compares selectedOperator against the same literal text, so the two must
     * match for the placeholder to be rejected.
     */
    public String selectOperatorHint = "--Select Operator--";
    public TextView marqueeText;
    /**
     * Passed to RechargeHelper.getOperatorCode to pick the code for this product; the request
     * itself uses AppConstants.PRODUCT_TYPE_GAS instead.
     */
    public String productType = "Gas";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the keyboard hidden when the screen opens; focusView switches the mode to always
        // visible only after a validation failure.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        responseListener = this;
        sessionManager = new SessionManager(getActivity());
        rechargeHelper = new RechargeHelper(getActivity());
        progressDialog = new ProgressDialog(getActivity());
        // Not cancellable, so the user cannot dismiss it and tap again while a request is in
        // flight; hideProgress in onRechargeResult is what closes it.
        progressDialog.setCancelable(false);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(R.layout.fragment_gas, container, false);

        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinatorgas);
        gasNumberLayout = (TextInputLayout) rootView.findViewById(R.id.input_layout_gasnumber);
        amountLayout = (TextInputLayout) rootView.findViewById(R.id.input_layout_amountgas);
        gasNumberInput = (EditText) rootView.findViewById(R.id.input_gasnumber);
        amountInput = (EditText) rootView.findViewById(R.id.input_amountgas);
        operatorSpinner = (Spinner) rootView.findViewById(R.id.operator);
        // The spinner gets its adapter before the listener is attached, and loadOperators is
        // called again after each handled recharge reply and on cancel.
        loadOperators();

        operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                try {

                    // The name is taken from the list at the spinner position, and the code is
                    // looked up by that name together with productType "Gas".
                    selectedOperator = operators.get(position).getName();
                    if (operators != null) {
                        operatorCode = rechargeHelper.getOperatorCode(getActivity(), selectedOperator, productType);
                    } else {
                        operatorCode = rechargeHelper.getOperatorCode(getActivity(), selectedOperator);
                    }

                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        marqueeText = (TextView) rootView.findViewById(R.id.marqueetext);
        // The session's marquee text is rendered as HTML; setSelected(true) is what lets a
        // marquee-ellipsized TextView scroll.
        marqueeText.setText(Html.fromHtml(sessionManager.getMarqueeText()));
        marqueeText.setSelected(true);
        // Both buttons share the fragment's onClick, which branches on the view id.
        rootView.findViewById(R.id.recharge).setOnClickListener(this);
        rootView.findViewById(R.id.cancel).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onRechargeResult(String status, String responseMessage, DataModel dataModel) {

        try {

            // Runs first so the dialog closes on every reply, including ones that fail further
            // down.
            hideProgress();

            // A null status throws here and lands in the catch below; hideProgress has
            // already run, so the progress dialog never stays open on such a reply.
            if (!status.equals("RECHARGE") || dataModel == null) {

                // "ERROR" shows the server's own message; any other outer status, or a RECHARGE
                // reply without a model, shows the generic server string. In both cases the form
                // is left filled so the user can retry.
                if (status.equals("ERROR")) {
                    SweetAlertDialog messageDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                    messageDialog.setTitleText(getString(R.string.oops));
                    messageDialog.setContentText(responseMessage);
                    messageDialog.show();
                } else {
                    SweetAlertDialog messageDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                    messageDialog.setTitleText(getString(R.string.oops));
                    messageDialog.setContentText(getString(R.string.server));
                    messageDialog.show();
                }

            } else {

                // SUCCESS and PENDING get a success dialog and FAILED an error dialog, and all
                // three update the stored balance; any other status shows an error dialog and
                // leaves the balance unchanged. The title comes from MessageUtils.formatMessage
                // applied to the error code.
                if (dataModel.getStatus().equals("SUCCESS")) {

                    sessionManager.updateBalance(dataModel.getBalance());
                    SweetAlertDialog messageDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
                    messageDialog.setTitleText(MessageUtils.formatMessage(getActivity(), dataModel.getErrorCode()));
                    messageDialog.setContentText(dataModel.getMessage());
                    messageDialog.show();

                } else if (dataModel.getStatus().equals("PENDING")) {

                    sessionManager.updateBalance(dataModel.getBalance());
                    SweetAlertDialog messageDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
                    messageDialog.setTitleText(MessageUtils.formatMessage(getActivity(), dataModel.getErrorCode()));
                    messageDialog.setContentText(dataModel.getMessage());
                    messageDialog.show();

                } else if (dataModel.getStatus().equals("FAILED")) {

                    sessionManager.updateBalance(dataModel.getBalance());
                    SweetAlertDialog messageDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                    messageDialog.setTitleText(MessageUtils.formatMessage(getActivity(), dataModel.getErrorCode()));
                    messageDialog.setContentText(dataModel.getMessage());
                    messageDialog.show();

                } else {
                    SweetAlertDialog messageDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                    messageDialog.setTitleText(MessageUtils.formatMessage(getActivity(), dataModel.getErrorCode()));
                    messageDialog.setContentText(dataModel.getMessage());
                    messageDialog.show();
                }

                // The form is reset only on a RECHARGE reply with a model; reloading the operators
                // puts the spinner back on the placeholder.
                gasNumberInput.setText("");
                amountInput.setText("");
                loadOperators();

            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

        try {

            int id = v.getId();

            switch (id) {

                case R.id.recharge:

                    try {

                        // The checks run in order and stop at the first failure, so only one error
                        // is shown per tap. For example, with both fields empty, only the
                        // account-number error appears.
                        if (!validateAccountNumber()) return;
                        if (!validateAmount()) return;
                        if (!validateOperator()) return;

                        final SweetAlertDialog messageDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE);
                        messageDialog.setTitleText(selectedOperator);
                        // Shows the trimmed account and amount joined as "account = amount" under
                        // the operator name.
                        messageDialog.setContentText(gasNumberInput.getText().toString().trim() + " = " + amountInput.getText().toString().trim());
                        messageDialog.setCancelText(getActivity().getString(R.string.cancel));
                        messageDialog.setConfirmText(getActivity().getString(R.string.confirm));
                        messageDialog.showCancelButton(true);

                        messageDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

                            @Override
                            public void onClick(SweetAlertDialog dialog) {
                                dialog.dismiss();
                            }
                        });

                        messageDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                            @Override
                            public void onClick(SweetAlertDialog dialog) {

                                dialog.dismiss();
                                // The fields are read again at confirm time, so edits made while
                                // the dialog is open are what get sent; the two extras are always
                                // empty strings for gas.
                                sendRechargeRequest(gasNumberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, "", "");
                            }
                        });

                        messageDialog.show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                // Clears both fields and rebuilds the spinner, which also resets selectedOperator
                // once the spinner reports the placeholder.
                case R.id.cancel:
                    gasNumberInput.setText("");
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

    /**
     * Rebuilds the spinner list from AppData.operators, placing the placeholder first and then
     * each operator whose type is exactly "Gas" and whose enabled flag is exactly "true", in
     * source order. For example, [Gas A enabled "true", Power B, Gas C enabled "false"] gives
     * [placeholder, Gas A]. A new adapter is set each time. When AppData has no operators, the
     * list holds only the placeholder.
     */
    public final void loadOperators() {

        try {

            if (AppData.operators != null && AppData.operators.size() > 0) {

                operators = new ArrayList<>();
                operators.add(0, new SpinnerItem(selectOperatorHint, ""));

                // Next insert position; it starts at 1 because the placeholder already holds index
                // 0.
                int j = 1;

                // Only enabled gas operators are listed after the placeholder entry
                for (int i = 0; i < AppData.operators.size(); i++) {

                    if (AppData.operators.get(i).getType().equals("Gas") && AppData.operators.get(i).getEnabled().equals("true")) {
                        operators.add(j, new SpinnerItem(AppData.operators.get(i).getName(), AppData.operators.get(i).getCode()));
                        j++;
                    }
                }

                OperatorAdapter dataAdapter = new OperatorAdapter(getActivity(), R.id.txt, operators);
                operatorSpinner.setAdapter(dataAdapter);

            } else {
                operators = new ArrayList<>();
                operators.add(0, new SpinnerItem(selectOperatorHint, ""));
                operatorSpinner.setAdapter(new OperatorAdapter(getActivity(), R.id.txt, operators));
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * When offline, a warning is shown and nothing is sent, and the progress dialog is never
     * opened. Otherwise the progress dialog stays up until onRechargeResult hides it.
     */
    public final void sendRechargeRequest(final String account, final String amount, final String operatorCode, final String extra1, final String extra2) {

        try {

            if (!NetworkUtils.ConnectivityChecker.isConnected(getActivity())) {
                SweetAlertDialog messageDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(getString(R.string.oops));
                messageDialog.setContentText(getString(R.string.network_conn));
                messageDialog.show();
                return;
            }

            progressDialog.setMessage(AppConstants.PROGRESS_MESSAGE);
            showProgress();

            // Carries the user id from the session together with the form values; the product type
            // is the fixed gas constant, not the productType field.
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put(AppConstants.KEY_USER_ID, sessionManager.getUserId());
            parameters.put(AppConstants.KEY_ACCOUNT, account);
            parameters.put(AppConstants.KEY_OPERATOR, operatorCode);
            parameters.put(AppConstants.KEY_AMOUNT, amount);
            parameters.put(AppConstants.KEY_EXTRA_1, extra1);
            parameters.put(AppConstants.KEY_EXTRA_2, extra2);
            parameters.put(AppConstants.KEY_PRODUCT_TYPE, AppConstants.PRODUCT_TYPE_GAS);

            // The reply arrives through responseListener, which onCreate sets to this fragment, so
            // onRechargeResult handles it.
            NetworkClient.getInstance(getActivity()).sendRequest(responseListener, AppConstants.RECHARGE_URL, parameters);

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Fails when the trimmed text is empty, so an input of only spaces is rejected. On failure it
     * sets the layout error and focuses the field; on success it turns the error display off. An
     * exception also yields false.
     */
    public final boolean validateAccountNumber() {

        try {

            if (gasNumberInput.getText().toString().trim().length() < 1) {
                gasNumberLayout.setError(getString(R.string.err_msg_account_number));
                focusView(gasNumberInput);
                return false;
            } else {
                gasNumberLayout.setErrorEnabled(false);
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
     * Uses the same presence rule as the account check: only emptiness after trimming is tested,
     * so any non-blank text such as "0" passes here.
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
     * Rejects the placeholder entry with a dialog. If selectedOperator is still null, equals
     * throws, and the catch returns false, so no request is sent.
     */
    public final boolean validateOperator() {

        try {

            if (selectedOperator.equals("--Select Operator--")) {
                SweetAlertDialog messageDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(getActivity().getResources().getString(R.string.oops));
                messageDialog.setContentText(getActivity().getResources().getString(R.string.select_op));
                messageDialog.show();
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

    /**
     * Shows the keyboard only when the view actually took focus.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * The isShowing guards make showProgress and hideProgress safe to call repeatedly without
     * showing or dismissing the dialog twice.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public final void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
