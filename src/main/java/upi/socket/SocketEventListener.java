package upi.socket;

import android.app.Activity;

import h.a.c.a.a_2;

/**
 * Listens for one type of socket event and passes its arguments on to the UI thread.
 */
public final class SocketEventListener implements a_2 {

    public final int eventType;
    public final UpiVerifier verifier;

    public SocketEventListener(UpiVerifier verifier, int eventType) {
        this.eventType = eventType;
        this.verifier = verifier;
    }

    /**
     * This is where event dispatch happens.
     *
     * @param args objects passed by socket.
     */
    @Override
    public final void a(Object... args) {
        // Events that arrive after the activity is gone or finishing are dropped; all others are
        // handed to the UI thread.
        if(UpiVerifier.getActivityRef().get() != null && !((Activity) UpiVerifier.getActivityRef().get()).isFinishing())
            ((Activity) UpiVerifier.getActivityRef().get()).runOnUiThread(new EventDispatchTask(this, args));

    }


}
