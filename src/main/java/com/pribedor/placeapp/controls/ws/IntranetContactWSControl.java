/*
 * Wraps the intranet contact operations: listing a member's contacts in a range, fetching the
 * member's own entry, searching, adding and removing. Each request method builds a soapenv
 * envelope carrying thecode and memberid, hands it to the inherited fetch with its own
 * WebServiceFlag and returns true at once without waiting for any reply. The static getContacts
 * turns a reply into IntranetContact objects and needs no instance.
 */
package com.pribedor.placeapp.controls.ws;

import android.content.Context;
import android.text.TextUtils;

import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.IntranetContact;
import com.pribedor.placeapp.utils.WebServiceCommunicator;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class IntranetContactWSControl extends BaseWSControlImpl {

	public IntranetContactWSControl(Context context, WebServiceCommunicatorListener listener) {
		super(context, listener);
	}
	
	/**
	 * Being static, it relies on getDomElement being static in the base class; a null document or
	 * a reply with no result elements gives an empty, non-null list.
	 */
	public static List<IntranetContact> getContacts(String serverResponse) {
		List<IntranetContact> contacts = new ArrayList<IntranetContact>();
		Document doc = getDomElement(serverResponse); 
        
		if (doc != null) {
            NodeList articles = doc.getElementsByTagName("result");
 
            for(int i = 0; i < articles.getLength(); i++) {
            	Node article = articles.item(i);
            	NodeList contents = article.getChildNodes();
 
            	IntranetContact c = new IntranetContact();
            	// Each child has a single name, so at most one branch of the else-if chain runs
            	// per node; a name outside the list, including whitespace #text nodes, is skipped,
            	// and a repeated element overwrites the earlier value.
            	for(int j = 0; j < contents.getLength(); j++) {
            		Node content = contents.item(j);
            		
            		if (content.getNodeName().equals("IntraMemberId")) {
            			c.setId(content.getTextContent());
    	        	}
    	        	
    	        	else if (content.getNodeName().equals("IntraMemberFirstName")) {
    	        		c.setFirstName(content.getTextContent());
    	        	}
    	        	
    	        	else if (content.getNodeName().equals("IntraMemberLastName")) {
    	        		c.setLastName(content.getTextContent());
    	        	}
    	        	
    	        	else if (content.getNodeName().equals("IntraMemberCompany")) {
    	        		c.setCompany(content.getTextContent());
    	        	}
    	        	
    	        	else if (content.getNodeName().equals("IntraMemberFunction")) {
    	        		c.setFunction(content.getTextContent());
    	        	}
    	        	
    	        	else if (content.getNodeName().equals("IntraMemberPhoto")) {
    	        		c.setPhoto(content.getTextContent());
    	        	}
    	        	
    	        	else if (content.getNodeName().equals("IntraMemberTel")) {
    	        		c.setTel(content.getTextContent());
    	        	}
    	        	
    	        	else if (content.getNodeName().equals("IntraMemberTypeDevice")) {
    	        		c.setDeviceType(content.getTextContent());
    	        	}
    	        	
    	        	else if (content.getNodeName().equals("IntraMemberEmail")) {
    	        		c.setEmail(content.getTextContent());
    	        	}
    	        	
    	        	else if (content.getNodeName().equals("IntraMembCategoryName")) {
    	        		c.setCategoryName(content.getTextContent());
    	        	}
    	        	
    	        	else if (content.getNodeName().equals("IntraMemberTel2")) {
    	    			c.setTel2(content.getTextContent());
    	        	}
            	}
            	// A contact is added even when none of its fields matched, so the list length
            	// always equals the number of result elements.
            	contacts.add(c);
            }
        }
		return contacts;
	}
	
	/**
	 * begin and end go into thebegin and theend unchanged; no check is made on their order or
	 * sign.
	 */
	public boolean getAllContact(String thecode, long memberid, int begin, int end) {
		String function = "IntranetGetContact";
		String request = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">" +
				"<soapenv:Header/>" +
				"<soapenv:Body>" +
					"<tem:" + function + ">" +
						"<tem:thecode>" + thecode + "</tem:thecode>" +
						"<tem:memberid>" + memberid + "</tem:memberid>" +
						"<tem:thebegin>" + begin + "</tem:thebegin>" +
						"<tem:theend>" + end + "</tem:theend>" +
					"</tem:" + function + ">" +
				"</soapenv:Body>" +
			"</soapenv:Envelope>";
		
		fetch(WebServiceCommunicator.WebServiceFlag.INTRANET_GET_ALL_CONTACT, request);
		
		return true;
	}
	
	/**
	 * Sends the IntranetUpdateContact operation with only thecode and memberid, tagged with the
	 * INTRANET_GET_MY_CONTACT flag.
	 */
	public boolean getMyContact(String thecode, long memberid) {
		String function = "IntranetUpdateContact";
		String request = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">" +
				"<soapenv:Header/>" +
				"<soapenv:Body>" +
					"<tem:" + function + ">" +
						"<tem:thecode>" + thecode + "</tem:thecode>" +
						"<tem:memberid>" + memberid + "</tem:memberid>" +
					"</tem:" + function + ">" +
				"</soapenv:Body>" +
			"</soapenv:Envelope>";
		
		fetch(WebServiceCommunicator.WebServiceFlag.INTRANET_GET_MY_CONTACT, request);
		
		return true;
	}
	
	/**
	 * contactId is a String while memberid is a long, and both are written into the envelope as
	 * text; removeContact sends the same three fields under a different operation and flag.
	 */
	public boolean addContact(String thecode, long memberid, String contactId) {
		String function = "IntranetAddContact";
		String request = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">" +
				"<soapenv:Header/>" +
				"<soapenv:Body>" +
					"<tem:" + function + ">" +
						"<tem:thecode>" + thecode + "</tem:thecode>" +
						"<tem:memberid>" + memberid + "</tem:memberid>" +
						"<tem:contactid>" + contactId + "</tem:contactid>" +
					"</tem:" + function + ">" +
				"</soapenv:Body>" +
			"</soapenv:Envelope>";
		
		fetch(WebServiceCommunicator.WebServiceFlag.INTRANET_ADD_CONTACT, request);
		
		return true;		
	}
	
	public boolean searchContact(String thecode, long memberid, String search) {
		String function = "IntranetSearchContact";
		// the search text is typed by the user, so escape it before putting it into the XML
		String escapedSearch = search == null ? null : TextUtils.htmlEncode(search);
		String request = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">" +
				"<soapenv:Header/>" +
				"<soapenv:Body>" +
					"<tem:" + function + ">" +
						"<tem:thecode>" + thecode + "</tem:thecode>" +
						"<tem:memberid>" + memberid + "</tem:memberid>" +
						"<tem:thesearch>" + escapedSearch + "</tem:thesearch>" +
					"</tem:" + function + ">" +
				"</soapenv:Body>" +
			"</soapenv:Envelope>";
		
		fetch(WebServiceCommunicator.WebServiceFlag.INTRANET_SEARCH_CONTACT, request);
		
		return true;	
	}
	
	public boolean removeContact(String thecode, long memberid, String contactId) {
		String function = "IntranetRemoveContact";
		String request = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">" +
				"<soapenv:Header/>" +
				"<soapenv:Body>" +
					"<tem:" + function + ">" +
						"<tem:thecode>" + thecode + "</tem:thecode>" +
						"<tem:memberid>" + memberid + "</tem:memberid>" +
						"<tem:contactid>" + contactId + "</tem:contactid>" +
					"</tem:" + function + ">" +
				"</soapenv:Body>" +
			"</soapenv:Envelope>";
		
		fetch(WebServiceCommunicator.WebServiceFlag.INTRANET_REMOVE_CONTACT, request);
		
		return true;	
	}
	
}
