/*
 * Callbacks for one web service call's lifecycle: opening, completion with the response text, or
 * failure with a message, each tagged with the calling control and its flag.
 */
package com.pribedor.placeapp.listeners;

import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.utils.WebServiceCommunicator;

public interface WebServiceCommunicatorListener {
	public void onConnectionOpen(BaseWSControl sender, WebServiceCommunicator.WebServiceFlag wsFlag);
	public void onConnectionDone(BaseWSControl sender, WebServiceCommunicator.WebServiceFlag wsFlag, String response);
	public void onConnectionError(BaseWSControl sender, WebServiceCommunicator.WebServiceFlag wsFlag, String message);
}
