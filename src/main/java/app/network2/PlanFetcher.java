/*
 * Fetches a plan list over Volley and turns the reply into SubService objects. One shared instance
 * is created lazily by getInstance. sendRequest records the caller's ResponseView and queues a
 * form request, and the reply comes back on onResponse or onErrorResponse. A parsed list is stored
 * in AppData.planList and the view is told with status "PLAN". Empty, malformed or failed replies
 * reach the view as "ERROR" with a fixed message and are recorded in Crashlytics with the
 * request's url and parameters.
 */
package app.network2;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.callback.ResponseView;
import app.model.SubService;
import app.request.FormRequest;
import app.request.RequestQueueProvider;
import app.session.SessionManager;
import app.data.AppData;
import app.config.AppConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Gets both the success callback onResponse and the error callback onErrorResponse for each
 * request it queues. view and requestInfo are overwritten on each sendRequest, so results of
 * overlapping requests all go to the most recent view.
 */
public class PlanFetcher implements Response.Listener<String>, Response.ErrorListener {



    /**
     * Shared queue from RequestQueueProvider, fetched once in the constructor.
     */
    public RequestQueue requestQueue;
    /**
     * Replaced on every reply; holds the last list parsed, the same list published to
     * AppData.planList.
     */
    public List<SubService> subServices;

    public static PlanFetcher instance;
    public static final String TAG = "PlanFetcher";
    public ResponseView view;
    /**
     * URL plus parameters of the last request, attached to Crashlytics reports; "blank" until the
     * first sendRequest.
     */
    public String requestInfo = "blank";


    public PlanFetcher(Context context) {
        requestQueue = RequestQueueProvider.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call's context is used; later calls return the existing instance and ignore
     * theirs.
     */
    public static PlanFetcher getInstance(Context context) {
        if (instance == null) {
            instance = new PlanFetcher(context);
            // Created only for its side effects; the instance is not kept.
            new SessionManager(context);
        }
        return instance;
    }

    /**
     * Any Volley failure, such as a timeout or an HTTP error status, reaches the last view as
     * "ERROR" with a fixed connection message.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        view.onResult("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConstants.DEBUG)
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {

        String name = "";
        String description_api = "";
        String code = "";
        String type = "";
        String subServicesString = "[]";

        try {
            subServices = new ArrayList<>();

            // The literal texts "null", "" and "[]" count as no data; anything else must parse as
            // a JSON object or the catch reports an error.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {

                view.onResult("ERROR", "Server not Responding!");
                FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo + " " + response));


            } else {
                JSONObject jsonObject = new JSONObject(response);

                if (jsonObject.has("name")) {
                    name = jsonObject.getString("name");
                }
                if (jsonObject.has("description_api")) {
                    description_api = jsonObject.getString("description_api");
                }
                if (jsonObject.has("code")) {
                    code = jsonObject.getString("code");
                }
                if (jsonObject.has("type")) {
                    type = jsonObject.getString("type");
                }

                // Without sub_services the default "[]" yields an empty list, which is still
                // published and reported as "PLAN".
                if (jsonObject.has("sub_services")) {
                    subServicesString = jsonObject.getString("sub_services");
                }

                JSONArray plans = new JSONArray(subServicesString);

                for (int i = 0; i < plans.length(); i++) {
                    JSONObject planObject = plans.getJSONObject(i);
                    SubService subservice = new SubService();
                    // Every field is required: a plan missing any of them makes getString throw,
                    // the catch reports "ERROR", and AppData.planList keeps its previous value.
                    subservice.setName(planObject.getString("name"));
                    subservice.setSubProduct(planObject.getString("sub_product"));
                    subservice.setDescription(planObject.getString("description"));
                    subservice.setPackageKey(planObject.getString("package_key"));
                    subservice.setParentName(planObject.getString("parent_name"));
                    subservice.setAmount(planObject.getString("amount"));
                    subServices.add(subservice);
                }

                AppData.planList = subServices;

                // The plans travel through AppData.planList; the message argument is just the text
                // "null".
                view.onResult("PLAN", "null");

            }

        } catch (Exception e) {
            view.onResult("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo + " " + response));
            if (AppConstants.DEBUG)
                Log.e(TAG, e.toString());
        }

        // Logged in debug builds whatever the outcome, after the view has been told.
        if (AppConstants.DEBUG)
            Log.e(TAG, "Response  :: " + response);
    }

    public void sendRequest(ResponseView view, String url, Map<String, String> params) {
        this.view = view;
        requestInfo = url.toString() + params.toString();
        // This object serves as both the success and the error listener of the request.
        Request<String> request = new FormRequest(url, params, this, this);
        if (AppConstants.DEBUG)
            Log.e(TAG, url.toString() + params.toString());
        // Timeout of 300000 ms, that is five minutes, with Volley's default retry count and
        // backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);

    }
}
