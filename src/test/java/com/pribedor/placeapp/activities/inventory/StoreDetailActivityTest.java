/*
 * Builds a store whose three inventory lines are out of order, one of them with a null item code,
 * and passes it as the "store" extra. The test then checks that the InventoryAdapter behind
 * R.id.listItem holds the lines sorted by item code, with the null line first. putExtra compiles
 * only because Store is Serializable or Parcelable, and setup() runs create through resume, so the
 * list is filled before the asserts.
 */
package com.pribedor.placeapp.activities.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.pribedor.placeapp.adapters.inventory.InventoryAdapter;
import com.pribedor.placeapp.objects.inventory.Inventory;
import com.pribedor.placeapp.objects.inventory.Store;
import com.stopebolawhoofficial.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A store opens on its lines sorted by article; a line without an article code comes first.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreDetailActivityTest {

    /**
     * Every line carries the same store code as the store's location; only the item code and the
     * box differ between lines.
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
        // Given order B-20, null, A-10 with boxes C2, C9, C1, the expected order is null, A-10,
        // B-20. That matches neither the input order nor the box order, so only a sort by item
        // code passes.
        store.setInventories(new ArrayList<Inventory>(Arrays.asList(
                line("B-20", "C2"), line(null, "C9"), line("A-10", "C1"))));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreDetailActivity.class);
        intent.putExtra("store", store);
        StoreDetailActivity activity = Robolectric.buildActivity(StoreDetailActivity.class, intent).setup().get();

        InventoryAdapter adapter = (InventoryAdapter) ((RecyclerView) activity.findViewById(R.id.listItem)).getAdapter();
        assertEquals(3, adapter.getItemCount());
        assertNull(adapter.getItem(0).getItemCode());
        assertEquals("A-10", adapter.getItem(1).getItemCode());
        assertEquals("B-20", adapter.getItem(2).getItemCode());
    }
}
