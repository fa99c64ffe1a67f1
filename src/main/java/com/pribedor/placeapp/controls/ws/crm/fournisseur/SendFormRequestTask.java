/*
 * Submits a fournisseur form request for a project, with structure and form ids as strings and a
 * free-text comment, and returns the API's Long reply.
 */
package com.pribedor.placeapp.controls.ws.crm.fournisseur;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.ws.crm.BaseCRMTask;

public class SendFormRequestTask extends BaseCRMTask<Long> {

	long userId;
	long projectId;
	String structId;
	String formId;
	String comment;

	public SendFormRequestTask(Context context, @Nullable ApiListener<Long> aListener, long userId, long projectId, String structId, String formId, String comment) {
		super(context, aListener);
		this.userId = userId;
		this.projectId = projectId;
		this.structId = structId;
		this.formId = formId;
		this.comment = comment;
	}

	@Override
	protected Long callApiMethod() throws Exception {
		// Numeric ids and string ids are passed through without conversion.
		return mApi.fournisseurSendRequest(userId, projectId, structId, formId, comment);
	}

}
