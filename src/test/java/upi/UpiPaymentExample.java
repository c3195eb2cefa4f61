/*
 * Shows a caller's sequence of steps. It starts the stub and trusts its certificate, installs a
 * PaymentCallback on the SDK singleton, and builds a SocketPaymentResponse for a fresh reference.
 * It then sets the poll interval and starts verification. Finally it approves the payment on the
 * stub, waits until the callback stores a result, and prints it.
 */
package upi;

import android.app.Activity;

import com.payu.payuanalytics.analytics.PayUAnalytics;
import com.payu.socketverification.socket.SocketPaymentResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.StubServer;
import upi.core.PaymentCallback;
import upi.core.PaymentSdk;
import upi.socket.UpiVerifier;

/** The README's caller of the library: mvn -q test -Dtest=UpiPaymentExample */
@RunWith(RobolectricTestRunner.class)
public class UpiPaymentExample {

    /**
     * Written by the callback and polled by await, which returns once it is non-null.
     */
    String result;

    @Test
    public void verifyAPayment() throws Exception {
        StubServer.start();
        UpiVerifierTest.trustStubServer();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        PaymentSdk.SINGLETON.callback = new PaymentCallback() {
            public void errorReceived(int code, String message) {
                result = "error " + code + ": " + message;
            }

            public void transactionCancelled() {
                result = "cancelled";
            }

            public void getSocketResult(String merchantResponse, String response, String status, boolean retried) {
                result = status + " " + response;
                // A result ends the flow, so the socket is closed and the activity finished right
                // here.
                UpiVerifier.getInstance().disconnectSocket();
                activity.finish();
            }
        };
        String ref = "UPI" + System.currentTimeMillis();
        // reference id, push service, verification interval, poll interval, expiry (seconds)
        SocketPaymentResponse payment = new SocketPaymentResponse(ref, StubServer.BASE.replaceAll("/$", ""), "60", "5", "30");
        UpiVerifier.Timeouts.setPollInterval(2); // the socket asks for the result every 2 s
        UpiVerifier.startVerification(UpiVerifier.getInstance(), activity, payment, new PayUAnalytics(), "merchantKey", "merchantId");

        StubServer.post("upi/pay", "referenceId=" + ref); // the payer approves it in a UPI app
        UpiVerifierTest.await(() -> result != null);
        System.out.println(result);
    }
}
