/*
 * Checks a numeric fournisseur user id with the server and returns the Long value the API gives
 * back.
 */
package com.pribedor.placeapp.controls.ws.crm.fournisseur;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.ws.crm.BaseCRMTask;

public class VerifyTask extends BaseCRMTask<Long> {

	long userId;
	public VerifyTask(Context context, @Nullable ApiListener<Long> aListener, long userId) {
		super(context, aListener);
		this.userId = userId;
	}

	@Override
	protected Long callApiMethod() throws Exception {
		return mApi.verifyFournisseur(userId);
	}

}
