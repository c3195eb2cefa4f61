package upi.socket;

import android.app.Activity;
import android.os.Handler;

import com.payu.payuanalytics.analytics.PayUAnalytics;
import com.payu.socketverification.socket.SocketPaymentResponse;

import io.socket.client.IO;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;

/**
 * Starts the socket verification of one payment.
 */
public abstract class BaseVerifier {

    /**
     * Drops the built verifier, so the next getInstance starts from a fresh one. The activity
     * reference is left as it is, so the activity can still be finished.
     */
    public static void reset(WeakReference<Activity> activityRef) {
        UpiVerifier.instance = null;
    }

    /**
     * Connects to the payment's push service. The connect event then registers the update events
     * and starts the poll and expiry timers (UpiVerifier.Timeouts).
     */
    public static void startVerification(UpiVerifier verifier, Activity activity, SocketPaymentResponse paymentResponse,
                                         PayUAnalytics analytics, String merchantKey, String merchantId) throws URISyntaxException {
        UpiVerifier.activityRef = new WeakReference<>(activity);
        verifier.paymentResponse = paymentResponse;
        verifier.analytics = analytics;
        verifier.merchantKey = merchantKey;
        verifier.merchantId = merchantId;
        verifier.verifyResponseListener = verifier;
        verifier.expiryHandler = new Handler();
        verifier.pollHandler = new Handler();

        verifier.socket = IO.socket(paymentResponse.getPushServiceUrl());
        verifier.socket.on("connect", verifier.createEventListener(UpiVerifier.EventType.connect));
        verifier.socket.on("disconnect", verifier.createEventListener(UpiVerifier.EventType.disconnect));
        verifier.socket.on("connect_error", verifier.createEventListener(UpiVerifier.EventType.connectError));
        verifier.socket.on("connect_timeout", verifier.createEventListener(UpiVerifier.EventType.connectError));
        verifier.socket.connect();
    }
}
