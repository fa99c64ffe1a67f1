/*
 * Posts a message to a digital group through the CRM API and adds the returned message list to the
 * local digital message table. It returns that same list as the task result.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.db.crm.digital.MessageTableAdapter;
import com.pribedor.placeapp.objects.crm.AdsMessage;

import java.util.ArrayList;
import java.util.List;

public class AddDigitalMessageTask extends BaseCRMTask<List<AdsMessage>> {

	private String userId;
	private long groupId;
	String message;
	public AddDigitalMessageTask(Context context, @Nullable ApiListener<List<AdsMessage>> callback, String userId, long groupId, String message) {
		super(context, callback);
		this.groupId = groupId;
		this.userId = userId;
		this.message = message;
	}

	@Override
	protected List<AdsMessage> callApiMethod() throws Exception {
		// The list is cached only after the API call succeeds, so a failure throws before anything
		// is written locally.
		ArrayList<AdsMessage> list = mApi.addDigitalMessage(userId, groupId, message);
		MessageTableAdapter.getInstance(mContext).add(list);
		return list;
	}




}
