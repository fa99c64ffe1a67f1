/*
 * Requests home content from the intranet SOAP service and parses the reply XML into IntranetHome
 * items. The request method builds an IntranetHomeContent envelope holding the escaped code,
 * member id and begin/end values, and passes it to the inherited fetch with the INTRANET_HOME
 * flag. The static getHome(String) is independent of it and maps each result element to one
 * IntranetHome.
 */
package com.pribedor.placeapp.controls.ws;

import android.content.Context;
import android.text.TextUtils;

import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.IntranetHome;
import com.pribedor.placeapp.utils.WebServiceCommunicator;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class IntranetHomeWSControl extends BaseWSControlImpl
{
	public IntranetHomeWSControl(Context context, WebServiceCommunicatorListener webServiceCommunicatorListener)
	{
		super(context, webServiceCommunicatorListener);
	}
	
	/**
	 * Returns an empty list when getDomElement yields null. Otherwise it returns one item per
	 * result element in document order, and child nodes whose names match no branch are ignored.
	 */
	public static List<IntranetHome> getHome(String data)
	{
		List<IntranetHome> list = new ArrayList<IntranetHome>();
		Document doc = getDomElement(data);
		if(doc != null)
		{
			NodeList resultNodeList = doc.getElementsByTagName("result");
			for (int i = 0; i < resultNodeList.getLength(); i++)
			{
				NodeList nl = resultNodeList.item(i).getChildNodes();
				IntranetHome intranetHome = new IntranetHome();
				for (int j = 0; j < nl.getLength(); j++)
				{
					Node n = nl.item(j);
					if(n.getNodeName().equals("IntraHomeCurrentId"))
					{
						intranetHome.setHomeID(n.getTextContent());
					}
					else if(n.getNodeName().equals("IntraGroupeId"))
					{
						intranetHome.setGroupID(n.getTextContent());
					}
					else if(n.getNodeName().equals("IntraHomeAdmin"))
					{
						// Boolean.parseBoolean ignores case, so "TRUE" counts as true, unlike the
						// exact "true" match used for group flags. Any other text, including empty
						// text, gives false.
						intranetHome.setHomeAdmin(Boolean.parseBoolean(n.getTextContent()));
					}
					else if(n.getNodeName().equals("IntraHomeType"))
					{
						intranetHome.setType(n.getTextContent());
					}
					else if(n.getNodeName().equals("IntraHomeDate"))
					{
						// The date text is converted by the inherited getSOAPDateLong and stored
						// as a long.
						intranetHome.setDate(getSOAPDateLong(n.getTextContent()));
					}
					else if(n.getNodeName().equals("IntraHomeTitle"))
					{
						intranetHome.setTitle(n.getTextContent());
					}
					else if(n.getNodeName().equals("IntraHomeDesc"))
					{
						intranetHome.setDesc(n.getTextContent());
					}
					else if(n.getNodeName().equals("IntraHomePhoto"))
					{
						intranetHome.setUrlPhoto(n.getTextContent());
					}
					else if(n.getNodeName().equals("IntraProfile"))
					{
						intranetHome.setProfileType(n.getTextContent());
					}
				}
				list.add(intranetHome);
			}
		}
		return list;
	}
	
	private static String xmlText(String value)
	{
		return value == null ? null : TextUtils.htmlEncode(value);
	}
	
	/**
	 * Shares its name with the static parser but sends a request; begin and end are written
	 * unchanged as decimal text next to the member id.
	 */
	public boolean getHome(String theCode, long member_id, int begin, int end)
	{
		String soapStr = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
		"xmlns:tem=\"http://tempuri.org/\">" +
		"<soapenv:Header/>" +
		"<soapenv:Body>" +
		"<tem:IntranetHomeContent>" +
		"<tem:thecode>"+xmlText(theCode)+"</tem:thecode>" +
		"<tem:memberid>"+member_id+"</tem:memberid>" +
		"<tem:thebegin>"+begin+"</tem:thebegin>" +
		"<tem:theend>"+end+"</tem:theend>" +
		"</tem:IntranetHomeContent>" +
		"</soapenv:Body>" +
		"</soapenv:Envelope>";
		fetch(WebServiceCommunicator.WebServiceFlag.INTRANET_HOME, soapStr);
		return true;
	}
}
