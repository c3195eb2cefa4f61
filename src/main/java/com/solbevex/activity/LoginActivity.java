/*
 * Validates the two fields on tap, then posts the credentials with this device's id and name and
 * waits behind a non-cancellable progress dialog for onResult. LoginResponder receives the number
 * and password separately as well as inside the params, and the status it reports picks the next
 * screen or a dialog. Opening the next screen finishes this activity, so it leaves the back stack.
 * Exceptions in click and result handling are recorded to Crashlytics and not rethrown.
 */
package com.solbevex.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.solbevex.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.callback.ResponseView;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.network.LoginResponder;
import app.session.SessionManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The launcher: signs in with mobile number and password through LoginResponder, which saves the
 * session and answers onResult; leads to the main screen, or to the OTP screen when the account
 * asks for one.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener, ResponseView {
    public static final String TAG = LoginActivity.class.getSimpleName();
    public Context context;
    public EditText numberInput, passwordInput;
    public TextView numberError, passwordError;
    public ProgressDialog progressDialog;
    public SessionManager session;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The activity itself, used for intents and dialogs; SessionManager gets the application
        // context instead.
        context = this;
        session = new SessionManager(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        numberInput = (EditText) findViewById(R.id.input_mobile);
        passwordInput = (EditText) findViewById(R.id.input_password);
        numberError = (TextView) findViewById(R.id.error_mobile);
        passwordError = (TextView) findViewById(R.id.error_password);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.link_register).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.btn_login) {
                // && stops at the first failure, so an invalid number leaves the password check
                // and its error view as they were.
                if (validateNumber() && validatePassword()) {
                    submitLogin();
                }
            } else if (view.getId() == R.id.link_register) {
                startActivity(new Intent(context, RegisterActivity.class));
                // Register is opened on top of this screen, unlike open, which finishes it.
                overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /** Sends what HomeFragment.loadDashboard sends, with the typed number and password. */
    public final void submitLogin() {
        if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {
            progressDialog.setMessage(AppConstants.LOADING_MESSAGE);
            // Shown only if not already up, so a repeated call does not stack another dialog.
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            // Both values are trimmed before being sent, matching the trimmed lengths the
            // validators checked.
            String mobile = numberInput.getText().toString().trim();
            String password = passwordInput.getText().toString().trim();
            Map<String, String> params = new HashMap<>();
            params.put(AppConstants.PARAM_USERNAME, mobile);
            params.put(AppConstants.PARAM_PASSWORD, password);
            // Device id and name come from SessionManager: ANDROID_ID, and manufacturer plus
            // model.
            params.put(AppConstants.PARAM_DEVICE_ID, session.getDeviceId());
            params.put(AppConstants.PARAM_DEVICE_NAME, session.getDeviceName());
            params.put(AppConstants.PARAM_FORMAT, AppConstants.FORMAT_VALUE);
            LoginResponder.getInstance(getApplicationContext()).sendRequest(this, mobile, password, true, AppConstants.URL_LOGIN, params);
        } else {
            // Nothing is sent offline; only a warning is shown.
            showDialog(SweetAlertDialog.WARNING_TYPE, getString(R.string.network_conn));
        }
    }

    @Override
    public void onResult(String status, String message) {
        try {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // SUCCESS opens the main screen, LOGINOTP the OTP screen; both finish this one.
            if (status.equals("SUCCESS")) {
                open(MainActivity.class);
            } else if (status.equals("LOGINOTP")) {
                open(OTPActivity.class);
            } else if (status.equals("FAILED")) {
                // FAILED gets an error-type dialog; any other status, e.g. ERROR from a network
                // failure, gets a warning.
                showDialog(SweetAlertDialog.ERROR_TYPE, message);
            } else {
                showDialog(SweetAlertDialog.WARNING_TYPE, message);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            // Recorded and swallowed, so a failing callback does not crash the screen.
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public final void open(Class<?> screen) {
        startActivity(new Intent(context, screen));
        // finish after startActivity removes this screen from the stack; the transition override
        // applies to that change.
        finish();
        overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
    }

    public final void showDialog(int type, String message) {
        SweetAlertDialog dialog = new SweetAlertDialog(context, type);
        dialog.setTitleText(getString(R.string.oops));
        dialog.setContentText(message);
        dialog.show();
    }

    /** The same rule as RegisterActivity's number: not empty, at least ten characters. */
    public final boolean validateNumber() {
        // Lengths are taken after trimming: "" gives the required message, "98765" (5) the invalid
        // one, and ten or more characters pass; characters are not checked for digits.
        if (numberInput.getText().toString().trim().length() < 1) {
            return showError(numberError, getString(R.string.err_msg_number));
        } else if (numberInput.getText().toString().trim().length() <= 9) {
            return showError(numberError, getString(R.string.err_v_msg_number));
        }
        // Hides a message left from an earlier attempt.
        numberError.setVisibility(View.GONE);
        return true;
    }

    public final boolean validatePassword() {
        if (passwordInput.getText().toString().trim().length() < 1) {
            return showError(passwordError, getString(R.string.err_msg_password));
        }
        // Any non-blank password passes; there is no length rule.
        passwordError.setVisibility(View.GONE);
        return true;
    }

    /**
     * Always returns false, so a validator can return its result directly as the failure.
     */
    public final boolean showError(TextView error, String text) {
        error.setText(text);
        error.setVisibility(View.VISIBLE);
        return false;
    }
}
