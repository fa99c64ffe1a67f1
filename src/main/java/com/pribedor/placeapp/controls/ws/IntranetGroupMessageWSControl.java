/*
 * Requests a group's message list or one message's child comments from a SOAP service and parses
 * message replies into IntranetMessage objects. Each request method concatenates its arguments
 * into a fixed envelope and hands it to the inherited fetch with its own WebServiceFlag. The
 * static getMessages works only on reply text passed in and holds no state. Only message replies
 * have a parser in this class; the comment request has none here.
 */
package com.pribedor.placeapp.controls.ws;

import android.content.Context;

import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.IntranetMessage;
import com.pribedor.placeapp.utils.WebServiceCommunicator;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class IntranetGroupMessageWSControl extends BaseWSControlImpl {

	public IntranetGroupMessageWSControl(
			Context iContext,
			WebServiceCommunicatorListener iWebserviceListener) {
		super(iContext, iWebserviceListener);
	}

	/**
	 * One IntranetMessage is produced per element named result, in document order, and an empty
	 * list comes back when getDomElement gives null. Each result's direct children are compared by
	 * exact, case-sensitive name, so a child named IntraMessageID would be ignored. If a name
	 * repeats within one result, the setter is called again, and the last occurrence's text
	 * reaches it last.
	 */
	public static List<IntranetMessage> getMessages(String iValue) {

		List<IntranetMessage> returnList = new ArrayList<IntranetMessage>();

		Document doc = BaseWSControlImpl.getDomElement(iValue);

		if (doc != null) {
			NodeList NLroot = doc.getElementsByTagName("result");

			for (int i = 0; i < NLroot.getLength(); i++) {
				NodeList NLresults = NLroot.item(i).getChildNodes();

				IntranetMessage output = new IntranetMessage();
				for (int j = 0; j < NLresults.getLength(); j++) {
					Node node = NLresults.item(j);

					if (node.getNodeName().equals("IntraMessageId")) {
						output.setId(node.getTextContent());
					} else if(node.getNodeName().equals("IntraMessageMessage")) {
						output.setContent(node.getTextContent());
					} else if((node.getNodeName().equals("IntraMessageDate"))) {
						// getSOAPDateLong, inherited from the base class, converts the service's
						// date text into the long stored as the creation date.
						output.setCreatedDate(getSOAPDateLong(node.getTextContent()));
					} else if((node.getNodeName().equals("IntraMessageCreator"))) {
						output.setCreatorName(node.getTextContent());
					} else if(node.getNodeName().equals("creatorid")) {
						output.setCreatorID(node.getTextContent());
					} else if(node.getNodeName().equals("IntraMessageFile")) {
						output.setFileUrl(node.getTextContent());
					} else if(node.getNodeName().equals("photo")) {
						output.setCreatorAvatar(node.getTextContent());
					}
				}

				returnList.add(output);
			}
		}
		
		return returnList;
	}

	/**
	 * groupId is a String here and is written into the envelope untouched. The paging values
	 * theBegin and theEnd are printed as decimal ints, so for example 0 and 20 appear as
	 * <tem:thebegin>0</tem:thebegin> and <tem:theend>20</tem:theend>.
	 */
	public boolean getGroupMessage(String theCode, String groupId, int theBegin,
			int theEnd) {

		String sb = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">"
				+ "<soapenv:Header/>"
				+ "<soapenv:Body>"
				+ "<tem:IntranetGroupeGetMessage>"
				+ "<tem:thecode>"
				+ theCode
				+ "</tem:thecode>"
				+ "<tem:groupeid>"
				+ groupId
				+ "</tem:groupeid>"
				+ "<tem:thebegin>"
				+ theBegin
				+ "</tem:thebegin>"
				+ "<tem:theend>"
				+ theEnd
				+ "</tem:theend>"
				+ "</tem:IntranetGroupeGetMessage>"
				+ "</soapenv:Body>" + "</soapenv:Envelope>";

		fetch(
				WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_GET_MESSAGE,
				sb);

		return true;
	}

	/**
	 * Asks for the child messages of one message under the INTRANET_GET_MESSAGE_COMMENT flag. As
	 * in the other request methods, the arguments are not escaped and the return value is always
	 * true.
	 */
	public boolean getComment(String theCode, String messageId) {

		String sb = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">"
				+ "<soapenv:Header/>"
				+ "<soapenv:Body>"
				+ "<tem:IntranetGetMessageChild>"
				+ "<tem:thecode>" + theCode + "</tem:thecode>"
				+ "<tem:messageid>" + messageId + "</tem:messageid>"
				+ "</tem:IntranetGetMessageChild>" + "</soapenv:Body>"
				+ "</soapenv:Envelope>";

		fetch(
				WebServiceCommunicator.WebServiceFlag.INTRANET_GET_MESSAGE_COMMENT,
				sb);

		return true;
	}
	

}
