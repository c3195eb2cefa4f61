/*
 * Carries one parsed recharge reply from NetworkClient to the screen. Each field is the raw string
 * taken from the reply's JSON, including the balance, which RechargeFormFragment hands to the
 * session unparsed.
 */
package app.model;

/**
 * One recharge reply: status, message, error code and the balance after it.
 */
public class DataModel {

    public String status;
    public String message;
    public String errorCode;
    public String balance;

    public DataModel(String status, String message, String errorCode, String balance) {
        this.status = status;
        this.message = message;
        this.errorCode = errorCode;
        this.balance = balance;
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getBalance() {
        return balance;
    }
}
