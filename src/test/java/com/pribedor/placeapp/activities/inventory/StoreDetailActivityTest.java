/*
 * Robolectric tests drive the inventory screens against the app's own table adapters. Before each
 * test the three inventory singletons are cleared, so getInstance rebuilds them on this test's
 * application. A test then takes one of two paths. It can open StoreDetailActivity or
 * InventoryItemDetailActivity with an Intent that carries a Store and possibly an Inventory line.
 * Or it can save rows through the adapters and open ManagerErrorActivity. Results are read back
 * from the screen's RecyclerView adapter, from the inventory table, or from the Intent the screen
 * starts.
 */
package com.pribedor.placeapp.activities.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.pribedor.placeapp.adapters.inventory.InventoryAdapter;
import com.pribedor.placeapp.controls.db.inventory.InventoryTableAdapter;
import com.pribedor.placeapp.controls.db.inventory.StoreTableAdapter;
import com.pribedor.placeapp.objects.inventory.Inventory;
import com.pribedor.placeapp.objects.inventory.Store;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.stopebolawhoofficial.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * A store opens on its lines sorted by article; a line without an article code comes first. A line's
 * screen saves a count brought down to zero, and a store's error report names the user.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreDetailActivityTest {

    @Before
    public void resetSingletons() throws Exception {
        // Each singleton holds the context of the test that created it.
        for (Class<?> single : new Class<?>[]{InventoryTableAdapter.class, StoreTableAdapter.class, SharedPreferenceHelper.class}) {
            // A null target in set(null, null) works only for a static field, and getDeclaredField
            // fails the test with NoSuchFieldException if a class lacks mInstance.
            Field instance = single.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /**
     * Every line built here belongs to store MAG-1, matching the Store location and the store code
     * passed to the table lookups below.
     */
    private static Inventory line(String itemCode, String box) {
        Inventory inventory = new Inventory();
        inventory.setItemCode(itemCode);
        inventory.setBox(box);
        inventory.setStoreCode("MAG-1");
        return inventory;
    }

    @Test
    public void storeWithALineWithoutArticleOpensSortedByArticle() {
        Store store = new Store();
        store.setLocation("MAG-1");
        // The lines go in out of order, with the article-less one in the middle, so the assertions
        // see the sort and not the input order.
        store.setInventories(new ArrayList<Inventory>(Arrays.asList(
                line("B-20", "C2"), line(null, "C9"), line("A-10", "C1"))));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreDetailActivity.class);
        intent.putExtra("store", store);
        // setup() takes the activity through create, start and resume, so the list adapter is
        // filled before it is read.
        StoreDetailActivity activity = Robolectric.buildActivity(StoreDetailActivity.class, intent).setup().get();

        InventoryAdapter adapter = (InventoryAdapter) ((RecyclerView) activity.findViewById(R.id.listItem)).getAdapter();
        assertEquals(3, adapter.getItemCount());
        // The expected order is null, A-10, B-20, so the line with no item code sorts ahead of the
        // coded ones.
        assertNull(adapter.getItem(0).getItemCode());
        assertEquals("A-10", adapter.getItem(1).getItemCode());
        assertEquals("B-20", adapter.getItem(2).getItemCode());
    }

    @Test
    public void countBroughtDownToZeroIsSaved() {
        Inventory item = line("A-10", "C1");
        InventoryTableAdapter table = InventoryTableAdapter.getInstance(RuntimeEnvironment.getApplication());
        table.addOrUpdate(item);
        // The stored count is set to 1, and item.setQuantity(1) gives the screen the same starting
        // count, so one decrease gives exactly 1 - 1 = 0.
        table.updateQuantity("A-10", "MAG-1", 1, "one left");
        item.setQuantity(1);
        Store store = new Store();
        store.setLocation("MAG-1");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InventoryItemDetailActivity.class);
        intent.putExtra("store", store);
        intent.putExtra("inventory", item);
        InventoryItemDetailActivity activity = Robolectric.buildActivity(InventoryItemDetailActivity.class, intent).setup().get();
        activity.findViewById(R.id.btn_decrease_quantity).performClick();
        activity.findViewById(R.id.btn_register).performClick();

        assertTrue(activity.isFinishing());
        // The third argument makes this a floating-point comparison with zero tolerance, reading
        // back the row by item code and store code.
        assertEquals(0, table.getByItemCode("A-10", "MAG-1").getQuantity(), 0);
    }

    @Test
    public void errorReportNamesTheLoggedInUser() {
        // The username is set before the screen opens, because the report is expected to start
        // with it.
        SharedPreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).setInventoryUsername("jdupont");
        Store store = new Store();
        store.setLocation("MAG-1");
        store.setErrorMessage("refused");
        // The store carries an error message, and one stored line has a count of 2, so
        // ManagerErrorActivity has a store row to export.
        StoreTableAdapter.getInstance(RuntimeEnvironment.getApplication()).addOrUpdate(store);
        InventoryTableAdapter table = InventoryTableAdapter.getInstance(RuntimeEnvironment.getApplication());
        table.addOrUpdate(line("A-10", "C1"));
        table.updateQuantity("A-10", "MAG-1", 2, "");

        ManagerErrorActivity activity = Robolectric.buildActivity(ManagerErrorActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.listItem);
        list.getChildAt(0).findViewById(R.id.btn_export).performClick();

        // Export on the first row starts another activity, and its EXTRA_TEXT holds the report
        // body.
        String body = shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
        // The body doubles as the failure message, and it must open with the username followed by
        // a space.
        assertTrue(body, body.startsWith("jdupont "));
    }
}
