/*
 * Posts a reply on an existing ticket, with an optional base64 file, through the inherited API
 * object. The exchange the server returns is saved locally under its project before it is handed
 * back as the task result.
 */
package com.pribedor.placeapp.controls.ws.crm.client;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.db.crmclient.TicketExchangeTableAdapter;
import com.pribedor.placeapp.controls.ws.crm.BaseCRMTask;
import com.pribedor.placeapp.objects.crmclient.TicketExchange;

import java.util.ArrayList;
import java.util.List;

public class AddTicketExchangeTask extends BaseCRMTask<TicketExchange> {

	String userId;
	String ticketId;
	String projectId;
	String message;
	String filename;
	String fileBase64;

	public AddTicketExchangeTask(Context context, @Nullable ApiListener<TicketExchange> aListener, String userId, String projectId, String ticketId, String message, String filename, String fileBase64) {
		super(context, aListener);
		this.userId = userId;
		this.ticketId = ticketId;
		this.projectId = projectId;
		this.message = message;
		this.filename = filename;
		this.fileBase64 = fileBase64;
	}

	@Override
	protected TicketExchange callApiMethod() throws Exception {
		// projectId is not sent to the server here; it is kept only so the local row can be filed
		// under its project.
		TicketExchange ticketExchange = mApi.addTicketExchange(userId, ticketId, message, filename, fileBase64);
		if (ticketExchange != null) {
			// The table adapter's add takes a list, so the single returned exchange is wrapped in
			// a one-element list.
			List<TicketExchange> ticketExchangeList = new ArrayList<>();
            ticketExchangeList.add(ticketExchange);
			TicketExchangeTableAdapter.getInstance().add(ticketExchangeList, projectId);
		}
		return ticketExchange;
	}
}
