package upi.util;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpiUtils {

    private UpiUtils() {
    }

    /**
     * One analytics event as a JSON object text: the app's package, the event key and value, the
     * merchant and the time it happened.
     */
    public static String buildAnalyticsEvent(Context context, String key, String value, String merchantKey, String merchantId) {
        JSONObject event = new JSONObject();
        try {
            event.put("package_name", context.getPackageName());
            event.put("key", key);
            event.put("value", value);
            event.put("merchant_key", merchantKey);
            event.put("merchant_id", merchantId);
            event.put("ts", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return event.toString();
    }

    /**
     * The push service's result, a JSON object, as the text handed to the caller. An empty result
     * stays empty; anything that is not a JSON object throws.
     */
    public static String parseResult(String result) throws JSONException {
        if (TextUtils.isEmpty(result)) {
            return "";
        }
        return new JSONObject(result).toString();
    }

    /**
     * The status field of a parsed result, or "" if it has none.
     */
    public static String getStatus(String response) {
        try {
            return new JSONObject(response).optString("status");
        } catch (JSONException e) {
            return "";
        }
    }
}
