/*
 * Saves ovourage pointages and planned forms through the PointageTableAdapter and
 * PlanifyFormTableAdapter singletons on the ovourage ContentProviderDB. A pointage is stored
 * together with its team list. Adding it again with a new status keeps its row id, and
 * updateStatus changes the status alone. isExist is false for a day while its pointages are at
 * status 1 and true once one reaches status 3. Planned forms are kept per ovourage id and
 * structure and selected by status, and getTodaySentForm returns only forms whose validation date
 * is today.
 */
package com.pribedor.placeapp.controls.db.crm.ovourage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.crm.OvouragePointage;
import com.pribedor.placeapp.objects.crm.OvourageTeam;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * The ovourage time sheets (pointages) and planned maintenance forms through their table adapters
 * and the ovourage ContentProviderDB.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CRMOvourageTablesTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(ContentProviderDB.class, ContentProviderDB.AUTHORITY);
        // The adapters are singletons holding the context of the test that created them.
        for (Class<?> adapter : new Class<?>[]{PointageTableAdapter.class, PlanifyFormTableAdapter.class}) {
            Field instance = adapter.getDeclaredField("mInstance");
            instance.setAccessible(true);
            // Both singletons are cleared by reflection, so each test gets adapters built on its
            // own application.
            instance.set(null, null);
        }
    }

    private static OvourageTeam team(long id, String name, String time) {
        OvourageTeam team = new OvourageTeam();
        team.setId(id);
        team.setName(name);
        team.setTime(time);
        return team;
    }

    private static OvouragePointage pointage(long ovourageId, long date, int status, OvourageTeam... teams) {
        OvouragePointage pointage = new OvouragePointage();
        pointage.setOvourageId(ovourageId);
        pointage.setDate(date);
        pointage.setStatus(status);
        // The teams go into the pointage's own team list, so the stored pointage carries them.
        pointage.getTeamList().addAll(Arrays.asList(teams));
        return pointage;
    }

    @Test
    public void aSavedPointageKeepsItsTeamsUntilSentAndBlocksItsDayOnlyOnceSent() {
        PointageTableAdapter table = PointageTableAdapter.getInstance(context);
        Calendar morning = Calendar.getInstance();
        morning.set(2024, 3, 2, 8, 15, 0);
        Calendar evening = (Calendar) morning.clone();
        evening.set(Calendar.HOUR_OF_DAY, 23);
        Calendar nextDay = (Calendar) morning.clone();
        // evening is the same day late at night and nextDay is the morning after, which bracket
        // the day boundary that isExist checks.
        nextDay.add(Calendar.DAY_OF_MONTH, 1);

        OvourageTeam absent = team(2, "Bo", "0");
        // The second team is marked absent with time 0, so the round trip of the absent flag is
        // checked as well.
        absent.setAbsent(true);
        OvouragePointage saved = pointage(42, morning.getTimeInMillis(), 1, team(1, "Ann", "7.5"), absent);
        long id = table.add(saved);
        // add returns the new row id, which is positive.
        assertTrue(id > 0);
        // A second pointage for ovourage 43 on the same day shows that getByStatusAndOvourage
        // filters by ovourage.
        table.add(pointage(43, morning.getTimeInMillis(), 1, team(3, "Cy", "8")));
        // Saved is not sent: the day is still free.
        assertFalse(table.isExist(evening.getTimeInMillis()));

        List<OvouragePointage> toSend = table.getByStatusAndOvourage(42, 1);
        assertEquals(1, toSend.size());
        // Both teams come back in insertion order: the first with its time text 7.5, the second
        // still absent.
        assertEquals(2, toSend.get(0).getTeamList().size());
        assertEquals("7.5", toSend.get(0).getTeamList().get(0).getTime());
        assertTrue(toSend.get(0).getTeamList().get(1).isAbsent());

        // Sending stores the same row with status 2, then the upload marks it 3.
        OvouragePointage sending = toSend.get(0);
        sending.setStatus(2);
        // The pointage read back keeps its id, so adding it with status 2 updates that row and
        // returns the same id instead of inserting a new one.
        assertEquals(id, table.add(sending));
        // This overload takes several statuses and matches a row at any of them, here 2 or 3.
        assertEquals(1, table.getByStatusAndOvourage(42, 2, 3).size());
        assertEquals(1, table.getByStatus(2).size());
        // updateStatus changes only the status of the row with this id.
        table.updateStatus(id, 3);
        assertEquals(0, table.getByStatusAndOvourage(42, 1).size());
        assertEquals(3, table.getByStatusAndOvourage(42, 2, 3).get(0).getStatus());

        // Once at status 3, the pointage takes its day: a time late that day is found, and the
        // next day is not.
        assertTrue(table.isExist(evening.getTimeInMillis()));
        assertFalse(table.isExist(nextDay.getTimeInMillis()));
    }

    private static Form form(long id, String ovourageId, long structId) {
        Form form = new Form();
        form.setId(id);
        form.setTitle("Form " + id);
        form.setProjectId(ovourageId);
        form.setStructId(structId);
        form.setStepType("UNI");
        return form;
    }

    @Test
    public void plannedFormsMoveFromToDoToSentToday() {
        PlanifyFormTableAdapter table = PlanifyFormTableAdapter.getInstance(context);
        // Forms are keyed by the project id as text and by structure id. Three of the four belong
        // to ovourage 42, and with no status set they are all found at status 0.
        table.add(Arrays.asList(form(1, "42", 3), form(2, "42", 3), form(3, "42", 4), form(4, "43", 3)));
        assertEquals(3, table.getByAndStatus(42, 0).size());

        // A new list for one structure replaces only that structure's forms.
        table.remove(42, 3);
        // Form 5 replaces forms 1 and 2 of structure 3, leaving forms 3 and 5 for ovourage 42.
        table.add(Arrays.asList(form(5, "42", 3)));
        List<Form> toDo = table.getByAndStatus(42, 0);
        assertEquals(2, toDo.size());

        // One of the two remaining forms is saved with a time of 120, and the other is sent now.
        Form saved = toDo.get(0);
        saved.setStatus(1);
        saved.setTime(120);
        table.update(saved);
        Form sent = toDo.get(1);
        sent.setStatus(2);
        sent.setValidationDate(System.currentTimeMillis());
        table.update(sent);
        Form sentYesterday = table.getByAndStatus(43, 0).get(0);
        sentYesterday.setStatus(2);
        // Ovourage 43's only form is sent with a validation date two days back, 2 * 24 * 3600 *
        // 1000 ms, so it falls outside today.
        sentYesterday.setValidationDate(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
        table.update(sentYesterday);

        // Neither form of 42 is still at status 0, since one moved to 1 and the other to 2.
        assertEquals(0, table.getByAndStatus(42, 0).size());
        assertEquals(120, table.getByAndStatus(42, 1).get(0).getTime());
        // Only the form validated now counts as sent today, and it is matched by its saved row id.
        assertEquals(sent.getSavedId(), table.getTodaySentForm(42).get(0).getSavedId());
        // The form validated two days ago does not count as sent today.
        assertEquals(0, table.getTodaySentForm(43).size());
    }
}
