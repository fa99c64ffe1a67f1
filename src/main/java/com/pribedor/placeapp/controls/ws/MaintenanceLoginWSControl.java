/*
 * Builds SOAP request envelopes for the maintenance login, password recovery, configuration and
 * maintenance check operations, and turns reply XML into manager profiles, ids and string maps.
 * Each request method escapes its string arguments with escapeXml, splices them into a fixed
 * envelope and passes it, tagged with its own WebServiceFlag, to the inherited fetch. The static
 * parsers share one pattern: getDomElement parses the text into a Document, then elements named
 * result (or IntranetGetPasswordResponse) are read child by child. The class keeps no fields of
 * its own.
 */
package com.pribedor.placeapp.controls.ws;

import android.content.Context;
import android.text.TextUtils;

import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.MaintenanceObject;
import com.pribedor.placeapp.utils.WebServiceCommunicator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MaintenanceLoginWSControl extends BaseWSControlImpl
{
	public MaintenanceLoginWSControl(Context context, WebServiceCommunicatorListener l) 
	{
		super(context,l);
	}

	// Escapes a value for use as XML text inside the SOAP envelope
	private static String escapeXml(String value)
	{
		// htmlEncode turns <, >, &, ' and " into entities, so a password like a<b&c stays element
		// text; a null stays null, and concatenation then writes the word null into the envelope.
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	// Reads the manager profiles from each "result" element
	public static List<MaintenanceObject> getProfile(String xml)
	{
		// One MaintenanceObject is added per result element even if none of its children match,
		// and an unparsable document gives an empty list.
		List<MaintenanceObject> profils = new ArrayList<MaintenanceObject>();
		Document doc = getDomElement(xml);

		if(doc != null)
		{
			NodeList resultList = doc.getElementsByTagName("result");

			for(int i=0; i < resultList.getLength(); i++)
			{
				NodeList childNodes = resultList.item(i).getChildNodes();
				MaintenanceObject profil = new MaintenanceObject();

				for(int j=0; j < childNodes.getLength(); j++)
				{
					Node node = childNodes.item(j);

					// Long.parseLong throws on a non-numeric id and ends the whole parse;
					// Boolean.parseBoolean gives true only for true in any letter case, so True
					// counts and 1 does not. Example: AppManagerId 42 with AppManagerIsAdmin True
					// yields managerID 42 and the admin flag set.
					if(node.getNodeName().equals("AppManagerId")) {
						profil.setManagerID(Long.parseLong(node.getTextContent()));
					}
					else if(node.getNodeName().equals("PlaceAppId")) {
						profil.setAppID(Long.parseLong(node.getTextContent()));
					}
					else if(node.getNodeName().equals("AppManagerIsAdmin")) {
						profil.setManagerIsAdmin(Boolean.parseBoolean(node.getTextContent()));
					}
					else if(node.getNodeName().equals("AppManagerMail")) {
						profil.setManagerMail(node.getTextContent());
					}
					else if(node.getNodeName().equals("AppManagerIsNW")) {
						profil.setManagerIsNW(Boolean.parseBoolean(node.getTextContent()));
					}
					else if(node.getNodeName().equals("AppManagerIsFR")) {
						profil.setManagerIsFR(Boolean.parseBoolean(node.getTextContent()));
					}
					else if(node.getNodeName().equals("AppManagerIsAL")) {
						profil.setManagerIsAL(Boolean.parseBoolean(node.getTextContent()));
					}
					else if(node.getNodeName().equals("AppManagerIsMA")) {
						profil.setManagerIsMA(Boolean.parseBoolean(node.getTextContent()));
					}
				}
                profils.add(profil);
			}
		}
		return profils;
	}
	
	public static long getManagerId(String xml)
	{
		Document doc = getDomElement(xml);
		
		if(doc==null)
			return 0;
		
		NodeList resultList = doc.getElementsByTagName("result");
		
		// The first child of the first result supplies the id, so <result>17</result> gives 17; a
		// result with no child makes getFirstChild return null and the call throw.
		if(resultList.getLength()>0)
			return Long.parseLong(resultList.item(0).getFirstChild().getTextContent());
		
		return 0l;
	}

    public static Map<String,String> parseConfigs(String xml)
    {
        Map<String,String> configs = new LinkedHashMap<String,String>();

        Document doc = getDomElement(xml);

        if(doc != null)
        {
            NodeList resultList = doc.getElementsByTagName("result");

            // Like the other parsers this checks for an empty list; an empty map is returned when
            // no "result" element exists.
            if (resultList.getLength() == 0)
                return configs;

            // Only the first result element is read; LinkedHashMap keeps the children in document
            // order, and a repeated child name overwrites the value but keeps its first position.
            NodeList result = resultList.item(0).getChildNodes();

            for (int i = 0; i < result.getLength(); i++)
            {
                Node item = result.item(i);

                // Whitespace text nodes, if the parsed document keeps them, enter the map under
                // the DOM node name #text.
                configs.put(item.getNodeName(), item.getTextContent());
            }
        }
        return configs;
    }

    public static long getIntranetPasswordResult(String xml)
    {
        Document doc = getDomElement(xml);

        if(doc == null)
            return 0;

        // The response element itself is searched rather than result; getTextContent of its first
        // child joins all text below that child, and 0 comes back both for a parsed 0 and for a
        // missing element.
        NodeList resultList = doc.getElementsByTagName("IntranetGetPasswordResponse");

        if(resultList.getLength()>0)
            return Long.parseLong(resultList.item(0).getFirstChild().getTextContent());

        return 0l;
    }

	public static Map<String,String> getMaintenanceVerif(String xml)
	{
		Map<String, String> bean = new LinkedHashMap<>();
		
		Document doc = getDomElement(xml);
		
		if(doc!=null)
		{
			NodeList resultList = doc.getElementsByTagName("result");
			
			// Children of every result are merged into one map, so if two results both hold a
			// child named Status, the second value wins.
			for(int i=0; i<resultList.getLength(); i++)
			{
				NodeList nodeList = resultList.item(i).getChildNodes();
				
				for(int j=0; j<nodeList.getLength(); j++)
				{
					Node node = nodeList.item(j);
					
					bean.put(node.getNodeName(), node.getTextContent());
				}
			}
		}
		return bean;
	}

	public boolean login(String theCode, String email, String password)
	{
		final String reqEnvelope = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\"><soapenv:Header/><soapenv:Body><tem:MaintenanceConnect><tem:thecode>" + escapeXml(theCode) + "</tem:thecode><tem:email>" + escapeXml(email) + "</tem:email><tem:password>" + escapeXml(password) + "</tem:password></tem:MaintenanceConnect></soapenv:Body></soapenv:Envelope>";

		// true only reports that the request was handed to fetch, not that the login succeeded.
		fetch(WebServiceCommunicator.WebServiceFlag.MAINTENANCE_LOGIN, reqEnvelope);

		return true;
	}

    public boolean forgotPassword(String theCode, String email, String langue)
    {
        final String reqEnvelope = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\"><soapenv:Header/><soapenv:Body><tem:IntranetGetPassword><tem:thecode>" + escapeXml(theCode) + "</tem:thecode><tem:email>" + escapeXml(email) + "</tem:email><tem:langue>" + escapeXml(langue) + "</tem:langue></tem:IntranetGetPassword></soapenv:Body></soapenv:Envelope>";

        // getIntranetPasswordResult reads a reply element named IntranetGetPasswordResponse,
        // matching this operation's name.
        fetch(WebServiceCommunicator.WebServiceFlag.INTRANET_FORGOT_PASSWORD, reqEnvelope);

        return true;
    }

    public boolean getConfigs(String theCode)
    {
        final String reqEnvelope = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\"><soapenv:Header/><soapenv:Body><tem:IntranetGetConfig><tem:thecode>" + escapeXml(theCode) + "</tem:thecode></tem:IntranetGetConfig></soapenv:Body></soapenv:Envelope>";

        fetch(WebServiceCommunicator.WebServiceFlag.INTRANET_GET_CONFIG, reqEnvelope);

        return true;
    }


	public boolean maintenanceVerif(String theCode, long managerID)
	{
		// managerID is a long, so it goes in as plain digits without escaping: 42 becomes
		// <tem:managerid>42</tem:managerid>.
		final String reqEnvelope = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\"><soapenv:Header/><soapenv:Body><tem:MaintenanceVerif><tem:thecode>" + escapeXml(theCode) + "</tem:thecode><tem:managerid>" + managerID + "</tem:managerid></tem:MaintenanceVerif></soapenv:Body></soapenv:Envelope>";

		fetch(WebServiceCommunicator.WebServiceFlag.MAINTENANCE_VARIF, reqEnvelope);

		return true;		
	}
}
