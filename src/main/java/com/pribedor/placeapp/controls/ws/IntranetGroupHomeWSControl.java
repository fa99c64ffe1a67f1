/*
 * Builds SOAP requests for a group's home content and turns the XML replies into IntranetHome
 * objects. The instance method writes an envelope with an access code, group, member and a
 * begin/end range. It passes the envelope to the inherited fetch under the INTRANET_GROUP_HOME
 * flag. The static method of the same name takes reply text and keeps no state, so it can be
 * called on any reply string without an instance.
 */
package com.pribedor.placeapp.controls.ws;

import android.content.Context;

import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.IntranetHome;
import com.pribedor.placeapp.utils.WebServiceCommunicator;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class IntranetGroupHomeWSControl extends BaseWSControlImpl {

	public IntranetGroupHomeWSControl(
			Context iContext,
			WebServiceCommunicatorListener iWebserviceListener) {
		super(iContext, iWebserviceListener);
	}

	/**
	 * Every element named result anywhere in the document becomes one IntranetHome, in document
	 * order, even when none of its children match. Only direct children are examined, matched by
	 * exact tag name, so whitespace text nodes and unknown tags are skipped. A null document from
	 * getDomElement yields an empty list rather than null.
	 */
	public static List<IntranetHome> getGroupHome(String iValue) {

		List<IntranetHome> returnList = new ArrayList<IntranetHome>();

		Document doc = BaseWSControlImpl.getDomElement(iValue);

		if (doc != null) {
			NodeList NLroot = doc.getElementsByTagName("result");

			for (int i = 0; i < NLroot.getLength(); i++) {
				NodeList NLresults = NLroot.item(i).getChildNodes();

				IntranetHome output = new IntranetHome();
				for (int j = 0; j < NLresults.getLength(); j++) {
					Node node = NLresults.item(j);

					if (node.getNodeName().equals("IntraHomeCurrentId")) {
						output.setHomeID(node.getTextContent());
					} else if(node.getNodeName().equals("IntraGroupeId")) {
						output.setGroupID(node.getTextContent());
					} else if(node.getNodeName().equals("IntraHomeAdmin")) {
						// parseBoolean returns true only for the text true in any letter case;
						// "1", "yes" or empty text all give false.
						output.setHomeAdmin(Boolean.parseBoolean(node.getTextContent()));
					} else if(node.getNodeName().equals("IntraHomeType")) {
						output.setType(node.getTextContent());
					} else if(node.getNodeName().equals("IntraHomeDate")) {
						// The date text is converted by the base class's getSOAPDateLong into the
						// long the setter takes.
						output.setDate(getSOAPDateLong(node.getTextContent()));
					} else if(node.getNodeName().equals("IntraHomeTitle")) {
						output.setTitle(node.getTextContent());
					} else if(node.getNodeName().equals("IntraHomeDesc")) {
						output.setDesc(node.getTextContent());
					} else if(node.getNodeName().equals("IntraHomePhoto")) {
						output.setUrlPhoto(node.getTextContent());
					}
				}

				returnList.add(output);
			}
		}
		
		return returnList;
	}

	/**
	 * Parameters are concatenated into the envelope as given, with no escaping. The reply is not
	 * handled here, and the method returns true on every call whatever fetch does.
	 */
	public boolean getGroupHome(String theCode, long groupeId, int begin,
			int end, long memberID) {

		String sb = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">"
				+ "<soapenv:Header/>" + "<soapenv:Body>"
				+ "<tem:IntranetGroupGetContent>"
				+ "<tem:thecode>" + theCode + "</tem:thecode>"
				+ "<tem:groupeid>" + groupeId + "</tem:groupeid>"
				+ "<tem:memberid>" + memberID + "</tem:memberid>"
				+ "<tem:thebegin>" + begin + "</tem:thebegin>"
				+ "<tem:theend>" + end + "</tem:theend>"
				+ "</tem:IntranetGroupGetContent>" + "</soapenv:Body>"
				+ "</soapenv:Envelope>";

		fetch(
				WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_HOME,
				sb);

		return true;
	}
}
