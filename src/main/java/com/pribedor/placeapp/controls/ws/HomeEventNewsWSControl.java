/*
 * Requests the home-screen event and news items for a funspot, language and country, and parses
 * the SOAP reply into EventNews objects. getEventNews builds a prefixed soapenv envelope and hands
 * it to the inherited fetch tagged GET_EVENT_NEWS_HOME. parseEventNews reads any response text it
 * is given, using the base class helpers getDomElement and getSOAPDateLong. Nothing is kept on the
 * instance between the two calls.
 */
package com.pribedor.placeapp.controls.ws;

import android.content.Context;

import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.EventNews;
import com.pribedor.placeapp.utils.WebServiceCommunicator;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HomeEventNewsWSControl extends BaseWSControlImpl {

	public HomeEventNewsWSControl(Context context, WebServiceCommunicatorListener listener) {
		super(context, listener);
	}
	
	/**
	 * Returns true whatever fetch does; lalangue is sent alongside the funspot id and country as
	 * the tem:lalangue element.
	 */
	public boolean getEventNews(String theFunspotId, String lalangue, String country) {
		String function = "PlaceApplicationGetHomeEventNews";
		String request = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">" +
				"<soapenv:Header/>" +
				"<soapenv:Body>" +
					"<tem:" + function + ">" +
						"<tem:theFunspotId>" + theFunspotId + "</tem:theFunspotId>" +
						"<tem:lalangue>" + lalangue + "</tem:lalangue>" +
						"<tem:country>" + country + "</tem:country>" +
					"</tem:" + function + ">" +
				"</soapenv:Body>" +
			"</soapenv:Envelope>";
		
		fetch(WebServiceCommunicator.WebServiceFlag.GET_EVENT_NEWS_HOME, request);
		
		return true;		
	}
	
	/**
	 * Builds one EventNews per result element found anywhere in the document and returns an empty
	 * list when getDomElement yields null, so callers never get null.
	 */
	public ArrayList<EventNews> parseEventNews(String serverResponse) {
		ArrayList<EventNews> eventNews = new ArrayList<EventNews>();
		
		Document doc = getDomElement(serverResponse); 
        if (doc == null)
        	return eventNews;
		
        NodeList articles = doc.getElementsByTagName("result");
        for(int i = 0; i < articles.getLength(); i++) {
        	Node article = articles.item(i);
        	NodeList contents = article.getChildNodes();

        	EventNews en = new EventNews();
        	for(int j = 0; j < contents.getLength(); j++) {
        		Node content = contents.item(j);
        		// getTextContent returns the text of the element and all its descendants;
        		// whitespace text nodes between elements are named #text and fall through every
        		// test below.
        		String contentValue = content.getTextContent();
        		
        		if (content.getNodeName().equals("id")) {
	        		en.setId(contentValue);
	        	}
	        	
	        	if (content.getNodeName().equals("Title")) {
	        		en.setTitle(contentValue);
	        	}
	        	
	        	if (content.getNodeName().equals("Description")) {
	        		en.setDescription(contentValue);
	        	}
	        	
	        	// Start and end dates are converted to a long by the inherited getSOAPDateLong
	        	// rather than kept as text like the string fields here.
	        	if (content.getNodeName().equals("datestart")) {
	        		en.setDateStart(getSOAPDateLong(contentValue));
	        	}
	        	
	        	if (content.getNodeName().equals("dateend")) {
	        		en.setDateEnd(getSOAPDateLong(contentValue));
	        	}
	        	
	        	if (content.getNodeName().equals("picture")) {
	        		en.setPhoto(contentValue);
	        	}
	        	
	        	// As in the video parser, an empty or non-numeric thehour is skipped and leaves the
	        	// hour unset on this item.
	        	if (content.getNodeName().equals("thehour")) {
	        		try {
	        			en.setHour(Integer.parseInt(contentValue));
	        		} catch (NumberFormatException e) {
	        		}
	        	}
	        	
	        	// Same as thehour: a bad theminute is skipped and leaves the minute unset.
	        	if (content.getNodeName().equals("theminute")) {
	        		try {
	        			en.setMinute(Integer.parseInt(contentValue));
	        		} catch (NumberFormatException e) {
	        		}
	        	}
	        	
	        	if (content.getNodeName().equals("Video")) {
	        		en.setVideoUrl(contentValue);
	        	}
	        	
	        	if (content.getNodeName().equals("NewsUrl")) {
	        		en.setNewsUrl(contentValue);
	        	}
	        	
	        	if (content.getNodeName().equals("NewsTextPublish")) {
	        		en.setNewsTextPublish(contentValue);
	        	}
	        	
	        	// Names are matched case-sensitively, so Title, Description, Video and NewsUrl
	        	// must keep this exact capitalisation while id and thetype stay lower-case.
	        	if (content.getNodeName().equals("thetype")) {
	        		en.setType(contentValue);
	        	}
        	}
        	eventNews.add(en);
        }
        return eventNews;
	}
	
}
