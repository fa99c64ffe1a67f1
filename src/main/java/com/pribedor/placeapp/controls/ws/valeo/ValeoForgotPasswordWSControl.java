/*
 * Posts one email form field to the reset-password endpoint in the background. The base class
 * reports the outcome to the listener under the VALEO_FORGOT_PASSWORD flag.
 */
package com.pribedor.placeapp.controls.ws.valeo;

import android.content.Context;

import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.utils.WebServiceCommunicator.WebServiceFlag;

import java.util.LinkedHashMap;
import java.util.Map;

public class ValeoForgotPasswordWSControl extends BaseValeoWSControl {
	
	public final static String WS_URL = VALEO_WS + "/reset-password";
	
	String email;
	
	public ValeoForgotPasswordWSControl(Context context, WebServiceCommunicatorListener listener, String userEmail) {
		super(context, listener, WebServiceFlag.VALEO_FORGOT_PASSWORD);
		email = userEmail;
	}

	@Override
	protected String doInBackground(Void... params) {
		Map<String, String> parameters = new LinkedHashMap<String, String>();
		parameters.put("email", email);
		
		String result = null;
		// Any exception leaves result null, which the base class turns into an error callback.
		try {
			result = mHttpApi.doHttpPost(WS_URL, new LinkedHashMap<String, String>(), parameters).toString();
		} catch (Exception e) { }
		return result;
	}

}
