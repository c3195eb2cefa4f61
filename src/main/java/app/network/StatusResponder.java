/*
 * Sends a form request whose JSON reply carries a statuscode and a status message, and passes
 * those two on to the caller's view. The shared instance from getInstance owns the request queue.
 * Each sendRequest builds a separate per-call responder bound to the given view and registers it
 * as the request's listeners, so overlapping requests each answer their own view. post wraps the
 * caller's view so that a SUCCESS reaches it as "CALL". Failures are mapped from HTTP status codes
 * to fixed messages and recorded in Crashlytics with the request label.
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
import app.session.SessionManager;

public class StatusResponder implements Response.Listener<String>, Response.ErrorListener {


    public static final String LOG_TAG = "StatusResponder";
    public static StatusResponder instance = null;
    public ResponseView view;
    public RequestQueue requestQueue;
    public String lastRequest = "blank";

    /**
     * Only this constructor fetches a queue. Instances from the private constructor are used here
     * only as listeners and do not send.
     */
    public StatusResponder(Context context) {
        requestQueue = RequestQueueProvider.getInstance(context).getRequestQueue();

    }

    /** Answers one request, so each reply reaches the view that sent it. */
    private StatusResponder(ResponseView view) {
        this.view = view;
    }

    public static StatusResponder getInstance(Context context) {
        if (instance == null) {
            instance = new StatusResponder(context);
            new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;
            if (networkResponse != null && networkResponse.data != null) {

                int statusCode = 0;
                if (networkResponse != null) {
                    statusCode = networkResponse.statusCode;
                }
                // Only 404, 500, 503 and 504 get their own messages; other codes, such as 401, use
                // the generic message.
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
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // "null", "" and "[]" all reach the view as ("ELSE", "Server not Responding!").
            if(!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONObject jobject = new JSONObject(response);
                String statuscode, status;
                statuscode = jobject.getString("statuscode");
                status = jobject.getString("status");

                if (statuscode.equals("SUCCESS")) {
                    view.onResult(statuscode, status);
                } else if (statuscode.equals("FAILED")) {
                    view.onResult(statuscode, status);
                } else {
                    // Here an unknown statuscode is passed through unchanged, while its message is
                    // replaced. For example, "PENDING" reaches the view as ("PENDING", "Server not
                    // Responding!").
                    view.onResult(statuscode, "Server not Responding!");
                }

            }else {
                view.onResult("ELSE", "Server not Responding!");
            }
        }catch (Exception e){
            view.onResult("ERROR", "Something wrong happening!!");
            // The report includes the full response body next to the request label.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if (AppConstants.DEBUG) {
                Log.e(LOG_TAG, e.toString());
            }
        }

        if (AppConstants.DEBUG) {
            Log.e(LOG_TAG, "Response  :: " + response);
        }
    }
    public void sendRequest(ResponseView view, String url, final Map<String, String> params) {
        // The shared instance's view is still set, but the reply goes to the per-call responder
        // and therefore to its view.
        this.view = view;
        StatusResponder call = new StatusResponder(view);
        Request<String> request = new FormRequest(url, params, call, call);
        if (AppConstants.DEBUG) {
            Log.e(LOG_TAG, url.toString() + params.toString());
        }
        // Both objects get the label. The per-call copy is the one used by the Crashlytics reports
        // for this request's reply or error.
        call.lastRequest = lastRequest = url.toString() + params.keySet().toString();
        // A five-minute initial timeout (300000 ms), with Volley's default retry count and backoff
        // multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    /**
     * The call-back request: sent as sendRequest sends it, its SUCCESS handed on as "CALL" with
     * the server's message; other statuses pass as they are.
     */
    public void post(final ResponseView view, String url, final Map<String, String> params) {
        sendRequest(new ResponseView() {
            @Override
            public void onResult(String status, String message) {
                // ("SUCCESS", "Done") reaches the caller as ("CALL", "Done"). ("FAILED", "x") and
                // HTTP errors such as ("ERROR", MSG_NOT_FOUND) pass unchanged.
                view.onResult(status.equals("SUCCESS") ? "CALL" : status, message);
            }
        }, url, params);
    }

}
