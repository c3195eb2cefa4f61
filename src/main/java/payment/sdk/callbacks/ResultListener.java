/*
 * Single-method callback receiving a TransactionResponse and reference string; lambda-compatible.
 */
package payment.sdk.callbacks;

import payment.sdk.core.model.TransactionResponse;

public interface ResultListener {
    
    void onResult(TransactionResponse transactionResponse, String referenceId);
}
