/*
 * Tests GroupSurveyQuestionsActivity for survey 2611 of group 2101, as member 2001. It reuses
 * passOnly, waitUntil and dropShowsTheError from IntranetGroupOpensTest. Requests run as
 * AsyncTasks under Robolectric's paused AsyncTask shadow: passOnly overrides its executor to run
 * only the first requests, and tearDown resets it. The tests cover a survey that is sent and
 * reopened by its response id, a survey with no questions, a dropped load of saved answers, and a
 * photo that cannot be read.
 */
package com.pribedor.placeapp.activities.intranet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.pribedor.placeapp.activities.intranet.IntranetGroupOpensTest.dropShowsTheError;
import static com.pribedor.placeapp.activities.intranet.IntranetGroupOpensTest.passOnly;
import static com.pribedor.placeapp.activities.intranet.IntranetGroupOpensTest.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.utils.WebServiceCommunicator;
import com.stopebolawhoofficial.R;

import java.time.Duration;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * A group survey answered and sent, then opened again by its response: the screen shows the
 * sent answer, read-only.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class GroupSurveyQuestionsActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        StandInServer.start();
    }

    @After
    public void tearDown() {
        // Clears any executor override passOnly set, so the next test's requests run again.
        ShadowPausedAsyncTask.reset();
    }

    /**
     * Returns a new Form on each call, so a reopened survey shares only what the test copies into
     * it.
     */
    private static Form survey() {
        Form form = new Form();
        form.setId(2611);
        form.setGroupID("2101");
        form.setTitle("Canteen menu");
        return form;
    }

    /** Opens the survey and waits until its question shows its choices. */
    private static GroupSurveyQuestionsActivity open(Form form) throws InterruptedException {
        GroupSurveyQuestionsActivity activity = Robolectric.buildActivity(GroupSurveyQuestionsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupSurveyQuestionsActivity.class).putExtra("survey", form))
                .setup().get();
        RadioGroup choices = null;
        // Looks up rg_answer again on each pass, since it only exists once the question has
        // arrived. It waits for at least two choices, because the first test checks the second
        // one.
        for (int i = 0; i < 100 && (choices == null || choices.getChildCount() < 2); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            choices = activity.findViewById(R.id.rg_answer);
        }
        // Only presence is checked; after 100 passes, a group with fewer than two choices is still
        // returned.
        assertNotNull("the survey was never drawn", choices);
        return activity;
    }

    @Test
    public void aSentSurveyOpensWithItsAnswer() throws Exception {
        // The member id is set in SessionManager before any screen is built, since the requests
        // are made for that member.
        new SessionManager(RuntimeEnvironment.getApplication()).setIntranetMemberID(2001);
        Form sent = survey();
        GroupSurveyQuestionsActivity activity = open(sent);
        ((RadioButton) ((RadioGroup) activity.findViewById(R.id.rg_answer)).getChildAt(1)).setChecked(true);
        activity.findViewById(R.id.btn_submit).performClick();
        // Up to 100 passes until sending closes the screen.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue("the survey was not sent", activity.isFinishing());
        // The response id has to land on the test's own Form, because it is copied into the
        // reopened one.
        assertNotNull(sent.getResponseId());

        Form reopened = survey();
        // Only the response id is carried over, so the checked answer can only come from what was
        // saved when the survey was sent.
        reopened.setResponseId(sent.getResponseId());
        RadioGroup choices = open(reopened).findViewById(R.id.rg_answer);
        RadioButton salad = (RadioButton) choices.getChildAt(1);
        assertEquals("Salad", salad.getText().toString());
        assertTrue(salad.isChecked());
        // The first choice stays unchecked, and the disabled second choice shows that the sent
        // survey is read-only.
        assertFalse(((RadioButton) choices.getChildAt(0)).isChecked());
        assertFalse(salad.isEnabled());
    }

    @Test
    public void aSurveyWithNoQuestionsStopsLoading() throws Exception {
        new SessionManager(RuntimeEnvironment.getApplication()).setIntranetMemberID(2001);
        Form empty = survey();
        empty.setId(2699); // the stand-in holds no question for it
        GroupSurveyQuestionsActivity activity = Robolectric.buildActivity(GroupSurveyQuestionsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupSurveyQuestionsActivity.class).putExtra("survey", empty))
                .setup().get();
        View progress = activity.findViewById(R.id.progressbar);
        // At most 50 passes until the progress bar is gone.
        for (int i = 0; i < 50 && progress.getVisibility() != View.GONE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_content).getVisibility());
        // With no questions, the content shows but there is nothing to send.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_submit).getVisibility());
    }

    /** A sent survey whose saved answers fail to load (the connection drops) says so, instead of loading on. */
    @Test
    public void aSurveyWhoseAnswersFailToLoadSaysSo() throws Exception {
        new SessionManager(RuntimeEnvironment.getApplication()).setIntranetMemberID(2001);
        Form sent = survey();
        sent.setResponseId("2698");
        int[] made = passOnly(2); // the question and its choices come, the saved answers do not
        GroupSurveyQuestionsActivity activity = Robolectric.buildActivity(GroupSurveyQuestionsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupSurveyQuestionsActivity.class).putExtra("survey", sent))
                .setup().get();
        // made counts every request handed to the executor, whether passed or held. Reaching 3
        // means the saved-answers request was made and held.
        waitUntil(() -> made[0] == 3);
        dropShowsTheError(activity, WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_GET_FORM_RESPONSE_QUESTION);
    }

    /** A photo the camera never wrote is not sent as if the survey were whole: the error shows and the survey stays. */
    @Test
    public void aPhotoThatCannotBeReadKeepsTheSurveyWithTheError() throws Exception {
        new SessionManager(RuntimeEnvironment.getApplication()).setIntranetMemberID(2001);
        // Holds every request from here on, so the screen's own question load never answers.
        passOnly(0);
        GroupSurveyQuestionsActivity activity = Robolectric.buildActivity(GroupSurveyQuestionsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupSurveyQuestionsActivity.class).putExtra("survey", survey()))
                .setup().get();
        // the stand-in's survey asks for no photo: the test answers the questions request itself
        activity.onConnectionDone(null, WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_GET_SURVEY_QUESTION,
                "<r><result><IntraFormQuestId>2698</IntraFormQuestId><IntraFormQuestTitle>Your plate</IntraFormQuestTitle>"
                        + "<IntraFormQuestTypeId>UP</IntraFormQuestTypeId></result></r>");
        // Puts the default executor back after the fed answer, so requests made from here on run.
        ShadowPausedAsyncTask.reset();
        // With the camera permission granted, the photo button offers its choices instead of
        // asking for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.findViewById(R.id.btn_photo).performClick();
        // Picks the first entry of the photo button's dialog.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        // Reports a camera result with no data, so the file the camera was meant to write does not
        // exist.
        activity.onActivityResult(GroupSurveyQuestionsActivity.CAPTURE_IMAGE, Activity.RESULT_OK, null);
        activity.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertFalse("sent as if whole", activity.isFinishing());
        // The toast names the photo file, whose name contains IMG_.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("IMG_"));
    }
}
