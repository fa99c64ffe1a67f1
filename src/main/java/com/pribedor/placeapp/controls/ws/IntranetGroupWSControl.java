/*
 * Builds SOAP request envelopes for intranet group operations and parses group-related XML
 * replies. Each instance method escapes its string arguments with xmlText and writes numeric ones
 * as digits into a fixed envelope in the tempuri namespace. It then passes that envelope to the
 * inherited fetch along with a WebServiceFlag constant for the operation. The static parsers,
 * getGroup(String) and getGroupRight, share no state with the request methods. Both read XML text
 * through the inherited getDomElement and treat a null document as having no data.
 */
package com.pribedor.placeapp.controls.ws;

import android.content.Context;
import android.text.TextUtils;

import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.IntranetGroup;
import com.pribedor.placeapp.utils.WebServiceCommunicator;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class IntranetGroupWSControl extends BaseWSControlImpl
{
	/**
	 * Forwards the context and listener unchanged to BaseWSControlImpl, which supplies fetch and
	 * getDomElement to every method here.
	 */
	public IntranetGroupWSControl(Context context,WebServiceCommunicatorListener webServiceCommunicatorListener)
	{
		super(context, webServiceCommunicatorListener);
	}
	
	/**
	 * Produces one IntranetGroup per result element found anywhere in the document, in document
	 * order. Input that getDomElement cannot turn into a document yields an empty list, never
	 * null. A field whose element is absent keeps the default of a freshly built IntranetGroup.
	 */
	public static List<IntranetGroup> getGroup(String data)
	{
		List<IntranetGroup> list = new ArrayList<IntranetGroup>();
		Document doc = getDomElement(data);
		if(doc != null)
		{
			NodeList resultNodeList = doc.getElementsByTagName("result");
			for (int i = 0; i < resultNodeList.getLength(); i++)
			{
				NodeList nl = resultNodeList.item(i).getChildNodes();
				IntranetGroup intranetGroup = new IntranetGroup();
				// Child nodes can include text or comment nodes between elements; their names
				// match no branch, so they are skipped. If an element name repeats inside one
				// result, the last occurrence overwrites the earlier value.
				for (int j = 0; j < nl.getLength(); j++)
				{
					Node n = nl.item(j);
					if(n.getNodeName().equals("IntraGroupeId"))
					{
						intranetGroup.setId(n.getTextContent());
					}
					else if(n.getNodeName().equals("IntraCatEventId"))
					{
						// The IntraCatEventId text is stored as the group version. This and the
						// other numeric fields expect decimal integer text; anything else,
						// including empty text, makes Integer.parseInt throw NumberFormatException
						// out of the method.
						intranetGroup.setGroupVersion(Integer.parseInt(n.getTextContent()));
					}
					else if(n.getNodeName().equals("IntraGroupeIsForm"))
					{
						// Flags use an exact, case-sensitive match: "true" sets the flag, while
						// "True", "1" or empty text leave it false.
						intranetGroup.setShowForm("true".equals(n.getTextContent()));
					}
					else if(n.getNodeName().equals("IntraGroupeIsDoc"))
					{
						intranetGroup.setShowDocument("true".equals(n.getTextContent()));
					}
					else if(n.getNodeName().equals("IntraGroupeIsEvent"))
					{
						intranetGroup.setShowEvent("true".equals(n.getTextContent()));
					}
					else if(n.getNodeName().equals("IntraGroupeIsMember"))
					{
						intranetGroup.setShowMember("true".equals(n.getTextContent()));
					}
					else if(n.getNodeName().equals("IntraGroupeIsMessage"))
					{
						intranetGroup.setShowMessage("true".equals(n.getTextContent()));
					}
					else if(n.getNodeName().equals("IntraGroupeIsPhoto"))
					{
						intranetGroup.setShowPhoto("true".equals(n.getTextContent()));
					}
					else if(n.getNodeName().equals("IntraGroupeIsSurvey"))
					{
						intranetGroup.setShowSurvey("true".equals(n.getTextContent()));
					}
					else if(n.getNodeName().equals("IntraGroupeName"))
					{
						intranetGroup.setName(n.getTextContent());
					}
					else if(n.getNodeName().equals("IntraGroupeDesc"))
					{
						intranetGroup.setDescription(n.getTextContent());
					}
					else if(n.getNodeName().equals("IntraGroupeFormVersion"))
					{
						intranetGroup.setFormVerion(Integer.parseInt(n.getTextContent()));
					}
					else if(n.getNodeName().equals("IntraGroupeSurveyVersion"))
					{
						intranetGroup.setSurveyVersion(Integer.parseInt(n.getTextContent()));
					}
					else if(n.getNodeName().equals("IntraGroupeDocVersion"))
					{
						intranetGroup.setDocumentVersion(Integer.parseInt(n.getTextContent()));
					}
					else if(n.getNodeName().equals("IntraGroupePhotoVersion"))
					{
						intranetGroup.setPhotoVersion(Integer.parseInt(n.getTextContent()));
					}
					else if(n.getNodeName().equals("IntraGroupeType"))
					{
						intranetGroup.setType(n.getTextContent());
					}
				}
				// A result with no recognised children still adds a default group. Once the
				// document parses and no field throws, the list size equals the number of result
				// elements.
				list.add(intranetGroup);
			}
		}
		return list;
	}
	
	/**
	 * Returns "SP" only when getDomElement gives null. Otherwise it returns the text of the first
	 * child node of the first result element; for example, <result><x>ABC</x></result> yields
	 * "ABC".
	 */
	public static String getGroupRight(String data)
	{
		String res = "SP";
		Document doc = getDomElement(data);
		if(doc != null)
		{
			NodeList resultNodeList = doc.getElementsByTagName("result");
			res = resultNodeList.item(0).getFirstChild().getTextContent();
		}
		return res;
	}
	
	/**
	 * TextUtils.htmlEncode escapes <, >, &, ' and " so that argument text cannot close or open
	 * envelope tags; for example, a<b becomes a&lt;b. A null value passes through as null.
	 */
	private static String xmlText(String value)
	{
		return value == null ? null : TextUtils.htmlEncode(value);
	}
	
	/**
	 * Shares its name with the static parser but sends a request instead. The member id is a long
	 * written as decimal digits, so it needs no escaping, unlike the string arguments.
	 */
	public boolean getGroup(String theCode, long member_id)
	{
		String soapStr = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
		"xmlns:tem=\"http://tempuri.org/\">" +
		"<soapenv:Header/>" +
		"<soapenv:Body>" +
		"<tem:IntranetGroupList>" +
		"<tem:thecode>"+xmlText(theCode)+"</tem:thecode>" +
		"<tem:memberid>"+member_id+"</tem:memberid>" +
		"</tem:IntranetGroupList>" +
		"</soapenv:Body>" +
		"</soapenv:Envelope>";
		fetch(WebServiceCommunicator.WebServiceFlag.INTRANET_GET_GROUP, soapStr);
		// The true result is fixed and says nothing about how fetch went; the other request
		// methods follow the same pattern.
		return true;
	}
	
	/**
	 * begin and end are written as given as decimal text, with no range handling here, while
	 * groupId is escaped like the code.
	 */
	public boolean getContact(String theCode, String groupId, long member_id, int begin, int end)
	{
		String soapStr = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
		"xmlns:tem=\"http://tempuri.org/\">" +
		"<soapenv:Header/>" +
		"<soapenv:Body>" +
		"<tem:IntranetGroupeGetContact>" +
		"<tem:thecode>"+xmlText(theCode)+"</tem:thecode>" +
		"<tem:memberid>"+member_id+"</tem:memberid>" +
		"<tem:groupeid>"+xmlText(groupId)+"</tem:groupeid>" +
		"<tem:thebegin>"+begin+"</tem:thebegin>" +
		"<tem:theend>"+end+"</tem:theend>" +
		"</tem:IntranetGroupeGetContact>" +
		"</soapenv:Body>" +
		"</soapenv:Envelope>";
		fetch(WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_GET_CONTACT, soapStr);
		return true;
	}
	
	/**
	 * The search text is user input and passes through xmlText, so a query containing & or <
	 * arrives as escaped entities rather than as markup.
	 */
	public boolean searchContact(String theCode, String groupId, long member_id, String search)
	{
		String soapStr = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
		"xmlns:tem=\"http://tempuri.org/\">" +
		"<soapenv:Header/>" +
		"<soapenv:Body>" +
		"<tem:IntranetGroupeSearchContact>" +
		"<tem:thecode>"+xmlText(theCode)+"</tem:thecode>" +
		"<tem:groupeid>"+xmlText(groupId)+"</tem:groupeid>" +
		"<tem:memberid>"+member_id+"</tem:memberid>" +
		"<tem:thesearch>"+xmlText(search)+"</tem:thesearch>" +
		"</tem:IntranetGroupeSearchContact>" +
		"</soapenv:Body>" +
		"</soapenv:Envelope>";
		fetch(WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_SEARCH_CONTACT, soapStr);
		return true;
	}
	
	/**
	 * Sends the same IntranetGroupePostMessage envelope, with the same flag, as
	 * IntranetMessageWSControl.postGroupMessage. Here langue is the second parameter instead of
	 * the fifth, so moving a call between the two classes means reordering the arguments.
	 */
	public boolean postMessage(String theCode, String langue, String pereId, String creatorId, String groupId, String message, String filename, String filecode)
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
		"<tem:lalangue>"+xmlText(langue)+"</tem:lalangue>" +
		"<tem:message>"+xmlText(message)+"</tem:message>" +
		"<tem:filename>"+xmlText(filename)+"</tem:filename>" +
		"<tem:filecode>"+xmlText(filecode)+"</tem:filecode>" +
		"</tem:IntranetGroupePostMessage>" +
		"</soapenv:Body>" +
		"</soapenv:Envelope>";
		fetch(WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_POST_MESSAGE, soapStr);
		return true;
	}
	
	/**
	 * memberId is written as plain digits, while the code and groupId are escaped.
	 */
	public boolean getRight(String theCode, String groupId, long memberId)
	{
		String soapStr = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
		"xmlns:tem=\"http://tempuri.org/\">" +
		"<soapenv:Header/>" +
		"<soapenv:Body>" +
		"<tem:IntranetGroupGetRight>" +
		"<tem:thecode>"+xmlText(theCode)+"</tem:thecode>" +
		"<tem:groupeid>"+xmlText(groupId)+"</tem:groupeid>" +
		"<tem:memberid>"+memberId+"</tem:memberid>" +
		"</tem:IntranetGroupGetRight>" +
		"</soapenv:Body>" +
		"</soapenv:Envelope>";
		fetch(WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_GET_RIGHT, soapStr);
		return true;
	}
}
