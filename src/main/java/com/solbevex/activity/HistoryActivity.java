/*
 * Asks the server for history once, in onCreate, behind a progress dialog the user cannot cancel;
 * HistoryResponder later calls onResult, which dismisses the dialog and chooses one of three
 * displays by status.
 */
package com.solbevex.activity;

import android.app.ProgressDialog;
import android.os.Bundle;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.solbevex.R;

import app.callback.ResponseView;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.data.AppData;
import app.model.TransactionItem;
import app.network.HistoryResponder;
import app.session.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The signed-in user's transactions: loaded through HistoryResponder into AppData.transactions,
 * one line each with summary, amount deducted, balance, status and time.
 */
public class HistoryActivity extends ScreenActivity implements ResponseView {
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new ProgressDialog(this);
        // Not cancellable, so the screen stays blocked until onResult dismisses it.
        progressDialog.setCancelable(false);
        if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {
            progressDialog.setMessage(AppConstants.LOADING_MESSAGE);
            progressDialog.show();
            Map<String, String> params = new HashMap<>();
            // The user id parameter carries the stored api token, which is what getUserId returns;
            // "" when no login is stored.
            params.put(AppConstants.PARAM_USER_ID, new SessionManager(getApplicationContext()).getUserId());
            HistoryResponder.getInstance(getApplicationContext()).sendRequest(this, AppConstants.URL_HISTORY, params);
        } else {
            // Offline goes straight to the warning dialog; the progress dialog was never shown, so
            // onResult's dismiss check simply skips it.
            onResult("ERROR", getString(R.string.network_conn));
        }
    }

    @Override
    public void onResult(String status, String message) {
        // Checked first so every branch below runs with the dialog gone.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (status.equals("HISTORY")) {
            List<String> lines = new ArrayList<>();
            // Each item of AppData.transactions becomes one row through the history_row format,
            // with the currency prefix on deduction and balance.
            for (TransactionItem item : AppData.transactions) {
                lines.add(getString(R.string.history_row, item.getSummary(), AppConstants.CURRENCY + item.getDeduction(),
                        AppConstants.CURRENCY + item.getBalance(), item.getStatus(), item.getTimestamp()));
            }
            showLines(lines);
        } else if (status.equals("ELSE")) {
            screenText.setText(message);
        } else {
            SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
            dialog.setTitleText(getString(R.string.oops));
            dialog.setContentText(message);
            dialog.show();
        }
    }
}
