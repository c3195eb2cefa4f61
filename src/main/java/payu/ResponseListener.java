package payu;

/**
 * Receives the body of a finished request together with the type it was sent as.
 */
public interface ResponseListener {

    void onResponse(String response, String requestType);
}
