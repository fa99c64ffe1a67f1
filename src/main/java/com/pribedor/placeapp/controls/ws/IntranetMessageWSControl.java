/*
 * Sends intranet message requests, both direct and group, and parses message lists from XML. Each
 * request method escapes its string arguments with xmlText and builds an envelope for one SOAP
 * operation. It then calls the inherited fetch with the matching WebServiceFlag. The static
 * getMessages works separately from the requests and turns every result element into an
 * IntranetMessage.
 */
package com.pribedor.placeapp.controls.ws;

import android.content.Context;
import android.text.TextUtils;

import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.IntranetMessage;
import com.pribedor.placeapp.utils.WebServiceCommunicator;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class IntranetMessageWSControl extends BaseWSControlImpl
{
	public IntranetMessageWSControl(Context context, WebServiceCommunicatorListener webServiceCommunicatorListener)
	{
		super(context, webServiceCommunicatorListener);
	}
	
	/**
	 * Returns an empty list when getDomElement returns null. Otherwise it returns one message per
	 * result element in document order; fields without a matching child keep the IntranetMessage
	 * defaults.
	 */
	public static List<IntranetMessage> getMessages(String data)
	{
		List<IntranetMessage> list = new ArrayList<IntranetMessage>();
		Document doc = getDomElement(data);
		if(doc != null)
		{
			NodeList resultNodeList = doc.getElementsByTagName("result");
			for (int i = 0; i < resultNodeList.getLength(); i++)
			{
				NodeList nl = resultNodeList.item(i).getChildNodes();
				IntranetMessage intranetMessage = new IntranetMessage();
				for (int j = 0; j < nl.getLength(); j++)
				{
					Node n = nl.item(j);
					if(n.getNodeName().equals("IntraMessageId"))
					{
						intranetMessage.setId(n.getTextContent());
					}
					else if(n.getNodeName().equals("IntraMessageMessage"))
					{
						intranetMessage.setContent(n.getTextContent());
					}
					else if(n.getNodeName().equals("IntraMessageDate"))
					{
						// The date text is converted to a long by the inherited getSOAPDateLong
						// before it is stored.
						intranetMessage.setCreatedDate(getSOAPDateLong(n.getTextContent()));
					}
					else if(n.getNodeName().equals("IntraMessageCreator"))
					{
						intranetMessage.setCreatorName(n.getTextContent());
					}
					else if(n.getNodeName().equals("creatorid"))
					{
						// This tag is matched in lowercase, unlike the Intra-prefixed names.
						// getNodeName comparison is case-sensitive, so an element named CreatorId
						// would be skipped.
						intranetMessage.setCreatorID(n.getTextContent());
					}
					else if(n.getNodeName().equals("IntraMessageFile"))
					{
						intranetMessage.setFileUrl(n.getTextContent());
					}
					else if(n.getNodeName().equals("Destinataire"))
					{
						intranetMessage.setDestinator(n.getTextContent());
					}
					else if(n.getNodeName().equals("photo"))
					{
						// Both photo and IntraMemberPhoto set the creator avatar, and the later
						// child wins. For example, photo followed by IntraMemberPhoto keeps the
						// IntraMemberPhoto text.
						intranetMessage.setCreatorAvatar(n.getTextContent());
					}
					else if(n.getNodeName().equals("IntraMemberPhoto"))
					{
						intranetMessage.setCreatorAvatar(n.getTextContent());
					}
				}
				list.add(intranetMessage);
			}
		}
		return list;
	}
	
	private static String xmlText(String value)
	{
		return value == null ? null : TextUtils.htmlEncode(value);
	}
	
	/**
	 * Targets a single destinator through IntranetPostMessageDestinataire. pereId, filename and
	 * filecode are escaped in the same way as the message body.
	 */
	public boolean postMessage(String theCode, String lang, String pereId, String creatorId, String destinator, String message, String filename, String filecode)
	{
		String soapStr = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
		"xmlns:tem=\"http://tempuri.org/\">" +
		"<soapenv:Header/>" +
		"<soapenv:Body>" +
		"<tem:IntranetPostMessageDestinataire>" +
		"<tem:thecode>"+xmlText(theCode)+"</tem:thecode>" +
		"<tem:pereid>"+xmlText(pereId)+"</tem:pereid>" +
		"<tem:creatorid>"+xmlText(creatorId)+"</tem:creatorid>" +
		"<tem:destinataire>"+xmlText(destinator)+"</tem:destinataire>" +
		"<tem:lalangue>"+xmlText(lang)+"</tem:lalangue>" +
		"<tem:message>"+xmlText(message)+"</tem:message>" +
		"<tem:filename>"+xmlText(filename)+"</tem:filename>" +
		"<tem:filecode>"+xmlText(filecode)+"</tem:filecode>" +
		"</tem:IntranetPostMessageDestinataire>" +
		"</soapenv:Body>" +
		"</soapenv:Envelope>";
		fetch(WebServiceCommunicator.WebServiceFlag.INTRANET_POST_MESSAGE, soapStr);
		return true;
	}
	
	/**
	 * member_id, begin and end are numbers written as decimal text, and only theCode is escaped.
	 */
	public boolean getMessage(String theCode, long member_id, int begin, int end)
	{
		String soapStr = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
		"xmlns:tem=\"http://tempuri.org/\">" +
		"<soapenv:Header/>" +
		"<soapenv:Body>" +
		"<tem:IntranetGetMessage>" +
		"<tem:thecode>"+xmlText(theCode)+"</tem:thecode>" +
		"<tem:memberid>"+member_id+"</tem:memberid>" +
		"<tem:thebegin>"+begin+"</tem:thebegin>" +
		"<tem:theend>"+end+"</tem:theend>" +
		"</tem:IntranetGetMessage>" +
		"</soapenv:Body>" +
		"</soapenv:Envelope>";
		fetch(WebServiceCommunicator.WebServiceFlag.INTRANET_GET_MESSAGE, soapStr);
		return true;
	}
	
	/**
	 * Requests one message by id through IntranetGroupeGetMessageAlone, sending just the escaped
	 * code and message id.
	 */
	public boolean getMessageDetail(String theCode, String messageId)
	{
		String soapStr = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
		"xmlns:tem=\"http://tempuri.org/\">" +
		"<soapenv:Header/>" +
		"<soapenv:Body>" +
		"<tem:IntranetGroupeGetMessageAlone>" +
		"<tem:thecode>"+xmlText(theCode)+"</tem:thecode>" +
		"<tem:messageid>"+xmlText(messageId)+"</tem:messageid>" +
		"</tem:IntranetGroupeGetMessageAlone>" +
		"</soapenv:Body>" +
		"</soapenv:Envelope>";
		fetch(WebServiceCommunicator.WebServiceFlag.INTRANET_GET_MESSAGE_DETAIL, soapStr);
		return true;
	}
	
	/**
	 * Sends IntranetGetMessageChild under its own flag. getGroupMessageComment sends the same two
	 * fields but calls IntranetGroupGetMessageChild, so the operation name and flag are the only
	 * difference.
	 */
	public boolean getComment(String theCode, String messageId)
	{
		String soapStr = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
		"xmlns:tem=\"http://tempuri.org/\">" +
		"<soapenv:Header/>" +
		"<soapenv:Body>" +
		"<tem:IntranetGetMessageChild>" +
		"<tem:thecode>"+xmlText(theCode)+"</tem:thecode>" +
		"<tem:messageid>"+xmlText(messageId)+"</tem:messageid>" +
		"</tem:IntranetGetMessageChild>" +
		"</soapenv:Body>" +
		"</soapenv:Envelope>";
		fetch(WebServiceCommunicator.WebServiceFlag.INTRANET_GET_MESSAGE_COMMENT, soapStr);
		return true;
	}
	
	public boolean getGroupMessageComment(String theCode, String messageId)
	{
		String soapStr = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
		"xmlns:tem=\"http://tempuri.org/\">" +
		"<soapenv:Header/>" +
		"<soapenv:Body>" +
		"<tem:IntranetGroupGetMessageChild>" +
		"<tem:thecode>"+xmlText(theCode)+"</tem:thecode>" +
		"<tem:messageid>"+xmlText(messageId)+"</tem:messageid>" +
		"</tem:IntranetGroupGetMessageChild>" +
		"</soapenv:Body>" +
		"</soapenv:Envelope>";
		fetch(WebServiceCommunicator.WebServiceFlag.INTRANET_GET_GROUP_MESSAGE_COMMENT, soapStr);
		return true;
	}
	
	/**
	 * Builds the same IntranetGroupePostMessage envelope and flag as
	 * IntranetGroupWSControl.postMessage. Here lang is the fifth parameter rather than the second,
	 * so argument order differs between the two entry points.
	 */
	public boolean postGroupMessage(String theCode, String pereId, String creatorId, String groupId, String lang, String message, String filename, String filecode)
	{
		String soapStr = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
		"xmlns:tem=\"http://tempuri.org/\">" +
		"<soapenv:Header/>" +
		"<soapenv:Body>" +
		"<tem:IntranetGroupePostMessage>" +
		"<tem:thecode>"+xmlText(theCode)+"</tem:thecode>" +
		"<tem:pereid>"+xmlText(pereId)+"</tem:pereid>" +
		"<tem:creatorid>"+xmlText(creatorId)+"</tem:creatorid>" +
		"<tem:groupeid>"+xmlText(groupId)+"</tem:groupeid>" +
		"<tem:lalangue>"+xmlText(lang)+"</tem:lalangue>" +
		"<tem:message>"+xmlText(message)+"</tem:message>" +
		"<tem:filename>"+xmlText(filename)+"</tem:filename>" +
		"<tem:filecode>"+xmlText(filecode)+"</tem:filecode>" +
		"</tem:IntranetGroupePostMessage>" +
		"</soapenv:Body>" +
		"</soapenv:Envelope>";
		fetch(WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_POST_MESSAGE, soapStr);
		// Returns true whatever fetch did, so callers cannot detect a failed send from this value.
		return true;
	}
}
