/*
 * Posts a product's new state, status and comment, together with a user id and today's date, to
 * the save-product-status endpoint. The base class delivers the response or an error under the
 * VALEO_SAVE flag.
 */
package com.pribedor.placeapp.controls.ws.valeo;

import android.content.Context;

import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.utils.WebServiceCommunicator.WebServiceFlag;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class ValeoSaveProductWSControl extends BaseValeoWSControl {
	
	public final static String WS_URL = VALEO_WS + "/save-product-status";
	
	String productRefNo, userId, state, status, comment;
	/**
	 * The pattern gives a zero-padded month, day and four-digit year joined by slashes, in the
	 * device's default locale and time zone.
	 */
	final SimpleDateFormat dateFormat =  new SimpleDateFormat("MM/dd/yyyy");
	
	public ValeoSaveProductWSControl(Context context, WebServiceCommunicatorListener listener, String ref, String id, String uState, String uStatus, String uComment) {
		super(context, listener, WebServiceFlag.VALEO_SAVE);
		productRefNo = ref;
		userId = id;
		state = uState;
		status = uStatus;
		comment = uComment;
	}

	@Override
	protected String doInBackground(Void... params) {
		Map<String, String> parameters = new LinkedHashMap<String, String>();
		parameters.put("productRefNo", productRefNo);
		parameters.put("userId", userId);
		parameters.put("selState", state);
		parameters.put("selStatus", status);
		parameters.put("taComment", comment);
		// The date is taken when the task runs, not when the control is constructed.
		parameters.put("txtStatusDate", dateFormat.format(new Date()));
		
		String result = null;
		try {
			// Any exception leaves result null, so the listener gets an error callback.
			result = mHttpApi.doHttpPost(WS_URL, new LinkedHashMap<String, String>(), parameters).toString();
		} catch (Exception e) { }
		return result;
	}

}
