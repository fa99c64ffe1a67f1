/*
 * Fills the email and password of the advanced login screen and taps Login twice against
 * StandInServer. The outcome is checked through dialogs, the activity's finishing state and
 * SessionManager. A refused password shows an alert with the server's message, keeps the screen
 * open and stores no user id. An accepted one finishes with RESULT_OK and stores the user id and
 * account. waitForAnswer polls because the request answers off the main thread.
 */
package com.pribedor.placeapp.activities.valeo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import com.pribedor.placeapp.controls.SessionManager;
import com.stopebolawhoofficial.R;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/**
 * The Valeo advanced login, tapped as a user would: the layout's Login button reaches onLogin, the
 * Valeo server refuses a wrong password and takes guest@valeo.example / secret.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ValeoAdvanceLoginActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        // Started once for the class, before the first login request.
        StandInServer.start();
    }

    /** Runs the main looper until the login's request has answered (the loading dialog is gone). */
    private static void waitForAnswer(Activity activity) throws InterruptedException {
        // At most 100 rounds of 100 ms looper time and 50 ms sleep, about 5 s of real time. A
        // round returns early when the activity is finishing or a showing dialog has the standard
        // message view. If neither happens the method just returns, and the caller's asserts fail.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (activity.isFinishing() || (dialog != null && dialog.isShowing() && dialog.findViewById(android.R.id.message) != null)) {
                return;
            }
            Thread.sleep(50);
        }
    }

    @Test
    public void wrongPasswordIsRefusedAndTheInvitedAccountLogsIn() throws Exception {
        ValeoAdvanceLoginActivity activity = Robolectric.buildActivity(ValeoAdvanceLoginActivity.class).setup().get();
        EditText password = activity.findViewById(R.id.edt_password);
        // The mask keeps only the variation bits, so the check holds whatever input class bits are
        // also set.
        assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType() & InputType.TYPE_MASK_VARIATION);

        ((EditText) activity.findViewById(R.id.edt_email)).setText("guest@valeo.example");
        password.setText("wrong");
        // A click on the button, not a direct call, so the layout's wiring to the handler is
        // covered too.
        activity.findViewById(R.id.btn_login).performClick();
        waitForAnswer(activity);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertNotNull("the login got no answer", alert);
        // The refusal text comes from the alert's standard message view.
        assertEquals("User is not valid", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        assertFalse(activity.isFinishing());
        assertNull(new SessionManager(activity).getValeoUserId());
        // Dismissed so that waitForAnswer does not return at once on this old alert, which would
        // still be the latest dialog.
        alert.dismiss();

        password.setText("secret");
        activity.findViewById(R.id.btn_login).performClick();
        waitForAnswer(activity);
        // Finishing is how the screen ends after a good login; waitForAnswer also returns on it.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The user id is stored and read back as a string.
        assertEquals("502", new SessionManager(activity).getValeoUserId());
        assertEquals("guest@valeo.example", new SessionManager(activity).getValeoUserAccount());
    }
}
