/*
 * Holds a notice's message and type; the type can be set but has no getter here.
 */
package app.model;

/**
 * One notice from the login reply.
 */
public class NoticeItem {

    public String message;
    public String type;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setType(String type) {
        this.type = type;
    }
}
