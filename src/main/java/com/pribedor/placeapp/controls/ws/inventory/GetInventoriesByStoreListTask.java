/*
 * Fetches the inventory items of each given store as of the given time, attaches them to that
 * store and saves the store locally, then returns the same list it was given.
 */
package com.pribedor.placeapp.controls.ws.inventory;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.db.inventory.StoreTableAdapter;
import com.pribedor.placeapp.objects.inventory.Store;

import java.util.List;

/**
 * Retrieves the inventories list by stores list
 */
public class GetInventoriesByStoreListTask extends BaseInventoryTask<List<Store>> {

    List<Store> stores;
    long time;

    public GetInventoriesByStoreListTask(Context context, @Nullable ApiListener<List<Store>> listener,List<Store> stores,long time) {
        super(context, listener);
        this.stores=stores;
        this.time=time;
	}

	@Override
	protected List<Store> callApiMethod() throws Exception {
        for (Store store:stores)
        {
            // Stores are handled one at a time, so an exception from either call stops the loop
            // and leaves the earlier stores already saved.
            store.setInventories(mApi.getItems(store.getLocation(),time));
            StoreTableAdapter.getInstance(mContext).addOrUpdate(store);
        }
		return stores;
	}
}
