/*
 * Checks a client user id against the server and returns the project list the API gives back,
 * without saving it locally.
 */
package com.pribedor.placeapp.controls.ws.crm.client;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.ws.crm.BaseCRMTask;
import com.pribedor.placeapp.objects.crmclient.Project;

import java.util.List;

public class VerifyTask extends BaseCRMTask<List<Project>> {

	String userId;
	public VerifyTask(Context context, @Nullable ApiListener<List<Project>> aListener, String userId) {
		super(context, aListener);
		this.userId = userId;
	}

	@Override
	protected List<Project> callApiMethod() throws Exception {
		return mApi.verifyClient(userId);
	}

}
