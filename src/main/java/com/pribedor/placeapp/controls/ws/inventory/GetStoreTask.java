/*
 * Fetches the list of stores from the inventory service with the stored credentials set up by the
 * base class, and returns the API result unchanged without saving it.
 */
package com.pribedor.placeapp.controls.ws.inventory;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.objects.inventory.Store;

import java.util.ArrayList;

/**
 * Retrieves the stores list
 */
public class GetStoreTask extends BaseInventoryTask<ArrayList<Store>> {

    public GetStoreTask(Context context, @Nullable ApiListener<ArrayList<Store>> listener) {
        super(context, listener);
	}

	@Override
	protected ArrayList<Store> callApiMethod() throws Exception {
		return mApi.getStores();
	}
}
