/*
 * Callback with one no-argument method, onClose(); usable as a lambda.
 */
package payment.sdk.callbacks;

public interface CloseListener {
    
    void onClose();
}
