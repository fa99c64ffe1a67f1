/*
 * Fetches the inventory items of one store location as of a given time and returns the API result
 * as is, without saving it locally.
 */
package com.pribedor.placeapp.controls.ws.inventory;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.objects.inventory.Inventory;

import java.util.ArrayList;

/**
 * Retrieves the inventories list
 */
public class GetInventoriesTask extends BaseInventoryTask<ArrayList<Inventory>> {

    String location;
    /**
     * Passed unchanged to getItems along with the location.
     */
    long time;

    public GetInventoriesTask(Context context, @Nullable ApiListener<ArrayList<Inventory>> listener,String location,long time) {
        super(context, listener);
        this.location=location;
        this.time=time;
	}

	@Override
	protected ArrayList<Inventory> callApiMethod() throws Exception {
		return mApi.getItems(location,time);
	}
}
