/*
 * Signs in against the stub server before each test and loads the operator list. It then hosts one
 * recharge fragment at a time in a bare activity and drives it as a user would. Helpers type text,
 * pick spinner entries by label, tap, and wait for the stub server's replies. Each payment is
 * checked by its reply dialog and by the balance the session holds afterwards. Main-looper work
 * that an action posts is run by idle, so every helper that acts calls it.
 */
package app.account.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.textfield.TextInputLayout;
import com.solbevex.R;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.callback.ResponseView;
import app.config.AppConstants;
import app.core.utils.PanValidator;
import app.data.AppData;
import app.model.SpinnerItem;
import app.model.SubService;
import app.network.LoginResponder;
import app.network.OperatorResponder;
import app.session.SessionManager;
import cn.pedant.SweetAlert.SweetAlertDialog;
import testsupport.StubServer;

/** The recharge tabs against the stub server, each hosted as the app hosts it, signed in. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTabsTest {

    Context context;
    SessionManager session;
    /**
     * The view of the fragment hosted last; each host call replaces it, so the helpers act on that
     * fragment only.
     */
    View root;

    @Before
    public void signIn() throws Exception {
        StubServer.start();
        context = RuntimeEnvironment.getApplication();
        // Both responders are reached through getInstance; clearing them makes this test build
        // fresh ones on this test's application.
        LoginResponder.instance = null;
        OperatorResponder.instance = null;
        // The static listeners are cleared so none set by an earlier test's fragments is called in
        // this one.
        AppConstants.balanceListener = null;
        AppConstants.homeListener = null;
        session = new SessionManager(context);
        final String[] result = new String[1];
        // Each reply only records its status; the waits below poll result[0] until it is set.
        ResponseView view = (status, message) -> result[0] = status;

        Map<String, String> params = new HashMap<>();
        params.put(AppConstants.PARAM_USERNAME, "9000000004");
        params.put(AppConstants.PARAM_PASSWORD, "4444");
        params.put(AppConstants.PARAM_DEVICE_ID, "test-device");
        params.put(AppConstants.PARAM_DEVICE_NAME, "Robolectric");
        params.put(AppConstants.PARAM_FORMAT, AppConstants.FORMAT_VALUE);
        LoginResponder.getInstance(context).sendRequest(view, "9000000004", "4444", true, AppConstants.URL_LOGIN, params);
        // The login must succeed first: the operator request below sends the user id the session
        // holds after it.
        StubServer.await(() -> result[0] != null);
        assertEquals("SUCCESS", result[0]);

        // Cleared so the next wait sees the operators reply rather than the login's status.
        result[0] = null;
        params = new HashMap<>();
        params.put(AppConstants.PARAM_USER_ID, session.getUserId());
        OperatorResponder.getInstance(context).sendRequest(view, AppConstants.URL_OPERATORS, params);
        StubServer.await(() -> result[0] != null);
        // The recharge tabs read the operator list this reply loads, so every test starts with it
        // in place.
        assertEquals("OPERATORS", result[0]);
    }

    void host(Fragment fragment) {
        // setup takes a plain activity through create, start and resume; each host call makes a
        // new one.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow adds the fragment at once rather than later, so its view exists when getView
        // is read below.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        root = fragment.getView();
    }

    /**
     * Runs all main-looper tasks that are due now, so posted callbacks happen before the next
     * check.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void type(int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
        // idle runs whatever the text change posted.
        idle();
    }

    /**
     * Operator spinners hold SpinnerItem entries, named by getName; any other entry compares by
     * String.valueOf.
     */
    static String label(Object item) {
        return item instanceof SpinnerItem ? ((SpinnerItem) item).getName() : String.valueOf(item);
    }

    void select(int spinnerId, String label) {
        Spinner spinner = root.findViewById(spinnerId);
        // Picks the first entry whose label matches exactly; idle then lets the spinner report the
        // pick.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (label.equals(label(spinner.getItemAtPosition(i)))) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        // A missing label fails the test rather than leaving the previous pick in place.
        fail(label + " is not offered");
    }

    String error(int layoutId) {
        CharSequence e = ((TextInputLayout) root.findViewById(layoutId)).getError();
        // null when the layout shows no error.
        return e == null ? null : e.toString();
    }

    static SweetAlertDialog latest() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Any other latest dialog, or none at all, gives null.
        return d instanceof SweetAlertDialog ? (SweetAlertDialog) d : null;
    }

    /** Taps the button, confirms the dialog it opens, and returns the dialog the reply shows. */
    SweetAlertDialog submit(int buttonId, String confirmTitle) throws Exception {
        root.findViewById(buttonId).performClick();
        SweetAlertDialog confirm = latest();
        // The confirmation is a normal-type dialog titled with the chosen operator, as each test
        // passes it.
        assertEquals(SweetAlertDialog.NORMAL_TYPE, confirm.getAlerType());
        assertEquals(confirmTitle, confirm.getTitleText());
        confirm.findViewById(R.id.confirm_button).performClick();
        // Waits until a dialog other than the confirmation is the latest one, which is the reply
        // to the request.
        StubServer.await(() -> latest() != null && latest() != confirm);
        return latest();
    }

    void assertPaid(SweetAlertDialog reply, String title, double before, double amount) {
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, reply.getAlerType());
        assertEquals(title, reply.getTitleText());
        // Example: a balance of 100 and an amount of 2 must leave 98 in the session, within 0.001.
        assertEquals(before - amount, Double.parseDouble(session.getBalance()), 0.001);
    }

    /** The spinner may report one pick twice, and each report asks for the boxes again. */
    void awaitBoxes() throws Exception {
        Spinner boxes = root.findViewById(R.id.drop_field_box);
        View box = root.findViewById(R.id.show_drop_field_box);
        // Two rounds: each waits for three boxes and a shown box row, then sleeps 300 ms so a
        // second reply can arrive, and idle runs it.
        for (int i = 0; i < 2; i++) {
            StubServer.await(() -> boxes.getCount() == 3 && box.getVisibility() == View.VISIBLE);
            Thread.sleep(300);
            idle();
        }
    }

    double balance() {
        return Double.parseDouble(session.getBalance());
    }

    @Test
    public void tabsFollowTheSignedInFlags() {
        RechargeTabsFragment tabs = new RechargeTabsFragment();
        host(tabs);
        ViewPager pager = root.findViewById(R.id.viewpagerrecharge);
        // Seven recharge tabs for this signed-in user, with data card third and DTH connection
        // last.
        assertEquals(7, pager.getAdapter().getCount());
        assertEquals("DataCard", pager.getAdapter().getPageTitle(2));
        assertEquals("DTH Connection", pager.getAdapter().getPageTitle(6));

        // Taken off the screen and put back, its view is made again and still shows its pages.
        tabs.getActivity().getSupportFragmentManager().beginTransaction().detach(tabs).commitNow();
        tabs.getActivity().getSupportFragmentManager().beginTransaction().attach(tabs).commitNow();
        idle();
        assertTrue(((ViewPager) tabs.getView().findViewById(R.id.viewpagerrecharge)).getChildCount() > 0);
    }

    @Test
    public void postpaidPicksTheOperatorFromTheNumberAndPays() throws Exception {
        host(new PostpaidFragment());
        double before = balance();
        type(R.id.input_postpaidnumber, "9876");
        Spinner operators = root.findViewById(R.id.operator);
        // Four digits are enough for the number lookup; the wait ends when the stub server's
        // answer has put the postpaid operator first in the spinner.
        StubServer.await(() -> "Airtel Postpaid".equals(label(operators.getItemAtPosition(0))));
        idle();
        // The full ten-digit number and an amount of 2 follow once the operator is set.
        type(R.id.input_postpaidnumber, "9876543210");
        type(R.id.input_amountpost, "2");

        SweetAlertDialog reply = submit(R.id.recharge, "Airtel Postpaid");
        assertPaid(reply, "Recharge Successful", before, 2);
        assertTrue(reply.getContentText().contains("9876543210 (Airtel Postpaid)"));
        // After a paid recharge the number field is cleared.
        assertEquals("", ((EditText) root.findViewById(R.id.input_postpaidnumber)).getText().toString());

        // A number ending in a dash is sent with an empty mobile part, here refused for the amount.
        type(R.id.input_postpaidnumber, "9876");
        StubServer.await(() -> "Airtel Postpaid".equals(label(operators.getItemAtPosition(0))));
        idle();
        type(R.id.input_postpaidnumber, "9876-");
        // Far above the balance, so the reply is the server's insufficient-balance message.
        type(R.id.input_amountpost, "999999");
        reply = submit(R.id.recharge, "Airtel Postpaid");
        assertEquals("Insufficient balance", reply.getContentText());
    }

    @Test
    public void dataCardAndGasPay() throws Exception {
        host(new DataCardFragment());
        double before = balance();
        select(R.id.operator, "JioFi");
        type(R.id.input_datacardnumber, "9123456789");
        type(R.id.input_amountdata, "1");
        SweetAlertDialog reply = submit(R.id.recharge, "JioFi");
        assertPaid(reply, "Recharge Successful", before, 1);
        assertTrue(reply.getContentText().contains("9123456789 (JioFi)"));

        host(new GasRechargeFragment());
        Spinner gas = root.findViewById(R.id.operator);
        assertEquals(2, gas.getCount()); // City Gas is disabled
        select(R.id.operator, "Indane Gas");
        type(R.id.input_gasnumber, "GC778899");
        type(R.id.input_amountgas, "1");
        reply = submit(R.id.recharge, "Indane Gas");
        // The data card payment of 1 has already come off, so the gas payment starts from before
        // minus 1.
        assertPaid(reply, "Recharge Successful", before - 1, 1);
        assertTrue(reply.getContentText().contains("GC778899 (Indane Gas)"));
    }

    @Test
    public void dthConnectionGoesFromOperatorToBoxToFieldsToRecharge() throws Exception {
        host(new DthConnectionFragment());
        double before = balance();
        select(R.id.operator, "Tata Play Connection");
        awaitBoxes();
        // Proceed stays hidden until a box is chosen.
        assertEquals(View.GONE, root.findViewById(R.id.proceed).getVisibility());

        select(R.id.drop_field_box, "TPHD01");
        assertEquals(View.VISIBLE, root.findViewById(R.id.proceed).getVisibility());
        // The box row is filled from the AppData.planList entry whose sub product is the chosen
        // one: its name and its amount.
        SubService box = AppData.planList.stream().filter(b -> b.getSubProduct().equals("TPHD01")).findFirst().get();
        assertEquals(box.getName(), ((TextView) root.findViewById(R.id.box_name)).getText().toString());
        assertEquals(box.getAmount(), ((EditText) root.findViewById(R.id.input_amount)).getText().toString());

        type(R.id.text_field_name, "Ravi K");
        type(R.id.text_field_mobile, "9000011111");
        type(R.id.text_field_pin, "560001");
        type(R.id.text_field_add, "Lane 2");
        // The prefilled amount is overwritten with 3 before paying.
        type(R.id.input_amount, "3");
        SweetAlertDialog reply = submit(R.id.proceed_btn, "Tata Play Connection");
        // This reply's title is "SUCCESS", not the title the other forms show.
        assertPaid(reply, "SUCCESS", before, 3);
        assertTrue(reply.getContentText().contains("9000011111 (Tata Play Connection)"));
    }

    @Test
    public void formsRefuseEmptyAndShortFieldsBeforeAsking() throws Exception {
        host(new DataCardFragment());
        // The checks run in a fixed order and each tap stops at the first failure: an empty
        // number, then a number short of ten digits (nine here), then an empty amount, then no
        // operator.
        root.findViewById(R.id.recharge).performClick();
        assertEquals(context.getString(R.string.err_msg_number), error(R.id.input_layout_datacardnumber));
        type(R.id.input_datacardnumber, "912345678");
        root.findViewById(R.id.recharge).performClick();
        assertEquals(context.getString(R.string.err_v_msg_number), error(R.id.input_layout_datacardnumber));
        type(R.id.input_datacardnumber, "9123456789");
        root.findViewById(R.id.recharge).performClick();
        assertEquals(context.getString(R.string.err_msg_amount), error(R.id.input_layout_amountdata));
        type(R.id.input_amountdata, "5");
        root.findViewById(R.id.recharge).performClick();
        assertEquals(context.getString(R.string.select_op), latest().getContentText());
        // Once the amount passes, its earlier error is switched off.
        assertFalse(((TextInputLayout) root.findViewById(R.id.input_layout_amountdata)).isErrorEnabled());

        host(new GasRechargeFragment());
        root.findViewById(R.id.recharge).performClick();
        // The gas form names its field an account number in its error.
        assertEquals(context.getString(R.string.err_msg_account_number), error(R.id.input_layout_gasnumber));

        host(new PostpaidFragment());
        // Only the amount is filled, and the empty number is still refused.
        type(R.id.input_amountpost, "5");
        root.findViewById(R.id.recharge).performClick();
        assertEquals(context.getString(R.string.err_msg_number), error(R.id.input_layout_postpaidnumber));
        // A series whose operator is disabled picks nothing: the placeholder stays first.
        type(R.id.input_postpaidnumber, "9123");
        // Gives the number lookup time to answer before its result is checked.
        Thread.sleep(300);
        idle();
        assertEquals("--Select Operator--", label(((Spinner) root.findViewById(R.id.operator)).getItemAtPosition(0)));

        host(new DthConnectionFragment());
        select(R.id.operator, "Dish TV Connection");
        awaitBoxes();
        select(R.id.drop_field_box, "DSD01");
        type(R.id.text_field_name, "Ravi K");
        // Five digits is too short for the mobile field.
        type(R.id.text_field_mobile, "90000");
        // Clears the dialog record, so a null latest below means the tap opened no confirmation.
        ShadowDialog.reset();
        root.findViewById(R.id.proceed_btn).performClick();
        assertEquals(context.getString(R.string.err_msg_vmobile), error(R.id.input_layout_field_mobile));
        assertNull(latest());
    }

    @Test
    public void anAmountAboveTheBalanceIsRefusedByTheServer() throws Exception {
        host(new DataCardFragment());
        double before = balance();
        select(R.id.operator, "Airtel Data Card");
        type(R.id.input_datacardnumber, "9123456789");
        type(R.id.input_amountdata, "999999");
        SweetAlertDialog reply = submit(R.id.recharge, "Airtel Data Card");
        assertEquals(SweetAlertDialog.ERROR_TYPE, reply.getAlerType());
        // A refused payment shows an error dialog and leaves the balance unchanged.
        assertEquals("Insufficient Balance", reply.getTitleText());
        assertEquals("Insufficient balance", reply.getContentText());
        assertEquals(before, balance(), 0.001);
    }

    @Test
    public void panIsFiveLettersFourDigitsOneLetter() {
        assertTrue(PanValidator.isValidPan("ABCDE1234F"));
        // Rejected in turn: a digit in the fifth place, nine characters, a digit in the last
        // place, and eleven characters.
        assertFalse(PanValidator.isValidPan("ABCD12345F"));
        assertFalse(PanValidator.isValidPan("ABCDE1234"));
        assertFalse(PanValidator.isValidPan("ABCDE12345"));
        assertFalse(PanValidator.isValidPan("ABCDE1234FG"));
    }
}
