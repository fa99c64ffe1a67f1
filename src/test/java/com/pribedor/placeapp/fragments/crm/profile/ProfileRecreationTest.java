/*
 * Robolectric tests that profile screens opened for team member 7 still show that member, or that
 * member's form, after FragmentRecreationTest.showAndRecreate recreates the activity. Set-up
 * clears CRM configs and stores a signed-in user. Some tests first store rows keyed to user 7 in
 * the profile-data or module tables and then count what the rebuilt screen lists, so a count of 1
 * shows the screen still looks up member 7. Other tests read a title or text view from the rebuilt
 * screen.
 */
package com.pribedor.placeapp.fragments.crm.profile;

import static com.pribedor.placeapp.fragments.crm.FragmentRecreationTest.showAndRecreate;
import static com.pribedor.placeapp.fragments.crm.FragmentRecreationTest.text;
import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.controls.db.crm.profile.ProfileDataTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.SpecificModuleHSTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.SpecificModulePLTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.SpecificModuleSMTableAdapter;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.crm.DigitalGroup;
import com.pribedor.placeapp.objects.crm.OvourageTeam;
import com.pribedor.placeapp.objects.crm.SpecificModuleHS;
import com.pribedor.placeapp.objects.crm.SpecificModulePL;
import com.pribedor.placeapp.objects.crm.SpecificModuleSM;
import com.pribedor.placeapp.utils.CRMConfigsHelper;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Profile screens opened for a team member still show that member when the system recreates them
 * (a rotation).
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileRecreationTest {

    @Before
    public void signedIn() {
        // No CRM menu left by another test, so the main screen opens no section over the fragment.
        CRMConfigsHelper.getInstance(RuntimeEnvironment.getApplication()).clear();
        SharedPreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).saveCRMUserInfo("1", "Claire Martin", "claire.martin@crm.example", "1", null, "1");
    }

    /** Team member 7, Anne Lee, of group 4. */
    private static OvourageTeam team() {
        OvourageTeam team = new OvourageTeam();
        team.setId(7);
        team.setName("Anne Lee");
        team.setOvourageId(4);
        return team;
    }

    private static Form form() {
        Form form = new Form();
        form.setId(3);
        form.setTitle("Daily check");
        return form;
    }

    private static void saveAnneLee() {
        // The keys are the profile fields the screens read back; civility "W" is what
        // editProfileKeepsItsTeamMember expects translated.
        Map<String, String> data = new HashMap<>();
        data.put("AnnuaireFirstName", "Anne");
        data.put("AnnuaireLastName", "Lee");
        data.put("AnnuaireCivilite", "W");
        // Stored under "7", the same id team() sets, so the profile screens for that member find
        // this row.
        ProfileDataTableAdapter.getInstance(RuntimeEnvironment.getApplication()).add(data, "7");
    }

    @Test
    public void formKeepsItsForm() {
        // The title bar is expected to show the form title rather than the member's name.
        assertEquals("Daily check", text(showAndRecreate(FormFragment.newInstance(form(), team(), true)), R.id.nav_title));
    }

    @Test
    public void formResponseKeepsItsForm() {
        DigitalGroup group = new DigitalGroup();
        // Group 4 matches the Ovourage id that team() sets on the member.
        group.setId(4);
        // A response opened from the group's list carries who answered it.
        Form response = form();
        response.setUserName("Anne Lee");
        assertEquals("Daily check", text(showAndRecreate(FormResponseFragment.newInstance(response, group, team())), R.id.nav_title));
    }

    @Test
    public void graphsKeepTheirTeam() {
        // The graphs screen is expected to use the member's name as its title.
        assertEquals("Anne Lee", text(showAndRecreate(GraphsFragment.newInstance(team())), R.id.nav_title));
    }

    @Test
    public void myProfileKeepsItsTeamMember() {
        saveAnneLee();
        // The stored profile row for member 7 is written first, so the rebuilt screen has the
        // member's data to load.
        assertEquals("Anne Lee", text(showAndRecreate(MyProfileFragment.newInstance(team())), R.id.tv_name));
    }

    @Test
    public void editProfileKeepsItsTeamMember() {
        saveAnneLee();
        // The civility line is no edit field, so only the fragment's own reload fills it.
        assertEquals(TranslationsDataHelper.getInstance(RuntimeEnvironment.getApplication()).getTranslation("civiliteW", "civiliteW").getValue(),
                text(showAndRecreate(EditProfileFragment.newInstance(team())), R.id.tv_gender));
    }

    @Test
    public void editProfileWithoutABirthdayShowsNone() {
        saveAnneLee();
        // No birthday key is stored for member 7, and the field is expected to be the empty
        // string, not a default date.
        assertEquals("", text(showAndRecreate(EditProfileFragment.newInstance(team())), R.id.tv_birthday));
    }

    @Test
    public void notifyKeepsItsTeam() {
        // The unsent-forms list is hidden for a team member.
        CRMMainActivity activity = showAndRecreate(NotifyFragment.newInstance(team()));
        // The check holds only if the rebuilt fragment still has the team member it was opened
        // for.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_list1).getVisibility());
    }

    @Test
    public void medicalVisitsKeepTheirTeam() {
        SpecificModuleSM sm = new SpecificModuleSM();
        sm.setId(1);
        // User id 7 ties this visit to the team member; the label is the only other field set.
        sm.setUserId(7);
        sm.setLabel("Heart check");
        // The SM and PL table adapters are reached through Companion.getInstance, while HS uses a
        // plain static getInstance.
        SpecificModuleSMTableAdapter.Companion.getInstance(RuntimeEnvironment.getApplication()).add(Collections.singletonList(sm));
        CRMMainActivity activity = showAndRecreate(SpecificModuleSMFragment.newInstance(team()));
        // One item means the list holds the visit stored for user 7.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.list)).getAdapter().getItemCount());
    }

    @Test
    public void highLevelSportKeepsItsTeam() {
        SpecificModuleHS hs = new SpecificModuleHS();
        hs.setId(1);
        hs.setUserId(7);
        SpecificModuleHSTableAdapter.getInstance(RuntimeEnvironment.getApplication()).add(Collections.singletonList(hs));
        CRMMainActivity activity = showAndRecreate(SpecificModuleHSFragment.newInstance(team()));
        // This module's rows feed a ViewPager, so the page count is checked rather than a list's
        // item count.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
    }

    @Test
    public void resultsKeepTheirTeam() {
        SpecificModulePL pl = new SpecificModulePL();
        pl.setId(1);
        pl.setUserId(7);
        pl.setCompetition("Cup");
        pl.setName("Final");
        // Competition, name and edition are filled in alongside the user id before the row is
        // stored.
        pl.setEdition("2024");
        SpecificModulePLTableAdapter.Companion.getInstance(RuntimeEnvironment.getApplication()).add(Collections.singletonList(pl));
        CRMMainActivity activity = showAndRecreate(SpecificModulePLFragment.newInstance(team()));
        // One item means the results list holds the row stored for user 7.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.list)).getAdapter().getItemCount());
    }
}
