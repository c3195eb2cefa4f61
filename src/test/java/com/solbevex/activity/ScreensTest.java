/*
 * Drives the app's screens the way a user would, under Robolectric and against a stub server
 * started once for the whole class. typeLogin fills and submits the login form. next takes the
 * intent an activity started, checks its target and builds that screen. signIn chains the two and
 * waits until MainActivity has its pages. Responders and AppData.operators are static and would
 * survive between tests, so freshResponders clears them before each test. Further helpers select
 * tabs, fill recharge forms, tap RecyclerView rows with synthetic touch events and walk every
 * account-menu entry. Results are read back from the session, from dialogs and from the stub
 * server's history and log.
 */
package com.solbevex.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.solbevex.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.account.adapter.MoreAdapter;
import app.account.tabs.AccountMenuFragment;
import app.account.tabs.BasicAccountMenuFragment;
import app.account.tabs.DthFragment;
import app.account.tabs.ElectricityFragment;
import app.account.tabs.MDealerAccountFragment;
import app.account.tabs.MoreFragment;
import app.account.tabs.PrepaidFragment;
import app.account.tabs.RechargeFormFragment;
import app.account.tabs.SDealerAccountFragment;
import app.data.AppData;
import app.model.MenuItem;
import app.network.HistoryResponder;
import app.network.LoginResponder;
import app.network.NetworkClient;
import app.network.OperatorResponder;
import app.network.TokenLoginResponder;
import app.session.SessionManager;
import testsupport.StubServer;

/** The launcher, the main screen and what its tabs and menus open, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * All tests share one server, so balances and history carry over between them. Tests therefore
     * compare against values read at the start, not against fixed numbers.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void freshResponders() {
        // The responders keep the first context they are given; each test has a new one.
        LoginResponder.instance = null;
        TokenLoginResponder.instance = null;
        OperatorResponder.instance = null;
        HistoryResponder.instance = null;
        NetworkClient.instance = null;
        AppData.operators = null;
        // A device has an id; Robolectric's has none until one is set.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
    }

    /**
     * Returns right after the click without waiting. Callers wait for the dialog or the next
     * screen themselves.
     */
    private static LoginActivity typeLogin(String mobile, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.input_mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.input_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** Opens the screen the activity started and lets its first replies arrive. */
    private static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        // Peeking does not consume the intent, so it is safe to poll. getNextStartedActivity then
        // consumes it, so a later call on the same activity sees the intent started after this
        // one.
        StubServer.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Built with the intent so that its extras reach the new screen.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    private static MainActivity signIn(String mobile, String password) throws Exception {
        LoginActivity login = typeLogin(mobile, password);
        MainActivity main = next(login, MainActivity.class);
        // A successful sign-in closes the login screen, so the back button cannot return to it.
        assertTrue(login.isFinishing());
        // pages is still null until MainActivity has what it needs to build its tabs, so the test
        // waits for it.
        StubServer.await(() -> main.pages != null);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        return main;
    }

    private static SweetAlertDialog dialog() {
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    private static SessionManager session() {
        return new SessionManager(RuntimeEnvironment.getApplication());
    }

    @Test
    public void launcherSignsInToMainScreen() throws Exception {
        MainActivity main = signIn("9000000001", "1111");

        assertEquals("9000000001", session().getUsername());
        assertFalse(session().getUserId().isEmpty());
        assertFalse(AppData.operators.isEmpty());
        TabLayout tabs = main.findViewById(R.id.main_tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Home", tabs.getTabAt(0).getText().toString());
        // The label is the rupee sign plus the Double's text. For example, a stored balance of
        // "250" shows as "₹ 250.0".
        assertEquals("\u20B9 " + Double.valueOf(session().getBalance()), ((TextView) main.findViewById(R.id.balance_text)).getText().toString());
    }

    @Test
    public void loginRefusesBadInputAndWrongPasswordAndAsksForOtp() throws Exception {
        // A five-digit number is rejected on the device, before any request, with the
        // mobile-number message.
        LoginActivity login = typeLogin("98765", "");
        TextView numberError = login.findViewById(R.id.error_mobile);
        assertEquals(login.getString(R.string.err_v_msg_number), numberError.getText().toString());

        ((EditText) login.findViewById(R.id.input_mobile)).setText("9000000001");
        login.findViewById(R.id.btn_login).performClick();
        // Once the number is valid its error is hidden, and the empty password now gets its own
        // error.
        assertEquals(View.GONE, numberError.getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.error_password).getVisibility());

        ((EditText) login.findViewById(R.id.input_password)).setText("wrong");
        login.findViewById(R.id.btn_login).performClick();
        StubServer.await(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertEquals("Invalid username or password", dialog().getContentText());
        // A refused password leaves the user on the login screen.
        assertFalse(login.isFinishing());
        login.findViewById(R.id.link_register).performClick();
        next(login, RegisterActivity.class);

        OTPActivity otp = next(typeLogin("9000000005", "5555"), OTPActivity.class);
        ((EditText) otp.findViewById(R.id.input_otp)).setText("x");
        otp.findViewById(R.id.btn_verify).performClick();
        StubServer.await(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && "Invalid OTP".equals(dialog().getContentText()));

        // The server prints the OTP it sent; the last one printed for this user is the live one.
        String log = System.getProperty("solbevex.serverLog", "stubs/server/server.log");
        Matcher m = Pattern.compile("OTP for 9000000005: (\\d+)").matcher(new String(Files.readAllBytes(Paths.get(log))));
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        ((EditText) otp.findViewById(R.id.input_otp)).setText(code);
        otp.findViewById(R.id.btn_verify).performClick();
        MainActivity main = next(otp, MainActivity.class);
        assertTrue(otp.isFinishing());
        // The operators load only with the api token the OTP brought.
        StubServer.await(() -> main.pages != null);
        assertFalse(AppData.operators.isEmpty());
        // An Agent, none of the four dealer roles, gets the plain menu.
        assertTrue(main.pages.getItem(2) instanceof MoreFragment);
        assertEquals(AppData.menuList.size(), ((RecyclerView) main.pages.getItem(2).getView().findViewById(R.id.more_list)).getAdapter().getItemCount());
    }

    @Test
    public void roleChoosesAccountMenu() throws Exception {
        // Each of these four accounts has a different role, and each role gets its own menu
        // fragment on page 2.
        assertTrue(signIn("9000000001", "1111").pages.getItem(2) instanceof BasicAccountMenuFragment);
        assertTrue(signIn("9000000002", "2222").pages.getItem(2) instanceof AccountMenuFragment);
        assertTrue(signIn("9000000003", "3333").pages.getItem(2) instanceof MDealerAccountFragment);
        assertTrue(signIn("9000000004", "4444").pages.getItem(2) instanceof SDealerAccountFragment);
    }

    /**
     * Selects main tab 1, then every inner tab whose text equals title (the last match stays
     * selected). It then searches the child fragments of each top-level fragment for the first one
     * of the given class. If none is found, it throws AssertionError, which fails the test.
     */
    private static <T extends RechargeFormFragment> T openTab(MainActivity main, String title, Class<T> form) {
        ((TabLayout) main.findViewById(R.id.main_tabs)).getTabAt(1).select();
        TabLayout tabs = main.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (title.equals(tabs.getTabAt(i).getText().toString())) {
                tabs.getTabAt(i).select();
            }
        }
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            for (Fragment f : page.getChildFragmentManager().getFragments()) {
                if (form.isInstance(f)) {
                    return form.cast(f);
                }
            }
        }
        throw new AssertionError(title + " tab not found");
    }

    /**
     * The operator argument is a spinner position; position 0 is the prompt entry, not an
     * operator. Tapping recharge either shows a field error or opens a confirmation dialog.
     */
    private static void fill(RechargeFormFragment form, String number, String amount, int operator) {
        form.numberInput.setText(number);
        form.amountInput.setText(amount);
        ((Spinner) form.getView().findViewById(R.id.operator)).setSelection(operator);
        form.getView().findViewById(R.id.recharge).performClick();
    }

    @Test
    public void rechargeTabsSendTheirRecharges() throws Exception {
        MainActivity main = signIn("9000000001", "1111");
        // Each case gives a tab title, an account number and the operator expected at spinner
        // position 1.
        String[][] cases = {{"Prepaid", "9876500001", "Airtel"}, {"DTH", "3012345678", "Tata Play"},
                {"Electricity", "EL778899", "State Power Board"}};
        Class<?>[] forms = {PrepaidFragment.class, DthFragment.class, ElectricityFragment.class};
        for (int i = 0; i < cases.length; i++) {
            RechargeFormFragment form = openTab(main, cases[i][0], forms[i].asSubclass(RechargeFormFragment.class));
            assertEquals(cases[i][2], form.operatorList.get(1).getName());
            double before = Double.parseDouble(session().getBalance());
            fill(form, cases[i][1], "10", 1);
            SweetAlertDialog confirm = dialog();
            assertEquals(cases[i][2], confirm.getTitleText());
            // Confirming sends the recharge. A successful reply clears the number field, which the
            // next line waits for.
            confirm.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
            StubServer.await(() -> form.numberInput.getText().length() == 0);

            assertTrue(dialog().getContentText(), dialog().getContentText().contains(cases[i][1]));
            // The balance the session stores must fall by exactly the 10 sent, within 0.001 to
            // allow for double rounding.
            assertEquals(before - 10, Double.parseDouble(session().getBalance()), 0.001);
            // Asks the server directly, so this checks that the recharge was recorded there and
            // not only on the device.
            assertTrue(StubServer.post("history", "apiToken=" + session().getUserId()).contains(cases[i][2] + " " + cases[i][1]));
        }

        // Turning back to Home shows the balance the recharges left, without Refresh.
        ((TabLayout) main.findViewById(R.id.main_tabs)).getTabAt(0).select();
        assertEquals("\u20B9 " + Double.valueOf(session().getBalance()), ((TextView) main.findViewById(R.id.balance_text)).getText().toString());

        // Home's history button lists them, newest first.
        main.findViewById(R.id.history_details).performClick();
        // The electricity recharge was sent last, so as the newest entry it is expected in row 0.
        HistoryActivity history = next(main, HistoryActivity.class);
        StubServer.await(() -> history.screenList.getAdapter() != null);
        assertTrue(history.screenList.getAdapter().getItem(0).toString().startsWith("State Power Board EL778899"));
    }

    @Test
    public void rechargeFormRefusesBadInput() throws Exception {
        MainActivity main = signIn("9000000001", "1111");
        PrepaidFragment form = openTab(main, "Prepaid", PrepaidFragment.class);
        TextInputLayout numberLayout = form.getView().findViewById(R.id.input_layout_number);

        // Each call leaves exactly one field bad, so each check expects that field's own error.
        fill(form, "98765", "10", 1);
        assertEquals(main.getString(R.string.err_v_msg_number), numberLayout.getError().toString());
        fill(form, "9876500001", "", 1);
        assertEquals(main.getString(R.string.err_msg_amount),
                ((TextInputLayout) form.getView().findViewById(R.id.input_layout_amount)).getError().toString());
        fill(form, "9876500001", "10", 0);
        assertEquals(main.getString(R.string.select_op), dialog().getContentText());
        // Disabled operators and other types stay out of the list: Airtel and Jio, not Vi.
        assertEquals(3, form.operatorList.size());
    }

    private static void tapRow(RecyclerView list, int position) {
        // Scrolling first makes sure the row has a view holder to touch.
        list.scrollToPosition(position);
        // Past the double-tap timeout, so that each tap is a tap of its own.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // The row's left and top are in the list's coordinates, which is what the list's own touch
        // events expect; the point is the row's centre.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The up event comes 10 ms after the down event at the same point, so the pair reads as a
        // single tap.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Opens every entry of the signed-in user's account menu in turn, then logs out; returns the screens opened. */
    private static List<Class<?>> openEveryMenuEntryThenLogOut(MainActivity main, String name) throws Exception {
        ((TabLayout) main.findViewById(R.id.main_tabs)).getTabAt(2).select();
        RecyclerView list = main.pages.getItem(2).getView().findViewById(R.id.more_list);
        List<MenuItem> items = ((MoreAdapter) list.getAdapter()).menuItems;
        List<Class<?>> opened = new ArrayList<>();
        int rows = items.size();
        // Every row except the last one is opened; the last row is Logout and is tapped on its own
        // below.
        for (int i = 0; i < rows - 1; i++) {
            MenuItem item = items.get(i);
            tapRow(list, i);
            // Peeked first to learn which class to pass to next.
            Intent intent = shadowOf(main).peekNextStartedActivity();
            // The cast fails the test if any entry other than Logout opens a screen that is not a
            // ScreenActivity.
            ScreenActivity screen = (ScreenActivity) next(main, Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class));
            opened.add(screen.getClass());
            assertEquals(item.getTitle(), screen.getTitle().toString());
            if (screen instanceof MainProfileActivity || screen instanceof ProfileActivity) {
                assertEquals("Name: " + name, screen.screenList.getAdapter().getItem(0));
            } else if (screen instanceof ContactUsActivity) {
                assertEquals(session().getSupportContact(), screen.screenText.getText().toString());
            } else if (screen instanceof NotificationsActivity) {
                assertTrue(screen.screenList.getAdapter().getItem(0).toString().startsWith("Welcome!"));
            } else if (screen instanceof HistoryActivity) {
                // History loads asynchronously, so the test waits for its progress dialog to close
                // before leaving the screen.
                StubServer.await(() -> !((HistoryActivity) screen).progressDialog.isShowing());
            }
            // The Home menu item finishes the screen, which returns the test to the main screen
            // before the next row is tapped.
            shadowOf(screen).clickMenuItem(android.R.id.home);
            assertTrue(screen.isFinishing());
        }

        assertEquals("Logout", items.get(rows - 1).getTitle());
        tapRow(list, rows - 1);
        // Logout closes the main screen and clears the stored user id.
        assertTrue(main.isFinishing());
        assertEquals("", session().getUserId());
        return opened;
    }

    @Test
    public void menuEntriesOpenTheirScreensAndLogoutEndsSession() throws Exception {
        // This role's menu has the main profile screen but no DMR history screen.
        List<Class<?>> opened = openEveryMenuEntryThenLogOut(signIn("9000000002", "2222"), "Sita Rao");
        assertTrue(opened.contains(MainProfileActivity.class));
        assertFalse(opened.contains(DMRHistoryActivity.class));
    }

    @Test
    public void flagsOpenTheirEntriesProfileAndAddMoney() throws Exception {
        MainActivity main = signIn("9000000004", "4444");
        // This account's flags show both add-money buttons on the main screen.
        assertEquals(View.VISIBLE, main.findViewById(R.id.addmoney).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.upiaddmoney).getVisibility());
        List<Class<?>> opened = openEveryMenuEntryThenLogOut(main, "Meera Nair");
        assertTrue(opened.containsAll(Arrays.asList(DMRHistoryActivity.class, DMRAccountFillsActivity.class,
                PaymentRequestActivity.class, UserPaymentRequestActivity.class, ProfileActivity.class)));
        // With these flags the menu opens the plain profile screen and not the main profile
        // screen.
        assertFalse(opened.contains(MainProfileActivity.class));
    }
}
