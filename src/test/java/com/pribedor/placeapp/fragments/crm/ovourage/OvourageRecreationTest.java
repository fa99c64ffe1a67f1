/*
 * Robolectric tests that each Ovourage screen, and each tab of OvouragePagerFragment, still shows
 * the data of the Ovourage it was created with after FragmentRecreationTest.showAndRecreate has
 * recreated the activity. Every test builds the same Ovourage 3 ("North tower", "Batir SA") and
 * reads a text view, or a list's item count, from the rebuilt screen. The tab tests set a single
 * flag on the Ovourage, open the pager on tab 0, and expect that tab's translated title in the
 * header. Set-up clears the configs, pointage rights and dynamic sections, so rows stored by one
 * test are gone in the next.
 */
package com.pribedor.placeapp.fragments.crm.ovourage;

import static com.pribedor.placeapp.fragments.crm.FragmentRecreationTest.showAndRecreate;
import static com.pribedor.placeapp.fragments.crm.FragmentRecreationTest.text;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.controls.db.crm.ovourage.OvourageDynamicSectionTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.OvouragePointageRightAdapter;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.crm.MenuItem;
import com.pribedor.placeapp.objects.crm.Ovourage;
import com.pribedor.placeapp.objects.crm.OvourageZone;
import com.pribedor.placeapp.utils.CRMConfigsHelper;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Ovourage screens and tabs come back with their Ovourage when the system recreates them (a
 * rotation).
 */
@RunWith(RobolectricTestRunner.class)
public class OvourageRecreationTest {

    @Before
    public void signedIn() {
        // No CRM menu left by another test, so the main screen opens no section over the fragment.
        CRMConfigsHelper.getInstance(RuntimeEnvironment.getApplication()).clear();
        SharedPreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).saveCRMUserInfo("1", "Claire Martin", "claire.martin@crm.example", "1", null, "1");
        // Cleared here because the pointage and dynamic-section tests below store rows for
        // Ovourage 3 that would otherwise still be present in later tests.
        OvouragePointageRightAdapter.getInstance(RuntimeEnvironment.getApplication()).clear();
        OvourageDynamicSectionTableAdapter.getInstance(RuntimeEnvironment.getApplication()).clear();
    }

    private static Ovourage ovourage() {
        Ovourage ovourage = new Ovourage();
        // Id 3 is the id the pointage right and the dynamic section below are stored under.
        ovourage.setId(3);
        ovourage.setName("North tower");
        ovourage.setCompanyName("Batir SA");
        return ovourage;
    }

    /** The header of the Ovourage's tabs, opened on the first tab, after the screen is recreated. */
    private static String shownTab(Ovourage ovourage) {
        // The pager is recreated before the header is read, so the title comes from the restored
        // fragment and its Ovourage.
        return text(showAndRecreate(OvouragePagerFragment.newInstance(ovourage, 0)), R.id.tv_header);
    }

    private static String tab(String key, String title) {
        // Resolves the expected title through TranslationsDataHelper, with the same key and text
        // the tab tests pass, instead of hard-coding what the header shows.
        return TranslationsDataHelper.getInstance(RuntimeEnvironment.getApplication()).getTranslation(key, title).getValue();
    }

    @Test
    public void detailKeepsItsOvourage() {
        // The company name is set only on the Ovourage passed to newInstance, so seeing it after
        // recreation shows that the Ovourage came back with the fragment.
        assertEquals("Batir SA", text(showAndRecreate(OvourageDetailFragment.newInstance(ovourage())), R.id.tv_company));
    }

    @Test
    public void tabsKeepTheirOvourage() {
        // The pager's title bar is expected to show the Ovourage name.
        assertEquals("North tower", text(showAndRecreate(OvouragePagerFragment.newInstance(ovourage(), 0)), R.id.nav_title));
    }

    @Test
    public void addBookingKeepsItsOvourage() {
        CRMMainActivity activity = showAndRecreate(AddBookingFragment.newInstance(ovourage()));
        // A count of 0 requires the rebuilt screen to have its list and adapter; nothing is stored
        // to list.
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.list)).getAdapter().getItemCount());
    }

    @Test
    public void addTaskKeepsItsOvourage() {
        // Opened with null as the second argument, the title is still expected to come from the
        // Ovourage.
        assertEquals("North tower", text(showAndRecreate(AddTaskFragment.newInstance(ovourage(), null)), R.id.nav_title));
    }

    @Test
    public void zoneDetailKeepsItsZone() {
        OvourageZone zone = new OvourageZone();
        zone.setName("Boiler room");
        // The zone has only a name, and that name is the expected title after recreation.
        assertEquals("Boiler room", text(showAndRecreate(ZoneDetailFragment.newInstance(ovourage(), zone)), R.id.nav_title));
    }

    @Test
    public void planifyFormKeepsItsForm() {
        Form form = new Form();
        form.setId(5);
        form.setTitle("Boiler check");
        // Form 5's title, not the Ovourage name, is expected in the title bar.
        assertEquals("Boiler check", text(showAndRecreate(PlanifyFormFragment.newInstance(ovourage(), form)), R.id.nav_title));
    }

    @Test
    public void zonesTabKeepsItsOvourage() {
        Ovourage ovourage = ovourage();
        // Only the zone flag is set, so the first tab, and thus the header, is expected to be the
        // zones tab; the tab tests below follow the same pattern with one flag each.
        ovourage.setZone(true);
        assertEquals(tab("ouv_tab_zone", "Permis feu"), shownTab(ovourage));
    }

    @Test
    public void interventionTabKeepsItsOvourage() {
        Ovourage ovourage = ovourage();
        ovourage.setIntervention(true);
        assertEquals(tab("ouv_tab_intervention", "Intervention"), shownTab(ovourage));
    }

    @Test
    public void maintenanceTabKeepsItsOvourage() {
        Ovourage ovourage = ovourage();
        ovourage.setMaintenance(true);
        assertEquals(tab("ouv_tab_maintenance", "Mantenance"), shownTab(ovourage));
    }

    @Test
    public void myMaintenanceTabKeepsItsOvourage() {
        Ovourage ovourage = ovourage();
        ovourage.setMyMaintenance(true);
        assertEquals(tab("ouv_tab_mymaintenance", "My Maintenance"), shownTab(ovourage));
    }

    @Test
    public void planifyMaintenanceTabKeepsItsOvourage() {
        Ovourage ovourage = ovourage();
        ovourage.setPlanifyMaintenance(true);
        assertEquals(tab("ouv_tab_planifymaintenance", "Planify Maintenance"), shownTab(ovourage));
    }

    @Test
    public void leveeTabKeepsItsOvourage() {
        Ovourage ovourage = ovourage();
        ovourage.setLevee(true);
        assertEquals(tab("ouv_tab_levee", "Levée de réserve"), shownTab(ovourage));
    }

    @Test
    public void securityTabKeepsItsOvourage() {
        Ovourage ovourage = ovourage();
        ovourage.setSecurity(true);
        assertEquals(tab("ouv_tab_security", "Security"), shownTab(ovourage));
    }

    @Test
    public void constatTravauxTabKeepsItsOvourage() {
        Ovourage ovourage = ovourage();
        ovourage.setConstatTravaux(true);
        assertEquals(tab("ouv_tab_constattrav", "Constat Work"), shownTab(ovourage));
    }

    @Test
    public void contactTabKeepsItsOvourage() {
        Ovourage ovourage = ovourage();
        ovourage.setContact(true);
        assertEquals(tab("ouv_tab_contact", "Contacts"), shownTab(ovourage));
    }

    @Test
    public void scanDocTabKeepsItsOvourage() {
        Ovourage ovourage = ovourage();
        ovourage.setScanDoc(true);
        assertEquals(tab("ouv_tab_scandoc", "Scan Doc"), shownTab(ovourage));
    }

    @Test
    public void pointageTabKeepsItsOvourage() {
        Ovourage ovourage = ovourage();
        ovourage.setPointage(true);
        // Besides the flag, a pointage right for Ovourage 3 is stored before the pager opens.
        OvouragePointageRightAdapter.getInstance(RuntimeEnvironment.getApplication()).add(Collections.singletonList(3L));
        assertEquals(tab("ouv_tab_pointage", "Pointage"), shownTab(ovourage));
    }

    @Test
    public void bookingTabKeepsItsOvourage() {
        Ovourage ovourage = ovourage();
        ovourage.setBooking(true);
        assertEquals(tab("ouv_tab_booking", "Booking"), shownTab(ovourage));
    }

    @Test
    public void dynamicTabKeepsItsSection() {
        // No tab flag is set here; the section stored under project 3, matching the Ovourage id,
        // is expected as the first tab with its own title.
        MenuItem section = new MenuItem();
        section.setItemId(8);
        section.setProjectId(3);
        section.setTitle("Fire doors");
        OvourageDynamicSectionTableAdapter.getInstance(RuntimeEnvironment.getApplication()).add(Collections.singletonList(section));
        assertEquals("Fire doors", shownTab(ovourage()));
    }
}
