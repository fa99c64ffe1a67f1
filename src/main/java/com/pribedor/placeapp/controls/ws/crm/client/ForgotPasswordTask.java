/*
 * Asks the server to start password recovery for a client user name, passing the language along,
 * and returns the server's Boolean reply unchanged.
 */
package com.pribedor.placeapp.controls.ws.crm.client;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.ws.crm.BaseCRMTask;

public class ForgotPasswordTask extends BaseCRMTask<Boolean> {

	String userName;
	String language;
	public ForgotPasswordTask(Context context, @Nullable ApiListener<Boolean> aListener, String userName, String language) {
		super(context, aListener);
		this.userName = userName;
		this.language = language;
	}

	@Override
	protected Boolean callApiMethod() throws Exception {
		return mApi.forgotPasswordClient(userName, language);
	}

}
