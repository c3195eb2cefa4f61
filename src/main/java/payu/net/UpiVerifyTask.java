/*
 * Sends one PaymentRequest over HTTPS on a background thread and hands the response body, or an
 * error message, to a listener on the main thread along with the caller's request type.
 * doInBackground runs sendRequest, which writes the body, reads the whole reply and falls back to
 * the exception text on any failure. onPostExecute then calls the listener. As an AsyncTask, an
 * instance can be executed only once.
 */
package payu.net;

import android.os.AsyncTask;

import payu.ResponseListener;
import payu.model.PaymentRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class UpiVerifyTask extends AsyncTask<PaymentRequest, Void, String> {

    public ResponseListener listener;
    public String requestType;

    public UpiVerifyTask(ResponseListener listener, String requestType) {
        this.listener = listener;
        this.requestType = requestType;
        PayULog.logVerbose("Class Name: " + UpiVerifyTask.class.getCanonicalName() + "Call " + requestType);
    }

    @Override
    public String doInBackground(PaymentRequest... params) {
        return sendRequest(params);
    }

    public String sendRequest(PaymentRequest... params) {
        // Only the first request is used; execute needs at least one, or this throws outside the
        // try.
        PaymentRequest paymentRequest = params[0];
        String response;
        try {
            URL url = new URL(paymentRequest.getUrl());
            PayULog.logVerbose("Class Name: " + getClass().getCanonicalName() + "URL Verify UPI " + url);
            // The cast assumes an https URL; an http URL makes it throw ClassCastException, and
            // the catch turns that into the response text.
            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
            conn.setRequestMethod(paymentRequest.getMethod());
            conn.setDoOutput(true);
            conn.setSSLSocketFactory(new TlsSocketFactory());
            // Only the connect timeout is set, 120000 ms or two minutes, so reads use the
            // connection's default.
            conn.setConnectTimeout(120000);
            conn.setRequestProperty("Content-Type", paymentRequest.getContentType());
            // Content-Length counts bytes in the platform default charset, the same encoding used
            // for the bytes actually sent.
            conn.setRequestProperty("Content-Length", "" + (paymentRequest.getData() != null ? paymentRequest.getData().getBytes().length : 0));
            byte[] requestData = paymentRequest.getData() != null ? paymentRequest.getData().getBytes() : new byte[0];
            PayULog.logVerbose("Class Name: " + getClass().getCanonicalName() + "Request Data Verify: " + paymentRequest.getData());
            OutputStream os = conn.getOutputStream();
            os.write(requestData);
            os.close();


            // getInputStream throws for error status codes, so those failures arrive through the
            // catch rather than as a body.
            InputStream in = conn.getInputStream();
            PayULog.logVerbose("Class Name: " + getClass().getCanonicalName() + "Response Code : : : " + conn.getResponseCode());
            PayULog.logVerbose("Class Name: " + getClass().getCanonicalName() + "Response URL : : : " + conn.getURL());
            PayULog.logVerbose("Class Name: " + getClass().getCanonicalName() + "Request : : : " + conn.getRequestMethod());
            ByteArrayOutputStream responseBuffer = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int r = 0;
            // Reads in 1024-byte chunks, then decodes the whole body with the platform default
            // charset.
            while ((r = in.read(b)) != -1) {
                responseBuffer.write(b, 0, r);
            }
            in.close();
            response = responseBuffer.toString();
            PayULog.logVerbose("Class Name: " + getClass().getCanonicalName() + "VPA Verify Response " + response);
        } catch (Exception e) {
            e.printStackTrace();
            PayULog.logError("Class Name: " + UpiVerifyTask.class.getCanonicalName() + " Verify Error " + e.getMessage());
            // Failures are not flagged separately: the listener receives the exception message, or
            // toString when the message is null, in place of a body.
            response = e.getMessage() != null ? e.getMessage() : e.toString();
        }

        return response;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public void onPostExecute(String s) {
        super.onPostExecute(s);
        PayULog.logVerbose("Class Name: " + UpiVerifyTask.class.getCanonicalName() + "Res " + s);
        // The listener must be non-null; this call runs on the main thread.
        listener.onResponse(s, requestType);
    }
}
