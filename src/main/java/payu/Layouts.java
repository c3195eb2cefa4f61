package payu;

import com.solbevex.R;

/**
 * Layouts the library inflates, taken from the app's resources.
 */
public final class Layouts {

    public static final int cb_prog_dialog = R.layout.cb_prog_dialog;
}
