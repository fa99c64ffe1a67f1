/*
 * Asks the web service for the contact behind a scanned code and turns the reply XML into an
 * IntranetContact. getScanContact builds the PlaceAppScanContact envelope and passes it to the
 * inherited fetch under the INTRANET_GET_SCAN_CONTACT flag. The static getContacts is the parsing
 * step for the reply.
 */
package com.pribedor.placeapp.controls.ws;

import android.content.Context;
import android.text.TextUtils;

import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.IntranetContact;
import com.pribedor.placeapp.utils.WebServiceCommunicator;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ScanContactWS extends BaseWSControlImpl {

	public ScanContactWS(Context context, WebServiceCommunicatorListener listener) {
		super(context, listener);
	}

	// Returns the contact built from the last "result" element, or the one in progress if parsing fails
	public static IntranetContact getContacts(String response){
		// A reply that getDomElement cannot turn into a document gives null, the same as a reply
		// with no "result" element.
		Document doc = getDomElement(response);

		if(doc==null)
			return null;

		IntranetContact intranetContact = null;
		try{
			NodeList psalvoNodeList = doc.getElementsByTagName("result");

			for(int i=0;i<psalvoNodeList.getLength();i++){
				NodeList results = psalvoNodeList.item(i).getChildNodes();

				// A fresh contact is made for each "result" element, so with several results only
				// the fields of the last one survive.
				intranetContact = new IntranetContact();

				for(int j=0;j<results.getLength();j++){
					Node result = results.item(j);
					String nodeName = result.getNodeName();

					// Each child is matched by exact element name. Children with other names,
					// including whitespace text nodes, are skipped, which leaves those contact
					// fields unset.
					if(nodeName.equals("IntraMemberId"))
						intranetContact.setId(result.getTextContent());
					else if(nodeName.equals("ContactFirstName"))
						intranetContact.setFirstName(result.getTextContent());
					else if(nodeName.equals("ContactLastName"))
						intranetContact.setLastName(result.getTextContent());
					else if(nodeName.equals("ContactCompany"))
						intranetContact.setCompany(result.getTextContent());
					else if(nodeName.equals("ContactFunction"))
						intranetContact.setFunction(result.getTextContent());
					else if(nodeName.equals("ContactAdress1"))
						intranetContact.setAddress(result.getTextContent());
					else if(nodeName.equals("ContactAdress2"))
						intranetContact.setAddress2(result.getTextContent());
					else if(nodeName.equals("ContactTel"))
						intranetContact.setTel(result.getTextContent());
					else if(nodeName.equals("ContactZip"))
						intranetContact.setZip(result.getTextContent());
					else if(nodeName.equals("ContactCompany"))
						intranetContact.setCompany(result.getTextContent());
					else if(nodeName.equals("ContactCity"))
						intranetContact.setCity(result.getTextContent());
					else if(nodeName.equals("ContactEmail"))
						intranetContact.setEmail(result.getTextContent());
					else if(nodeName.equals("ContactCountry"))
						intranetContact.setCountry(result.getTextContent());
				}

			}
		}catch(Exception e){
			// On an exception, whatever contact was being filled, possibly partly filled or null,
			// is returned instead of being thrown.
			return intranetContact;
		}
	
	return intranetContact;
	}


	private static String escapeXml(String s) {
		return s == null ? null : TextUtils.htmlEncode(s);
	}

	/**
	 * Both the application code and the scanned code are escaped, because a scanned value can
	 * contain any characters. The method always returns true once the envelope has been passed to
	 * fetch.
	 */
	public boolean getScanContact(String application_code,String scanCode) {

		String json =
				"<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">" +
				"<soapenv:Header/>" +
				"<soapenv:Body>" +
				"<tem:PlaceAppScanContact>" +
				"<tem:thecode>"+escapeXml(application_code)+"</tem:thecode>" +
				"<tem:scancode>"+escapeXml(scanCode)+"</tem:scancode>" +
				"</tem:PlaceAppScanContact>" +
				"</soapenv:Body>" +
				"</soapenv:Envelope>";


		fetch(WebServiceCommunicator.WebServiceFlag.INTRANET_GET_SCAN_CONTACT, json);


		return true;

	}

}
