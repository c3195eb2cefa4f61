package com.solbevex;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import com.solbevex.activity.LoginActivity;
import testsupport.StubServer;

/**
 * Starts the app in its host, Robolectric: the launcher signs in to the stub server as
 * -Dmobile / -Dpassword and each screen reached prints what it shows. Not part of the test suite;
 * run it with `mvn -q test -Dtest=StartApp -Dmobile=9000000001 -Dpassword=1111`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.start();
        // A device has an id; Robolectric's has none until one is set.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "host-device");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        show(login.getWindow().getDecorView());
        ((EditText) login.findViewById(R.id.input_mobile)).setText(System.getProperty("mobile", "9000000001"));
        ((EditText) login.findViewById(R.id.input_password)).setText(System.getProperty("password", "1111"));
        login.findViewById(R.id.btn_login).performClick();
        settle();
        Intent next = shadowOf(login).getNextStartedActivity();
        if (next != null) {
            System.out.println("-> " + next.getComponent().getShortClassName());
            Activity screen = Robolectric.buildActivity(Activity.class.getClassLoader()
                    .loadClass(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            settle();
            show(screen.getWindow().getDecorView());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog)) {
            show(dialog.getWindow().getDecorView());
        }
    }

    /** Waits while a progress dialog shows, that is until the server's reply has arrived. */
    private static void settle() throws InterruptedException {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        StubServer.await(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing()));
    }

    private static void show(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                show(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
