/*
 * Wraps one JSON analytics event string in a single-element array and posts it as form data to the
 * analytics endpoint on a background task. The payload is stored at construction and read when
 * sendAnalytics runs, and the reply passed to onResponse is discarded.
 */
package payu.dialog;

import com.payu.payuanalytics.analytics.PayUAnalytics;

import payu.ResponseListener;
import payu.model.PaymentRequest;
import payu.net.UpiVerifyTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsSender implements ResponseListener {

    public String payload;

    public AnalyticsSender(String payload) {
        this.payload = payload;
    }

    public void sendAnalytics() {
        try {
            // A null or empty payload sends nothing and starts no task.
            if (payload != null && payload.length() > 0) {
                PaymentRequest paymentRequest = new PaymentRequest();
                paymentRequest.setMethod("POST");
                // Parsing happens before any task exists, so malformed JSON is printed here and no
                // request goes out.
                JSONObject entryObject = new JSONObject(payload);
                JSONArray entryArray = new JSONArray();
                entryArray.put(entryObject);
                // For a payload {"a":1} the body becomes command=EventAnalytics&data=[{"a":1}].
                paymentRequest.setData("command=EventAnalytics&data=" + entryArray.toString());
                paymentRequest.setUrl(PayUAnalytics.ANALYTICS_URL);
                UpiVerifyTask task = new UpiVerifyTask(this, "SURE_PAY_ANALYTICS");
                task.execute(paymentRequest);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResponse(String response, String requestType) {
        // The analytics response is not used
    }
}
