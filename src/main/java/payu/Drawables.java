package payu;

import com.solbevex.R;

/**
 * The four frames of the loader animation, taken from the app's resources.
 */
public final class Drawables {

    public static final int l_icon1 = R.drawable.l_icon1;
    public static final int l_icon2 = R.drawable.l_icon2;
    public static final int l_icon3 = R.drawable.l_icon3;
    public static final int l_icon4 = R.drawable.l_icon4;
}
