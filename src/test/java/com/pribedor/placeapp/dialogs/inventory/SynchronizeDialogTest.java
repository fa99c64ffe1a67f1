/*
 * Checks that a sync broken by the network reports an error and leaves the counts not yet sent in
 * place, so they can be sent again. The test seeds one store and one counted inventory line
 * through the table adapters. It then calls SynchronizeDialog's onConnectionError directly, so no
 * request is made. Finally it checks the completion callback, the store still marked as updated
 * and the unchanged quantity.
 */
package com.pribedor.placeapp.dialogs.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.pribedor.placeapp.activities.inventory.ManagerErrorActivity;
import com.pribedor.placeapp.controls.db.inventory.InventoryTableAdapter;
import com.pribedor.placeapp.controls.db.inventory.StoreTableAdapter;
import com.pribedor.placeapp.objects.inventory.Inventory;
import com.pribedor.placeapp.objects.inventory.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/**
 * A sync that the network breaks keeps the counts that were not sent, so the user can send them
 * again.
 */
@RunWith(RobolectricTestRunner.class)
public class SynchronizeDialogTest {

    @Test
    public void aConnectionErrorKeepsTheCountsLeftToSend() {
        Activity activity = Robolectric.buildActivity(ManagerErrorActivity.class).setup().get();
        Store store = new Store();
        store.setLocation("MAG1");
        StoreTableAdapter.getInstance(activity).addOrUpdate(store);
        Inventory line = new Inventory();
        line.setItemCode("I-1");
        line.setStoreCode("MAG1");
        InventoryTableAdapter.getInstance(activity).addOrUpdate(line);
        InventoryTableAdapter.getInstance(activity).updateQuantity("I-1", "MAG1", 4, "counted");

        // A one-element array lets the anonymous callback record the error flag for the
        // assertions.
        final boolean[] hasError = new boolean[1];
        new SynchronizeDialog(activity, new SynchronizeDialog.OnSynchronizeComplete() {
            @Override
            public void onComplete(boolean error) {
                hasError[0] = error;
            }
        }).onConnectionError(null, new IOException("offline"));

        assertTrue(hasError[0]);
        // Exactly one store must still be reported as updated after the failure.
        assertEquals(1, StoreTableAdapter.getInstance(activity).getUpdatedStores().size());
        // A delta of zero: the quantity must stay exactly 4.
        assertEquals(4, InventoryTableAdapter.getInstance(activity).getByItemCode("I-1", "MAG1").getQuantity(), 0);
    }
}
