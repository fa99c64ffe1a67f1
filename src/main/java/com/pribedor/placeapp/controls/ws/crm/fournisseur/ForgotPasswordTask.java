/*
 * Requests password recovery for a fournisseur account by email and returns the server's Boolean
 * reply unchanged.
 */
package com.pribedor.placeapp.controls.ws.crm.fournisseur;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.ws.crm.BaseCRMTask;

public class ForgotPasswordTask extends BaseCRMTask<Boolean> {

	String email;
	public ForgotPasswordTask(Context context, @Nullable ApiListener<Boolean> aListener, String email) {
		super(context, aListener);
		this.email = email;
	}

	@Override
	protected Boolean callApiMethod() throws Exception {
		return mApi.forgotPasswordFournisseur(email);
	}

}
