/*
 * Drives the audit form screen's task callbacks by hand instead of over the network. It builds an
 * AuditValidateFormTask with the activity as both context and listener, calls onConnectionOpen to
 * raise the loading dialog, then calls onConnectionSuccess with Boolean.FALSE. The dialog is
 * captured right after the open call, so the final isShowing check looks at that same dialog.
 */
package com.pribedor.placeapp.activities.crm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.pribedor.placeapp.controls.ws.crm.AuditValidateFormTask;
import com.pribedor.placeapp.objects.Form;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * An answered audit form that the validator validates or rejects: when the server does not take
 * the decision, the screen stays open and usable, with no loading dialog left over it.
 */
@RunWith(RobolectricTestRunner.class)
public class AuditFormQuestionsActivityTest {

    @Test
    public void refusedDecisionLeavesTheScreenUsable() {
        Form form = new Form();
        form.setId(12);
        form.setResponseId("R-12");
        AuditFormQuestionsActivity activity = Robolectric.buildActivity(AuditFormQuestionsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AuditFormQuestionsActivity.class).putExtra("form", form))
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The task is never executed and only identifies the caller in the callbacks; it carries
        // the form's id and response id, "1", an empty string and false.
        AuditValidateFormTask task = new AuditValidateFormTask(activity, activity, form.getId(), form.getResponseId(),
                "1", "", false);
        activity.onConnectionOpen(task);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // The server answers that it did not take the decision.
        activity.onConnectionSuccess(task, Boolean.FALSE);
        // Drains the main looper so any dismissal or follow-up the callback posts has run before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(activity.isFinishing());
        assertFalse("the loading dialog still blocks the screen", loading.isShowing());
    }
}
