package payu.net;

import java.util.Timer;

public class BrowserUtils {

    /**
     * Stops the timer and drops its scheduled tasks. A null timer is ignored.
     */
    public void cancelTimer(Timer timer) {
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
    }
}
