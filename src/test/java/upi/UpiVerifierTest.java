/*
 * Drives UpiVerifier through each outcome of a payment against the stub push service, and records
 * what the SDK's callback reports in the test's fields. setUp installs the callback and short
 * intervals, start() begins verifying the test's own reference, and the stub's upi/pay endpoint
 * decides the result. await moves Robolectric's clock along with real time so that scheduled polls
 * and expiry fire. listenerFor injects socket events directly to reach the error, cancel and
 * fallback paths. tearDown disconnects the shared verifier so that one test's socket does not
 * carry into the next.
 */
package upi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.payu.payuanalytics.analytics.PayUAnalytics;
import com.payu.socketverification.socket.SocketPaymentResponse;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import testsupport.StubServer;
import upi.core.PaymentCallback;
import upi.core.PaymentSdk;
import upi.polling.LongPollingVerifier;
import upi.socket.UpiVerifier;

/** A UPI payment verified against the stub push service, which answers unpaid until told otherwise. */
@RunWith(RobolectricTestRunner.class)
public class UpiVerifierTest {

    /**
     * The push service address is BASE without its trailing slash.
     */
    static final String PUSH = StubServer.BASE.replaceAll("/$", "");

    Activity activity;
    UpiVerifier verifier;
    /**
     * Unique per test instance, so payments on the shared stub never collide.
     */
    String ref = "UPI" + System.nanoTime();
    String status;
    String response;
    String error;
    /**
     * Counts getSocketResult calls, so a test can prove a result is reported only once.
     */
    int results;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        trustStubServer();
        PaymentSdk.SINGLETON.callback = new PaymentCallback() {
            public void errorReceived(int code, String message) {
                error = code + " " + message;
            }

            public void transactionCancelled() {
                status = "cancelled";
            }

            public void getSocketResult(String merchantResponse, String result, String resultStatus, boolean retried) {
                status = resultStatus;
                response = result;
                results++;
            }
        };
        // Polling every second and expiring after 30 s keep each outcome well inside await's
        // ten-second limit.
        UpiVerifier.Timeouts.setPollInterval(1);
        UpiVerifier.Timeouts.setExpiryInterval(30);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        verifier = UpiVerifier.getInstance();
    }

    @After
    public void tearDown() {
        verifier.disconnectSocket();
    }

    void start() throws Exception {
        // Reference, push service, verification interval 10, poll interval 1 and expiry 30
        // seconds, in the order the example caller labels.
        SocketPaymentResponse payment = new SocketPaymentResponse(ref, PUSH, "10", "1", "30");
        UpiVerifier.startVerification(verifier, activity, payment, new PayUAnalytics(), "mkey", "mid");
    }

    /** The analytics endpoint's self-signed certificate is trusted through this trust store. */
    public static void trustStubServer() {
        // JSSE reads these properties when it builds its default trust manager, so they take
        // effect only if set before that happens.
        System.setProperty("javax.net.ssl.trustStore", "stubs/server/analytics-trust.p12");
        System.setProperty("javax.net.ssl.trustStorePassword", "stubtrust");
    }

    /** Waits as StubServer.await does, with the main looper's clock keeping pace, so timers fire. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        StubServer.await(() -> {
            // Each 20 ms real pause also moves the shadow clock 20 ms, so delayed looper tasks
            // fall due at the pace of the wall clock.
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    static void runFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Waits on a condition that only time makes true, so the looper and clock run for the
        // given real time; millis must stay under await's ten-second limit.
        await(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void unpaidStaysOpenUntilPaidThenSucceeds() throws Exception {
        start();
        await(() -> verifier.socket.connected());
        // With 1 s polling, 1.5 s means at least one poll was answered as unpaid, yet no callback
        // fired.
        runFor(1500);
        assertNull(status);
        assertNull(error);

        StubServer.post("upi/pay", "referenceId=" + ref);
        await(() -> status != null);
        assertEquals("success", status);
        assertEquals(ref, new JSONObject(response).getString("referenceId"));
    }

    @Test
    public void declinedPaymentFails() throws Exception {
        start();
        await(() -> verifier.socket.connected());
        // status=failure makes the stub decline the payment instead of approving it.
        StubServer.post("upi/pay", "referenceId=" + ref + "&status=failure");
        await(() -> status != null);
        assertEquals("failure", status);
        // A declined payment leaves the socket connected, unlike expiry.
        assertTrue(verifier.socket.connected());
    }

    @Test
    public void expiryFinishesOverHttpAndDisconnects() throws Exception {
        // Past the first poll, so the socket has asked for the payment and hears its updates.
        UpiVerifier.Timeouts.setExpiryInterval(2);
        start();
        // Nothing is ever paid, so the 2 s expiry produces the failure.
        await(() -> status != null);
        assertEquals("failure", status);
        assertEquals("Payment not received in time", new JSONObject(response).getString("message"));
        await(() -> !verifier.socket.connected());
        // The extra second shows that no second result arrives after disconnecting.
        runFor(1000);
        assertEquals(1, results);
    }

    @Test
    public void cancellingDisconnectsForGood() throws Exception {
        start();
        await(() -> verifier.socket.connected());
        // The cancel is reported synchronously, so status is checked without waiting.
        verifier.onCancelled();
        assertEquals("cancelled", status);
        runFor(1000);
        assertFalse(verifier.socket.connected());
    }

    @Test
    public void malformedEventIsError1003AndEmptyResultCancels() throws Exception {
        start();
        // A string where a JSON object is expected must report error 1003 and set no status.
        UpiVerifier.listenerFor(verifier, UpiVerifier.EventType.upiVerification).call("not an object");
        assertTrue(error, error.startsWith("1003 "));
        assertNull(status);

        // An empty result string counts as a cancel and also finishes the activity.
        UpiVerifier.listenerFor(verifier, UpiVerifier.EventType.upiUpdate).call(new JSONObject("{\"result\":\"\"}"));
        assertEquals("cancel", status);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fourthConnectErrorStartsLongPollingWhichCompletes() throws Exception {
        // The socket's own polls are too slow to matter here; long polling asks every second.
        UpiVerifier.Timeouts.setPollInterval(60);
        start();
        // Three connect errors are tolerated without a fallback; the fourth switches to long
        // polling.
        for (int i = 0; i < 3; i++) {
            UpiVerifier.listenerFor(verifier, UpiVerifier.EventType.connectError).call(new IOException("refused"));
        }
        assertNull(verifier.longPolling);
        UpiVerifier.listenerFor(verifier, UpiVerifier.EventType.connectError).call(new IOException("refused"));
        assertNotNull(verifier.longPolling);

        runFor(500);
        StubServer.post("upi/pay", "referenceId=" + ref);
        await(() -> status != null);
        assertEquals("success", status);
        // Completing the payment must stop long polling as well as report success.
        assertTrue(verifier.longPolling.stopped);
    }

    @Test
    public void finishingOverHttpStopsLongPolling() throws Exception {
        UpiVerifier.Timeouts.setPollInterval(60);
        UpiVerifier.Timeouts.setExpiryInterval(2);
        // Long polling asks at once and again after 5 s, past the socket's expiry at 2 s.
        SocketPaymentResponse payment = new SocketPaymentResponse(ref, PUSH, "10", "5", "30");
        UpiVerifier.startVerification(verifier, activity, payment, new PayUAnalytics(), "mkey", "mid");
        // Four errors start long polling, and its instance is kept before the result can clear
        // anything.
        for (int i = 0; i < 4; i++) {
            UpiVerifier.listenerFor(verifier, UpiVerifier.EventType.connectError).call(new IOException("refused"));
        }
        LongPollingVerifier polling = verifier.longPolling;
        await(() -> status != null);
        assertEquals("failure", status);
        // With the status in at about 2 s, 4.5 s more passes the long poll due at 5 s; it must
        // already be stopped, so results stays at 1.
        runFor(4500);
        assertTrue(polling.stopped);
        assertEquals(1, results);
    }
}
