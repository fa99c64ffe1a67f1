/*
 * Downloads a project's documents for a user, then records the given document version as the
 * project's old document version in the local project table. The documents are returned to the
 * caller without being stored in this method.
 */
package com.pribedor.placeapp.controls.ws.crm.client;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.db.crmclient.ProjectTableAdapter;
import com.pribedor.placeapp.controls.ws.crm.BaseCRMTask;
import com.pribedor.placeapp.objects.crmclient.Document;

import java.util.List;

public class GetDocumentsTask extends BaseCRMTask<List<Document>> {

	String userId;
	String projectId;
	long documentVersion;
	public GetDocumentsTask(Context context, @Nullable ApiListener<List<Document>> aListener, String userId, String projectId, long documentVersion) {
		super(context, aListener);
		this.userId = userId;
		this.projectId = projectId;
		this.documentVersion = documentVersion;
	}

	@Override
	protected List<Document> callApiMethod() throws Exception {
		List<Document> documentList = mApi.getDocuments(userId, projectId);
        // Only reached after a successful fetch; if getDocuments throws, the old version stays in
        // place and the fetch can be retried.
        ProjectTableAdapter.getInstance().updateOldDocumentVersion(projectId, documentVersion);
		return documentList;
	}
}
