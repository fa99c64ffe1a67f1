/*
 * Requests the language list for a code and a country, and parses the reply into Language objects.
 * getLanguage sends a SOAP envelope through the inherited fetch with the GET_LANGUAGE flag.
 * parseLanguages reads the reply text in the same way as the other parsers: each <result> element,
 * then its direct children matched by tag name.
 */
package com.pribedor.placeapp.controls.ws;

import android.content.Context;

import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.Language;
import com.pribedor.placeapp.utils.WebServiceCommunicator;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GetLanguageDeviceWSControl extends BaseWSControlImpl {
	
	public GetLanguageDeviceWSControl(Context aContext, WebServiceCommunicatorListener aWebServiceCommunicatorListener) {
		super(aContext, aWebServiceCommunicatorListener);
	}

	/**
	 * Sends aCode and aCountry into the thecode and country elements exactly as given, and returns
	 * true without checking what fetch did.
	 */
	public boolean getLanguage(String aCode, String aCountry) {
		StringBuffer sb = new StringBuffer();
		sb.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\"><soapenv:Header/>");
		sb.append("<soapenv:Body>");
		sb.append("<tem:PlaceApplicationGetLangue>");
		sb.append("<tem:thecode>").append(aCode).append("</tem:thecode>");
		sb.append("<tem:country>").append(aCountry).append("</tem:country>");
		sb.append("</tem:PlaceApplicationGetLangue>");
		sb.append("</soapenv:Body>");
		sb.append("</soapenv:Envelope>");
		
		 // Making HTTP request
        fetch(WebServiceCommunicator.WebServiceFlag.GET_LANGUAGE, sb.toString());
        
		return true;
	}
	
	/**
	 * Builds Language objects from each <result>. It returns null on unparsable XML and an empty
	 * list when there is no result.
	 */
	public ArrayList<Language> parseLanguages(String aXML) {
		ArrayList<Language> languages = new ArrayList<Language>();

		Document doc = getDomElement(aXML);
		// getElementsByTagName matches <result> at any depth, in document order, so the list
		// follows the order of the reply.
		if (doc == null) return null;
		NodeList nl = doc.getElementsByTagName("result");
		Language language = null;

		// looping through all <result> nodes
		for (int i = 0; i < nl.getLength(); i++) {
			// creating new Language
			Node e = nl.item(i);
			final NodeList children = e.getChildNodes();
			language = new Language();
			
			String nodeValue;
			Node childNode;
			for (int j = 0; j < children.getLength(); j++) {
				childNode = children.item(j);
				nodeValue = childNode.getTextContent();
				
				// Only langueid and langue_nom are read; other children, including whitespace text
				// nodes, are skipped, and a result with neither still adds a Language.
				if (childNode.getNodeName().equals("langueid")) {
					language.setID(nodeValue);
				} else if (childNode.getNodeName().equals("langue_nom")) {
					language.setTitle(nodeValue);
				}
			}

			// adding Language to the list
			languages.add(language);
		}

		return languages;
	}
}
