/*
 * Checks that saving an Element twice with the same tour, report and element codes updates one row
 * instead of adding a second. setUp registers the tour provider and resets the adapter singleton
 * by reflection, so each test builds a fresh adapter on its own application context.
 */
package com.pribedor.placeapp.controls.db.tournee;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.pribedor.placeapp.objects.tournee.Element;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Elements through ElementTableAdapter and the tour ContentProviderDB.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ElementTableAdapterTest {

    private ElementTableAdapter table;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(ContentProviderDB.class, ContentProviderDB.AUTHORITY);
        // The adapter is a singleton holding the context of the test that created it.
        Field instance = ElementTableAdapter.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // A static field is set with a null target; without this reset, getInstance would return
        // the adapter from an earlier test.
        instance.set(null, null);
        table = ElementTableAdapter.getInstance(RuntimeEnvironment.getApplication());
    }

    private static Element element(String description) {
        Element element = new Element();
        element.setTourCode("T1");
        element.setReportCode("R1");
        element.setCode("E1");
        element.setDescriptionN1(description);
        return element;
    }

    @Test
    public void savingAnElementTwiceKeepsOneRowWithItsCode() {
        table.addOrUpdate(element("Lamp"));
        // Same codes T1, R1 and E1 with a new description, so this save lands on the existing row.
        table.addOrUpdate(element("Lamp post"));

        ArrayList<Element> elements = table.getByTourAndReportCode("T1", "R1");
        // A single row holds the second description, so the update replaced the data rather than
        // inserting a duplicate.
        assertEquals(1, elements.size());
        assertEquals("E1", elements.get(0).getCode());
        assertEquals("Lamp post", elements.get(0).getDescriptionN1());
    }
}
