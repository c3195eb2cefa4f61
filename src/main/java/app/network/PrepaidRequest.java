/*
 * Sends one form POST through the shared Volley queue and reports the outcome as a single onResult
 * call on the view passed to post. A reply whose statuscode is SUCCESS answers OPCODE with the
 * reply's opcode field and stores nothing app-wide; everything else answers ERROR with the reply's
 * status, an HTTP-status message or a fixed text. The instance is process-wide and keeps one view
 * field, so the latest post decides who receives every pending reply.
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

import app.callback.ResponseView;
import app.config.AppConstants;
import app.request.FormRequest;
import app.request.RequestQueueProvider;

/**
 * Looks up the operator of a number's series; answers OPCODE with the operator's opcode.
 */
public class PrepaidRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String LOG_TAG = "PrepaidRequest";
    public static PrepaidRequest instance = null;
    public ResponseView view;
    public RequestQueue requestQueue;
    /**
     * Url plus parameter names, e.g. url + "[number]", attached to Crashlytics reports; "blank"
     * before the first post.
     */
    public String lastRequest = "blank";

    public PrepaidRequest(Context context) {
        requestQueue = RequestQueueProvider.getInstance(context).getRequestQueue();
    }

    public static PrepaidRequest getInstance(Context context) {
        if (instance == null) {
            instance = new PrepaidRequest(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;
            // No body is treated like no response, e.g. a timeout, and gets the generic message.
            if (networkResponse != null && networkResponse.data != null) {

                int statusCode = networkResponse.statusCode;
                // 404, 500, 503 and 504 map to their own messages; every other status gets the
                // generic one.
                if (statusCode == 404) {
                    view.onResult("ERROR", AppConstants.MSG_NOT_FOUND);
                } else if (statusCode == 500) {
                    view.onResult("ERROR", AppConstants.MSG_SERVER_ERROR);
                } else if (statusCode == 503) {
                    view.onResult("ERROR", AppConstants.MSG_SERVICE_UNAVAILABLE);
                } else if (statusCode == 504) {
                    view.onResult("ERROR", AppConstants.MSG_GATEWAY_TIMEOUT);
                } else {
                    view.onResult("ERROR", AppConstants.MSG_GENERIC_ERROR);
                }

                if (AppConstants.DEBUG) {
                    Log.e(LOG_TAG, "onErrorResponse  :: " + error.getMessage());
                }

            } else {
                // No response at all, as on a timeout or with no connection.
                view.onResult("ERROR", AppConstants.MSG_GENERIC_ERROR);
            }
        }catch (Exception ex){
            ex.printStackTrace();
            view.onResult("ERROR", AppConstants.MSG_GENERIC_ERROR);
        }
        // Outside the try, so it runs for every error whichever branch was taken.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // "null", "" and "[]" count as no data; a null body throws and is handled by the
            // catch.
            if(!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONObject jobject = new JSONObject(response);
                if (jobject.getString("statuscode").equals("SUCCESS")) {
                    // E.g. {"statuscode":"SUCCESS","opcode":"AB"} gives ("OPCODE","AB"); a missing
                    // opcode key throws and ends in the catch instead.
                    view.onResult("OPCODE", jobject.getString("opcode"));
                } else {
                    // Non-SUCCESS replies must still carry status, or the catch's generic message
                    // is sent.
                    view.onResult("ERROR", jobject.getString("status"));
                }
            }else {
                view.onResult("ERROR", "Server not Responding!");
            }
        }catch (Exception e){
            view.onResult("ERROR", "Something wrong happening!!");
            // Logs the raw body, since a parse failure leaves nothing else to inspect.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if (AppConstants.DEBUG) {
                Log.e(LOG_TAG, e.toString());
            }
        }
    }

    public void post(ResponseView view, String url, final Map<String, String> params) {
        this.view = view;
        Request<String> request = new FormRequest(url, params, this, this);
        if (AppConstants.DEBUG) {
            Log.e(LOG_TAG, url.toString() + params.toString());
        }
        lastRequest = url.toString() + params.keySet().toString();
        // Up to 300000 ms per attempt, with Volley's default retry count and backoff.
        request.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }
}
