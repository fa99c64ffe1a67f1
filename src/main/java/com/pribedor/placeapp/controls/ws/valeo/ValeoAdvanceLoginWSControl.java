/*
 * Posts an email and password as form fields to the check-invited-account endpoint in the
 * background. The base class passes the response text or an error to the listener under the
 * VALEO_ADVANCE_LOGIN flag.
 */
package com.pribedor.placeapp.controls.ws.valeo;

import android.content.Context;

import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.utils.WebServiceCommunicator.WebServiceFlag;

import java.util.LinkedHashMap;
import java.util.Map;

public class ValeoAdvanceLoginWSControl extends BaseValeoWSControl {
	
	public final static String WS_URL = VALEO_WS + "/check-invited-account";
	
	String email, password;
	
	public ValeoAdvanceLoginWSControl(Context context, WebServiceCommunicatorListener listener, String userEmail, String pass) {
		super(context, listener, WebServiceFlag.VALEO_ADVANCE_LOGIN);
		email = userEmail;
		password = pass;
	}

	@Override
	protected String doInBackground(Void... params) {
		Map<String, String> parameters = new LinkedHashMap<String, String>();
		parameters.put("email", email);
		parameters.put("password", password);
		
		String result = null;
		// Any exception leaves result null, which the base class reports through
		// onConnectionError.
		try {
			result = mHttpApi.doHttpPost(WS_URL, new LinkedHashMap<String, String>(), parameters).toString();
		} catch (Exception e) { }
		return result;
	}

}
