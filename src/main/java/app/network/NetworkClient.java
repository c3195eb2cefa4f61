/*
 * Posts form requests through a shared Volley queue and turns each outcome into one
 * onRechargeResult call on the listener given to the latest sendRequest. A parsed JSON reply
 * becomes a DataModel delivered with status RECHARGE, while empty replies, parse failures and HTTP
 * or network errors all arrive as ERROR with a message and no model. The class is a lazily created
 * process-wide singleton and serves as both the success and the error listener of its own
 * requests.
 */
package app.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import org.json.JSONObject;

import app.account.listener.ResponseListener;
import app.config.AppConstants;
import app.model.DataModel;
import app.request.FormRequest;
import app.request.RequestQueueProvider;

/**
 * Sends a recharge and hands its reply, as a DataModel, to the screen that asked.
 */
public class NetworkClient implements Response.Listener<String>, Response.ErrorListener {

    public static final String LOG_TAG = "NetworkClient";
    /**
     * Created on the first getInstance call; the Context of that first call is the one used to get
     * the queue.
     */
    public static NetworkClient instance = null;
    /**
     * Overwritten by each sendRequest, so when two requests overlap, both replies go to the
     * listener of the later one.
     */
    public ResponseListener view;
    public RequestQueue requestQueue;
    /**
     * Holds the URL and parameter names of the latest request for crash reports, and reads blank
     * before any request is sent.
     */
    public String lastRequest = "blank";

    public NetworkClient(Context context) {
        requestQueue = RequestQueueProvider.getInstance(context).getRequestQueue();
    }

    public static NetworkClient getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkClient(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;
            // A status code is used only when the error carries a response with a body; otherwise
            // it is handled like no response at all.
            if (networkResponse != null && networkResponse.data != null) {

                int statusCode = networkResponse.statusCode;
                // A 503, for example, maps to MSG_SERVICE_UNAVAILABLE, while 401 or 502 fall
                // through to MSG_GENERIC_ERROR.
                if (statusCode == 404) {
                    view.onRechargeResult("ERROR", AppConstants.MSG_NOT_FOUND, null);
                } else if (statusCode == 500) {
                    view.onRechargeResult("ERROR", AppConstants.MSG_SERVER_ERROR, null);
                } else if (statusCode == 503) {
                    view.onRechargeResult("ERROR", AppConstants.MSG_SERVICE_UNAVAILABLE, null);
                } else if (statusCode == 504) {
                    view.onRechargeResult("ERROR", AppConstants.MSG_GATEWAY_TIMEOUT, null);
                } else {
                    view.onRechargeResult("ERROR", AppConstants.MSG_GENERIC_ERROR, null);
                }

                if (AppConstants.DEBUG) {
                    Log.e(LOG_TAG, "onErrorResponse  :: " + error.getMessage());
                }

            } else {
                // No response at all, as on a timeout or with no connection.
                view.onRechargeResult("ERROR", AppConstants.MSG_GENERIC_ERROR, null);
            }
        }catch (Exception ex){
            // An exception anywhere in the branch above is answered with the generic message.
            ex.printStackTrace();
            view.onRechargeResult("ERROR", AppConstants.MSG_GENERIC_ERROR, null);
        }
        // Every error is also recorded in Crashlytics with the latest request's URL and parameter
        // names, after the listener has been called.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // The bodies null, empty and [] count as no reply and are not parsed.
            if(!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONObject jobject = new JSONObject(response);
                // All four keys are required, and the code key is the lowercase errorcode; if one
                // is missing, getString throws and the catch reports the generic failure text.
                DataModel model = new DataModel(jobject.getString("status"), jobject.getString("message"),
                        jobject.getString("errorcode"), jobject.getString("balance"));
                // The reply's message is passed both as the message argument and inside the model.
                view.onRechargeResult("RECHARGE", model.getMessage(), model);
            }else {
                view.onRechargeResult("ERROR", "Server not Responding!", null);
            }
        }catch (Exception e){
            view.onRechargeResult("ERROR", "Something wrong happening!!", null);
            // The raw response body goes to Crashlytics together with the request's URL and
            // parameter names.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if (AppConstants.DEBUG) {
                Log.e(LOG_TAG, e.toString());
            }
        }
    }

    public void sendRequest(ResponseListener view, String url, final Map<String, String> params) {
        this.view = view;
        Request<String> request = new FormRequest(url, params, this, this);
        if (AppConstants.DEBUG) {
            Log.e(LOG_TAG, url.toString() + params.toString());
        }
        // Only the key set is kept, so parameter values such as the number never reach the crash
        // reports built from lastRequest.
        lastRequest = url.toString() + params.keySet().toString();
        // A 300000 ms timeout per attempt with Volley's default retry count and backoff; with
        // those defaults of one retry and multiplier 1, the retry may wait up to 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued without blocking; the outcome comes back later through onResponse or
        // onErrorResponse.
        requestQueue.add(request);
    }
}
