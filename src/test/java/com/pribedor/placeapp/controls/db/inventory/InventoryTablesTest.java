/*
 * Checks that a quantity counted on the device is not overwritten when the same inventory line is
 * saved again from the server. Other fields, such as the description, do take the new value. It
 * also checks that stores are read back with their inventory lines attached. Stores and lines are
 * linked by the store code MAG1, which is used as the store's location, and the two adapters share
 * one provider.
 */
package com.pribedor.placeapp.controls.db.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.pribedor.placeapp.objects.inventory.Inventory;
import com.pribedor.placeapp.objects.inventory.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * Round trip of stores and their inventory lines through the inventory tables and their
 * ContentProviderDB, which builds its tables in onCreate.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InventoryTablesTest {

    private static Inventory line(String itemCode, double quantity) {
        Inventory inventory = new Inventory();
        inventory.setItemCode(itemCode);
        inventory.setStoreCode("MAG1");
        inventory.setDescription("Item " + itemCode);
        inventory.setQuantity(quantity);
        return inventory;
    }

    // The table adapters are singletons holding the first context, so one test drives them all.
    @Test
    public void aReloadKeepsTheCountedQuantityAndStoresComeWithTheirLines() {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(ContentProviderDB.class, ContentProviderDB.AUTHORITY);
        StoreTableAdapter stores = StoreTableAdapter.getInstance(context);
        InventoryTableAdapter inventories = InventoryTableAdapter.getInstance(context);

        Store store = new Store();
        store.setLocation("MAG1");
        store.setDescription("Main store");
        stores.addOrUpdate(store);
        inventories.addOrUpdate(line("I-1", 5));
        inventories.addOrUpdate(line("I-2", 1));

        // the user counts 7.5, then the server sends the line again with its own 5
        inventories.updateQuantity("I-1", "MAG1", 7.5, "recount");
        Inventory reloaded = line("I-1", 5);
        reloaded.setDescription("Bolt M8");
        // The reload carries quantity 5 and a new description for the same key, I-1 in MAG1.
        inventories.addOrUpdate(reloaded);

        Inventory kept = inventories.getByItemCode("I-1", "MAG1");
        // 7.5 survives the reload, so addOrUpdate keeps the quantity of a line marked updated. A
        // delta of 0 demands an exact match.
        assertEquals(7.5, kept.getQuantity(), 0);
        assertEquals("recount", kept.getComment());
        assertEquals("Bolt M8", kept.getDescription());
        assertTrue(kept.isUpdated());
        assertTrue(kept.getDateInventory() > 0);

        ArrayList<Store> all = stores.getAll();
        assertEquals(1, all.size());
        assertEquals("Main store", all.get(0).getDescription());
        // Both lines, I-1 and I-2, are attached to the store, matched on its location MAG1.
        assertEquals(2, all.get(0).getInventories().size());
    }
}
