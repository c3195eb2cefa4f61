/*
 * Runs a DTH connection purchase form in four steps. First, an operator spinner is filled from
 * AppData.operators, keeping only enabled "DTH CONNECTION" entries. Picking an operator resolves a
 * plan code through RechargeHelper and sends a plan request. When that request answers with
 * "PLAN", onResult fills a set-top box spinner from AppData.planList. Picking a box copies that
 * plan's details into the form and reveals the customer fields. The proceed button validates, asks
 * for confirmation and submits the recharge through NetworkClient, and onRechargeResult reports
 * the outcome. The listeners share selectedOperator, selectedPlanCode, selectedSetTopBox and
 * selectedBoxId. onCreate must run before onCreateView, because the view code reads session.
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
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.solbevex.R;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.account.adapter.OperatorAdapter;
import app.data.AppData;
import app.account.listener.ResponseListener;
import app.callback.ResponseView;
import app.model.DataModel;
import app.model.SpinnerItem;
import app.network2.PlanFetcher;
import app.network.NetworkClient;
import app.session.SessionManager;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.account.utils.RechargeHelper;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DthConnectionFragment extends Fragment implements View.OnClickListener,ResponseListener,ResponseView {
    private static final String TAG = DthConnectionFragment.class.getSimpleName();
    /**
     * Spinner rows for the operator spinner. Index 0 is always the placeholder, so a spinner
     * position can be used directly as an index here. loadOperators replaces the whole list each
     * time it runs.
     */
    ArrayList<SpinnerItem> operatorList;
    /**
     * selectedBoxId starts empty and takes the package key of the matched plan when a box is
     * picked. defaultOperatorLabel is the placeholder row text, and it matches the literal that
     * validateOperator compares against.
     */
    private String selectedBoxId = "", defaultOperatorLabel = "--Select Operator--";
    private View rootView;
    private ProgressDialog progressDialog;
    private TextInputLayout nameLayout, mobileLayout, pinLayout, addressLayout,amountLayout;
    private RechargeHelper rechargeHelper;

    private EditText nameField, mobileField, pinField, addressField,amountField;
    private TextView marqueeView,boxNameView,boxDescView,packDescView;
    /**
     * Holds the text of the chosen box row. It stays null until the box spinner first reports a
     * selection.
     */
    private String selectedSetTopBox;
    /**
     * Passed to RechargeHelper.getOperatorCode when resolving a plan code. It has the same text as
     * the type filter in loadOperators.
     */
    private String dthServiceType = "DTH CONNECTION";
    private SessionManager session;
    private ResponseView requestCallback;
    private Spinner operatorSpinner,boxSpinner;
    /**
     * Wrapper layouts that the two spinner listeners hide or reveal, so the form opens up one
     * stage at a time.
     */
    private LinearLayout  dthAmtBox, proceedBox,showDropFieldBox,showDropFieldDesc,showTextFieldName,showTextFieldMobile,showTextFieldPin,showTextFieldAdd;

    /**
     * Name of the operator row last selected. It is read as the confirm dialog title and by
     * validateOperator.
     */
    private String selectedOperator = "";
    /**
     * Code returned by RechargeHelper for the selected operator. It is sent both in the plan
     * request and as the plan code of the recharge.
     */
    private String selectedPlanCode = "";
    /**
     * Rebuilt on each "PLAN" result. Row 0 is the box placeholder string.
     */
    private ArrayList<String> setTopBoxNames;
    private ResponseListener paymentCallback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onClick(View view) {

        // Only the proceed button is handled. Any other view id falls through the switch without
        // doing anything.
        try {
            switch (view.getId()) {
                case R.id.proceed_btn:

                    try {
                        // The && chain stops at the first failed check, so only that check's error
                        // is shown. For example, with an empty name and an empty pin, only the
                        // name error appears and the pin is not checked.
                        if (validateOperator() && validateSetTopBox() && selectedBoxId != null && validateName() && validateMobile() && validatePin() && validateAddress() && validateAmount()) {
                            final SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE);
                            // The title shows the operator. The body joins box name, box
                            // number, pack and the prefixed amount with the shared separator.
                            dialog.setTitleText(selectedOperator);
                            dialog.setContentText(boxNameView.getText().toString().trim() + AppConstants.SEPARATOR +
                                    boxDescView.getText().toString().trim() + AppConstants.SEPARATOR +
                                    packDescView.getText().toString().trim() + AppConstants.SEPARATOR +
                                    AppConstants.AMOUNT_PREFIX +
                                    amountField.getText().toString().trim()
                            );
                            dialog.setCancelText(getActivity().getString(R.string.cancel));
                            dialog.setConfirmText(getActivity().getString(R.string.confirm));
                            dialog.showCancelButton(true);
                            dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                            // The field values are read when confirm is tapped, not when the
                            // dialog is built. Edits made while the dialog is open would end up in
                            // the request.
                            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog dialog) {
                                    dialog.dismiss();
                                    // Extra field: pin, then URL-encoded name and address, each closed by '|'
                                    submitRecharge(mobileField.getText().toString().trim(),
                                            amountField.getText().toString().trim(),
                                            selectedPlanCode,
                                            selectedBoxId,
                                            pinField.getText().toString().trim()
                                                    +"|"+encodeValue(nameField.getText().toString().trim())
                                                    +"|"+encodeValue(addressField.getText().toString().trim())
                                                    +"|"
                                    );

                                }
                            });
                            // Nothing is sent until confirm is tapped. Cancel only closes the
                            // dialog.
                            dialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;


            }
        } catch (Exception e) {
            // The outer catch logs the tag to Crashlytics and records the exception, so a failure
            // in a click never reaches the framework.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Asks the window to keep the soft keyboard hidden when the form opens. focusField later
        // switches this to always visible when a validation error needs input.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        // The fragment is both callbacks. requestCallback is handed to PlanFetcher for
        // plans, and paymentCallback to NetworkClient for recharges.
        requestCallback=DthConnectionFragment.this;
        paymentCallback=DthConnectionFragment.this;
        // Later code needs these objects. onCreateView reads the session for the marquee text, and
        // both network calls read the user id from it.
        session = new SessionManager(getActivity());
        rechargeHelper = new RechargeHelper(getActivity());
        // The dialog is not cancelable, so it stays up until hideProgress runs in one of the
        // result callbacks.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(R.layout.fragment_dthcon, container, false);
        CoordinatorLayout coordinatorLayout=rootView.findViewById(R.id.coordinatordthc);
        marqueeView = (TextView) rootView.findViewById(R.id.marqueetext);
        marqueeView.setSingleLine(true);
        // The marquee text comes from the session as HTML. setSingleLine together with
        // setSelected(true) is what makes a TextView marquee scroll, because the marquee only runs
        // while the view is selected.
        marqueeView.setText(Html.fromHtml(session.getMarqueeText()));
        marqueeView.setSelected(true);

        showDropFieldBox = (LinearLayout) rootView.findViewById(R.id.show_drop_field_box);
        boxSpinner = (Spinner) rootView.findViewById(R.id.drop_field_box);

        showDropFieldDesc=(LinearLayout)rootView.findViewById(R.id.show_drop_field_desc);
        boxNameView=(TextView)rootView.findViewById(R.id.box_name);
        boxDescView=(TextView)rootView.findViewById(R.id.box_desc);
        packDescView=(TextView)rootView.findViewById(R.id.pack_desc);

        showTextFieldName=(LinearLayout)rootView.findViewById(R.id.show_text_field_name);
        nameLayout = (TextInputLayout) rootView.findViewById(R.id.input_layout_field_name);
        nameField = (EditText) rootView.findViewById(R.id.text_field_name);

        showTextFieldMobile=(LinearLayout)rootView.findViewById(R.id.show_text_field_mobile);
        mobileLayout=(TextInputLayout)rootView.findViewById(R.id.input_layout_field_mobile);
        mobileField = (EditText) rootView.findViewById(R.id.text_field_mobile);

        showTextFieldPin=(LinearLayout)rootView.findViewById(R.id.show_text_field_pin);
        pinLayout=(TextInputLayout)rootView.findViewById(R.id.input_layout_field_pin);
        pinField = (EditText) rootView.findViewById(R.id.text_field_pin);

        showTextFieldAdd=(LinearLayout)rootView.findViewById(R.id.show_text_field_add);
        addressLayout = (TextInputLayout) rootView.findViewById(R.id.input_layout_field_add);
        addressField = (EditText) rootView.findViewById(R.id.text_field_add);


        dthAmtBox = (LinearLayout) rootView.findViewById(R.id.dth_amt);
        amountLayout = (TextInputLayout) rootView.findViewById(R.id.input_layout_amount);
        amountField= (EditText) rootView.findViewById(R.id.input_amount);

        proceedBox = (LinearLayout) rootView.findViewById(R.id.proceed);

        operatorSpinner = (Spinner) rootView.findViewById(R.id.operator);
        // The operator adapter is attached before the listener. The listener then receives the
        // placeholder selection when the spinner first lays out.
        loadOperators();
        operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // Resets every later stage and clears the typed values, so a box, pack or
                    // customer data from the previous operator never carries over to a new one.
                    showDropFieldBox.setVisibility(View.GONE);
                    showDropFieldDesc.setVisibility(View.GONE);
                    boxDescView.setText("");
                    packDescView.setText("");
                    showTextFieldName.setVisibility(View.GONE);
                    showTextFieldMobile.setVisibility(View.GONE);
                    showTextFieldPin.setVisibility(View.GONE);
                    showTextFieldAdd.setVisibility(View.GONE);
                    nameField.setText("");
                    mobileField.setText("");
                    pinField.setText("");
                    addressField.setText("");

                    dthAmtBox.setVisibility(View.GONE);
                    amountField.setText("");
                    proceedBox.setVisibility(View.GONE);
                    // The name is read by spinner position. This relies on operatorList matching
                    // the adapter row for row.
                    selectedOperator = operatorList.get(i).getName();
                    // When the operator list exists, the service-type overload of getOperatorCode
                    // is used. The two-argument lookup is only the fallback branch.
                    if (operatorList != null) {
                        selectedPlanCode = RechargeHelper.getOperatorCode(getActivity(), selectedOperator, dthServiceType);
                    } else {
                        selectedPlanCode = RechargeHelper.getOperatorCode(getActivity(), selectedOperator);
                    }
                    // The plan request is sent only when a plan code was found that is non-empty
                    // and differs from the operator label. Otherwise the form stays collapsed at
                    // the operator spinner.
                    if(selectedPlanCode!=null && !selectedPlanCode.equals("") && !selectedPlanCode.equals(selectedOperator)) {
                    requestPlanDetails(selectedPlanCode);
                } }catch (Exception e){

                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        boxSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                   try{
                       // Works with the visible row text, which is a plan's sub product string, or
                       // the placeholder.
                       selectedSetTopBox=boxSpinner.getSelectedItem().toString();
                       // Selecting the placeholder row changes nothing. The form stays as it was.
                       if(selectedSetTopBox!=null && !selectedSetTopBox.equals(getActivity().getResources().getString(R.string.Select_Set_Top_Box))){


                           if (AppData.planList != null && AppData.planList.size()>0) {
                               // The loop has no break, so when several plans share the same sub
                               // product, the last one wins. For example, with plans A and B both
                               // "HD Box", the views, amount and box id all come from B.
                               for (int j = 0; j < AppData.planList.size(); j++) {
                                  if(AppData.planList.get(j).getSubProduct().equals(selectedSetTopBox)){
                                        boxNameView.setText(AppData.planList.get(j).getName());
                                        boxDescView.setText(AppData.planList.get(j).getSubProduct());
                                        packDescView.setText(AppData.planList.get(j).getDescription());
                                        amountField.setText(AppData.planList.get(j).getAmount());
                                        selectedBoxId=AppData.planList.get(j).getPackageKey();
                                   }
                               }
                           }
                           // The customer fields and proceed button are revealed even if no plan
                           // matched. In that case the views keep earlier values, and
                           // selectedBoxId may still be empty.
                           showDropFieldDesc.setVisibility(View.VISIBLE);
                           showTextFieldName.setVisibility(View.VISIBLE);
                           showTextFieldMobile.setVisibility(View.VISIBLE);
                           showTextFieldPin.setVisibility(View.VISIBLE);
                           showTextFieldAdd.setVisibility(View.VISIBLE);
                           dthAmtBox.setVisibility(View.VISIBLE);
                           proceedBox.setVisibility(View.VISIBLE);

                       }
                   } catch (Exception e) {
                       e.printStackTrace();
                       FirebaseCrashlytics.getInstance().log(TAG +" ONSELEITEMLIST");
                       FirebaseCrashlytics.getInstance().recordException(e);

                   }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Only the proceed button is routed to onClick. The spinners use their own listeners.
        rootView.findViewById(R.id.proceed_btn).setOnClickListener(this); //View onclick listener

        return rootView;
    }

    /**
     * Returns "" for null or empty input, and also when encoding throws. Otherwise it applies form
     * URL encoding: spaces become '+' and '|' becomes "%7C". This keeps the pipe separators in the
     * extra field unambiguous. For example, "A|B" becomes "A%7CB".
     */
    private String encodeValue(String string){
        try {
            if (string != null && string.length() > 0) {
                return URLEncoder.encode(string, "UTF-8");
            }
        }catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

        }

        return "";
    }

    /**
     * Sends the user id, plan code and DTH service type to PLAN_URL through PlanFetcher. The reply
     * arrives asynchronously in onResult, which hides the progress dialog. When offline, only a
     * warning is shown and no progress dialog opens.
     */
    private void requestPlanDetails(String planCode) {
        try {
        if (NetworkUtils.ConnectivityChecker.isConnected(getActivity())) {
            progressDialog.setMessage(AppConstants.LOADING_MESSAGE);
            showProgress();
            Map<String, String> params = new HashMap<String, String>();
            params.put(AppConstants.SESSION_KEY, session.getUserId());
            params.put(AppConstants.KEY_PLAN_CODE, planCode);
            params.put(AppConstants.KEY_SERVICE_TYPE, AppConstants.SERVICE_TYPE_DTH);

            PlanFetcher.getInstance(getActivity()).sendRequest(requestCallback, AppConstants.PLAN_URL, params);

        } else {
            SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
            dialog.setTitleText(getString(R.string.oops));
            dialog.setContentText(getString(R.string.network_conn));
            dialog.show();
        }} catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();

        }
    }



    /**
     * Dismisses only when the dialog is showing, so a callback can call this even if nothing was
     * shown.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Guarded so that a second request made while one is pending does not show the dialog twice.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }


    /**
     * Builds the operator list with the placeholder at 0. Index j always equals the current list
     * size, so add(j, ...) appends. If AppData.operators is null or empty, the list is reset to
     * just the placeholder, but no adapter is set, and the spinner keeps whatever adapter it had.
     */
    private void loadOperators() {
        try {
            if (AppData.operators != null && AppData.operators.size() > 0) {

                operatorList = new ArrayList<>();
                operatorList.add(0, new SpinnerItem(defaultOperatorLabel, ""));
                int j = 1;
                for (int i = 0; i < AppData.operators.size(); i++) {
                    // Both tests are exact, case-sensitive string comparisons. An operator whose
                    // enabled flag is "TRUE" or "1", or whose type differs in spacing, is left
                    // out.
                    if (AppData.operators.get(i).getType().equals("DTH CONNECTION") && AppData.operators.get(i).getEnabled().equals("true")) {
                        operatorList.add(j, new SpinnerItem(AppData.operators.get(i).getName(), AppData.operators.get(i).getCode()));
                        j++;
                    }
                }
                // R.id.txt is passed as the adapter's resource argument. OperatorAdapter decides
                // how that value is used.
                OperatorAdapter adapter = new OperatorAdapter(getActivity(), R.id.txt, operatorList);
                operatorSpinner.setAdapter(adapter);
            } else {
                operatorList = new ArrayList<>();
                operatorList.add(0, new SpinnerItem(defaultOperatorLabel, ""));
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }


    /**
     * Sends one recharge request to URL_RECHARGE with the user id, mobile, plan code, amount, box
     * id, extra string and DTH service type. The result comes back in onRechargeResult, which
     * closes the progress dialog. When offline, a warning dialog is shown instead.
     */
    private void submitRecharge(String mobileNumber, String rechargeAmount, String productCode,String boxId,String extra) {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(getActivity())) {
                progressDialog.setMessage(AppConstants.LOADING_MESSAGE);
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.SESSION_KEY, session.getUserId());
                params.put(AppConstants.KEY_MOBILE, mobileNumber);
                params.put(AppConstants.KEY_PLAN_CODE, productCode);
                params.put(AppConstants.KEY_AMOUNT, rechargeAmount);
                params.put(AppConstants.KEY_BOX_ID, boxId);
                // The extra argument carries the whole pipe-joined string built on confirm,
                // not the pin alone. For pin 1234, name "Ravi K" and address "Lane 2" it is
                // "1234|Ravi+K|Lane+2|".
                params.put(AppConstants.KEY_EXTRA, extra);
                params.put(AppConstants.KEY_SERVICE_TYPE, AppConstants.SERVICE_TYPE_DTH);
                // Uses paymentCallback, so the reply is handled by onRechargeResult rather than
                // onResult.
                NetworkClient.getInstance(getActivity()).sendRequest(paymentCallback, AppConstants.URL_RECHARGE, params);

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
     * Switches the keyboard to always visible only when the view actually takes focus.
     */
    private void focusField(View v) {
        if (v.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }



    /**
     * Accepts any pin that is non-blank after trimming. There is no length or digit check. On
     * success, setErrorEnabled(false) clears an error left by an earlier attempt.
     */
    private boolean validatePin() {
        try {
            if (pinField.getText().toString().trim().length() < 1) {
                pinLayout.setError(getString(R.string.err_msg_pin));
                focusField(pinField);
                return false;
            } else {
                pinLayout.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG +" VPIN");
            FirebaseCrashlytics.getInstance().recordException(e);

            return false;
        }

    }

    /**
     * Requires a non-blank address after trimming. A failure shows the address error and focuses
     * the field.
     */
    private boolean validateAddress() {
        try {
            if (addressField.getText().toString().trim().length() < 1) {
                addressLayout.setError(getString(R.string.err_msg_dthaddress));
                focusField(addressField);
                return false;
            } else {
                addressLayout.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG +" VA");
            FirebaseCrashlytics.getInstance().recordException(e);

            return false;
        }

    }

    /**
     * Checks only that the amount is present. The value is normally filled from the selected plan,
     * but the user can still edit it.
     */
    private boolean validateAmount() {
        try {
            if (amountField.getText().toString().trim().length() < 1) {
                amountLayout.setError(getString(R.string.err_msg_amount));
                focusField(amountField);
                return false;
            } else {
                amountLayout.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG +" VA");
            FirebaseCrashlytics.getInstance().recordException(e);

            return false;
        }

    }

    /**
     * Requires a non-blank name after trimming. The name is later URL-encoded into the extra
     * field.
     */
    private boolean validateName() {
        try {
            if (nameField.getText().toString().trim().length() < 1) {
                nameLayout.setError(getString(R.string.err_msg_fullname));
                focusField(nameField);
                return false;
            } else {
                nameLayout.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG +" VN");
            FirebaseCrashlytics.getInstance().recordException(e);

            return false;
        }

    }

    /**
     * Rejects a blank number with one message and a trimmed length of 9 or less with another. For
     * example, "98765432" (8 characters) gets the second error, while any 10 or more characters
     * pass. Digits and the upper length are not checked.
     */
    private boolean validateMobile() {
        try {
            if (mobileField.getText().toString().trim().length() < 1) {
                mobileLayout.setError(getString(R.string.err_msg_mobile));
                focusField(mobileField);
                return false;
            } else if (mobileField.getText().toString().trim().length() <= 9) {
                mobileLayout.setError(getString(R.string.err_msg_vmobile));
                focusField(mobileField);
                return false;
            } else {
                mobileLayout.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG +" VNO");
            FirebaseCrashlytics.getInstance().recordException(e);

            return false;
        }

    }

    /**
     * Blocks only while the placeholder row is selected. An exception is logged and treated as a
     * failed check.
     */
    private boolean validateOperator() {
        try {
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
            return false;
        }

    }


    /**
     * Blocks while the box placeholder is selected. If no box selection has happened yet,
     * selectedSetTopBox is null and the equals call throws. The catch then returns false, so
     * proceed is still blocked.
     */
    private boolean validateSetTopBox() {
        try {
            if (selectedSetTopBox.equals(getActivity().getResources().getString(R.string.Select_Set_Top_Box))) {
                SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getActivity().getResources().getString(R.string.oops));
                dialog.setContentText(getActivity().getResources().getString(R.string.Select_Set_Top_Box));
                dialog.show();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG +" VDB");
            FirebaseCrashlytics.getInstance().recordException(e);

            return false;
        }

        return true;
    }


    /**
     * Handles the plan request. "PLAN" rebuilds the box spinner. "ERROR" and every other status
     * show the raw response text in a warning dialog. The progress dialog is hidden first,
     * whatever the status.
     */
    @Override
    public void onResult(String status, String response) {

        try {
            hideProgress();

            // The plan reply body is not parsed here. The box list is read from
            // AppData.planList, and when that is empty the box spinner stays hidden and the
            // flow stops.
            if (status.equals("PLAN")) {
                try {

                    if (AppData.planList != null && AppData.planList.size()>0) {
                        showDropFieldBox.setVisibility(View.VISIBLE);
                        setTopBoxNames = new ArrayList<String>();
                        setTopBoxNames.add(0, getActivity().getResources().getString(R.string.Select_Set_Top_Box));
                        for (int j = 0; j < AppData.planList.size(); j++) {
                            // Each sub product is inserted at index 1, which reverses the order.
                            // For example, planList [A, B, C] gives [placeholder, C, B, A]. The
                            // box listener finds plans by text, so this order does not affect
                            // which plan is matched.
                            setTopBoxNames.add(1, AppData.planList.get(j).getSubProduct());
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                                android.R.layout.simple_list_item_single_choice, setTopBoxNames);
                        adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                        // A fresh adapter puts the box spinner back on the placeholder row, which
                        // its listener ignores. The user must pick a box again after every plan
                        // reply.
                        boxSpinner.setAdapter(adapter);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG +" PLAN");
                    FirebaseCrashlytics.getInstance().recordException(e);

                }


            } else if (status.equals("ERROR")) {
                SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(response);
                dialog.show();
            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(response);
                dialog.show();
            }


        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG +" ONST");
            FirebaseCrashlytics.getInstance().recordException(e);

        }
    }

    /**
     * Handles the recharge request. A "RECHARGE" status with a non-null model shows a dialog typed
     * by the model's status. "ERROR" shows the response text. Any other status, including
     * "RECHARGE" with a null model, shows the generic server message.
     */
    @Override
    public void onRechargeResult(String status, String response,DataModel root) {
        try {
            hideProgress();

            if (status.equals("RECHARGE") && root!=null) {
                    if (root.getStatus().equals("SUCCESS")) {
                        // The balance is saved for SUCCESS, PENDING and FAILED, but not for
                        // any other status value.
                        session.updateBalance(root.getBalance());
                        SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
                        dialog.setTitleText(root.getStatus());
                        dialog.setContentText(root.getMessage());
                        dialog.show();

                    } else if (root.getStatus().equals("PENDING")) {
                        session.updateBalance(root.getBalance());
                        SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
                        dialog.setTitleText(root.getStatus());
                        dialog.setContentText(root.getMessage());
                        dialog.show();

                    } else if (root.getStatus().equals("FAILED")) {
                        session.updateBalance(root.getBalance());
                        SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                        dialog.setTitleText(root.getStatus());
                        dialog.setContentText(root.getMessage());
                        dialog.show();

                    } else {
                        SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                        dialog.setTitleText(root.getStatus());
                        dialog.setContentText(root.getMessage());
                        dialog.show();

                    }
                // Rebuilding the operators sets a new adapter when operators are present. This
                // moves the spinner back to the placeholder, so the form collapses after every
                // reported recharge outcome.
                loadOperators();

            }else if (status.equals("ERROR")) {
                SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(response);
                dialog.show();
            }  else {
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
}
