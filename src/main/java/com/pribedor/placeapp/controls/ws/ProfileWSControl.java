/*
 * Sends login, registration, QR code and city lookup requests as SOAP envelopes through fetch,
 * each tagged with its own flag, and parses the XML replies. Free-text values such as email,
 * password, names and postal code pass through escapeXml before they go into an envelope.
 * parseLogin and parseRegister write the user id, name and user code from the reply into a
 * SessionManager built from mContext, while parseQRCode and parseCity return their values to the
 * caller.
 */
package com.pribedor.placeapp.controls.ws;

import android.content.Context;
import android.text.TextUtils;

import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.City;
import com.pribedor.placeapp.utils.WebServiceCommunicator;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class is the profile wsinterface. It contains all the necessary methods
 * to handle ws profile fetching and xml parsing
 */
public class ProfileWSControl extends BaseWSControlImpl {

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param listener
	 */
	public ProfileWSControl(Context context,
			WebServiceCommunicatorListener listener) {
		super(context, listener);
	}

	/**
	 * escapes user input placed inside the soap envelope
	 */
	private static String escapeXml(String value) {
		// htmlEncode replaces ampersand, angle brackets and quote characters with entities, so an
		// email like a&b@x becomes a&amp;b@x and stays plain text inside its element. A null value
		// stays null, and string concatenation then writes it as the text null.
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	/**
	 * login using WS
	 * 
	 * @param code
	 * @param email
	 * @param password
	 * @param country
	 * @return
	 */
	public boolean login(String code, String email, String password, String country) {
		// Only the email and password are escaped; code and country go in as given. The LOGIN flag
		// marks the request, and the return value is always true.
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><PlaceApplicationLogIn xmlns=\"http://tempuri.org/\"><thecode>" + code + "</thecode><themail>" + escapeXml(email) + "</themail><thepwd>" + escapeXml(password) + "</thepwd><country>" + country + "</country></PlaceApplicationLogIn></soap:Body></soap:Envelope>";
		fetch(WebServiceCommunicator.WebServiceFlag.LOGIN, xml);
		return true;
	}

	/**
	 * register using WS
	 * 
	 * @param code
	 * @param firstName
	 * @param lastName
	 * @param email
	 * @param cityId
	 * @param country
	 * @return
	 */
	public boolean register(String code, String firstName, String lastName, String email, String cityId, String country) {
		// Names and email are escaped, while code, city id and country are inserted unchanged; the
		// return value is always true.
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\"><soapenv:Body><tem:PlaceApplicationUserRegister><tem:thecode>"+code+"</tem:thecode><tem:thefirstname>"+escapeXml(firstName)+"</tem:thefirstname><tem:thelastname>"+escapeXml(lastName)+"</tem:thelastname><tem:theemail>"+escapeXml(email)+"</tem:theemail><tem:thevilleid>"+cityId+"</tem:thevilleid><tem:country>"+country+"</tem:country></tem:PlaceApplicationUserRegister></soapenv:Body></soapenv:Envelope>";
		fetch(WebServiceCommunicator.WebServiceFlag.REGISTER, xml);
		return true;
	}

	/**
	 * getQRCode using WS
	 * 
	 * @param userID
	 * @param country
	 * @return
	 */
	public boolean getQRCode(long userID, String country) {
		// The user id is written as a decimal long in the lid element, next to the country.
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><PlaceApplicationGetQRCODE xmlns=\"http://tempuri.org/\"><lid>"+userID+"</lid><country>"+country+"</country></PlaceApplicationGetQRCODE></soap:Body></soap:Envelope>";
		fetch(WebServiceCommunicator.WebServiceFlag.GET_QRCODE, xml);
		return true;
	}

	/**
	 * fetch cities near postalCode parameter
	 * 
	 * @param country
	 * @param postalCode
	 * @return
	 */
	public boolean getProfileCities(String country, String postalCode) {
		// Only the postal code is escaped; the country is inserted as given.
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><PlaceApplicationGetCity xmlns=\"http://tempuri.org/\"><country>"+country+"</country><zip>"+escapeXml(postalCode)+"</zip></PlaceApplicationGetCity></soap:Body></soap:Envelope>";
		fetch(WebServiceCommunicator.WebServiceFlag.GET_PROFILE_CITY, xml);
		return true;
	}

	/**
	 * parse qrcode from an xml
	 * 
	 * @param xml
	 * @return qrcode string
	 */
	public String parseQRCode(String xml) {
		// Returns the empty string when no document is parsed or no qrcode element exists. When
		// several result elements carry one, the last in document order wins.
		String qrcode = "";
		Document doc = getDomElement(xml);
		if (doc == null) {
			return qrcode;
		}
		
		NodeList nl = doc.getElementsByTagName("result");
		for (int i = 0; i < nl.getLength(); i++) {
			Node e = nl.item(i);
			NodeList children = e.getChildNodes();

			for (int j = 0; j < children.getLength(); j++) {
				Node child = children.item(j);
				String childValue = child.getTextContent();
				if (child.getNodeName().equals("qrcode")) {
					qrcode = childValue;
				}
			}
		}

		return qrcode;
	}

	/**
	 * parse city list from an xml
	 * 
	 * @param xml
	 * @return city list
	 */
	public ArrayList<City> parseCity(String xml) {
		// Builds one City per result from its ville and villeid children, both kept as text; a
		// result missing either one leaves that field unset.
		ArrayList<City> list = new ArrayList<City>();

		Document doc = getDomElement(xml);
		if (doc == null) {
			return list;
		}
		NodeList nl = doc.getElementsByTagName("result");
		for (int i = 0; i < nl.getLength(); i++) {
			Node e = nl.item(i);
			NodeList children = e.getChildNodes();

			City item = new City();

			for (int j = 0; j < children.getLength(); j++) {
				Node child = children.item(j);
				String childValue = child.getTextContent();
				if (child.getNodeName().equals("ville")) {
					item.setTitle(childValue);
				} else if (child.getNodeName().equals("villeid")) {
					item.setID(childValue);
				}
			}

			list.add(item);
		}

		return list;
	}
	
	/**
	 * parse login result in the xml
	 * 
	 * @param xml
	 */
	public boolean parseLogin(String xml) {
		// The session manager is created before parsing, so it exists even when no document is
		// parsed and false is returned.
		SessionManager sm = new SessionManager(mContext);
		
		Document doc = getDomElement(xml);
		if (doc == null) {
			return false;
		}
		
		NodeList nl = doc.getElementsByTagName("result");
		for (int i = 0; i < nl.getLength(); i++) {
			Node e = nl.item(i);
			NodeList children = e.getChildNodes();

			for (int j = 0; j < children.getLength(); j++) {
				Node child = children.item(j);
				String childValue = child.getTextContent();
				if (child.getNodeName().equals("userid")) {
					// userid must be a decimal number, otherwise Long.parseLong throws
					// NumberFormatException out of this method, after any fields already read have
					// been stored.
					sm.setUserID(Long.parseLong(childValue));
				} else if (child.getNodeName().equals("name")) {
					sm.setUserName(childValue);
				} else if (child.getNodeName().equals("usercode")) {
					sm.setUserQRCode(childValue);
				}
			}
		}

		// True whenever a document was parsed, even if it held no result and nothing was written
		// to the session.
		return true;
	}

	/**
	 * parse register result in the xml
	 * 
	 * @param xml
	 */
	public boolean parseRegister(String xml) {
		// Reads the same userid, name and usercode children as parseLogin and stores them in the
		// session the same way, with the same outcome on a non-numeric userid.
		SessionManager sm = new SessionManager(mContext);
		
		Document doc = getDomElement(xml);
		if (doc == null) {
			return false;
		}
		
		NodeList nl = doc.getElementsByTagName("result");
		for (int i = 0; i < nl.getLength(); i++) {
			Node e = nl.item(i);
			NodeList children = e.getChildNodes();

			for (int j = 0; j < children.getLength(); j++) {
				Node child = children.item(j);
				String childValue = child.getTextContent();
				if (child.getNodeName().equals("userid")) {
					sm.setUserID(Long.parseLong(childValue));
				} else if (child.getNodeName().equals("name")) {
					sm.setUserName(childValue);
				} else if (child.getNodeName().equals("usercode")) {
					sm.setUserQRCode(childValue);
				}
			}
		}

		return true;
	}
}
