package payment.sdk.core.model;

/**
 * The result of a transaction, as handed to ResultListener.
 */
public class TransactionResponse {
}
