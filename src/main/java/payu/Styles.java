package payu;

import com.solbevex.R;

/**
 * Styles the library applies, taken from the app's resources.
 */
public final class Styles {

    public static final int cb_progress_dialog = R.style.cb_progress_dialog;
}
