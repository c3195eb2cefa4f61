// Stand-in for the socket verification library's network task (com.payu.socketverification), which no
// registry serves: sends one request in the background and hands the reply body, with the task's
// type, to the listener on the UI thread.
package com.payu.socketverification.core;

import android.os.AsyncTask;

import com.payu.socketverification.bean.PayUNetworkAsyncTaskData;
import com.payu.socketverification.interfaces.PayuNetworkAsyncTaskInterface;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class PayUNetworkAsyncTask extends AsyncTask<PayUNetworkAsyncTaskData, Void, String> {

    private final PayuNetworkAsyncTaskInterface listener;
    private final String type;

    public PayUNetworkAsyncTask(PayuNetworkAsyncTaskInterface listener, String type) {
        this.listener = listener;
        this.type = type;
    }

    /**
     * The reply body, whatever its status; a request that fails gives the exception's text.
     */
    @Override
    protected String doInBackground(PayUNetworkAsyncTaskData... params) {
        PayUNetworkAsyncTaskData data = params[0];
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(data.getUrl()).openConnection();
            conn.setRequestMethod(data.getHttpMethod());
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setRequestProperty("Content-Type", data.getContentType());
            if (data.getPostData() != null) {
                conn.setDoOutput(true);
                conn.getOutputStream().write(data.getPostData().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            return String.valueOf(e);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        listener.onPayuNetworkAsyncTaskResponse(result, type);
    }
}
