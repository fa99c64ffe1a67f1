/*
 * Sends a device registration request through fetch under the REGISTER_DEVICE flag, carrying the
 * code, device id, device type, UDID and country, and reads the reply to decide whether
 * registration succeeded.
 */
package com.pribedor.placeapp.controls.ws;

import android.content.Context;

import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.utils.WebServiceCommunicator;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class is the register device module wsinterface. It contains all the
 * necessary methods to register the device and parse the xml result
 */
public class RegisterDeviceWSControl extends BaseWSControlImpl{
	/**
	 * Constructor
	 * 
	 * @param context
	 * @param listener
	 */
	public RegisterDeviceWSControl(Context context, WebServiceCommunicatorListener listener) {
		super(context, listener);
	}

	/**
	 * register device
	 */
	public boolean registerDevice(String code, String deviceId, String deviceType, String country, String deviceUdid) {
		// All five values are inserted as given; the return value is always true.
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><PlaceApplicationRegisterDeviceId xmlns=\"http://tempuri.org/\"><thecode>" + code + "</thecode><thedeviceid>"+deviceId+"</thedeviceid><thedevicetype>"+deviceType+"</thedevicetype><thedeviceUDID>"+deviceUdid+"</thedeviceUDID><country>"+country+"</country></PlaceApplicationRegisterDeviceId></soap:Body></soap:Envelope>";
		fetch(WebServiceCommunicator.WebServiceFlag.REGISTER_DEVICE, xml);
		return true;
	}
	
	/**
	 * Parses every child of every result element as an int and keeps only the last value, so the
	 * reply counts as registered only when that final value is 1. For example <result>1</result>
	 * gives true, while a reply with no result leaves 0 and gives false. A non-numeric child
	 * throws NumberFormatException out of the method.
	 */
	public static boolean parseRegistered(String xml){
		Document doc = getDomElement(xml);
		if (doc == null) {
			return false;
		}
		NodeList nl = doc.getElementsByTagName("result");
		int tempValue = 0;
		for (int i = 0; i < nl.getLength(); i++) {
			Node e = nl.item(i);
			NodeList children = e.getChildNodes();
			for (int j = 0; j < children.getLength(); j++) {
				Node child = children.item(j);
				String childValue = child.getTextContent();
				tempValue = Integer.parseInt(childValue);
			}
		}

		return tempValue == 1;
	}
}
