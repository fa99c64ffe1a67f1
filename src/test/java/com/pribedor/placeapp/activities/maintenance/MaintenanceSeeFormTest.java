/*
 * Sends form 2802 for scan "LIFT-7" through MaintenanceFormQuestionActivity against StandInServer.
 * It then opens MaintenanceSeeFormActivity for the same form and scan and reads the date on the
 * one listed row. The submit must finish before the second screen opens; settle ensures this by
 * advancing the paused main looper and sleeping in real time, turn by turn. The day is taken both
 * before and after sending, so the test still passes if midnight falls in between.
 */
package com.pribedor.placeapp.activities.maintenance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.pribedor.placeapp.objects.Form;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import standin.StandInServer;

/**
 * A maintenance form sent for a scan is listed by See Form under its parent form, with the day it was
 * sent (not 01/01/1970), and only for that scan.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MaintenanceSeeFormTest {

    @BeforeClass
    public static void servers() throws Exception {
        StandInServer.start();
    }

    @Test
    public void sentFormIsListedWithItsDay() throws Exception {
        Form door = new Form();
        door.setId(2802);
        // 2801 is the parent form that See Form lists this form under.
        door.setPereID(2801);
        door.setTitle("Door check");
        // The same dd/MM/yyyy pattern the row's tv_date text is compared against.
        String before = new SimpleDateFormat("dd/MM/yyyy").format(new Date());

        Intent send = new Intent(RuntimeEnvironment.getApplication(), MaintenanceFormQuestionActivity.class);
        send.putExtra("form", door);
        send.putExtra("scan_result", "LIFT-7");
        MaintenanceFormQuestionActivity question = Robolectric.buildActivity(MaintenanceFormQuestionActivity.class, send).setup().get();
        // Lets the question screen finish loading before the submit.
        settle(3);
        // The submit handler is called directly, passing null in place of the clicked view.
        question.onSubmit(null);
        settle(3);
        String after = new SimpleDateFormat("dd/MM/yyyy").format(new Date());

        // A fresh Form with the same id, parent and title, so no state set while sending is
        // carried into the second screen.
        Form main = new Form();
        main.setId(2802);
        main.setPereID(2801);
        main.setTitle("Door check");
        Intent see = new Intent(RuntimeEnvironment.getApplication(), MaintenanceSeeFormActivity.class);
        see.putExtra("form", main);
        see.putExtra("scan_result", "LIFT-7");
        MaintenanceSeeFormActivity seeForm = Robolectric.buildActivity(MaintenanceSeeFormActivity.class, see).setup().get();
        ListView list = seeForm.findViewById(R.id.list_child_form);
        // Polls until the adapter has rows; settle(0.1) runs a single round, so this waits at most
        // 50 rounds, about 10 s of real time.
        for (int wait = 0; wait < 50 && (list.getAdapter() == null || list.getAdapter().getCount() == 0); wait++) {
            settle(0.1);
        }
        // Exactly one row: the form sent for LIFT-7.
        assertEquals(1, list.getAdapter().getCount());
        // A null convertView makes the adapter inflate a fresh row for position 0.
        TextView row = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_date);
        String day = row.getText().toString();
        assertTrue(day + " is not the day it was sent", day.equals(before) || day.equals(after));
    }

    /**
     * Runs seconds × 10 rounds, each of 100 ms looper time and 100 ms sleep. settle(3) is 30
     * rounds; settle(0.1) is one round, since the loop stops once i is no longer below 1.0.
     */
    private static void settle(double seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }
}
