/*
 * Posts a message on an ad through the CRM API and caches the message list the API returns in the
 * local ads-message table. It then returns that same list as the task result.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.db.crm.ads.AdsMessageTableAdapter;
import com.pribedor.placeapp.objects.crm.AdsMessage;

import java.util.List;

public class AddAdsMessageTask extends BaseCRMTask<List<AdsMessage>> {

	private String userId;
	private long adsId;
	String message;
	public AddAdsMessageTask(Context context, @Nullable ApiListener<List<AdsMessage>> callback, String userId, long adsId, String message) {
		super(context, callback);
		this.adsId = adsId;
		this.userId = userId;
		this.message = message;
	}

	@Override
	protected List<AdsMessage> callApiMethod() throws Exception {
		// The API call comes first, so if it throws, nothing is written to the local table.
		List<AdsMessage> list = mApi.addAdsMessages(userId, adsId, message);
		AdsMessageTableAdapter.getInstance(mContext).add(list);
		return list;
	}




}
