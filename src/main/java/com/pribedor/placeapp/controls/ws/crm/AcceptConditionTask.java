/*
 * Sends a user's acceptance of the conditions to the CRM API together with the signate file and
 * stores nothing locally. The task has no value to return, so its result is always null.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;

import java.io.File;

public class AcceptConditionTask extends BaseCRMTask<Void> {

	File signate;
	String userId;
	public AcceptConditionTask(Context context, @Nullable ApiListener<Void> callback, String userId, File signate) {
		super(context, callback);
		this.signate = signate;
		this.userId = userId;
	}

	@Override
	protected Void callApiMethod() throws Exception {
		mApi.acceptCondition(userId, signate);
		return null;
	}




}
