/*
 * Requests intranet events for a member, the events for today, or one event's detail, and parses
 * replies into IntranetEvent objects. Each request method builds a soapenv envelope, passes it to
 * the inherited fetch under its own WebServiceFlag and returns true without waiting. The two
 * static parsers getEvent and getTodayEvent read the same element names in the same way, so a
 * field added to one must be added to the other. getTodayEvent exists both as a static parser
 * taking the response string and as an instance request method taking thecode and memberid, told
 * apart by their parameters.
 */
package com.pribedor.placeapp.controls.ws;

import android.content.Context;

import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.IntranetEvent;
import com.pribedor.placeapp.utils.WebServiceCommunicator;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class IntranetEventWSControl extends BaseWSControlImpl {

	public IntranetEventWSControl(Context context, WebServiceCommunicatorListener listener) {
		super(context, listener);
	}
	
	/**
	 * One IntranetEvent per result element anywhere in the document; a null document from
	 * getDomElement yields an empty list rather than null.
	 */
	public static List<IntranetEvent> getEvent(String serverResponse) {
    	List<IntranetEvent> events = new ArrayList<IntranetEvent>();
		Document doc = getDomElement(serverResponse); 
        
		if (doc != null) {
            NodeList articles = doc.getElementsByTagName("result");
 
            for(int i = 0; i < articles.getLength(); i++) {
            	Node article = articles.item(i);
            	NodeList contents = article.getChildNodes();
 
            	IntranetEvent e = new IntranetEvent();
            	for(int j = 0; j < contents.getLength(); j++) {
            		// The else-if chain runs at most one setter per child; unmatched names,
            		// including whitespace #text nodes, are ignored and a repeated element
            		// replaces the earlier value.
            		Node content = contents.item(j);
            		
            		if (content.getNodeName().equals("IntraEventId")) {
            			e.setEventId(content.getTextContent());
    	        	}
    	        	
    	        	else if (content.getNodeName().equals("IntraCatEventId")) {
    	        		e.setEventCatId(content.getTextContent());
    	        	}
    	        	
    	        	else if (content.getNodeName().equals("IntraEventTitle")) {
    	        		e.setTitle(content.getTextContent());
    	        	}
    	        	
    	        	else if (content.getNodeName().equals("IntraEventPhoto")) {
    	        		e.setPhoto(content.getTextContent());
    	        	}
    	        	
    	        	else if (content.getNodeName().equals("IntraEventFile")) {
    	        		e.setFile(content.getTextContent());
    	        	}
    	        	
    	        	else if (content.getNodeName().equals("IntraEventDateBegin")) {
    	        		// Begin and end dates go through getSOAPDateLong into longs, while hour
    	        		// and minute below are stored as raw text, so an empty or non-numeric hour
    	        		// is kept as given instead of being dropped.
    	        		e.setDateBegin(getSOAPDateLong(content.getTextContent()));
    	        	}
    	        	
    	        	else if (content.getNodeName().equals("IntraEventDateEnd")) {
    	        		e.setDateEnd(getSOAPDateLong(content.getTextContent()));
    	        	}
    	        	
    	        	else if (content.getNodeName().equals("IntraEventHour")) {
    	        		e.setEventHour(content.getTextContent());
    	        	}
    	        	
    	        	else if (content.getNodeName().equals("IntraEventMinute")) {
    	        		e.setEventMin(content.getTextContent());
    	        	}
    	        	
    	        	else if (content.getNodeName().equals("IntraEventDesc")) {
    	        		e.setEventDesc(content.getTextContent());
    	        	}
    	        	
    	        	else if (content.getNodeName().equals("IntraCatEventName")) {
    	        		e.setEventCategoryName(content.getTextContent());
    	        	}
            	}
            	// Added even if no child matched, so the list size equals the number of result
            	// elements.
            	events.add(e);
            }
        }
		return events;
	}
	
	/**
	 * Same element-to-setter mapping as getEvent, so for the same input it produces the same list.
	 */
	public static List<IntranetEvent> getTodayEvent(String serverResponse) {
    	List<IntranetEvent> events = new ArrayList<IntranetEvent>();
		Document doc = getDomElement(serverResponse); 
        
		if (doc != null) {
            NodeList articles = doc.getElementsByTagName("result");
 
            for(int i = 0; i < articles.getLength(); i++) {
            	Node article = articles.item(i);
            	NodeList contents = article.getChildNodes();
 
            	IntranetEvent e = new IntranetEvent();
            	for(int j = 0; j < contents.getLength(); j++) {
            		Node content = contents.item(j);
            		
            		if (content.getNodeName().equals("IntraEventId")) {
            			e.setEventId(content.getTextContent());
    	        	}
    	        	
    	        	else if (content.getNodeName().equals("IntraCatEventId")) {
    	        		e.setEventCatId(content.getTextContent());
    	        	}
    	        	
    	        	else if (content.getNodeName().equals("IntraEventTitle")) {
    	        		e.setTitle(content.getTextContent());
    	        	}
    	        	
    	        	else if (content.getNodeName().equals("IntraEventPhoto")) {
    	        		e.setPhoto(content.getTextContent());
    	        	}
    	        	
    	        	else if (content.getNodeName().equals("IntraEventFile")) {
    	        		e.setFile(content.getTextContent());
    	        	}
    	        	
    	        	else if (content.getNodeName().equals("IntraEventDateBegin")) {
    	        		e.setDateBegin(getSOAPDateLong(content.getTextContent()));
    	        	}
    	        	
    	        	else if (content.getNodeName().equals("IntraEventDateEnd")) {
    	        		e.setDateEnd(getSOAPDateLong(content.getTextContent()));
    	        	}
    	        	
    	        	else if (content.getNodeName().equals("IntraEventHour")) {
    	        		e.setEventHour(content.getTextContent());
    	        	}
    	        	
    	        	else if (content.getNodeName().equals("IntraEventMinute")) {
    	        		e.setEventMin(content.getTextContent());
    	        	}
    	        	
    	        	else if (content.getNodeName().equals("IntraEventDesc")) {
    	        		e.setEventDesc(content.getTextContent());
    	        	}
    	        	
    	        	else if (content.getNodeName().equals("IntraCatEventName")) {
    	        		e.setEventCategoryName(content.getTextContent());
    	        	}
            	}
            	events.add(e);
            }
        }
		return events;
	}
	
	/**
	 * Returns true as soon as fetch is called; thecode and memberid are written into the envelope
	 * as passed.
	 */
	public boolean getIntranetEvent(String thecode, long memberid) {
		String function = "IntranetGetEvent";
		String request = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">" +
		   "<soapenv:Header/>" +
		   "<soapenv:Body>" +
		      "<tem:" + function + ">" +
		         "<tem:thecode>" + thecode + "</tem:thecode>" +
		         "<tem:memberid>" + memberid + "</tem:memberid>" +
		      "</tem:" + function + ">" +
		   "</soapenv:Body>" +
		"</soapenv:Envelope>";

		fetch(WebServiceCommunicator.WebServiceFlag.INTRANET_GET_EVENT, request);
		
		return true;
	}
	
	/**
	 * Same envelope shape as getIntranetEvent with the IntranetTodayEvent operation and the
	 * INTRANET_GET_TODAY_EVENT flag; the one-argument overload of this name is the parser.
	 */
	public boolean getTodayEvent(String thecode, long memberid) {
		String function = "IntranetTodayEvent";
		String request = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">" +
		   "<soapenv:Header/>" +
		   "<soapenv:Body>" +
		      "<tem:" + function + ">" +
		         "<tem:thecode>" + thecode + "</tem:thecode>" +
		         "<tem:memberid>" + memberid + "</tem:memberid>" +
		      "</tem:" + function + ">" +
		   "</soapenv:Body>" +
		"</soapenv:Envelope>";

		fetch(WebServiceCommunicator.WebServiceFlag.INTRANET_GET_TODAY_EVENT, request);
		
		return true;
	}
	
	/**
	 * Takes an eventId string instead of a memberid and sends the IntranetGroupeGetEventAlone
	 * operation with thecode and eventId only.
	 */
	public boolean getEventDetail(String thecode, String eventId) {
		String function = "IntranetGroupeGetEventAlone";
		String request = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">" +
		   "<soapenv:Header/>" +
		   "<soapenv:Body>" +
		      "<tem:" + function + ">" +
		         "<tem:thecode>" + thecode + "</tem:thecode>" +
		         "<tem:eventId>" + eventId + "</tem:eventId>" +
		      "</tem:" + function + ">" +
		   "</soapenv:Body>" +
		"</soapenv:Envelope>";

		fetch(WebServiceCommunicator.WebServiceFlag.INTRANET_GET_EVENT_DETAIL, request);
		
		return true;		
	}
	
}
