/*
 * Static wrappers over android.util.Log; warn always uses the "UpiVerify" tag.
 */
package upi.util;

import android.util.Log;

public final class DebugLog {

    private DebugLog() {
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void warn(String msg) {
        Log.w("UpiVerify", msg);
    }
}
