/*
 * Collects a mobile number, email, name, address, PAN and pincode on a form, checks them as the
 * user types and again on the register button, then posts them through StatusResponder and shows
 * the outcome in a SweetAlert dialog. The activity is its own click listener and its own
 * ResponseView. onClick runs the checks and calls submitRegistration, which shows the shared
 * progressDialog and sends the request; onResult later hides that dialog and, on success, moves to
 * LoginActivity. Each validate method both returns a verdict and sets its field's error TextView,
 * and the inner InputWatcher calls those same checks on edits. onCreate must run first, since it
 * binds every view and creates the progressDialog and session the other methods use.
 */
package com.solbevex.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.solbevex.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.session.SessionManager;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.callback.ResponseView;
import app.core.utils.PanValidator;
import app.network.StatusResponder;

import java.util.HashMap;
import java.util.Map;

/**
 * Registration screen. It checks six inputs locally, posts them to the register endpoint, and
 * receives the result through its own onResult.
 */
public class RegisterActivity extends AppCompatActivity implements View.OnClickListener, ResponseView {
    /**
     * Sent as the Crashlytics log line before each exception the activity's methods record.
     */
    public static final String TAG = RegisterActivity.class.getSimpleName();
    public EditText nameInput;
    public EditText emailInput;
    public EditText addressInput;
    public EditText panInput;
    public EditText pincodeInput;
    /**
     * Set to this activity in onCreate. Dialogs are built from it, and the success handler casts
     * it back to Activity to start the login screen and finish.
     */
    public Context context;
    /**
     * Each error view is set to GONE when its field passes and made VISIBLE with a message when it
     * fails.
     */
    public TextView numberError, emailError, usernameError, addressError, panError, pincodeError;
    public EditText numberInput;
    public ImageView logoImage;
    public TextView logoText, helpText;
    public Toolbar toolbar;
    public ProgressDialog progressDialog;
    public SessionManager session;
    /**
     * Set to this in onCreate and handed to StatusResponder, so the server reply comes back to
     * onResult.
     */
    public ResponseView responseListener;

    // Static accessors used by the text watcher below.
    public static boolean checkEmailField(RegisterActivity registerActivity) {
        // Delegating to the instance method means the email error view is updated as a side
        // effect, not just the boolean returned.
        return registerActivity.validateEmail();
    }

    public static boolean checkNumberField(RegisterActivity registerActivity) {
        return registerActivity.validateNumber();
    }

    public static boolean checkUsernameField(RegisterActivity registerActivity) {
        return registerActivity.validateUsername();
    }

    public static boolean isValidEmail(String str) {
        return !TextUtils.isEmpty(str) && Patterns.EMAIL_ADDRESS.matcher(str).matches();
    }

    public static TextView getEmailError(RegisterActivity registerActivity) {
        return registerActivity.emailError;
    }

    public static TextView getNumberError(RegisterActivity registerActivity) {
        return registerActivity.numberError;
    }

    public static TextView getPanError(RegisterActivity registerActivity) {
        return registerActivity.panError;
    }

    public static TextView getAddressError(RegisterActivity registerActivity) {
        return registerActivity.addressError;
    }

    public static TextView getUsernameError(RegisterActivity registerActivity) {
        return registerActivity.usernameError;
    }

    public static EditText getEmailInput(RegisterActivity registerActivity) {
        return registerActivity.emailInput;
    }

    public static EditText getNumberInput(RegisterActivity registerActivity) {
        return registerActivity.numberInput;
    }

    public static EditText getPanInput(RegisterActivity registerActivity) {
        return registerActivity.panInput;
    }

    public static EditText getAddressInput(RegisterActivity registerActivity) {
        return registerActivity.addressInput;
    }

    public static EditText getNameInput(RegisterActivity registerActivity) {
        return registerActivity.nameInput;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The soft keyboard stays hidden when the screen opens until the user taps a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_register);
        context=this;
        responseListener=this;
        // The session supplies the support contact that is appended to helpText below.
        session=new SessionManager(getApplicationContext());
        // A single dialog instance is created here and reused for every submission, so
        // showProgressDialog and hideProgressDialog only toggle its visibility.
        progressDialog = new ProgressDialog(this);
        // The spinner cannot be dismissed by the user. Only hideProgressDialog, called from
        // onResult or onDestroy, removes it.
        progressDialog.setCancelable(false);
        CoordinatorLayout content=(CoordinatorLayout) findViewById(R.id.coordinator);
        toolbar= (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.reg));
        setSupportActionBar(toolbar);
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setNavigationIcon(upArrow);
        // The toolbar arrow goes through onBackPressed, which in this class simply finishes the
        // activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        numberError = (TextView) findViewById(R.id.error_usernumber);
        emailError = (TextView) findViewById(R.id.error_useremail);
        usernameError = (TextView) findViewById(R.id.error_username);
        addressError = (TextView) findViewById(R.id.error_address);
        panError = (TextView) findViewById(R.id.error_pancard);
        pincodeError = (TextView) findViewById(R.id.error_pincode);
        numberInput = (EditText) findViewById(R.id.input_number);
        emailInput = (EditText) findViewById(R.id.input_email);
        nameInput = (EditText) findViewById(R.id.input_name);
        addressInput = (EditText) findViewById(R.id.input_address);
        panInput = (EditText) findViewById(R.id.input_pancard);
        pincodeInput = (EditText) findViewById(R.id.input_pincode);
        // Each input gets its own watcher holding that view. In afterTextChanged, the view's id
        // selects which check to run.
        numberInput.addTextChangedListener(new InputWatcher(numberInput));
        emailInput.addTextChangedListener(new InputWatcher(emailInput));
        nameInput.addTextChangedListener(new InputWatcher(nameInput));
        addressInput.addTextChangedListener(new InputWatcher(addressInput));
        panInput.addTextChangedListener(new InputWatcher(panInput));
        pincodeInput.addTextChangedListener(new InputWatcher(pincodeInput));
        logoImage= (ImageView) findViewById(R.id.logo);
        logoText= (TextView) findViewById(R.id.logo_text);
        helpText= (TextView) findViewById(R.id.help);
        helpText.setText("Customer Care / Business Inquiry\n"+session.getSupportContact());
        // The activity handles this click itself. onClick then acts only when the id is btn_reg.
        findViewById(R.id.btn_reg).setOnClickListener(this);
        startLogoAnimation();
        startTextAnimation();
    }

    /**
     * Invoked by StatusResponder with a status string and a message. The spinner is hidden first
     * so it never stays over the result dialog. Statuses are compared case-sensitively, so
     * "success" would fall to the final else branch. A null statusType throws inside the try and
     * is only logged; the spinner is already gone by then, and no dialog appears.
     */
    @Override
    public void onResult(String statusType, String message) {
        try {
            hideProgressDialog();
            SweetAlertDialog dialog;
            // On success, the server message is ignored and fixed resource strings are shown
            // instead.
            if (statusType.equals("SUCCESS")) {
                dialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                dialog.setTitleText(context.getResources().getString(R.string.good));
                dialog.setContentText(context.getResources().getString(R.string.register));
                dialog.setConfirmText(context.getResources().getString(R.string.ok));
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                    @Override
                    public void onClick(SweetAlertDialog dialog) {
                        // On confirm, the dialog is dismissed and LoginActivity is started with
                        // CLEAR_TOP, so if it is already in the task, the activities above it are
                        // closed. This screen then finishes, and the transition override is
                        // applied right after finish, where Android expects it.
                        dialog.dismissWithAnimation();
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        ((Activity) context).startActivity(intent);
                        ((Activity) context).finish();
                        ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

                    }
                });
                dialog.show();
            }

            else if (statusType.equals("FAILED")) {
                dialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(message);
                dialog.show();
            } else if (statusType.equals("ERROR")) {
                dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(message);
                dialog.show();
            } else {
                dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(message);
                dialog.show();
            }
        } catch (Exception e) {
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);

            e.printStackTrace();
        }
    }


    /**
     * If the animation fails to load or start, the failure is recorded, and the screen continues
     * without the animation.
     */
    public final void startLogoAnimation() {
        try {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_lefttime);
            logoImage.startAnimation(anim);
        } catch (Exception e) {
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);

            e.printStackTrace();
        }
    }

    public final void startTextAnimation() {
        try {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_righttime);
            logoText.startAnimation(anim);
        } catch (Exception e) {
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);

            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy stops a still-pending request's spinner from outliving
        // its window when the activity closes.
        hideProgressDialog();
        super.onDestroy();
    }

    /**
     * The isShowing guard makes this safe to call twice, as happens when onResult and onDestroy
     * both run.
     */
    public final void hideProgressDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The guard keeps repeated clicks from calling show on a dialog that is already visible.
     */
    public final void showProgressDialog() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * The && chain short-circuits in the order number, email, name, address, PAN, pincode.
     * Checking stops at the first failure, so only that field's error is refreshed, and later
     * fields keep whatever error state they had. Submission happens only when all six return true.
     * An exception from validatePan, which has no catch of its own, lands in this catch, and
     * nothing is submitted.
     */
    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.btn_reg) {
                if (validateNumber() &&
                        validateEmail() &&
                        validateUsername() &&
                        validateAddress() &&
                        validatePan()&&
                        validatePincode()) {
                        submitRegistration();
                }
            }
        } catch (Exception e) {
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);

            e.printStackTrace();
        }
    }

    /**
     * Connectivity is checked before anything else. When offline, a warning with the network_conn
     * text is shown, and neither the spinner nor the request is started. When online, each value
     * is trimmed before it is put in the map, so " 9876543210 " is sent as "9876543210". The
     * pincode key is the literal "Pincode", while the other keys come from AppConstants.
     */
    public final void submitRegistration() {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {
                progressDialog.setMessage(AppConstants.LOADING_MESSAGE);
                showProgressDialog();
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.PARAM_MOBILE, numberInput.getText().toString().trim());
                params.put(AppConstants.PARAM_EMAIL, emailInput.getText().toString().trim());
                params.put(AppConstants.PARAM_NAME, nameInput.getText().toString().trim());
                params.put(AppConstants.PARAM_ADDRESS, addressInput.getText().toString().trim());
                params.put(AppConstants.PARAM_PAN, panInput.getText().toString().trim());
                params.put("Pincode",pincodeInput.getText().toString().trim());
                params.put(AppConstants.PARAM_APP_SOURCE,AppConstants.APP_SOURCE);
                // The result arrives asynchronously in onResult through responseListener, which
                // onCreate sets to this activity.
                StatusResponder.getInstance(getApplicationContext()).sendRequest(responseListener, AppConstants.URL_REGISTER, params);
                // Returning here skips the offline warning below.
                return;
            }
            SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
            dialog.setTitleText(getString(R.string.oops));
            dialog.setContentText(getString(R.string.network_conn));
            dialog.show();
        } catch (Exception e) {
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);

            e.printStackTrace();
        }
    }

    /**
     * Only the trimmed length is checked, not which characters are typed. Length 0 gives
     * err_msg_number; lengths 1 to 9 give err_v_msg_number, so "98765" fails with the second
     * message. At 10 or more characters the error is hidden and the check passes, so "9876543210"
     * passes. An exception counts as a failure.
     */
    public final boolean validateNumber() {
        try {
            if (numberInput.getText().toString().trim().length() < 1) {
                numberError.setText(getString(R.string.err_msg_number));
                numberError.setVisibility(View.VISIBLE);
                return false;
            } else if (numberInput.getText().toString().trim().length() <= 9) {
                numberError.setText(getString(R.string.err_v_msg_number));
                numberError.setVisibility(View.VISIBLE);
                return false;
            } else {
                numberError.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);

            return false;
        }
    }

    /**
     * Empty and malformed addresses both show the same err_v_msg_email message. An exception
     * returns false, which blocks submission.
     */
    public final boolean validateEmail() {
        try {
            String email = emailInput.getText().toString().trim();
            if (email.isEmpty() || !isValidEmail(email)) {
                emailError.setText(getString(R.string.err_v_msg_email));
                emailError.setVisibility(View.VISIBLE);
                return false;
            } else {
                emailError.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);

            return false;
        }
    }

    /**
     * Any non-blank name passes; whitespace only counts as empty because of trim.
     */
    public final boolean validateUsername() {
        try {
            if (nameInput.getText().toString().trim().length() < 1) {
                usernameError.setText(getString(R.string.err_msg_username));
                usernameError.setVisibility(View.VISIBLE);
                return false;
            } else {
                usernameError.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);

            return false;
        }
    }

    /**
     * Any non-blank text passes. If the check itself throws, the method returns true, so such an
     * error does not stop submission.
     */
    public final boolean validatePincode() {
        try {
            if (pincodeInput.getText().toString().trim().length() < 1) {
                pincodeError.setText(getString(R.string.err_msg_pincode));
                pincodeError.setVisibility(View.VISIBLE);
                return false;
            } else {
                pincodeError.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);

            return true;
        }
    }

    /**
     * Any non-blank address passes. An exception returns false.
     */
    public final boolean validateAddress() {
        try {
            if (addressInput.getText().toString().trim().length() < 1) {
                addressError.setText(getString(R.string.err_msg_address));
                addressError.setVisibility(View.VISIBLE);
                return false;
            } else {
                addressError.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);

            return false;
        }
    }

    /**
     * A blank field gets the "required" message. Otherwise PanValidator decides, and a rejected
     * value gets the separate err_msg_kyc_valid_pan message. There is no try/catch here, so
     * exceptions reach the caller's catch, in onClick or InputWatcher.
     */
    public final boolean validatePan() {
        if (panInput.getText().toString().trim().length() < 1) {
            panError.setText(getString(R.string.err_msg_kyc_pan));
            panError.setVisibility(View.VISIBLE);
            return false;
        }
        else if (!PanValidator.isValidPan(panInput.getText().toString().trim())) {
            panError.setText(getString(R.string.err_msg_kyc_valid_pan));
            panError.setVisibility(View.VISIBLE);
            return false;
        }
        else {
            panError.setVisibility(View.GONE);
            return true;
        }
    }

    /**
     * Finishing directly, without calling super, is also what the toolbar arrow relies on.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * An inner (non-static) class, so it can reach the enclosing activity through
     * RegisterActivity.this and call its instance checks directly.
     */
    public class InputWatcher implements TextWatcher {
        /**
         * The view whose id picks the branch in afterTextChanged.
         */
        public View watchedView;

        public InputWatcher(View watchedView) {
            this.watchedView = watchedView;
        }

        /**
         * Only afterTextChanged does work; TextWatcher requires this callback and onTextChanged,
         * which are left empty.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Runs after every edit. When the trimmed text is empty, the error is hidden rather than
         * shown, so clearing a field while typing does not flag it; the "required" messages appear
         * only through onClick. Non-empty text runs that field's full check. The pincode id has no
         * case and falls to default, so pincode is checked only on submit.
         */
        @Override
        public void afterTextChanged(Editable editable) {
            try {
                // Each case ends in return, so no branch falls through into the next one.
                switch (this.watchedView.getId()) {
                    case R.id.input_address:
                        if (RegisterActivity.getAddressInput(RegisterActivity.this).getText().toString().trim().isEmpty()) {
                            RegisterActivity.getAddressError(RegisterActivity.this).setVisibility(View.GONE);
                            return;
                        } else {
                            validateAddress();
                            return;
                        }
                    case R.id.input_email:
                        if (RegisterActivity.getEmailInput(RegisterActivity.this).getText().toString().trim().isEmpty()) {
                            RegisterActivity.getEmailError(RegisterActivity.this).setVisibility(View.GONE);
                            return;
                        } else {
                            RegisterActivity.checkEmailField(RegisterActivity.this);
                            return;
                        }
                    case R.id.input_name:
                        if (RegisterActivity.getNameInput(RegisterActivity.this).getText().toString().trim().isEmpty()) {
                            RegisterActivity.getUsernameError(RegisterActivity.this).setVisibility(View.GONE);
                            return;
                        } else {
                            RegisterActivity.checkUsernameField(RegisterActivity.this);
                            return;
                        }
                    case R.id.input_number:
                        if (RegisterActivity.getNumberInput(RegisterActivity.this).getText().toString().trim().isEmpty()) {
                            RegisterActivity.getNumberError(RegisterActivity.this).setVisibility(View.GONE);
                            return;
                        } else {
                            RegisterActivity.checkNumberField(RegisterActivity.this);
                            return;
                        }
                    case R.id.input_pancard:
                        if (RegisterActivity.getPanInput(RegisterActivity.this).getText().toString().trim().isEmpty()) {
                            RegisterActivity.getPanError(RegisterActivity.this).setVisibility(View.GONE);
                            return;
                        } else {
                            validatePan();
                            return;
                        }
                    default:
                        return;
                }
            } catch (Exception e) {
                e.printStackTrace();
				// Exceptions here are recorded without the TAG log line and then ignored, so the
				// text change itself still goes through.
				FirebaseCrashlytics.getInstance().recordException(e);

            }
        }
    }
}
