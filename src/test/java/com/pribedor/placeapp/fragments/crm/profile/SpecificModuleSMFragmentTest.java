/*
 * Seeds three visit rows for user 7 and attaches SpecificModuleSMFragment, for a team with id 7,
 * to a bare FragmentActivity. It then clicks the two headers while reading the fragment's private
 * data list. The list is fetched by reflection once and only re-read after that. Each assertion
 * therefore shows that a click reordered that same list in place. The four clicks form one
 * sequence, and each result depends on the sort state the earlier clicks left.
 */
package com.pribedor.placeapp.fragments.crm.profile;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.db.crm.profile.ContentProviderDB;
import com.pribedor.placeapp.controls.db.crm.profile.SpecificModuleSMTableAdapter;
import com.pribedor.placeapp.objects.crm.OvourageTeam;
import com.pribedor.placeapp.objects.crm.SpecificModuleSM;
import com.stopebolawhoofficial.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The medical-visit list of a team member's profile: its header taps sort the list in place, by
 * label both ways and by exam date.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = IApplication.class)
public class SpecificModuleSMFragmentTest {

    /**
     * Every row gets user id 7, the id the team below carries, so all rows built here belong to
     * that team's list.
     */
    private static SpecificModuleSM module(long id, String label, long dateExam) {
        SpecificModuleSM sm = new SpecificModuleSM();
        sm.setId(id);
        sm.setUserId(7);
        sm.setLabel(label);
        sm.setDateExam(dateExam);
        return sm;
    }

    /**
     * Joins the labels in list order, e.g. rows B, A, C give "BAC", so one string comparison
     * checks the whole order.
     */
    private static String labels(List<SpecificModuleSM> data) {
        StringBuilder sb = new StringBuilder();
        for (SpecificModuleSM sm : data)
            sb.append(sm.getLabel());
        return sb.toString();
    }

    @Test
    public void headerTapsSortByLabelBothWaysAndByExamDate() {
        Application app = RuntimeEnvironment.getApplication();
        // The provider is registered and the adapter's static instance reset, so the adapter built
        // next writes through this test's provider and not one left by an earlier test.
        Robolectric.setupContentProvider(ContentProviderDB.class, ContentProviderDB.AUTHORITY);
        ReflectionHelpers.setStaticField(SpecificModuleSMTableAdapter.class, "instance", null);
        // The insertion order B, A, C, with exam dates 3000, 1000 and 2000, matches neither label
        // order nor date order.
        SpecificModuleSMTableAdapter.Companion.getInstance(app).add(Arrays.asList(
                module(1, "B", 3000L), module(2, "A", 1000L), module(3, "C", 2000L)));

        OvourageTeam team = new OvourageTeam();
        team.setId(7);
        SpecificModuleSMFragment fragment = SpecificModuleSMFragment.newInstance(team);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so getView is non-null on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        View root = fragment.getView();
        ArrayList<SpecificModuleSM> data = ReflectionHelpers.getField(fragment, "data");
        // A size of 3 shows the fragment loaded every row whose user is 7.
        assertEquals(3, data.size());

        // The first label tap sorts ascending (ABC), and the second reverses it (CBA).
        root.findViewById(R.id.tvLabelHeader).performClick();
        assertEquals("ABC", labels(data));
        root.findViewById(R.id.tvLabelHeader).performClick();
        assertEquals("CBA", labels(data));

        // The label tap marked the date header selected, so its first tap puts the newest first.
        root.findViewById(R.id.imvDateHeader).performClick();
        // Newest first, traced: B at 3000, C at 2000, A at 1000.
        assertEquals("BCA", labels(data));
        // The second date tap flips to oldest first: A at 1000, C at 2000, B at 3000.
        root.findViewById(R.id.imvDateHeader).performClick();
        assertEquals("ACB", labels(data));
    }
}
