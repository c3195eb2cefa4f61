/*
 * Runs a postpaid bill payment form with a number field, an account number field, an amount field
 * and an operator spinner built from the cached operator list in AppData. Typing exactly four
 * characters into the number field sends a prefix lookup. Its reply reaches onResult, which moves
 * the matching operator to the top of the spinner. The recharge button checks the fields, asks for
 * confirmation and posts the request, and onRechargeResult shows the outcome and resets the form.
 * operatorList, selectedOperator and operatorCode are written by the spinner listener,
 * loadOperators and onResult, and are read when the request is sent.
 */
package app.account.tabs;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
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

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.solbevex.R;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.account.adapter.OperatorAdapter;
import app.data.AppData;
import app.account.listener.ResponseListener;
import app.callback.ResponseView;
import app.model.DataModel;
import app.model.SpinnerItem;
import app.network.NetworkClient;
import app.network.PrepaidRequest;
import app.session.SessionManager;
import app.config.AppConstants;
import app.account.utils.MessageUtils;
import app.config.NetworkUtils;
import app.account.utils.RechargeHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as its own click listener, lookup-reply listener and recharge-reply listener, so every
 * network reply comes back to this same instance.
 */
public class PostpaidFragment extends Fragment implements View.OnClickListener, ResponseView, ResponseListener {

    private View rootView;
    private TextInputLayout numberLayout, amountLayout;
    private EditText numberInput, acNumberInput, amountInput;
    private Spinner operatorSpinner;
    private TextView marqueeText;
    private ProgressDialog progressDialog;
    private SessionManager userPrefs;
    /**
     * Both listener fields are set to this instance in onCreate. lookupOperator replies through
     * opcodeListener and sendRecharge through rechargeListener, so they must be set before any
     * request can be made.
     */
    private ResponseView opcodeListener;
    private ResponseListener rechargeListener;
    /**
     * Holds the spinner rows in display order. onItemSelected reads names from it by position, so
     * every adapter must be built from this same list or positions and names would disagree.
     */
    private ArrayList<SpinnerItem> operatorList;
    /**
     * The placeholder item is built with defaultOperatorLabel as its name, and validateOperator
     * compares selectedOperator against the same literal text. If either string changes, the other
     * must change with it, or the placeholder will pass validation.
     */
    private String operatorCode, selectedOperator, defaultOperatorLabel = "--Select Operator--", billType = "Postpaid";
    private RechargeHelper rechargeHelper;


    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the keyboard hidden when the tab opens. focusAndShowKeyboard is the only method
        // here that switches the window to always-visible.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        super.onCreate(savedInstanceState);

        opcodeListener = this;
        rechargeListener = this;

        //initiate session manager
        userPrefs = new SessionManager(getActivity());

        //Initialize recharge helper
        rechargeHelper = new RechargeHelper(getActivity());

        //initiate progress dialog
        progressDialog = new ProgressDialog(getActivity());
        // Because the dialog is not cancelable, it stays up until hideProgress runs from
        // onRechargeResult.
        progressDialog.setCancelable(false);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        rootView = inflater.inflate(R.layout.fragment_postpaid, container, false);

        CoordinatorLayout cLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinatorpost);

        numberLayout = (TextInputLayout)rootView.findViewById(R.id.input_layout_postpaidnumber);
        TextInputLayout acNumberLayout = (TextInputLayout)rootView.findViewById(R.id.input_layout_ac_number);
        amountLayout = (TextInputLayout)rootView.findViewById(R.id.input_layout_amountpost);

        numberInput = (EditText)rootView.findViewById(R.id.input_postpaidnumber);
        acNumberInput = (EditText)rootView.findViewById(R.id.input_ac_number);
        amountInput = (EditText)rootView.findViewById(R.id.input_amountpost);

        operatorSpinner = (Spinner)rootView.findViewById(R.id.operator);

        // The list is loaded before the selection listener is attached.
        loadOperators();

        operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                try {
                    // The chosen row's name becomes selectedOperator, which both validateOperator
                    // and the confirmation dialog title use. The code is then resolved by name
                    // through RechargeHelper with billType "Postpaid". Any exception here is
                    // logged to Crashlytics and is not rethrown.
                    selectedOperator = operatorList.get(pos).getName();

                    if (operatorList != null) {
                        operatorCode = rechargeHelper.getOperatorCode(getActivity(), selectedOperator, billType);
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

        //Marquee text
        marqueeText = (TextView)rootView.findViewById(R.id.marqueetext);
        // The marquee text is stored in the session as HTML. setSelected(true) is what lets a
        // TextView with marquee ellipsizing scroll.
        marqueeText.setText(Html.fromHtml(userPrefs.getMarqueeText()));
        marqueeText.setSelected(true);

        rootView.findViewById(R.id.recharge).setOnClickListener(this);
        rootView.findViewById(R.id.cancel).setOnClickListener(this);

        //registering the text watcher
        numberInput.addTextChangedListener(new NumberTextWatcher(numberInput));

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.recharge:
                    try {
                        // The checks short-circuit, so only the first failing field shows its
                        // error: an empty number stops before the amount is looked at. Nothing is
                        // sent until the user presses confirm.
                        if (validateNumber() && validateAmount() && validateOperator()) {
                            SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE);

                            dialog.setTitleText(selectedOperator);
                            // The dialog shows the trimmed number as typed, dash included,
                            // followed by the amount, for example "12345-9876543210 = 500".
                            dialog.setContentText(numberInput.getText().toString().trim() + " = " + amountInput.getText().toString().trim());
                            dialog.setCancelText(getActivity().getString(R.string.cancel));
                            dialog.setConfirmText(getActivity().getString(R.string.confirm));
                            dialog.showCancelButton(true);

                            dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog dialog) {
                                    dialog.dismiss();
                                }
                            });

                            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog dialog) {
                                    dialog.dismiss();
                                    // A number with a dash is split into two parts. For
                                    // "12345-9876543210", "12345" is sent as the opcode and
                                    // "9876543210" as the mobile number. Any text after a second
                                    // dash is dropped, and "12345-" sends an empty mobile number.
                                    if (numberInput.getText().toString().trim().contains("-")) {
                                        String[] numberSplit = numberInput.getText().toString().trim().split("-", -1);
                                        String opcode = numberSplit[0];
                                        String mobNumber = numberSplit[1];
                                        sendRecharge(mobNumber, amountInput.getText().toString().trim(), operatorCode, opcode, acNumberInput.getText().toString().trim());
                                    } else {
                                        // Without a dash, the whole trimmed number is sent and the
                                        // opcode parameter is an empty string.
                                        sendRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, "", acNumberInput.getText().toString().trim());
                                    }
                                }
                            });

                            dialog.show();
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                    break;
                case R.id.cancel:
                    // Clearing the number also fires NumberTextWatcher with an empty string, which
                    // calls loadOperators too, so the spinner is rebuilt twice on cancel.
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

    /**
     * The keyboard is forced visible only if the view actually took focus. The window then stays
     * always-visible until onCreate or onCreateView set it back to hidden.
     */
    private void focusAndShowKeyboard(View view){
        // Force the keyboard visible once the view has taken focus
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Posts the form to the postpaid URL together with the session user id and the app channel.
     * mobile is the number after any dash split, optcode the operator code, and opcode the part
     * before the dash or empty. The progress dialog is shown before the request and closed in
     * onRechargeResult. When offline, a warning is shown and nothing is sent.
     */
    private void sendRecharge(String mobile, String amount, String optcode, String opcode, String acNumber) {

        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(getActivity())) {

                progressDialog.setMessage(AppConstants.MSG_PROCESSING);
                showProgress();

                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.KEY_USER_ID, userPrefs.getUserId());
                params.put(AppConstants.KEY_NUMBER, mobile);
                params.put(AppConstants.KEY_OPERATOR, optcode);
                params.put(AppConstants.KEY_AMOUNT, amount);
                params.put(AppConstants.KEY_OPCODE, opcode);
                params.put(AppConstants.KEY_AC_NUMBER, acNumber);
                params.put(AppConstants.KEY_CHANNEL, AppConstants.CHANNEL_APP);

                NetworkClient.getInstance(getActivity())
                        .sendRequest(rechargeListener, AppConstants.URL_POSTPAID_RECHARGE, params);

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
     * Looks up the operator for a number prefix. The reply goes to onResult through
     * opcodeListener. Unlike sendRecharge, it shows no progress dialog.
     */
    private void lookupOperator(String mobile) {
        try {
            //Check status of connection
            if (NetworkUtils.ConnectivityChecker.isConnected(getActivity())) {
                // The lookup sends only the user id, the typed characters and the channel, with no
                // operator or amount.
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.KEY_USER_ID, userPrefs.getUserId());
                params.put(AppConstants.KEY_NUMBER, mobile);
                params.put(AppConstants.KEY_CHANNEL, AppConstants.CHANNEL_APP);

                PrepaidRequest.getInstance(getActivity())
                        .post(opcodeListener, AppConstants.URL_OPCODE, params);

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
     * Rebuilds the spinner with the placeholder at index 0, followed by every enabled Postpaid
     * operator in AppData order. If AppData has no operators, the list and the spinner hold only
     * the placeholder.
     */
    private void loadOperators() {
        try {
            if (AppData.operators != null && AppData.operators.size() > 0) {
                operatorList = new ArrayList<>();

                // The placeholder carries an empty code. validateOperator blocks it by its name,
                // which keeps that empty code from reaching sendRecharge.
                operatorList.add(0, new SpinnerItem(defaultOperatorLabel, ""));

                int i = 1;
                for (int p = 0; p < AppData.operators.size(); p++) {
                    // An operator is listed only when its type is exactly "Postpaid" and its
                    // enabled flag is the string "true". i tracks the next free slot, so the
                    // listed operators keep their AppData order after the placeholder.
                    if (AppData.operators.get(p).getType().equals("Postpaid") &&
                            AppData.operators.get(p).getEnabled().equals("true")) {

                        operatorList.add(i, new SpinnerItem(AppData.operators.get(p).getName(), AppData.operators.get(p).getCode()));
                        i++;
                    }
                }

                // Adding items to spinner
                OperatorAdapter adapter = new OperatorAdapter(getActivity(), R.id.txt, operatorList);
                operatorSpinner.setAdapter(adapter);

            } else {
                operatorList = new ArrayList<>();
                operatorList.add(0, new SpinnerItem(defaultOperatorLabel, ""));
                operatorSpinner.setAdapter(new OperatorAdapter(getActivity(), R.id.txt, operatorList));
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The isShowing guard makes repeated calls do nothing rather than show a second time.
     */
    private void showProgress(){
        //Display progress on screen
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideProgress() {
        // Hide the progress dialog
        if(progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Handles text changes for one view and acts only when that view's id is the number field.
     */
    private class NumberTextWatcher implements TextWatcher {

        private View view;

        private NumberTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (view.getId()) {
                case R.id.input_postpaidnumber:
                    try {
                        // Lowercasing leaves digits unchanged. The text is not trimmed, so spaces
                        // count toward the four characters.
                        String number = numberInput.getText().toString().toLowerCase(Locale.getDefault());

                        // The lookup fires only at exactly four characters. Typing "9876" sends
                        // "9876", and a fifth character does nothing. Deleting back to "987"
                        // rebuilds the plain list and drops any operator the lookup moved to the
                        // top. Pasting a longer number jumps past four and never triggers a
                        // lookup.
                        if (number.length() == 4) {
                            lookupOperator(number);
                        } else if (number.length() < 4) {
                            loadOperators();
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                    break;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    private boolean validateNumber() {
        try {
            // Only emptiness after trimming is checked; neither length nor format is tested.
            if (numberInput.getText().toString().trim().length() < 1) {
                numberLayout.setError(getString(R.string.err_msg_number));
                focusAndShowKeyboard(numberInput);
                return false;
            } else {
                // Turning error display off clears a message left by an earlier failed attempt.
                numberLayout.setErrorEnabled(false);
            }

            return true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

        return false;
    }

    private boolean validateOperator() {
        try {
            // If no row has been selected yet and selectedOperator is null, the exception is
            // caught and false is returned without a dialog.
            if (selectedOperator.equals("--Select Operator--")) {
                SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getActivity().getResources().getString(R.string.oops));
                dialog.setContentText(getActivity().getResources().getString(R.string.select_op));
                dialog.show();

                return false;
            }

            return true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

        return false;
    }

    private boolean validateAmount() {
        try {
            // Any non-blank text passes; the amount is not parsed as a number here.
            if (amountInput.getText().toString().trim().length() < 1) {
                amountLayout.setError(getString(R.string.err_msg_amount));
                focusAndShowKeyboard(amountInput);
                return false;
            } else {
                amountLayout.setErrorEnabled(false);
            }

            return true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

        return false;
    }

    private static final String TAG = PostpaidFragment.class.getSimpleName();

    @Override
    public void onResult(String status, String opcode) {
        try {
            // The reply is used only for status "OPCODE" while the fragment is attached and both
            // lists hold entries. In every other case the spinner is left as it is.
            if (status.equals("OPCODE") && getActivity() != null && AppData.operators != null && AppData.operators.size() > 0 && operatorList != null && operatorList.size() > 0) {
                for (int i = 0; i < AppData.operators.size(); i++) {
                    // The first enabled Postpaid operator whose opcode equals the reply is used.
                    // If none matches, the loop ends and the adapter is rebuilt from the unchanged
                    // list.
                    if (AppData.operators.get(i).getOpcode().equals(opcode) &&
                            AppData.operators.get(i).getType().equals("Postpaid") &&
                            AppData.operators.get(i).getEnabled().equals("true")) {
                        // Index 0 is dropped only while it holds the placeholder; an operator an
                        // earlier lookup put there stays in the list.
                        if (operatorList.get(0).getName().equals(defaultOperatorLabel)) {
                            operatorList.remove(0);
                        }

                        // Any existing row with the same name is removed before the operator is
                        // inserted at the top.
                        for (int p = 0; p < operatorList.size(); p++) {
                            if (operatorList.get(p).getName().equals(AppData.operators.get(i).getName())) {
                                operatorList.remove(p);
                            }
                        }

                        operatorList.add(0, new SpinnerItem(AppData.operators.get(i).getName(), AppData.operators.get(i).getCode()));

                        // Here operatorCode comes from the operator's opcode field, while the
                        // spinner listener resolves it through RechargeHelper.
                        operatorCode = AppData.operators.get(i).getOpcode();
                        selectedOperator = AppData.operators.get(i).getName();
                        break;
                    }
                }

                // Adding items to spinner
                OperatorAdapter adapter = new OperatorAdapter(getActivity(), R.id.txt, operatorList);
                operatorSpinner.setAdapter(adapter);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The progress dialog is hidden first so it never outlives the request. The balance is saved
     * only for SUCCESS, PENDING and FAILED. Every "RECHARGE" reply with data clears the form,
     * while "ERROR" keeps it so the user can retry.
     */
    @Override
    public void onRechargeResult(String status, String response, DataModel data) {
        try {
            hideProgress();

            SweetAlertDialog dialog;
            // A "RECHARGE" status with null data falls through to the last branch and shows the
            // generic server message.
            if (status.equals("RECHARGE") && data != null) {

                // Check for status
                if (data.getStatus().equals("SUCCESS")) {
                    userPrefs.updateBalance(data.getBalance());

                    dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
                    dialog.setTitleText(MessageUtils.formatMessage(getActivity(), data.getErrorCode()));
                    dialog.setContentText(data.getMessage());
                    dialog.show();
                } else if (data.getStatus().equals("PENDING")) {
                    userPrefs.updateBalance(data.getBalance());

                    dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
                    dialog.setTitleText(getString(R.string.pending));
                    dialog.setContentText(data.getMessage());
                    dialog.show();
                } else if (data.getStatus().equals("FAILED")){
                    userPrefs.updateBalance(data.getBalance());

                    dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                    dialog.setTitleText(MessageUtils.formatMessage(getActivity(), data.getErrorCode()));
                    dialog.setContentText(data.getMessage());
                    dialog.show();
                } else {
                    // Any other data status shows an error dialog and leaves the saved balance
                    // untouched.
                    dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                    dialog.setTitleText(MessageUtils.formatMessage(getActivity(), data.getErrorCode()));
                    dialog.setContentText(data.getMessage());
                    dialog.show();
                }

                // Clearing the number fires the text watcher, which reloads the operators as well
                // as the explicit call below.
                numberInput.setText("");
                acNumberInput.setText("");
                amountInput.setText("");
                loadOperators();
            } else if (status.equals("ERROR")) {
                dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                // For "ERROR", the response string itself becomes the dialog message.
                dialog.setContentText(response);
                dialog.show();
            } else {
                dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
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
}
