/*
 * Checks that SMSTableAdapter stores server messages under their own ids, gives locally created
 * messages decreasing negative ids, and returns those local messages as the ones to submit. setUp
 * first registers the SMS ContentProviderDB with Robolectric. It then clears the adapter's
 * singleton field by reflection before asking for an instance, so each test gets an adapter built
 * on the current application context and the provider just registered.
 */
package com.pribedor.placeapp.controls.db.crm.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.pribedor.placeapp.objects.crm.SMS;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/**
 * Round trips through SMSTableAdapter and the SMS ContentProviderDB, whose tables its helper's
 * onCreate builds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CRMSMSTablesTest {

    private SMSTableAdapter table;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(ContentProviderDB.class, ContentProviderDB.AUTHORITY);
        // The adapter is a singleton holding the context of the test that created it.
        Field instance = SMSTableAdapter.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // Passing null as the target sets the static field; without this reset, getInstance would
        // return the adapter created by an earlier test.
        instance.set(null, null);
        table = SMSTableAdapter.getInstance(context);
    }

    private static SMS sms(long id, long date, String title, boolean actived) {
        SMS sms = new SMS();
        sms.setId(id);
        sms.setCreatedDate(date);
        sms.setTitle(title);
        sms.setText(title + " text");
        sms.setActived(actived);
        return sms;
    }

    @Test
    public void localMessagesGetNegativeIdsAndAreTheOnesToSubmit() {
        // Adding a list returns the number of rows stored, here 2. The server ids 5 and 7 are kept
        // as given, as getById(5) shows below.
        assertEquals(2, table.add(Arrays.asList(sms(5, 100, "server a", true), sms(7, 50, "server b", false))));

        // Every stored id is positive: the first local id is -1, the next one below the minimum.
        SMS first = sms(0, 300, "local 1", true);
        // Adding a single message returns the id it assigned and also writes that id back into the
        // object, as the next assertion checks.
        assertEquals(-1, table.add(first));
        assertEquals(-1, first.getId());
        assertEquals(-2, table.add(sms(0, 200, "local 2", true)));

        // Only the two negative-id rows come back. Local 2 (date 200, id -2) precedes local 1
        // (date 300, id -1), an order that both ascending date and ascending id would give.
        List<SMS> toSubmit = table.getSMSToSubmit();
        assertEquals(2, toSubmit.size());
        assertEquals("local 2", toSubmit.get(0).getTitle());
        assertEquals("local 1", toSubmit.get(1).getTitle());

        SMS read = table.getById(5);
        assertEquals("server a text", read.getText());
        assertTrue(read.isActived());
        // getByType splits on the actived flag: false matches only server b, while true matches
        // server a and both local messages.
        assertEquals(1, table.getByType(false).size());
        assertEquals(3, table.getByType(true).size());

        // Removing id -1 leaves only local 2 to submit.
        assertTrue(table.remove(-1));
        assertEquals(1, table.getSMSToSubmit().size());
    }
}
