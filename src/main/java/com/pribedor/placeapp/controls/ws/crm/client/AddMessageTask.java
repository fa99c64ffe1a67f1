/*
 * Sends a new project message, optionally with a file carried as a base64 string, through the API
 * object inherited from BaseCRMTask. The message the server returns is saved into the local
 * message table before it becomes the task result.
 */
package com.pribedor.placeapp.controls.ws.crm.client;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.db.crmclient.MessageTableAdapter;
import com.pribedor.placeapp.controls.ws.crm.BaseCRMTask;
import com.pribedor.placeapp.objects.crmclient.Message;

public class AddMessageTask extends BaseCRMTask<Message> {

	String userId;
	String projectId;
	String message;
	String filename;
	String fileBase64;
	public AddMessageTask(Context context, @Nullable ApiListener<Message> aListener, String userId, String projectId, String message, String filename, String fileBase64) {
		super(context, aListener);
		this.userId = userId;
		this.projectId = projectId;
		this.message = message;
		this.filename = filename;
		this.fileBase64 = fileBase64;
	}

	@Override
	protected Message callApiMethod() throws Exception {
		Message aMessage = mApi.addMessage(userId, projectId, message, filename, fileBase64);
		// A null reply skips the local write, so the caller gets null and the table is left
		// unchanged.
		if(aMessage != null){
            MessageTableAdapter.getInstance().addOrUpdate(aMessage);
		}
		return aMessage;
	}

}
