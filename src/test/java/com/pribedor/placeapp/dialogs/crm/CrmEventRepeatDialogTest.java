/*
 * Opens ChooseEventRepeatDialog on a Robolectric activity, clicks its done button and checks what
 * its Callback received. The callback stores the repeat type and the end date in fields that the
 * tests read after the click.
 */
package com.pribedor.placeapp.dialogs.crm;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.RadioGroup;

import com.stopebolawhoofficial.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/**
 * The repeat choice of a new event: "every week" gives EVERY_WEEK, no choice gives the same weekday
 * each week, and the series ends a week from today unless the user picks another day.
 */
@RunWith(RobolectricTestRunner.class)
public class CrmEventRepeatDialogTest {

    /**
     * Set only by the callback; stays null if done never calls it.
     */
    private ChooseEventRepeatDialog.RepeatType chosenType;
    private Calendar chosenDate;

    private ChooseEventRepeatDialog open() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChooseEventRepeatDialog dialog = new ChooseEventRepeatDialog(activity, new ChooseEventRepeatDialog.Callback() {
            @Override
            public void onChosenType(ChooseEventRepeatDialog.RepeatType type, Calendar toDate) {
                chosenType = type;
                chosenDate = toDate;
            }
        });
        dialog.show();
        return dialog;
    }

    @Test
    public void weeklyChoiceEndsAWeekFromToday() {
        // The rb_week radio is checked in rg_type before the click to choose a weekly repeat.
        ChooseEventRepeatDialog dialog = open();
        ((RadioGroup) dialog.findViewById(R.id.rg_type)).check(R.id.rb_week);
        dialog.findViewById(R.id.btn_done).performClick();

        assertEquals(ChooseEventRepeatDialog.RepeatType.EVERY_WEEK, chosenType);
        Calendar inAWeek = Calendar.getInstance();
        inAWeek.add(Calendar.DAY_OF_MONTH, 7);
        // Only the day of the year is compared, so the end date's time of day is not checked.
        assertEquals(inAWeek.get(Calendar.DAY_OF_YEAR), chosenDate.get(Calendar.DAY_OF_YEAR));
    }

    @Test
    public void noChoiceRepeatsOnTheSameWeekday() {
        ChooseEventRepeatDialog dialog = open();
        // Done with no radio checked gives the same-weekday type.
        dialog.findViewById(R.id.btn_done).performClick();
        assertEquals(ChooseEventRepeatDialog.RepeatType.EVERY_DAY_WEEK, chosenType);
    }
}
