/*
 * Logs a client in with a user name and password and returns the UserInfo the API produces, with
 * nothing stored locally here.
 */
package com.pribedor.placeapp.controls.ws.crm.client;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.ws.crm.BaseCRMTask;
import com.pribedor.placeapp.objects.crmclient.UserInfo;

public class LoginTask extends BaseCRMTask<UserInfo> {

	String userName;
	String password;
	public LoginTask(Context context, @Nullable ApiListener<UserInfo> aListener, String userName, String password) {
		super(context, aListener);
		this.userName = userName;
		this.password = password;
	}

	@Override
	protected UserInfo callApiMethod() throws Exception {
		// Any exception from the API call goes out of callApiMethod unchanged, with nothing caught
		// here.
		return mApi.loginClient(userName, password);
	}

}
