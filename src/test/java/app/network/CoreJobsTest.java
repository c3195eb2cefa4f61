/*
 * Runs the app's network responders end to end against the local stub server under Robolectric.
 * Each test builds a parameter map and passes it, together with the shared ResponseView, to a
 * responder singleton. It then waits for the callback and checks what the responder passed to the
 * view or stored in SessionManager and AppData. The view writes status and message into the
 * two-slot result array, and await polls only slot 0. For that reason every request after the
 * first must set result[0] back to null, or a stale status ends the wait at once. Some checks also
 * read the server's log file, to find an OTP or to count call-back requests.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.solbevex.R;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import app.account.tabs.HomeFragment;
import app.callback.ResponseView;
import app.config.AppConstants;
import app.data.AppData;
import app.model.TransactionItem;
import app.session.SessionManager;
import testsupport.StubServer;

/** Sign in (password, OTP), dashboard, talk to us and history against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {

    Context context;
    SessionManager session;
    /**
     * Slot 0 holds the last status and slot 1 the last message. JUnit creates a new test instance
     * per test, so both slots start as null and the first request in a test needs no reset.
     */
    final String[] result = new String[2];
    /**
     * Shared by most requests in a test, so each reply overwrites the previous one instead of
     * accumulating.
     */
    final ResponseView view = (status, message) -> {
        result[0] = status;
        result[1] = message;
    };

    @Before
    public void setUp() throws Exception {
        // The server must be up before any request; every helper below talks to it.
        StubServer.start();
        context = RuntimeEnvironment.getApplication();
        // The responder singletons are static and cached, so these two are cleared to make this
        // test's requests go through fresh instances created with this test's context.
        LoginResponder.instance = null;
        TokenLoginResponder.instance = null;
        // A static listener left by an earlier test would otherwise stay registered during this
        // one.
        AppConstants.balanceListener = null;
        // Reads the values the responders store on sign-in, which is how the tests observe what a
        // reply changed.
        session = new SessionManager(context);
        // A device always has an id; Robolectric's starts without one.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    /**
     * Returns once the view has set a status. The wait depends on the caller having cleared
     * result[0] before sending.
     */
    void await() throws InterruptedException {
        StubServer.await(() -> result[0] != null);
    }

    /**
     * Sends the same fields the login screen would, with a fixed device id and name. It clears
     * result[0] right before sending, so await waits for this reply and not for one left over from
     * an earlier request.
     */
    void login(String user, String password) throws InterruptedException {
        Map<String, String> params = new HashMap<>();
        params.put(AppConstants.PARAM_USERNAME, user);
        params.put(AppConstants.PARAM_PASSWORD, password);
        params.put(AppConstants.PARAM_DEVICE_ID, "test-device");
        params.put(AppConstants.PARAM_DEVICE_NAME, "Robolectric");
        params.put(AppConstants.PARAM_FORMAT, AppConstants.FORMAT_VALUE);
        result[0] = null;
        LoginResponder.getInstance(context).sendRequest(view, user, password, true, AppConstants.URL_LOGIN, params);
        await();
    }

    /**
     * Rereads the whole file from a path relative to the working directory on each call, so the
     * text includes every line written up to now.
     */
    static String serverLog() throws Exception {
        return new String(Files.readAllBytes(Paths.get("stubs/server/server.log")));
    }

    /**
     * Counts occurrences by splitting on the phrase: n occurrences give n + 1 pieces. For example,
     * "x call-back request y call-back request" splits into "x ", " y " and "", which gives 2. The
     * limit of -1 keeps that trailing empty piece; without it, a log ending in the phrase would be
     * counted one short.
     */
    static int callBacks() throws Exception {
        return serverLog().split("call-back request", -1).length - 1;
    }

    /**
     * Posts straight to the stub server's recharge endpoint, bypassing the app, and uses the
     * stored user id as the apiToken. The session's stored balance therefore does not change until
     * the app asks again. Returns the raw reply body, which callers check for SUCCESS.
     */
    String recharge(String number, String amount) throws Exception {
        return StubServer.post("recharge", "apiToken=" + session.getUserId() + "&number=" + number + "&operator=AT&amount=" + amount);
    }

    @Test
    public void signInStoresTheSession() throws Exception {
        login("9000000001", "1111");

        assertEquals("SUCCESS", result[0]);
        assertEquals("9000000001", session.getUsername());
        assertEquals("1111", session.getPassword());
        assertNotEquals("", session.getUserId());
        assertEquals("true", session.getPrepaidEnabled());
        assertTrue(session.getMarqueeText().contains("Welcome!"));
        // The two notices come from this account's sign-in reply on the stub server.
        assertEquals(2, AppData.notices.size());
    }

    @Test
    public void signInWithOtpStoresTheNewToken() throws Exception {
        // This account needs a second step: the status is LOGINOTP and the user id stays "0" until
        // the OTP is verified.
        login("9000000005", "5555");
        assertEquals("LOGINOTP", result[0]);
        assertEquals("0", session.getUserId());

        // The log keeps growing across tests and runs, so the loop keeps the last match, which is
        // the OTP sent for this sign-in. The pattern accepts exactly six digits.
        Matcher m = Pattern.compile("OTP for 9000000005: (\\d{6})")
                .matcher(serverLog());
        String otp = null;
        while (m.find()) {
            otp = m.group(1);
        }
        Map<String, String> params = new HashMap<>();
        params.put(AppConstants.PARAM_USERNAME, session.getUsername());
        params.put(AppConstants.PARAM_OTP, otp);
        result[0] = null;
        // The second step sends the username the first step stored, together with the OTP read
        // from the log.
        TokenLoginResponder.getInstance(context).sendRequest(view, AppConstants.URL_OTP, params);
        await();

        assertEquals("SUCCESS", result[0]);
        assertNotEquals("0", session.getUserId());
        assertNotEquals("", session.getUserId());
        assertEquals("9000000005", session.getUsername());
    }

    @Test
    public void wrongPasswordIsRefusedAndStoresNothing() throws Exception {
        login("9000000001", "9999");

        assertEquals("FAILED", result[0]);
        assertEquals("Invalid username or password", result[1]);
        // An empty user id shows that the failed sign-in stored no token.
        assertEquals("", session.getUserId());
    }

    @Test
    public void httpErrorsAndMalformedRepliesBecomeMessages() throws Exception {
        Map<String, String> params = new HashMap<>();
        // A path the stub server does not serve comes back as the not-found message with status
        // ERROR. result[0] is still null here because this is the test's first request.
        StatusResponder.getInstance(context).sendRequest(view, AppConstants.BASE_URL + "nowhere", params);
        await();
        assertEquals("ERROR", result[0]);
        assertEquals(AppConstants.MSG_NOT_FOUND, result[1]);

        // The server's root answers JSON without the statuscode every reply must carry.
        result[0] = null;
        // The reply parses as JSON but has no statuscode, so it is reported as the generic
        // wrong-happening message and nothing is stored in the session.
        LoginResponder.getInstance(context).sendRequest(view, "9000000001", "1111", true, AppConstants.BASE_URL, params);
        await();
        assertEquals("ERROR", result[0]);
        assertEquals("Something wrong happening!!!", result[1]);
        assertEquals("", session.getUserId());

        // A reply that fails to parse is reported without its token or identity numbers.
        ShadowLog.clear();
        result[0] = null;
        // Calls onResponse with no request in flight. The outcome still reaches this test's view,
        // which was set by the sendRequest call above on the same cached instance.
        LoginResponder.getInstance(context).onResponse("{\"statuscode\":\"SUCCESS\",\"status\":\"ok\","
                + "\"apiToken\":\"tok-5150\",\"aadhaarnumber\":\"999911112222\"}");
        assertEquals("ERROR", result[0]);
        // Every report under the Crashlytics tag is checked, and at least one must exist. A
        // missing report, or a message containing either value, fails the test.
        List<ShadowLog.LogItem> reports = ShadowLog.getLogsForTag("Crashlytics");
        assertFalse(reports.isEmpty());
        for (ShadowLog.LogItem report : reports) {
            assertFalse(report.throwable.getMessage().contains("tok-5150"));
            assertFalse(report.throwable.getMessage().contains("999911112222"));
        }

        // An OTP reply with a status other than SUCCESS or FAILED still reaches the screen.
        result[0] = null;
        // This instance was created by getInstance after setUp cleared the old one, and no request
        // has been sent through it. Its view is therefore set by hand so that onResponse has
        // somewhere to report.
        TokenLoginResponder.getInstance(context).view = view;
        // An unexpected status becomes ERROR, and the server's status text is passed through as
        // the message.
        TokenLoginResponder.getInstance(context).onResponse("{\"statuscode\":\"EXPIRED\",\"status\":\"OTP expired\"}");
        assertEquals("ERROR", result[0]);
        assertEquals("OTP expired", result[1]);
    }

    /** No answer at all, as when the device is offline: each caller still hears of it. */
    @Test
    public void anUnreachableServerReachesEveryCaller() throws Exception {
        // Binding to port 0 gets a free port. The try-with-resources closes the socket straight
        // away, so connections to that port find nothing listening.
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        String dead = "http://127.0.0.1:" + port + "/";
        // All seven callbacks add to this one list, and they may arrive on different threads; the
        // synchronized wrapper keeps those concurrent adds from clashing.
        List<String> replies = Collections.synchronizedList(new ArrayList<>());
        ResponseView each = (status, message) -> replies.add(status + " " + message);
        LoginResponder.getInstance(context).sendRequest(each, "9000000001", "1111", true, dead, new HashMap<>());
        TokenLoginResponder.getInstance(context).sendRequest(each, dead, new HashMap<>());
        HistoryResponder.getInstance(context).sendRequest(each, dead, new HashMap<>());
        StatusResponder.getInstance(context).sendRequest(each, dead, new HashMap<>());
        OperatorResponder.getInstance(context).sendRequest(each, dead, new HashMap<>());
        PrepaidRequest.getInstance(context).post(each, dead, new HashMap<>());
        // NetworkClient's callback also takes a model; the adapter drops it so that all seven
        // replies have the same shape.
        NetworkClient.getInstance(context).sendRequest((status, message, model) -> each.onResult(status, message), dead, new HashMap<>());
        // Waits for exactly seven replies, one per caller. Each one must then be the generic error
        // message.
        StubServer.await(() -> replies.size() == 7);
        for (String reply : replies) {
            assertEquals("ERROR " + AppConstants.MSG_GENERIC_ERROR, reply);
        }
    }

    @Test
    public void requestsInFlightTogetherEachGetTheirOwnReply() throws Exception {
        // Each request gets its own one-slot array, so a reply delivered to the wrong callback
        // would show up as the wrong message in the wrong slot.
        String[] register = new String[1];
        String[] missing = new String[1];
        Map<String, String> params = new HashMap<>();
        params.put(AppConstants.PARAM_MOBILE, "123");
        // "123" is too short, so the server answers with its validation message instead of
        // registering anyone.
        StatusResponder.getInstance(context).sendRequest((status, message) -> register[0] = message, AppConstants.URL_REGISTER, params);
        StatusResponder.getInstance(context).sendRequest((status, message) -> missing[0] = message, AppConstants.BASE_URL + "nowhere", new HashMap<>());
        StubServer.await(() -> register[0] != null && missing[0] != null);
        assertEquals("Enter a valid mobile number", register[0]);
        assertEquals(AppConstants.MSG_NOT_FOUND, missing[0]);
    }

    @Test
    public void historyListsEarlierRecharges() throws Exception {
        login("9000000003", "3333");
        // Made directly on the server, so the history request below has to fetch it from there.
        assertTrue(recharge("9123456789", "15").contains("SUCCESS"));

        Map<String, String> params = new HashMap<>();
        params.put(AppConstants.PARAM_USER_ID, session.getUserId());
        result[0] = null;
        HistoryResponder.getInstance(context).sendRequest(view, AppConstants.URL_HISTORY, params);
        await();

        assertEquals("HISTORY", result[0]);
        // Index 0 is the newest transaction. It holds the recharge just made, with the AT code
        // shown by name and the amount formatted to two decimals.
        TransactionItem latest = AppData.transactions.get(0);
        assertEquals("Airtel 9123456789 Rs 15.00", latest.getSummary());
        assertEquals("15.00", latest.getDeduction());
        assertEquals("SUCCESS", latest.getStatus());
    }

    @Test
    public void dashboardRefreshShowsTheNewBalanceAndTalkToUsReachesTheServer() throws Exception {
        login("9000000002", "2222");
        // Read before the direct recharge, so this is the balance the dashboard shows before any
        // refresh.
        double before = Double.parseDouble(session.getBalance());
        assertTrue(recharge("9988776655", "10").contains("SUCCESS"));

        // commitNow attaches the fragment synchronously, so its views can be looked up on the very
        // next line.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeFragment home = new HomeFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        TextView balance = activity.findViewById(R.id.balance_text);
        // The label joins CURRENCY with the double's text. If before were 500.0, it would read
        // CURRENCY then "500.0", and after the 10 rupee recharge below it would read CURRENCY then
        // "490.0".
        assertEquals(AppConstants.CURRENCY + before, balance.getText().toString());

        // Refresh asks the server again, so the label changes only once the reply arrives; the
        // test polls until it matches.
        activity.findViewById(R.id.refersh).performClick();
        String expected = AppConstants.CURRENCY + (before - 10);
        StubServer.await(() -> balance.getText().toString().equals(expected));
        // The same reply also shows the number from the latest recharge.
        assertEquals("9988776655", ((TextView) activity.findViewById(R.id.recharge_mn)).getText().toString());

        View loading = activity.findViewById(R.id.aviLoadingIndicatorView);
        // Counted before the click, so the assertion below checks that exactly one new call-back
        // request was logged.
        int calls = callBacks();
        activity.findViewById(R.id.talk_to_us).performClick();
        // The loading indicator shows as soon as the button is tapped and is hidden once the
        // server has answered.
        assertEquals(View.VISIBLE, loading.getVisibility());
        StubServer.await(() -> loading.getVisibility() == View.GONE);
        assertEquals(calls + 1, callBacks());
        SweetAlertDialog reply = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, reply.getAlerType());
        assertEquals("We will call you back shortly", reply.getContentText());
    }
}
