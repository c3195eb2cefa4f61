/*
 * Exercises the payment library's UI helpers and network code under Robolectric, against the stub
 * backend. setUp starts that backend and trusts its HTTPS certificate before any activity is
 * built. The loader test samples the dialog's image each time the main looper is idled, records
 * changes of frame, then checks that finishing the activity cancels the dialog's timer. The
 * analytics test reads the stub's reply through events() to see which posts arrived. Other tests
 * draw a dots bar onto a counting Canvas and round-trip a request through a Parcel.
 */
package payu;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcel;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.payu.custombrowser.custombar.DotsProgressBar;
import com.payu.payuanalytics.analytics.PayUAnalytics;
import com.solbevex.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import payu.dialog.AnalyticsSender;
import payu.dialog.LoaderDialog;
import payu.model.PaymentRequest;
import payu.net.UpiVerifyTask;
import payu.ui.DotsProgressHelper;
import testsupport.StubServer;
import upi.UpiVerifierTest;

/** The payment library's loaders, its parcelled request and its analytics posts to the stub server over HTTPS. */
@RunWith(RobolectricTestRunner.class)
public class PayuLibraryTest {

    /**
     * Built fresh in setUp for each test; the loader dialog and the dots test's views are attached
     * to it.
     */
    Activity activity;

    @Before
    public void setUp() throws Exception {
        // The server must answer and the trust store must be set before any test sends a request;
        // start() returns at once when a server already answers, so calling it per test costs
        // little.
        StubServer.start();
        UpiVerifierTest.trustStubServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void loaderCyclesItsFourIconsAndWraps() throws Exception {
        LoaderDialog dialog = new LoaderDialog(activity, null);
        dialog.show();
        dialog.startAnimation(activity);
        ImageView image = dialog.contentView.findViewById(Ids.imageView);
        List<Integer> frames = new ArrayList<>();
        // Checked on every looper idle; a frame is recorded only when its resource id differs from
        // the last one, so an icon held across several polls counts once, and six changes prove
        // the cycle wraps from the fourth icon back to the first.
        StubServer.await(() -> {
            // No drawable, or one with no resource id, gives 0 and is skipped.
            int id = image.getDrawable() == null ? 0 : shadowOf(image.getDrawable()).getCreatedFromResId();
            if (id != 0 && (frames.isEmpty() || frames.get(frames.size() - 1) != id)) {
                frames.add(id);
            }
            return frames.size() == 6;
        });
        dialog.dismiss();
        assertArrayEquals(new Integer[]{R.drawable.l_icon1, R.drawable.l_icon2, R.drawable.l_icon3, R.drawable.l_icon4,
                R.drawable.l_icon1, R.drawable.l_icon2}, frames.toArray());

        // Left showing when its activity finishes, the loader still stops its timer.
        dialog.show();
        dialog.startAnimation(activity);
        activity.finish();
        // Real time rather than looper time, long enough for the dialog to react to the finished
        // activity.
        Thread.sleep(1200);
        // A timer that has been cancelled rejects new tasks with IllegalStateException, so this
        // proves the timer was stopped rather than left running.
        assertThrows(IllegalStateException.class, () -> dialog.timer.schedule(new TimerTask() {
            public void run() {
            }
        }, 0));
    }

    @Test
    public void eventReachesTheServerAndInvalidJsonSendsNothing() throws Exception {
        // Nanotime suffixes make each run's markers unique, so events left on the stub by earlier
        // runs cannot satisfy or fail the checks.
        String invalid = "bad" + System.nanoTime();
        String valid = "good" + System.nanoTime();
        // The object is never closed and its value is unquoted, so this payload is not valid JSON.
        new AnalyticsSender("{\"key\": " + invalid).sendAnalytics();
        new AnalyticsSender("{\"key\":\"" + valid + "\"}").sendAnalytics();
        // Events go out one after another, so the invalid one would have arrived first.
        StubServer.await(() -> events().contains(valid));
        assertFalse(events().contains(invalid));

        // A request with no body is sent too; the endpoint answers 404, reported with its URL.
        PaymentRequest bodiless = new PaymentRequest();
        bodiless.setUrl(PayUAnalytics.ANALYTICS_URL);
        // Only the returned string is checked; the task gets no context.
        assertEquals(PayUAnalytics.ANALYTICS_URL, new UpiVerifyTask(null, "TEST").sendRequest(bodiless));
    }

    @Test
    public void dotsShowAndRunThenHide() {
        FrameLayout view = new FrameLayout(activity);
        DotsProgressBar dots = new DotsProgressBar(activity, null);
        dots.setId(Ids.dotsProgressBar);
        view.addView(dots);
        activity.setContentView(view);
        view.setVisibility(View.GONE);

        new DotsProgressHelper().showProgress(view);
        assertEquals(View.VISIBLE, view.getVisibility());
        // Advances the looper clock 400 ms so the bar's animation has run at least one tick that
        // lights a dot.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(litDots(dots) > 0);

        new DotsProgressHelper().hideDotsLoader(view);
        assertEquals(View.GONE, view.getVisibility());
        // Hiding must reset the dots themselves, not just the container's visibility.
        assertEquals(0, litDots(dots));
    }

    /** Draws the dots and counts those drawn in another colour than the unlit grey. */
    static int litDots(View dots) {
        // A one-element array lets the anonymous Canvas below add to the count.
        int[] lit = new int[1];
        dots.draw(new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                // Each drawCircle call is one dot: grey adds 0 and any other colour adds 1, so
                // three grey circles and one coloured circle give 1.
                lit[0] += paint.getColor() == Color.LTGRAY ? 0 : 1;
            }
        });
        return lit[0];
    }

    @Test
    public void paymentRequestSurvivesAParcel() {
        PaymentRequest request = new PaymentRequest();
        request.setMethod("POST");
        request.setUrl("https://127.0.0.1:8443/analytics");
        request.setData("command=EventAnalytics");
        // Set directly as a field but read back through its getter, so the parcel must carry it
        // like the other three.
        request.contentType = "application/json";
        Parcel parcel = Parcel.obtain();
        request.writeToParcel(parcel, 0);
        // Rewinds the parcel so createFromParcel reads from the start rather than from after the
        // written data.
        parcel.setDataPosition(0);
        PaymentRequest copy = PaymentRequest.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("POST", copy.getMethod());
        assertEquals("https://127.0.0.1:8443/analytics", copy.getUrl());
        assertEquals("command=EventAnalytics", copy.getData());
        assertEquals("application/json", copy.getContentType());
    }

    /**
     * Posts an empty form to the analytics path and returns the stub's reply, which the test
     * searches for its markers; a failure gives an empty string, so await keeps polling instead of
     * failing at once.
     */
    static String events() {
        try {
            return StubServer.post("analytics", "");
        } catch (Exception e) {
            return "";
        }
    }
}
