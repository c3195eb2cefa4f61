/*
 * Writes messages under the PAYU tag only when Log.isLoggable allows that level for the tag.
 */
package payu.net;

import android.util.Log;

public class PayULog {

    private final static String LOG_TAG = "PAYU";

    public static synchronized void logVerbose(String logMessage) {
        if (isLoggable(Log.VERBOSE)) {
            Log.v(LOG_TAG, logMessage);
        }
    }

    public static boolean isLoggable(int logLevel) {
        return Log.isLoggable(LOG_TAG, logLevel);
    }

    public static synchronized void logDebug(String logMessage) {
        if (isLoggable(Log.DEBUG)) {
            Log.d(LOG_TAG, logMessage);
        }
    }

    public static synchronized void logError(String logMessage) {
        if (isLoggable(Log.ERROR)) {
            // Concatenating with an empty string turns a null message into the text null.
            Log.e(LOG_TAG, "" + logMessage);
        }
    }
}
