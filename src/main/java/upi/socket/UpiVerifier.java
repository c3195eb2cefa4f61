/*
 * Drives verification of a UPI payment: a socket delivers result events, a repeating poll task
 * asks for the result over the socket, and an expiry task finishes the transaction over HTTP.
 * After repeated connection errors, verification moves to LongPollingVerifier. Socket events reach
 * the UI thread through SocketEventListener and EventDispatchTask, which call back into the static
 * accessors and methods here. Result, cancel and error paths end in completeWithResult, which logs
 * analytics and reports success, failure or cancel through the SDK callback. The activity
 * reference and error count are static and shared, while disconnectSocket and removeCallbacks tear
 * down the listeners and timers.
 */
package upi.socket;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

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

import upi.core.PaymentSdk;
import upi.polling.LongPollingVerifier;
import upi.util.DebugLog;
import upi.util.UpiUtils;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

/**
 * This is the entry point for socket connections.
 */
public class UpiVerifier extends BaseVerifier implements IVerifyResponse, PayuNetworkAsyncTaskInterface {

    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    public static volatile UpiVerifier instance;

    /**
     * Reference to socket.
     */
    public Socket socket;

    /**
     * Payment response holding the socket, polling and expiry settings.
     */
    public SocketPaymentResponse paymentResponse;

    /**
     * Analytics logger.
     */
    public PayUAnalytics analytics;
    /**
     * Callback handed to long polling.
     */
    public IVerifyResponse verifyResponseListener;

    /**
     * reference to the activity instance for this payment.
     * this helps eliminate accidental call on activity that has finished.
     */
    public static WeakReference<Activity> activityRef;
    /**
     * Set only by startLongPolling; disconnectSocket stops it, and onPayuNetworkAsyncTaskResponse
     * clears it.
     */
    public LongPollingVerifier longPolling;

    /**
     * Posts expiryTask. removeCallbacks sets it to null, after which EventDispatchTask no longer
     * schedules timers on connect.
     */
    public Handler expiryHandler;

    public String merchantKey;
    public String merchantId;

    /**
     * Emits a verification request on the socket and schedules itself again.
     */
    public Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            // The task hops to the UI thread only while the activity exists and is not finishing;
            // otherwise it emits nothing and does not reschedule itself, so polling stops.
            if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                activityRef.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (socket != null) {
                            socket.emit("upi-verification", paymentResponse.getReferenceId());
                        }

                        // Rescheduling repeats the poll every poll interval (5 s by default) until
                        // removeCallbacks nulls pollHandler, which breaks the loop at this check.
                        if (pollHandler != null && pollTask != null) {
                            long delay = Timeouts.getPollInterval();
                            pollHandler.postDelayed(pollTask, delay * 1000);
                        }
                    }
                });
            }
        }
    };

    public Handler pollHandler;

    /**
     * Static, so connect errors are counted across all verifiers; resetState clears it.
     */
    public static int errorCount;

    /**
     * Runnable that runs once the expiry interval has passed: it clears the handlers
     * and asks the server over HTTP to finish the transaction.
     */
    public Runnable expiryTask = new Runnable() {
        @Override
        public void run() {
            // Callbacks are removed first, so no poll is emitted while the finish request is in
            // flight.
            cleanup(UpiVerifier.this);
            sendFinishRequest(UpiVerifier.this);
        }
    };

    /**
     * Posts a JSON body holding the payment reference id to the push service URL plus
     * "/upi/finish" on the shared thread pool. The verifier, which implements the network task
     * callback interface, is handed to the task, tagged "FINISH".
     */
    public static void sendFinishRequest(UpiVerifier verifier) {
        PayUNetworkAsyncTaskData data = new PayUNetworkAsyncTaskData();
        data.setHttpMethod("POST");

        JSONObject object = new JSONObject();
        try {
            object.put("payuId", verifier.paymentResponse.getReferenceId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (activityRef.get() != null && !activityRef.get().isFinishing())
            verifier.analytics.log(UpiUtils.buildAnalyticsEvent(activityRef.get().getApplicationContext(), "upi_socket", "finish_using_http", verifier.merchantKey, verifier.merchantId));


        data.setPostData(String.valueOf(object));
        data.setContentType("application/json");
        data.setUrl(verifier.paymentResponse.getPushServiceUrl() + "/upi/finish");
        PayUNetworkAsyncTask task = new PayUNetworkAsyncTask(verifier, "FINISH");
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);
    }

    public static void cleanup(UpiVerifier verifier) {
        verifier.removeCallbacks();
    }

    public static WeakReference<Activity> getActivityRef() {
        return activityRef;
    }

    /**
     * Post-increment: on the first error it returns 0 while the field becomes 1.
     */
    public static int incrementErrorCount() {
        return errorCount++;
    }

    public static void resetErrors() {
        resetState();
    }

    public static Socket getSocket(UpiVerifier verifier) {
        return verifier.socket;
    }

    public static Emitter.Listener listenerFor(UpiVerifier verifier, int eventType) {
        return verifier.createEventListener(eventType);
    }

    public static SocketPaymentResponse getPaymentResponse(UpiVerifier verifier) {
        return verifier.paymentResponse;
    }

    public static Handler getPollHandler(UpiVerifier verifier) {
        return verifier.pollHandler;
    }

    public static Runnable getPollTask(UpiVerifier verifier) {
        return verifier.pollTask;
    }

    public static String getMerchantKey(UpiVerifier verifier) {
        return verifier.merchantKey;
    }

    public static String getMerchantId(UpiVerifier verifier) {
        return verifier.merchantId;
    }

    public static PayUAnalytics getAnalytics(UpiVerifier verifier) {
        return verifier.analytics;
    }

    public static Handler getExpiryHandler(UpiVerifier verifier) {
        return verifier.expiryHandler;
    }

    public static Runnable getExpiryTask(UpiVerifier verifier) {
        return verifier.expiryTask;
    }

    /**
     * @return built instance or the one already present.
     */
    public static UpiVerifier getInstance() {
        // The first check takes no lock on the common path, and the second, under the class lock,
        // stops two threads from both creating an instance.
        if (instance == null) {
            synchronized (UpiVerifier.class) {
                if (instance == null) {
                    instance = new UpiVerifier();
                }
            }
        }
        return instance;
    }

    /**
     * Creates event listeners that listen for socket events.
     *
     * @param eventType triggers handling of different data type
     * @return listener for the given event type
     */
    public final Emitter.Listener createEventListener(int eventType) {
        // Returns a new listener on each call; disconnectSocket relies on listener equality, not
        // identity, to remove registered ones.
        return new SocketEventListener(this, eventType);
    }

    @Override
    public final void onCancelled() {
        // Tears down the socket, timers and long polling before reporting the cancel.
        disconnectSocket();
        PaymentSdk.SINGLETON.callback.transactionCancelled();
    }

    /**
     * Completes the transaction with a socket result unless its status is still pending.
     * A missing result cancels the transaction.
     */
    public static void handleUpiResult(UpiVerifier verifier, JSONObject result, int eventType) {
        // When the lowercased "result" value is in the pending list, the method returns without
        // completing, so verification waits for a later event or poll. Any other value is parsed
        // by UpiUtils.parseResult and completes the transaction.
        if (result != null) {
            if (result.has("result")) {
                try {
                    if (!PayUNetworkConstant.PENDING_STATUS_LIST.contains(result.getString("result").toLowerCase())) {
                        verifier.completeWithResult(UpiUtils.parseResult(result.get("result").toString()), eventType);
                    }
                    return;
                } catch (JSONException e) {
                    PaymentSdk.SINGLETON.callback.errorReceived(1003, "Parsing " + e.getMessage());
                    e.printStackTrace();
                    return;
                }
            }
            // A non-null payload without a result key is only logged, and the transaction stays
            // open.
            DebugLog.log("UpiVerify", "Result key not found in socket response...");
            return;
        }
        // A null payload completes with no response and event 0, which takes the cancel path and
        // finishes the activity.
        verifier.completeWithResult(null, 0);
    }

    public static void failWithEvent(UpiVerifier verifier, int eventType) {
        // Records the given event in analytics, then takes the cancel path because the response is
        // null.
        verifier.completeWithResult(null, eventType);

    }

    @Override
    public void getVerifyResponse(boolean success, String response) {

        DebugLog.log("UpiVerify", "getVerifyResponse   " + response);
        // The success flag is not consulted; the status inside the response decides the outcome.
        completeWithResult(response, EventType.longPolling);

    }

    /**
     * This method is called every where transaction finishes
     *
     * @param response  verification result, empty when the transaction is cancelled
     * @param eventType event through which the transaction finished
     */
    public final void completeWithResult(String response, int eventType) {
        // Stays null for connect, disconnect, httpResult or any other value, and is passed to
        // analytics unchanged.
        String socketResponseType = null;
        if (eventType == EventType.connectError)
            socketResponseType = "socket_connection_error";
        else if (eventType == EventType.upiUpdate)
            socketResponseType = "completed_via_update_event";
        else if (eventType == EventType.upiVerification)
            socketResponseType = "completed_via_verification_response";
        else if (eventType == EventType.longPolling)
            socketResponseType = "completed_via_long_polling";


        // Each analytics call is skipped when the activity is gone, but the SDK callback below
        // still fires.
        if (activityRef.get() != null && !activityRef.get().isFinishing())
            analytics.log(UpiUtils.buildAnalyticsEvent(activityRef.get().getApplicationContext(), "upi_socket", socketResponseType, merchantKey, merchantId));

        if (!TextUtils.isEmpty(response)) {
            // Only a status equal to "failure", ignoring case, counts as failure; every other
            // status, including an unrecognised one, is reported as success.
            if (UpiUtils.getStatus(response).equalsIgnoreCase("failure")) {
                if (activityRef.get() != null && !activityRef.get().isFinishing())
                    analytics.log(UpiUtils.buildAnalyticsEvent(activityRef.get().getApplicationContext(), "trxn_status", "failure_transaction", merchantKey, merchantId));

                PaymentSdk.SINGLETON.callback.getSocketResult(null, response, "failure", false);

            } else {
                if (activityRef.get() != null && !activityRef.get().isFinishing())
                    analytics.log(UpiUtils.buildAnalyticsEvent(activityRef.get().getApplicationContext(), "trxn_status", "success_transaction", merchantKey, merchantId));

                PaymentSdk.SINGLETON.callback.getSocketResult(null, response, "success", false);
            }
        } else {

            if (activityRef.get() != null && !activityRef.get().isFinishing())
                analytics.log(UpiUtils.buildAnalyticsEvent(activityRef.get().getApplicationContext(), "trxn_status", "failure_transaction", merchantKey, merchantId));

            // A null or empty response means cancel: the callback gets that response unchanged,
            // then static state is reset and the activity is finished.
            PaymentSdk.SINGLETON.callback.getSocketResult(null, response, "cancel", false);

            resetState();

            if (activityRef.get() != null)
                activityRef.get().finish();

        }
    }

    public static void resetState() {
        // Clears the shared error count, then hands the activity reference to the base-class
        // reset.
        errorCount = 0;
        reset(activityRef);
    }

    /**
     * Switches to verification over HTTP once the socket has failed to connect four times.
     */
    public static void startLongPolling(UpiVerifier upiVerifier) {
        DebugLog.log("UpiVerify", "error counter " + errorCount);
        // Equality, not greater-than: with the post-increment in EventDispatchTask, this fires on
        // the fourth connect error since the last reset. Calls made with counts of 5 and up start
        // nothing.
        if (errorCount == 4) {
            LongPollingVerifier longPolling = new LongPollingVerifier();
            upiVerifier.longPolling = longPolling;
            SocketPaymentResponse response = upiVerifier.paymentResponse;
            DebugLog.log("UpiVerify", "Start Long polling....");
            longPolling.analytics = upiVerifier.analytics;
            longPolling.verifyResponse = upiVerifier.verifyResponseListener;
            // Long polling gets a separate weak reference object to the same activity.
            longPolling.activityRef = new WeakReference<>(activityRef.get());
            // Assigned through the class, so it is shared by all LongPollingVerifier instances.
            LongPollingVerifier.paymentResponse = response;
            longPolling.merchantKey = upiVerifier.merchantKey;
            longPolling.merchantId = upiVerifier.merchantId;
            longPolling.expiryHandler = new Handler();
            // number of polls that fit into the verification interval
            longPolling.pollCount = Integer.parseInt(response.getSdkUpiVerificationInterval()) / Integer.parseInt(response.getUpiServicePollInterval());
            longPolling.pollHandler = new Handler();
            longPolling.networkListener = longPolling;
            // Expiry is read in seconds and converted to milliseconds; for example, "30" posts the
            // expiry task after 30000 ms.
            longPolling.expiryHandler.postDelayed(longPolling.expiryTask, Long.parseLong(response.getSdkUpiPushExpiry()) * 1000L);
            // Logged under the socket_disconnected label, which marks the switch away from the
            // socket.
            if (longPolling.activityRef.get() != null && !longPolling.activityRef.get().isFinishing()) {
                longPolling.analytics.log(UpiUtils.buildAnalyticsEvent(longPolling.activityRef.get().getApplicationContext(), "upi_socket", "socket_disconnected", longPolling.merchantKey, longPolling.merchantId));
            }
            // Sends the first request tagged VERIFY; the expiry timer above is already running by
            // then.
            longPolling.sendRequest("VERIFY");
        }
    }

    /**
     * Disconnects socket channels, destroys any remaining states leftover.
     */
    public final void disconnectSocket() {
        if (socket != null) {
            createEventListener(EventType.connect);
            createEventListener(EventType.connectError);
            createEventListener(EventType.disconnect);
            createEventListener(EventType.upiUpdate);
            createEventListener(EventType.upiVerification);

            // Fresh listeners can remove the registered ones because SocketEventListener compares
            // verifier and event type. connect_error and connect_timeout both map to connectError.
            socket.off("connect", createEventListener(EventType.connect));
            socket.off("disconnect", createEventListener(EventType.disconnect));
            socket.off("connect_error", createEventListener(EventType.connectError));
            socket.off("connect_timeout", createEventListener(EventType.connectError));
            socket.off("upi-update", createEventListener(EventType.upiUpdate));
            socket.off("upi-verification-response", createEventListener(EventType.upiVerification));
            // Listeners are removed first, so the disconnect handler that reconnects is no longer
            // attached when the socket closes.
            socket.disconnect();
        } else {
            DebugLog.log("UpiVerify", "Disconnect socket. Some fields are null");
        }

        // State, timers and long polling are cleared even when the socket is null.
        resetState();
        removeCallbacks();

        if (longPolling != null) {
            longPolling.stop();
        }
    }

    @Override
    public void onPayuNetworkAsyncTaskResponse(String result, String tasktype) {
        try {
            // The disconnect stops any long polling before it is cleared. The socket is always
            // disconnected before the reply is parsed, and a pending or missing result completes
            // nothing.
            disconnectSocket();
            longPolling = null;
            // A reply that is not valid JSON throws JSONException, reported as error code 1003;
            // the socket is already disconnected by then.
            final JSONObject object = new JSONObject(result);
            if (object.has("result") && !PayUNetworkConstant.PENDING_STATUS_LIST.contains(object.getString("result").toLowerCase())) {
                completeWithResult(UpiUtils.parseResult(object.getString("result")), EventType.httpResult);
            }
            return;
        } catch (JSONException e) {
            PaymentSdk.SINGLETON.callback.errorReceived(1003, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Removes callbacks from the handler. This avoids the runnables from re-invoking again.
     */
    public final void removeCallbacks() {
        // Both handlers are nulled afterwards, which also stops a pollTask already queued on the
        // UI thread from rescheduling itself.
        if (pollHandler != null && pollTask != null)
            pollHandler.removeCallbacks(pollTask);


        if (expiryHandler != null && expiryTask != null)
            expiryHandler.removeCallbacks(expiryTask);

        expiryHandler = null;
        pollHandler = null;
    }

    /**
     * Event types handled by the verifier.
     */
    public static final class EventType {
        /**
         * Holds constants only; as the class is final, only code in this package can create it.
         */
        protected EventType() {
        }

        public final static int connect = 1;
        public final static int connectError = 2;
        public final static int disconnect = 3;

        public final static int upiUpdate = 4;
        public final static int upiVerification = 5;

        public final static int longPolling = 6;

        public final static int httpResult = 7;

        public static final int[] valuesArray = new int[]{
                connect,
                connectError,
                disconnect,

                upiUpdate,
                upiVerification,

                longPolling,
                httpResult
        };

        /**
         * Returns a copy, so callers cannot change the shared array.
         */
        public static int[] values() {
            return valuesArray.clone();
        }

    }

    /**
     * Intervals in seconds.
     */
    public static final class Timeouts {

        /**
         * Both values are static and shared, so a setter call changes them for every verifier.
         */
        public static long expiryInterval = 20;
        public static long pollInterval = 5;

        public static long getPollInterval() {
            return pollInterval;
        }

        /**
         * Returns the newly set value, since an assignment expression yields it.
         */
        public static long setExpiryInterval(long expiryInterval) {
            return Timeouts.expiryInterval = expiryInterval;
        }

        public static long getExpiryInterval() {
            return expiryInterval;
        }

        public static long setPollInterval(long pollInterval) {
            return Timeouts.pollInterval = pollInterval;
        }

        public static long passThrough(long value) {
            return value;
        }
    }
}
