/*
 * Creates a ticket on the server from the given category, title, description and optional base64
 * file. The ticket the server returns is copied into the local ticket table and then returned as
 * the task result.
 */
package com.pribedor.placeapp.controls.ws.crm.client;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.db.crmclient.TicketTableAdapter;
import com.pribedor.placeapp.controls.ws.crm.BaseCRMTask;
import com.pribedor.placeapp.objects.crmclient.Ticket;

import java.util.ArrayList;
import java.util.List;

public class AddTicketTask extends BaseCRMTask<Ticket> {

	String userId;
	String projectId;
	String categoryId;
	/**
	 * Kept as a String and passed to the API unchanged, with no conversion to a boolean here.
	 */
	String isBlock;
	String title;
	String desc;
	String filename;
	String fileBase64;

	public AddTicketTask(Context context, @Nullable ApiListener<Ticket> aListener, String userId, String projectId, String categoryId, String isBlock, String title, String desc, String filename, String fileBase64) {
		super(context, aListener);
		this.userId = userId;
		this.projectId = projectId;
		this.categoryId = categoryId;
		this.isBlock = isBlock;
		this.title = title;
		this.desc = desc;
		this.filename = filename;
		this.fileBase64 = fileBase64;
	}

	@Override
	protected Ticket callApiMethod() throws Exception {
		Ticket ticket = mApi.addTicket(userId, projectId, categoryId, isBlock, title, desc, filename, fileBase64);
		if(ticket != null) {
			// The ticket table adapter's add expects a list, so the one new ticket is wrapped in a
			// single-element list.
			List<Ticket> ticketList = new ArrayList<>();
            ticketList.add(ticket);
			TicketTableAdapter.getInstance().add(ticketList);
		}
		return ticket;
	}

}
