/*
 * Collects the OTP, rejects a blank entry, and sends it with the user name held in the session.
 * The reply comes back through onResult: SUCCESS opens the main screen and closes this one, and
 * anything else shows the message in an error dialog. Both handlers catch every exception and
 * report it to Crashlytics instead of crashing the screen.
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
import app.network.TokenLoginResponder;
import app.session.SessionManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Second step of a login that asks for an OTP: sends the OTP with the saved user name through
 * TokenLoginResponder, which stores the new api token and login state on SUCCESS.
 */
public class OTPActivity extends AppCompatActivity implements View.OnClickListener, ResponseView {
    /**
     * Logged to Crashlytics before each recorded exception, naming the screen it came from.
     */
    public static final String TAG = OTPActivity.class.getSimpleName();
    public Context context;
    public EditText otpInput;
    public TextView otpError;
    public ProgressDialog progressDialog;
    public SessionManager session;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        // Kept so the dialogs and the intent in the callbacks use this activity.
        context = this;
        session = new SessionManager(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        // The user cannot dismiss it; only onResult closes it.
        progressDialog.setCancelable(false);
        otpInput = (EditText) findViewById(R.id.input_otp);
        otpError = (TextView) findViewById(R.id.error_otp);
        findViewById(R.id.btn_verify).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        try {
            // Whitespace alone counts as empty: "  " shows the error and sends nothing.
            if (otpInput.getText().toString().trim().length() < 1) {
                otpError.setText(getString(R.string.err_msg_otp));
                otpError.setVisibility(View.VISIBLE);
                return;
            }
            otpError.setVisibility(View.GONE);
            if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {
                progressDialog.setMessage(AppConstants.LOADING_MESSAGE);
                // A second tap while a request is waiting keeps the one dialog rather than showing
                // it again; the request itself is still sent again.
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.PARAM_USERNAME, session.getUsername());
                // The OTP is sent trimmed, the same text that passed the check.
                params.put(AppConstants.PARAM_OTP, otpInput.getText().toString().trim());
                TokenLoginResponder.getInstance(getApplicationContext()).sendRequest(this, AppConstants.URL_OTP, params);
            } else {
                showDialog(getString(R.string.network_conn));
            }
        } catch (Exception e) {
            // The exception is recorded and printed but not rethrown, so the screen stays as it
            // was.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(String status, String message) {
        try {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (status.equals("SUCCESS")) {
                startActivity(new Intent(context, MainActivity.class));
                // finish removes this screen from the back stack, so Back from the main screen
                // does not return to the OTP entry.
                finish();
                // Called right after the start and finish, so the switch to the main screen uses
                // these animations.
                overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            } else {
                // Any status but SUCCESS shows the message the responder passed.
                showDialog(message);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public final void showDialog(String message) {
        SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
        dialog.setTitleText(getString(R.string.oops));
        dialog.setContentText(message);
        dialog.show();
    }
}
