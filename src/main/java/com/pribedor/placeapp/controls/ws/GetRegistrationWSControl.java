/*
 * Handles account calls to the SOAP service: registration, password recovery and sign-in, plus
 * static readers for their responses. Each request method assembles a soapenv/tem envelope and
 * passes free-text input such as names, mail, city, phone and password through escapeXml. It then
 * hands the envelope to the inherited fetch with its own flag. The static readers need no
 * instance; they take a response string and pull out a user id, a password-request result or an
 * AskCodeObject.
 */
package com.pribedor.placeapp.controls.ws;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.AskCodeObject;
import com.pribedor.placeapp.utils.WebServiceCommunicator;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GetRegistrationWSControl extends BaseWSControlImpl
{
    public GetRegistrationWSControl(Context pContext, WebServiceCommunicatorListener pWSCommuicatorListener) {
        super(pContext, pWSCommuicatorListener);
    }

	/**
	 * Escapes user-entered text before it is placed in a SOAP request.
	 */
	private static String escapeXml(final String pValue)
	{
		// TextUtils.htmlEncode replaces <, >, &, double quote and apostrophe with entities, so Tom
		// & Jerry becomes Tom &amp; Jerry. A null input stays null, and string concatenation then
		// writes the text null into the element.
		return pValue == null ? null : TextUtils.htmlEncode(pValue);
	}

	/**
	 * Reads the text of the first child of the first result element, so <result>42</result> yields
	 * 42. Returns 0 when the response does not parse or holds no result. A non-numeric value
	 * throws NumberFormatException.
	 */
	public static long getUserId(final String pResult)
	{
		final Document doc = getDomElement(pResult);

		if(doc == null) {
			return 0;
		}

		long userId = 0;
		NodeList xmlResults = doc.getElementsByTagName("result");
		if(xmlResults.item(0) != null) {
			userId = Long.parseLong(xmlResults.item(0).getFirstChild().getTextContent());
		}
		return userId;
	}

	/**
	 * Same approach as getUserId, but keyed on the PlaceAppGetPasswordResponse element. The text
	 * of its first child is parsed as a long, and the method returns 0 when the response does not
	 * parse or the element is absent.
	 */
	public static long getPlaceAppPasswordResult(final String pResult)
	{
		final Document doc = getDomElement(pResult);

		if(doc == null) {
			return 0;
		}

		long result = 0;
		NodeList xmlResults = doc.getElementsByTagName("PlaceAppGetPasswordResponse");
		if(xmlResults.getLength() > 0) {
			result = Long.parseLong(xmlResults.item(0).getFirstChild().getTextContent());
		}
		return result;
	}

	/**
	 * Expects a response that parses and holds at least one result element, and reads only the
	 * first result. Its children fill the AskCodeObject by name, with ok parsed as an int, so a
	 * non-numeric ok throws NumberFormatException.
	 */
	public static AskCodeObject parseGetRegistration(final String pResult)
	{
		final Document doc = getDomElement(pResult);
		final NodeList registrationInfos = doc.getElementsByTagName("result").item(0).getChildNodes();
		final AskCodeObject obj = new AskCodeObject();
		
		for (int j = 0; j < registrationInfos.getLength(); j++) {
			final Node lResultChild = registrationInfos.item(j);
			final String lValue = lResultChild.getTextContent();

			if (lResultChild.getNodeName().equals("ok")) {
				obj.setOk(Integer.parseInt(lValue));
			}
			else if (lResultChild.getNodeName().equals("FirstName")) {
				obj.setFirstName(lValue);
			}
			else if (lResultChild.getNodeName().equals("LastName")) {
				obj.setLastName(lValue);
			}
			else if (lResultChild.getNodeName().equals("lemail")) {
				obj.setEmail(lValue);
			}
			else if (lResultChild.getNodeName().equals("PlaceLockType")) {
				obj.setPlaceLockType(lValue);
			}
		}
		return obj;
	}

    /**
     * Names, mail, city and phone go through escapeXml. The remaining string arguments are
     * inserted as given, and the device type is fixed to AD.
     */
    public boolean getRegistration(final String pAppId, final String pTheLangue, final String pFirstName,
			final String pLastName, final long pBirthDate, final String pUserMail, final String pCity,
			final String pPhoneNummber, final String pPicture, final String pPictureCode,
			final String pCountry, final String pKey)
    {
        // The birth date is formatted in the device's default time zone with a numeric offset
        // appended. SS prints milliseconds with at least two digits, so 5 ms appears as 05 and 123
        // ms as 123.
        final String lSOAPRequest = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">" +
				"<soapenv:Header/>" +
				"<soapenv:Body>" +
				"<tem:PlaceAppGetRegistration>" +
				"<tem:thecode>" + pAppId + "</tem:thecode>" +
				"<tem:firstname>" + escapeXml(pFirstName) + "</tem:firstname>" +
				"<tem:lastname>" + escapeXml(pLastName) + "</tem:lastname>" +
				"<tem:mail>" + escapeXml(pUserMail) + "</tem:mail>" +
				"<tem:birthdate>" + new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSZZZZZ").format(new Date(pBirthDate)) + "</tem:birthdate>" +
				"<tem:city>" + escapeXml(pCity) + "</tem:city><tem:country>" + pCountry + "</tem:country>" +
				"<tem:tel>" + escapeXml(pPhoneNummber) + "</tem:tel>" +
				"<tem:picture>" + pPicture + "</tem:picture>" +
				"<tem:picturecode>" + pPictureCode + "</tem:picturecode>" +
				"<tem:devicetype>AD</tem:devicetype>" +
				"<tem:deviceid>" + pKey + "</tem:deviceid>" +
				"<tem:langue>" + pTheLangue + "</tem:langue>" +
				"</tem:PlaceAppGetRegistration>" +
				"</soapenv:Body>" +
				"</soapenv:Envelope>";

        super.fetch(WebServiceCommunicator.WebServiceFlag.GET_REGISTRATION, lSOAPRequest);

        return true;
    }

    /**
     * Only the mail is escaped, and the app code and language are sent as given.
     * getPlaceAppPasswordResult looks for an element named after this operation,
     * PlaceAppGetPasswordResponse.
     */
    public boolean forgotPassword(final String pAppId, final String pUserMail, final String pTheLangue)
    {
        final String lSOAPRequest = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">" +
        		"<soapenv:Header/>" +
        		"<soapenv:Body>" +
        		"<tem:PlaceAppGetPassword>" +
        		"<tem:thecode>" + pAppId + "</tem:thecode>" +
        		"<tem:themail>" + escapeXml(pUserMail) + "</tem:themail>" +
        		"<tem:langue>" + pTheLangue + "</tem:langue>" +
        		"</tem:PlaceAppGetPassword>" +
        		"</soapenv:Body>" +
        		"</soapenv:Envelope>";

        super.fetch(WebServiceCommunicator.WebServiceFlag.PLACEAPP_FORGOT_PASSWORD, lSOAPRequest);

        return true;
    }

    /**
     * Mail and password are escaped, while the app code and pDeviceId are inserted as given next
     * to the fixed device type AD.
     */
    public boolean placeAppConnect(final String pTheAPPCode, final String pThemail,
			final String pThePwd, final String pDeviceId)
    {
    	
    	// ANDROID_ID is read through the application instance, not the Context given to the
    	// constructor. A null id is sent as an empty deviceuniqueid element instead of the text
    	// null.
    	final String androidId = Settings.Secure.getString(IApplication.getInstance().getContentResolver(),Settings.Secure.ANDROID_ID);
    	
        final String lSOAPRequest = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">" +
				"<soapenv:Header/>" +
				"<soapenv:Body>" +
				"<tem:PlaceApplicationConnect>" +
				"<tem:thecode>" + pTheAPPCode + "</tem:thecode>" +
				"<tem:themail>" + escapeXml(pThemail) + "</tem:themail>" +
				"<tem:thepwd>" + escapeXml(pThePwd) + "</tem:thepwd>" +
				"<tem:devicetype>AD</tem:devicetype>" +
				"<tem:deviceid>" + pDeviceId + "</tem:deviceid>" +
				"<tem:deviceuniqueid>"+(androidId == null ? "" : androidId)+"</tem:deviceuniqueid>" +
				"</tem:PlaceApplicationConnect>" +
				"</soapenv:Body>" +
				"</soapenv:Envelope>";

        super.fetch(WebServiceCommunicator.WebServiceFlag.PLACEAPP_CONNECT, lSOAPRequest);

        return true;
    }
}
