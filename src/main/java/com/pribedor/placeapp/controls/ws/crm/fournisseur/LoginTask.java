/*
 * Logs a fournisseur in with a user name and password and returns the Long value the API produces.
 */
package com.pribedor.placeapp.controls.ws.crm.fournisseur;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.ws.crm.BaseCRMTask;

public class LoginTask extends BaseCRMTask<Long> {

	String userName;
	String password;
	public LoginTask(Context context, @Nullable ApiListener<Long> aListener, String userName, String password) {
		super(context, aListener);
		this.userName = userName;
		this.password = password;
	}

	@Override
	protected Long callApiMethod() throws Exception {
		// The result comes straight from the API and is not stored here.
		return mApi.loginFournisseur(userName, password);
	}

}
