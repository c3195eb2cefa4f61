/*
 * Drives RegisterActivity's form under Robolectric. One test fills every field, taps register and
 * waits for the SweetAlertDialog that reports the server's answer. It then posts the same number
 * straight to the stub server to confirm the user was stored. The other test taps register on an
 * empty form and checks that validation stops it before any request. setUp clears
 * StatusResponder.instance, because the second test takes a still-null instance as proof that
 * nothing was sent.
 */
package com.solbevex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.solbevex.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.network.StatusResponder;
import testsupport.StubServer;

/** Registration, from the filled form to the server's answer, and the empty form's rule. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    RegisterActivity activity;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        StatusResponder.instance = null;
        activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void registerSendsTheFormAndShowsTheServersAnswer() throws Exception {
        // "8" followed by the first nine digits of nanoTime makes a ten-digit number that is
        // unlikely to repeat between runs, so the server has not seen it before. For example, a
        // nanoTime of 123456789012345 gives 8123456789.
        String mobile = "8" + String.valueOf(System.nanoTime()).substring(0, 9);
        type(R.id.input_number, mobile);
        type(R.id.input_email, "new.retailer@example.com");
        type(R.id.input_name, "New Retailer");
        type(R.id.input_address, "3 Canal Street");
        type(R.id.input_pancard, "ABCDE1234F");
        type(R.id.input_pincode, "560010");
        activity.findViewById(R.id.btn_reg).performClick();

        // The progress dialog comes first. The wait ends only when the latest dialog is the
        // SweetAlertDialog built from the reply.
        StubServer.await(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, dialog.getAlerType());
        assertFalse(activity.progressDialog.isShowing());
        // The server kept the user: the same mobile number is now taken.
        assertTrue(StubServer.post("register", "mobile=" + mobile + "&email=a@b.in&name=x&address=y&pancard=ABCDE1234F&Pincode=1&source=APP")
                .contains("already registered"));
    }

    @Test
    public void emptyFormShowsTheNumbersErrorAndSendsNothing() {
        activity.findViewById(R.id.btn_reg).performClick();

        TextView numberError = activity.findViewById(R.id.error_usernumber);
        assertEquals(View.VISIBLE, numberError.getVisibility());
        assertEquals(activity.getString(R.string.err_msg_number), numberError.getText().toString());
        // Still null means nothing called StatusResponder.getInstance, so no request was made.
        assertNull(StatusResponder.instance);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
