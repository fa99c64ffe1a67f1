/*
 * Stores one GraphicColumnData through the GraphicYDataTableAdapter singleton and looks it up
 * again by group, graph, column and user id plus a list of numbers. The number is the float 1.1f,
 * which has no exact binary value. The lookup must still match it as it was stored and find the
 * row with value 42.
 */
package com.pribedor.placeapp.controls.db.crm.digital;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.pribedor.placeapp.objects.crm.GraphicColumnData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

/**
 * Graph values through GraphicYDataTableAdapter and the digital ContentProviderDB.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GraphicYDataTableAdapterTest {

    private GraphicYDataTableAdapter table;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(ContentProviderDB.class, ContentProviderDB.AUTHORITY);
        // The adapter is a singleton holding the context of the test that created it.
        Field instance = GraphicYDataTableAdapter.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // The singleton is reset by reflection each time, so getInstance binds the adapter to the
        // current application.
        instance.set(null, null);
        table = GraphicYDataTableAdapter.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aValueStoredUnderADecimalNumberIsFoundByThatNumber() {
        GraphicColumnData data = new GraphicColumnData();
        data.setGroupId(1);
        data.setGraphId(2);
        data.setColumnId(3);
        data.setUserId(4);
        data.setResponseId(5);
        data.setNumber(1.1f);
        data.setValue(42f);
        table.add(Collections.singletonList(data));

        // Arguments 1, 2, 3 and 4 mirror the group, graph, column and user ids set above. The
        // response id 5 is not part of this lookup.
        List<GraphicColumnData> found = table.getMMEDataByNumber(1, 2, 3, 4, Collections.singletonList(1.1f));
        assertEquals(1, found.size());
        assertEquals(42f, found.get(0).getValue(), 0f);
    }
}
