package payu;

/**
 * Build flags of the payment library; this is a release build.
 */
public final class BuildConfig {

    public static final boolean DEBUG = false;
}
