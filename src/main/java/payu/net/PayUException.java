/*
 * An unchecked exception that carries only a message, so callers need not declare it.
 */
package payu.net;

public class PayUException extends RuntimeException {

    public PayUException(String exception) {
        super(exception);
    }
}
