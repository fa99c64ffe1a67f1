/*
 * Fetches a project's messages for a user, then writes the given message version to the project
 * table as its old message version. The message list is returned as is and is not saved locally in
 * this method.
 */
package com.pribedor.placeapp.controls.ws.crm.client;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.db.crmclient.ProjectTableAdapter;
import com.pribedor.placeapp.controls.ws.crm.BaseCRMTask;
import com.pribedor.placeapp.objects.crmclient.Message;

import java.util.List;

public class GetMessagesTask extends BaseCRMTask<List<Message>> {

	String userId;
	String projectId;
	long messageVersion;
	public GetMessagesTask(Context context, @Nullable ApiListener<List<Message>> aListener, String userId, String projectId, long messageVersion) {
		super(context, aListener);
		this.userId = userId;
		this.projectId = projectId;
		this.messageVersion = messageVersion;
	}

	@Override
	protected List<Message> callApiMethod() throws Exception {
		List<Message> messageList = mApi.getMessages(userId, projectId);
        // An exception from getMessages skips this update, so the stored version only changes
        // after a fetch that returns.
        ProjectTableAdapter.getInstance().updateOldMessageVersion(projectId, messageVersion);
		return messageList;
	}
}
