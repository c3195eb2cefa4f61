/*
 * Shared string keys and prefixes for snooze actions, browser tagging, button clicks and
 * remembered logins; the fields are static but not final.
 */
package payu.net;

public class BrowserKeys {

    public static String snoozeBackwardAction = "snooze_backward_window_action";
    public static String snoozeSmsReceivedAction = "snooze_backward_window_sms_received";

    public static String customBrowserTag = "NB_CUSTOM_BROWSER";
    public static String buttonClickPrefix = "button_click_";

    public static String rememberLoginPrefix = "nb_remember_login_";
    public static String checkboxInitState = "nb_checkbox_init_state";
    public static String receivedValue = "received";
}
