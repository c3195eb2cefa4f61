/*
 * Sends a form POST for a list of transactions through the app's Volley queue and turns the JSON
 * array reply into TransactionItem objects. One instance lives in a static field. sendRequest
 * stores the caller's view and a request label, then queues a request whose success and failure
 * both come back to this same object. onResponse publishes the list to AppData.transactions and
 * reports "HISTORY", while onErrorResponse maps HTTP status codes to fixed messages and reports
 * "ERROR". Because view is a single shared field, each reply goes to whichever view the latest
 * sendRequest stored.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.callback.ResponseView;
import app.config.AppConstants;
import app.data.AppData;
import app.model.TransactionItem;
import app.request.FormRequest;
import app.request.RequestQueueProvider;
import app.session.SessionManager;

public class HistoryResponder implements Response.Listener<String>, Response.ErrorListener {


    public static final String LOG_TAG = "HistoryResponder";
    /**
     * Created lazily by getInstance, so the context passed on the first call is the one whose
     * request queue is kept.
     */
    public static HistoryResponder instance = null;
    public List<TransactionItem> transactions;
    public ResponseView view;
    public RequestQueue requestQueue;
    /**
     * Holds the URL plus the parameter names, not their values, of the latest request. It prefixes
     * each Crashlytics report and reads "blank" until sendRequest has run.
     */
    public String lastRequest = "blank";

    public HistoryResponder(Context context) {
        requestQueue = RequestQueueProvider.getInstance(context).getRequestQueue();

    }

    public static HistoryResponder getInstance(Context context) {
        if (instance == null) {
            instance = new HistoryResponder(context);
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
                // Only 404, 500, 503 and 504 get their own messages. Any other code, such as 401
                // or 502, falls to the generic message.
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
        // Runs once the view has been told, so the report pairs the request label with Volley's
        // error text.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {

        try {
            // A fresh list on each reply, so items from an earlier reply never mix in. If parsing
            // stops part way, the field keeps the items added so far.
            transactions =new ArrayList<>();
            // The bodies "null", "" and "[]" all count as no records and lead to "ELSE".
            // AppData.transactions is not touched on that path and keeps its earlier list.
            if(!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONArray jarray = new JSONArray(response);
                for (int i = 0; i < jarray.length(); i++) {
                    JSONObject jobject = jarray.getJSONObject(i);

                    TransactionItem histmodel = new TransactionItem();

                    // getString throws when a key is missing. One object lacking, say, "tranid"
                    // sends the whole reply to the catch block, and nothing is published.
                    histmodel.setSummary(jobject.getString("summary"));
                    histmodel.setDeduction(jobject.getString("deduction"));
                    histmodel.setBalance(jobject.getString("balance"));
                    histmodel.setStatus(jobject.getString("status"));
                    histmodel.setTimestamp(jobject.getString("timestamp"));
                    histmodel.setIsRefundRequest(jobject.getString("isrefundrequest"));
                    histmodel.setIsRefundProcessed(jobject.getString("isrefundprocessed"));
                    histmodel.setTranId(jobject.getString("tranid"));
                    transactions.add(histmodel);

                }

                // Published only after every element has parsed. For a two-element array,
                // AppData.transactions holds both items before the view hears "HISTORY".
                AppData.transactions = transactions;
                view.onResult("HISTORY", "History Load");
            }else {
                view.onResult("ELSE", "No record found!");
            }
        }catch (Exception e){
            view.onResult("ERROR", "Something wrong happening!!");
            // Unlike the error path, this report carries the full response body next to the
            // request label.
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
        this.view = view;
        Request<String> request = new FormRequest(url, params, this, this);
        if (AppConstants.DEBUG) {
            Log.e(LOG_TAG, url.toString() + params.toString());
        }
        lastRequest = url.toString() + params.keySet().toString();
        // 300000 ms gives each attempt a five-minute initial timeout; the retry count and backoff
        // multiplier are Volley's defaults.
        request.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }


}
