/*
 * Downloads a project's bills for a user, then marks the given bill version as the project's old
 * bill version in the local project table. The bill list itself is not stored here and goes
 * straight back to the caller.
 */
package com.pribedor.placeapp.controls.ws.crm.client;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.db.crmclient.ProjectTableAdapter;
import com.pribedor.placeapp.controls.ws.crm.BaseCRMTask;
import com.pribedor.placeapp.objects.crmclient.Bill;

import java.util.List;

public class GetBillsTask extends BaseCRMTask<List<Bill>> {

	String userId;
	String projectId;
	long billVersion;
	public GetBillsTask(Context context, @Nullable ApiListener<List<Bill>> aListener, String userId, String projectId, long billVersion) {
		super(context, aListener);
		this.userId = userId;
		this.projectId = projectId;
		this.billVersion = billVersion;
	}

	@Override
	protected List<Bill> callApiMethod() throws Exception {
		List<Bill> billList = mApi.getBills(userId, projectId);
        // This runs only after getBills returns, so a thrown exception leaves the stored version
        // as it was; a null list still updates it.
        ProjectTableAdapter.getInstance().updateOldBillVersion(projectId, billVersion);
		return billList;
	}
}
