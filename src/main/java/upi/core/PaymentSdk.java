package upi.core;

/**
 * Holds the caller's callback for the payment being verified.
 */
public enum PaymentSdk {
    SINGLETON;

    /**
     * Set by the caller before a verification starts.
     */
    public PaymentCallback callback;
}
