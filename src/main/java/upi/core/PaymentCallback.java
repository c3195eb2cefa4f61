package upi.core;

/**
 * What the library's caller hands in to hear how a UPI payment ends.
 */
public interface PaymentCallback {

    /**
     * A reply that could not be read, e.g. code 1003 for an unparseable result.
     */
    void errorReceived(int errorCode, String message);

    void transactionCancelled();

    /**
     * The verification's result: status is "success", "failure" or "cancel" and response the
     * push service's result (empty on cancel). The library passes null and false for the others.
     */
    void getSocketResult(String merchantResponse, String response, String status, boolean retried);
}
