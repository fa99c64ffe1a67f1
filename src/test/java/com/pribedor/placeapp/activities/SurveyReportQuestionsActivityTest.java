/*
 * Opens the survey report for an in-memory survey, waits for its question list to fill, taps row 0
 * and checks the activity is still running. The wait polls up to 100 times, advancing the main
 * looper 100 ms and sleeping 50 ms each round, until the adapter holds more than one row. The
 * server is started inside the test, before the activity is built.
 */
package com.pribedor.placeapp.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.pribedor.placeapp.objects.Survey;
import com.stopebolawhoofficial.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import standin.StandInServer;

/**
 * The survey report lists the survey's questions under its intro; tapping the intro opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SurveyReportQuestionsActivityTest {

    @Test
    public void tappingTheIntroKeepsTheReportOpen() throws Exception {
        StandInServer.start();
        Survey survey = new Survey();
        survey.setId("81");
        survey.setTitle("Your visit");
        survey.setDescription("Three questions about your visit.");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SurveyReportQuestionsActivity.class)
                .putExtra("survey", survey);
        SurveyReportQuestionsActivity activity = Robolectric.buildActivity(SurveyReportQuestionsActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.list_question);
        // A null adapter or a single row both mean the questions have not arrived, since the intro
        // alone fills one row.
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getCount() <= 1); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue("the questions were not listed", list.getAdapter() != null && list.getAdapter().getCount() > 1);

        // Row 0 is the intro; clicking it and draining the looper must leave the activity
        // unfinished.
        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
    }
}
