/*
 * Adds an ad to the user's favorites through the CRM API and returns the API's Boolean reply
 * unchanged, without touching any local table.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;

public class AddAdsToFavoriteTask extends BaseCRMTask<Boolean> {

	long adsId;
	String userId;
	public AddAdsToFavoriteTask(Context context, @Nullable ApiListener<Boolean> callback, String userId, long adsId) {
		super(context, callback);
		this.adsId = adsId;
		this.userId = userId;
	}

	@Override
	protected Boolean callApiMethod() throws Exception {
		return mApi.addAdsToFavorite(userId, adsId);
	}
	
	



}
