/*
 * Sends a scanned reference text to the scan-product endpoint as a single form field. The response
 * or an error reaches the listener under the VALEO_PRODUCT_DETAIL flag.
 */
package com.pribedor.placeapp.controls.ws.valeo;

import android.content.Context;

import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.utils.WebServiceCommunicator.WebServiceFlag;

import java.util.LinkedHashMap;
import java.util.Map;

public class ValeoGetProductDetailWSControl extends BaseValeoWSControl {
	
	public final static String WS_URL = VALEO_WS + "/scan-product";
	
	String item;
	
	public ValeoGetProductDetailWSControl(Context context, WebServiceCommunicatorListener listener, String text) {
		super(context, listener, WebServiceFlag.VALEO_PRODUCT_DETAIL);
		item = text;
	}

	@Override
	protected String doInBackground(Void... params) {
		Map<String, String> parameters = new LinkedHashMap<String, String>();
		// The key is sent exactly as spelled here, so changing it changes the form field the
		// server receives.
		parameters.put("refrence", item);
		
		String result = null;
		try {
			result = mHttpApi.doHttpPost(WS_URL, new LinkedHashMap<String, String>(), parameters).toString();
		} catch (Exception e) { }
		return result;
	}

}
