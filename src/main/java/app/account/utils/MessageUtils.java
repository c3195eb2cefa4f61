/*
 * Maps a recharge reply's error code string to a title string resource: codes 0 to 4 each have
 * their own text, and any other value gets reply_other.
 */
package app.account.utils;

import android.content.Context;

import com.solbevex.R;

/**
 * The title shown over a recharge reply, from the reply's error code.
 */
public class MessageUtils {

    public static String formatMessage(Context context, String errorCode) {
        // Calling equals on the literal lets a null errorCode fall through to reply_other instead
        // of throwing.
        if ("0".equals(errorCode)) {
            return context.getString(R.string.reply_ok);
        } else if ("1".equals(errorCode)) {
            return context.getString(R.string.reply_invalid_token);
        } else if ("2".equals(errorCode)) {
            return context.getString(R.string.reply_invalid_operator);
        } else if ("3".equals(errorCode)) {
            return context.getString(R.string.reply_invalid_amount);
        } else if ("4".equals(errorCode)) {
            return context.getString(R.string.reply_low_balance);
        }
        return context.getString(R.string.reply_other);
    }
}
