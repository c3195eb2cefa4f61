package payu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;

import com.solbevex.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import payu.dialog.AnalyticsSender;
import payu.dialog.LoaderDialog;
import testsupport.StubServer;
import upi.UpiVerifierTest;

/** The payment library's loader animation and its analytics posts to the stub server over HTTPS. */
@RunWith(RobolectricTestRunner.class)
public class PayuLibraryTest {

    Activity activity;

    @Before
    public void setUp() throws Exception {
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
        StubServer.await(() -> {
            int id = image.getDrawable() == null ? 0 : shadowOf(image.getDrawable()).getCreatedFromResId();
            if (id != 0 && (frames.isEmpty() || frames.get(frames.size() - 1) != id)) {
                frames.add(id);
            }
            return frames.size() == 6;
        });
        dialog.dismiss();
        assertArrayEquals(new Integer[]{R.drawable.l_icon1, R.drawable.l_icon2, R.drawable.l_icon3, R.drawable.l_icon4,
                R.drawable.l_icon1, R.drawable.l_icon2}, frames.toArray());
    }

    @Test
    public void eventReachesTheServerAndInvalidJsonSendsNothing() throws Exception {
        String invalid = "bad" + System.nanoTime();
        String valid = "good" + System.nanoTime();
        new AnalyticsSender("{\"key\": " + invalid).sendAnalytics();
        new AnalyticsSender("{\"key\":\"" + valid + "\"}").sendAnalytics();
        // Events go out one after another, so the invalid one would have arrived first.
        StubServer.await(() -> events().contains(valid));
        assertFalse(events().contains(invalid));
    }

    static String events() {
        try {
            return StubServer.post("analytics", "");
        } catch (Exception e) {
            return "";
        }
    }
}
