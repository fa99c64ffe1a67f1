/*
 * Creates one booking per given structure, all with the same begin and end dates. It then reloads
 * the user's full booking list from the API and makes the local booking table match that list.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.db.crm.ovourage.BookingTableAdapter;
import com.pribedor.placeapp.objects.crm.Booking;
import com.pribedor.placeapp.objects.crm.OvourageStructure;

import java.util.ArrayList;
import java.util.List;

public class AddBookingsTask extends BaseCRMTask<ArrayList<Booking>> {

	private String userId;
	private long beginDate;
	private long endDate;
	List<OvourageStructure> structures;
	public AddBookingsTask(Context context, @Nullable ApiListener<ArrayList<Booking>> callback, String userId, 
			long beginDate, long endDate, List<OvourageStructure> structures) {
		super(context, callback);
		this.userId = userId;
		this.beginDate = beginDate;
		this.endDate = endDate;
		this.structures = structures;
	}

	@Override
	protected ArrayList<Booking> callApiMethod() throws Exception {
		// An empty structure list makes no booking calls but still refreshes the list. A failing
		// call stops the loop before the refresh happens.
		for(OvourageStructure struct : structures){
			mApi.addBooking(userId, struct.getId(), beginDate, endDate);
		}
		ArrayList<Booking> list = mApi.ouvrageGetBookingList(userId);
		// The table is cleared before the fresh list is added, so afterwards it holds only what
		// this call returned.
		BookingTableAdapter.getInstance(mContext).clear();
		BookingTableAdapter.getInstance(mContext).add(list);
		return list;
	}




}
