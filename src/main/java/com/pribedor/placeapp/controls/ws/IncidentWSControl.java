/*
 * Builds a SOAP envelope for the PlaceAppGetIncidentConfig operation around one code, then passes
 * it to the inherited fetch tagged with the INCIDENT_GET_CONFIG flag; the context and listener
 * given to the constructor go to BaseWSControlImpl.
 */
package com.pribedor.placeapp.controls.ws;

import android.content.Context;
import android.text.TextUtils;

import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.utils.WebServiceCommunicator;

/**
 * Builds the incident module's config request; the reply is read with
 * IntranetLoginWSControl.parseConfigs and kept by IncidentConfig.
 */
public class IncidentWSControl extends BaseWSControlImpl
{
	public IncidentWSControl(Context context, WebServiceCommunicatorListener webServiceCommunicatorListener)
	{
		super(context, webServiceCommunicatorListener);
	}

	/**
	 * Escapes XML special characters such as < and & so the code stays plain text inside the
	 * thecode element; a null value is passed through unchanged.
	 */
	private static String xmlText(String value)
	{
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	public boolean getConfigs(String theCode)
	{
		String soapStr = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
		"xmlns:tem=\"http://tempuri.org/\">" +
		"<soapenv:Header/>" +
		"<soapenv:Body>" +
		"<tem:PlaceAppGetIncidentConfig>" +
		"<tem:thecode>"+xmlText(theCode)+"</tem:thecode>" +
		"</tem:PlaceAppGetIncidentConfig>" +
		"</soapenv:Body>" +
		"</soapenv:Envelope>";
		fetch(WebServiceCommunicator.WebServiceFlag.INCIDENT_GET_CONFIG, soapStr);
		// Always returns true once fetch returns; the value says nothing about the server's reply.
		return true;
	}
}
