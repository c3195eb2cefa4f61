package upi.polling;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;

import com.payu.payuanalytics.analytics.PayUAnalytics;
import com.payu.socketverification.bean.PayUNetworkAsyncTaskData;
import com.payu.socketverification.core.PayUNetworkAsyncTask;
import com.payu.socketverification.interfaces.IVerifyResponse;
import com.payu.socketverification.interfaces.PayuNetworkAsyncTaskInterface;
import com.payu.socketverification.socket.SocketPaymentResponse;
import com.payu.socketverification.util.PayUNetworkConstant;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import upi.util.DebugLog;
import upi.util.UpiUtils;

/**
 * Verifies a payment over HTTP once the socket cannot connect: asks the push service for the
 * result every poll interval, pollCount times at most, and at expiry asks it to finish.
 */
public class LongPollingVerifier implements PayuNetworkAsyncTaskInterface {

    public static SocketPaymentResponse paymentResponse;

    public PayUAnalytics analytics;
    public IVerifyResponse verifyResponse;
    public WeakReference<Activity> activityRef;
    public String merchantKey;
    public String merchantId;
    public Handler expiryHandler;
    public Handler pollHandler;
    public PayuNetworkAsyncTaskInterface networkListener;

    /**
     * Verify requests still to send.
     */
    public int pollCount;

    /**
     * Set by stop(); replies arriving after it are dropped.
     */
    public boolean stopped;

    public Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            sendRequest("VERIFY");
        }
    };

    /**
     * Polling ends and the push service is asked to finish the transaction.
     */
    public Runnable expiryTask = new Runnable() {
        @Override
        public void run() {
            pollHandler.removeCallbacks(pollTask);
            sendRequest("FINISH");
        }
    };

    /**
     * Posts the reference id to /upi/verify, or to /upi/finish for type FINISH.
     */
    public void sendRequest(String type) {
        JSONObject object = new JSONObject();
        try {
            object.put("payuId", paymentResponse.getReferenceId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (type.equals("VERIFY")) {
            pollCount--;
        }
        PayUNetworkAsyncTaskData data = new PayUNetworkAsyncTaskData();
        data.setHttpMethod("POST");
        data.setPostData(String.valueOf(object));
        data.setContentType("application/json");
        data.setUrl(paymentResponse.getPushServiceUrl() + (type.equals("FINISH") ? "/upi/finish" : "/upi/verify"));
        PayUNetworkAsyncTask task = new PayUNetworkAsyncTask(networkListener, type);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);
    }

    /**
     * A result that is no longer pending completes through verifyResponse. A pending or unreadable
     * verify reply polls again while polls are left; a finish reply without a result cancels.
     */
    @Override
    public void onPayuNetworkAsyncTaskResponse(String result, String taskType) {
        if (stopped) {
            return;
        }
        try {
            JSONObject object = new JSONObject(result);
            if (object.has("result") && !PayUNetworkConstant.PENDING_STATUS_LIST.contains(object.getString("result").toLowerCase())) {
                String response = UpiUtils.parseResult(object.getString("result"));
                stop();
                verifyResponse.getVerifyResponse(true, response);
                return;
            }
        } catch (JSONException e) {
            DebugLog.log("UpiVerify", "Long polling reply " + e.getMessage());
        }
        if (taskType.equals("FINISH")) {
            stop();
            verifyResponse.getVerifyResponse(false, null);
        } else if (pollCount > 0) {
            pollHandler.postDelayed(pollTask, Long.parseLong(paymentResponse.getUpiServicePollInterval()) * 1000L);
        }
    }

    public void stop() {
        stopped = true;
        pollHandler.removeCallbacks(pollTask);
        expiryHandler.removeCallbacks(expiryTask);
    }
}
