/*
 * Posts a user's id, email, first name and last name to the check-user-login endpoint in the
 * background. The base class reports the outcome to the listener under the VALEO_LOGIN flag.
 */
package com.pribedor.placeapp.controls.ws.valeo;

import android.content.Context;
import android.util.Log;

import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.utils.WebServiceCommunicator.WebServiceFlag;

import java.util.LinkedHashMap;
import java.util.Map;

public class ValeoLoginWSControl extends BaseValeoWSControl {
	
	public final static String WS_URL = VALEO_WS + "/check-user-login";
	
	String userId, email, firstName, lastName;
	
	public ValeoLoginWSControl(Context context, WebServiceCommunicatorListener listener, String Id, String mail, String first, String last) {
		super(context, listener, WebServiceFlag.VALEO_LOGIN);
		userId = Id;
		email = mail;
		firstName = first;
		lastName = last;
	}

	@Override
	protected String doInBackground(Void... params) {
		// LinkedHashMap keeps insertion order, so the four v_ fields reach doHttpPost in the order
		// they are put.
		Map<String, String> parameters = new LinkedHashMap<String, String>();
		parameters.put("v_google_id", userId);
		parameters.put("v_email", email);
		parameters.put("v_first_name", firstName);
		parameters.put("v_last_name", lastName);
		
		Log.i("VALEO", userId + "|" + email + "|" + firstName + "|" + lastName);
		
		String result = null;
		// Any exception leaves result null, which the base class reports through
		// onConnectionError.
		try {
			result = mHttpApi.doHttpPost(WS_URL, new LinkedHashMap<String, String>(), parameters).toString();
		} catch (Exception e) { }
		return result;
	}

}
