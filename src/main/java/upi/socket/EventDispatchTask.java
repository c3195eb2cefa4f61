/*
 * Runs on the UI thread and does the work for one socket event, chosen by the event type copied
 * from the listener that created it, using the socket's raw arguments. A connect registers the two
 * result listeners and starts the expiry and poll timers. A connection error either fails the
 * transaction or moves towards long polling, and a disconnect reconnects and clears the error
 * count. The two result events hand their JSON payload to UpiVerifier.handleUpiResult, and all
 * shared state is read through UpiVerifier's static accessors.
 */
package upi.socket;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.UnknownHostException;

import org.json.JSONObject;

import upi.core.PaymentSdk;
import upi.util.DebugLog;
import upi.util.UpiUtils;

/**
 * The runnable used to post tasks from socket i/o thread to UI thread.
 * Each task is is identifiable by the event-type passed to the methods.
 */
public final class EventDispatchTask implements Runnable {

    private final UpiVerifier verifier;
    private final int eventType;
    private final Object[] args;

    public EventDispatchTask(SocketEventListener listener, Object[] parameters) {
        this.verifier = listener.verifier;
        this.eventType = listener.eventType;
        this.args = parameters;
    }

    @Override
    public final void run() {

        if (eventType == UpiVerifier.EventType.connect) {
            if (UpiVerifier.getSocket(verifier) != null) {

                // Analytics is logged only while the activity exists and is not finishing;
                // listener registration and timer setup below run either way.
                if(UpiVerifier.getActivityRef().get() != null && !UpiVerifier.getActivityRef().get().isFinishing())
                    UpiVerifier.getAnalytics(verifier).log(UpiUtils.buildAnalyticsEvent(UpiVerifier.getActivityRef().get().getApplicationContext(), "upi_socket", "socket_connected", UpiVerifier.getMerchantKey(verifier), UpiVerifier.getMerchantId(verifier)));

                /**
                 * Register for events
                 */
                UpiVerifier.getSocket(verifier).on("upi-update", UpiVerifier.listenerFor(verifier, UpiVerifier.EventType.upiUpdate));
                // Both result listeners are attached only after a connection succeeds, each tagged
                // with its event type so this class routes the payload to the matching branch.
                UpiVerifier.getSocket(verifier).on("upi-verification-response", UpiVerifier.listenerFor(verifier, UpiVerifier.EventType.upiVerification));

                // Timers start only when all four references exist, and removeCallbacks nulls both
                // handlers, so after a cleanup a later connect schedules nothing. Intervals are in
                // seconds: with the defaults of 20 and 5, the expiry task is posted at 20000 ms
                // and the first poll at 5000 ms.
                if (UpiVerifier.getExpiryHandler(verifier) != null && UpiVerifier.getPollHandler(verifier) != null && UpiVerifier.getExpiryTask(verifier) != null && UpiVerifier.getPollTask(verifier) != null) {
                    long interval = UpiVerifier.Timeouts.getExpiryInterval();
                    UpiVerifier.getExpiryHandler(verifier).postDelayed(UpiVerifier.getExpiryTask(verifier), interval * 1000);

                    interval = UpiVerifier.Timeouts.getPollInterval();
                    UpiVerifier.getPollHandler(verifier).postDelayed(UpiVerifier.getPollTask(verifier), interval * 1000);

                    DebugLog.log("UpiVerify", "Socket connected...");
                } else {
                    DebugLog.warn(EventDispatchTask.class.getCanonicalName() + " Null Handler...");
                }

            } else {
                DebugLog.warn(EventDispatchTask.class.getCanonicalName() + " Socket is Null...");
            }
        } else if (eventType == UpiVerifier.EventType.connectError) {

            // The count is static and shared; the post-increment returns the old value, which is
            // ignored here.
            UpiVerifier.incrementErrorCount();

            // Only an unknown host leads to a connectivity check; any other error goes straight to
            // startLongPolling.
            if (args[0] instanceof UnknownHostException) {
                DebugLog.log("UpiVerify", "Ex cause socket " + ((Exception) args[0]).getCause());


                ConnectivityManager cm =
                        (ConnectivityManager) UpiVerifier.getActivityRef().get().getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                // The device counts as online only when an active network exists and is both
                // available and connected.
                boolean isConnected = activeNetwork != null &&
                        activeNetwork.isAvailable() &&
                        activeNetwork.isConnected();

                if(!isConnected) {
                    // Offline: completes with no response, which takes the cancel path in
                    // completeWithResult and finishes the activity.
                    UpiVerifier.failWithEvent(verifier, UpiVerifier.EventType.connectError);
                } else {
                    // Online: startLongPolling acts only when the error count is exactly four.
                    UpiVerifier.startLongPolling(verifier);
                }

            } else {
                // Other connection errors fall back to long polling.
                UpiVerifier.startLongPolling(verifier);
            }

        } else if (eventType == UpiVerifier.EventType.disconnect) {
            DebugLog.log("UpiVerify", "Verify Handler Socket disconnected...");

            // Reconnects at once and zeroes the error count, so connect errors are counted afresh
            // after each disconnect.
            UpiVerifier.getSocket(verifier).connect();
            UpiVerifier.resetErrors();

        } else if (eventType == UpiVerifier.EventType.upiUpdate) {

            try {
                // A payload that is not a JSONObject raises ClassCastException, which the catch
                // reports as error code 1003 instead of letting it escape on the UI thread.
                JSONObject result = (JSONObject) args[0];
                DebugLog.log("UpiVerify", "onUpiUpdateEvent " + result);
                UpiVerifier.handleUpiResult(verifier, result, UpiVerifier.EventType.upiUpdate);
            } catch (Exception e) {
                PaymentSdk.SINGLETON.callback.errorReceived(1003, "OnUpiUpdate " + e.getMessage());
                DebugLog.log("UpiVerify", "Exception onUpiUpdate " + (e.getMessage()) + EventDispatchTask.class.getCanonicalName());
            }

        } else if (eventType == UpiVerifier.EventType.upiVerification) {
            DebugLog.log("UpiVerify", "On Upi verification Response " + args[0]);
            try {
                JSONObject result = (JSONObject) args[0];
                DebugLog.log("UpiVerify", "onUpiVerificationResponseEvent " + result);
                UpiVerifier.handleUpiResult(verifier, result, UpiVerifier.EventType.upiVerification);
            } catch (Exception e) {
                DebugLog.log("UpiVerify", "Exception onUpiVerification response  " + (e.getMessage()) + EventDispatchTask.class.getCanonicalName());
                PaymentSdk.SINGLETON.callback.errorReceived(1003, "onUpiVerificationResponseEvent " + e.getMessage());

            }
        }

    }

}
