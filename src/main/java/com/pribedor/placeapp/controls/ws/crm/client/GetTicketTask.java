/*
 * Refreshes ticket data for a project with three requests in a fixed order: ticket categories,
 * ticket exchanges, then the tickets themselves. After that it records the given ticket version as
 * the project's old ticket version and returns only the ticket list.
 */
package com.pribedor.placeapp.controls.ws.crm.client;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.db.crmclient.ProjectTableAdapter;
import com.pribedor.placeapp.controls.ws.crm.BaseCRMTask;
import com.pribedor.placeapp.objects.crmclient.Ticket;

import java.util.List;

public class GetTicketTask extends BaseCRMTask<List<Ticket>> {

	String userId;
	String projectId;
	long ticketVersion;
	public GetTicketTask(Context context, @Nullable ApiListener<List<Ticket>> aListener, String userId, String projectId, long ticketVersion) {
		super(context, aListener);
		this.userId = userId;
		this.projectId = projectId;
		this.ticketVersion = ticketVersion;
	}

	@Override
	protected List<Ticket> callApiMethod() throws Exception {
		// The results of this call and the next are not used in this method; an exception from
		// either stops the task before the tickets are fetched.
		mApi.getTicketCategory(userId);
		mApi.getTicketExchanges(userId, projectId);
		List<Ticket> ticketList = mApi.getTicket(userId, projectId);
        ProjectTableAdapter.getInstance().updateOldTicketVersion(projectId, ticketVersion);
		return ticketList;
	}
}
