package app.callback;

/**
 * A screen that receives a responder's result: a status word and a message.
 */
public interface ResponseView {
    void onResult(String status, String message);
}
