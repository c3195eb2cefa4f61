package upi.socket;

import io.socket.emitter.Emitter;

/**
 * Listens for one type of socket event and passes its arguments on to the UI thread.
 */
public final class SocketEventListener implements Emitter.Listener {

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
    public final void call(Object... args) {
        // Events that arrive after the activity is gone or finishing are dropped; all others are
        // handed to the UI thread.
        if(UpiVerifier.getActivityRef().get() != null && !UpiVerifier.getActivityRef().get().isFinishing())
            UpiVerifier.getActivityRef().get().runOnUiThread(new EventDispatchTask(this, args));

    }

    /**
     * Listeners for the same verifier and event type are equal, so the socket's off() removes the
     * one that was registered.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof SocketEventListener && ((SocketEventListener) other).verifier == verifier
                && ((SocketEventListener) other).eventType == eventType;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(verifier) * 31 + eventType;
    }


}
