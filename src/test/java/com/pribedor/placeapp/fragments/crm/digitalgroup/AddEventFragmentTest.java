/*
 * Runs CRM digital-group tests against StandInServer through CRMApi, after signIn has stored a
 * session as the login screen would. The first test adds an event at 14:42 through the real
 * TimePickerDialog, saves it, fetches it back from the server by title, and checks the time text
 * in EventDetailFragment. The second test presses "next" on the calendar with no event categories
 * stored and checks that the month label changes. signIn is public so that other CRM tests can
 * reuse it.
 */
package com.pribedor.placeapp.fragments.crm.digitalgroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.controls.CRMApi;
import com.pribedor.placeapp.controls.db.crm.digital.EventCategoryTableAdapter;
import com.pribedor.placeapp.controls.ws.crm.LoginTask;
import com.pribedor.placeapp.objects.crm.DigitalGroup;
import com.pribedor.placeapp.objects.crm.Event;
import com.pribedor.placeapp.objects.crm.EventCategory;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/**
 * An event of an AM/PM category, begun at the time the user picks, reads back in its detail as picked.
 */
@RunWith(RobolectricTestRunner.class)
public class AddEventFragmentTest {

    @Test
    public void eventPickedAtTwoFortyTwoPmReadsBackAsTwoFortyTwoPm() throws Exception {
        // Started in each test, since the class has no @BeforeClass.
        StandInServer.start();
        Context context = RuntimeEnvironment.getApplication();
        CRMApi api = new CRMApi(context, "https://crm-server.example/services/crmserviceV10.asmx");
        LoginTask.CRMLoginOutput user = signIn(context, api);
        List<EventCategory> categories = api.getEventCategory(user.getUserId());
        // Stored locally so that the add form finds the category it is given.
        EventCategoryTableAdapter.getInstance(context).add(categories);
        DigitalGroup group = api.getDigitalGroup(user.getUserId()).get(0);

        CRMMainActivity activity = Robolectric.buildActivity(CRMMainActivity.class).setup().get();
        // The first category from the server is used, and it must be an AM/PM one. null means a
        // new event, not an edit.
        AddEventFragment add = AddEventFragment.newInstance(group, null, categories.get(0));
        activity.addFragment(add, R.id.frame_main, 0, 0, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.edt_title)).setText("Call back");
        // Tapping the begin time opens a TimePickerDialog, which becomes the latest dialog.
        activity.findViewById(R.id.tv_begin_time).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Set on a 24-hour clock: 14:42 is 2:42 PM.
        picker.updateTime(14, 42);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        activity.findViewById(R.id.btn_save).performClick();
        // Waits until the fragment removes itself after saving, for at most 500 × 20 ms, about 10
        // s.
        for (int i = 0; i < 500 && add.isAdded(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        Event sent = null;
        for (Event event : api.digitalGetEventList(user.getUserId())) {
            // Keeps the last event titled "Call back". If none came back, sent stays null.
            sent = "Call back".equals(event.getTitle()) ? event : sent;
        }
        activity.addFragment(EventDetailFragment.newInstance(group, sent), R.id.frame_main, 0, 0, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        String time = ((TextView) activity.findViewById(R.id.tv_time)).getText().toString();
        // The detail puts the translated "hour" between hour and minute: "2h42 PM" with the CRM's words.
        String hour = TranslationsDataHelper.getInstance(context).getTranslation("hour", "hour").getValue();
        // Only the part after " - " is compared. For example, "… - 2h42 PM" gives "2h42 PM" when
        // the translated word is "h".
        assertEquals("2" + hour + "42 PM", time.substring(time.indexOf(" - ") + 3));
    }

    @Test
    public void calendarWithoutEventCategoriesTurnsToNextMonth() throws Exception {
        StandInServer.start();
        Context context = RuntimeEnvironment.getApplication();
        CRMApi api = new CRMApi(context, "https://crm-server.example/services/crmserviceV10.asmx");
        LoginTask.CRMLoginOutput user = signIn(context, api);
        DigitalGroup group = api.getDigitalGroup(user.getUserId()).get(0);

        CRMMainActivity activity = Robolectric.buildActivity(CRMMainActivity.class).setup().get();
        // No EventCategoryTableAdapter.add here, so the calendar opens with no stored categories.
        activity.addFragment(CalendarFragment.newInstance(group), R.id.frame_main, 0, 0, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        TextView month = (TextView) activity.findViewById(R.id.tv_month);
        // Kept as a String, so the later comparison is not made against the same TextView's
        // changing text.
        String before = month.getText().toString();

        activity.findViewById(R.id.btn_next).performClick();
        // A fixed 50 passes of idle plus 20 ms sleep, about 1 s, since there is no removal to poll
        // for.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertNotEquals(before, month.getText().toString());
    }

    /** Signs Claire Martin in to the CRM stand-in and keeps her session, as the login screen does. */
    public static LoginTask.CRMLoginOutput signIn(Context context, CRMApi api) throws Exception {
        // Returns the user id and CRM code that the tests then pass to CRMApi calls.
        LoginTask.CRMLoginOutput user = api.login("claire.martin@crm.example", "secret");
        SharedPreferenceHelper.getInstance(context).saveCRMUserInfo(user.getUserId(), "Claire Martin",
                "claire.martin@crm.example", "1", null, "1");
        // The CRM code is saved next to the user info, so screens built afterwards use the
        // signed-in session.
        SharedPreferenceHelper.getInstance(context).setCRMCode(user.getCrmCode());
        return user;
    }
}
