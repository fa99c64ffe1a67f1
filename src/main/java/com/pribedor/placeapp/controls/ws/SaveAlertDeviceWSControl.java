/*
 * Saves whether one alert is switched on for a device by sending a SOAP request under the
 * SAVE_ALERT_SETTINGS flag, and checks the reply text for success.
 */
package com.pribedor.placeapp.controls.ws;

import android.content.Context;

import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.utils.WebServiceCommunicator;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class is the settings wsinterface. It contains all the necessary methods
 * to save alert switches and parse the xml result
 */
public class SaveAlertDeviceWSControl extends BaseWSControlImpl {
	/**
	 * Constructor
	 * 
	 * @param context
	 * @param listener
	 */
	public SaveAlertDeviceWSControl(Context context,
			WebServiceCommunicatorListener listener) {
		super(context, listener);
	}

	/**
	 * save alert selection
	 */
	public boolean saveAlert(String code, String deviceId, long alertId, boolean selected, String country) {
		// The boolean is written as the literal text true or false, and the alert id as a decimal
		// long; the return value is always true.
		String xml = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\"><soapenv:Header/><soapenv:Body><tem:PlaceApplicationSaveAlertDevice><tem:thealertId>" + alertId + "</tem:thealertId><tem:thedeviceid>" + deviceId + "</tem:thedeviceid><tem:thecode>" + code + "</tem:thecode><tem:selected>" + (selected ? "true" : "false" )+ "</tem:selected><tem:country>"+country+"</tem:country></tem:PlaceApplicationSaveAlertDevice></soapenv:Body></soapenv:Envelope>";
		fetch(WebServiceCommunicator.WebServiceFlag.SAVE_ALERT_SETTINGS, xml);
		return true;
	}

	/**
	 * Looks only at the first child node of the first result element: <result>true</result> gives
	 * true, while any other text, including True or padded text, gives false. With no result
	 * element, item(0) is null, and the exception that follows is caught so the method returns
	 * false.
	 */
	public boolean isSaveOk(String xml) {
		Document doc = getDomElement(xml);
		if (doc == null) {
			return false;
		}
		NodeList nl = doc.getElementsByTagName("result");
		try {
			Node e = nl.item(0);
			NodeList children = e.getChildNodes();
			Node child = children.item(0);
			String childValue = child.getTextContent();
			if (childValue.equals("true")) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}
}
