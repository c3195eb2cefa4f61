package payu;

import com.solbevex.R;

/**
 * View ids the library looks up, taken from the app's resources.
 */
public final class Ids {

    public static final int dotsProgressBar = R.id.dotsProgressBar;
    public static final int dialog_desc = R.id.dialog_desc;
    public static final int imageView = R.id.imageView;
}
