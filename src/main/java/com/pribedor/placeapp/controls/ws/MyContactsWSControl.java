/*
 * Builds SOAP requests for contact lookups, passes each to the inherited fetch with a flag naming
 * the request, and turns response XML back into MyContact objects. The five getContacts variants
 * send the same PlaceApplicationGetContactV3 body, with the session language added, and differ
 * only in the flag they pass. nearBySearch sends a PlaceAppNearMeSearch body that carries
 * coordinates instead of a language. parseContacts does not depend on any request method: it takes
 * the response text and reads every result element into one contact.
 */
package com.pribedor.placeapp.controls.ws;

import android.content.Context;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.MyContact;
import com.pribedor.placeapp.utils.WebServiceCommunicator;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Adds no fields of its own, so every request method depends only on its arguments, the session
 * language and what the base constructor received.
 */
public class MyContactsWSControl extends BaseWSControlImpl {

    /**
     * Both arguments go straight to the base class, which supplies fetch and getDomElement to
     * every method here.
     */
    public MyContactsWSControl(Context context, WebServiceCommunicatorListener callback) {
        super(context, callback);
    }

    /**
     *  PlaceApplicationGetContactV3 - Récupérer les contacts du FS
     *  @param thefs : FunSpot code
     *  @param thecode : code application
     */
    public boolean getContacts(String thefs,
                               String thecode, String listeid) {
        // Each parameter is appended as raw text between its tags, so the string goes into the XML
        // exactly as given. A null argument is written as the four letters null by
        // StringBuilder.append.
        StringBuilder soapBodyBuilder = new StringBuilder();

        soapBodyBuilder.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
                "xmlns:tem=\"http://tempuri.org/\">");
        soapBodyBuilder.append("<soapenv:Body><tem:PlaceApplicationGetContactV3>");
        soapBodyBuilder.append("<tem:thecode>").append(thecode).append("</tem:thecode>");
        soapBodyBuilder.append("<tem:thefunspot>").append(thefs).append("</tem:thefunspot>");
        soapBodyBuilder.append("<tem:listid>").append(listeid).append("</tem:listid>");
        // A new SessionManager is built on each call to read the current language from the
        // application instance, so a language change applies from the next request onward.
        soapBodyBuilder.append("<tem:thelangue>").
                append(new SessionManager(IApplication.getInstance()).getLanguage()).append("</tem:thelangue>");
        soapBodyBuilder.append("</tem:PlaceApplicationGetContactV3>");
        soapBodyBuilder.append("</soapenv:Body>");
        soapBodyBuilder.append("</soapenv:Envelope>");

        // GET_MY_CONTACTS is the only thing that distinguishes this call from getContacts2 to
        // getContacts5, which build an identical body.
        fetch(WebServiceCommunicator.WebServiceFlag.GET_MY_CONTACTS, soapBodyBuilder.toString());

        // Returns true as soon as fetch has been called, so the value says nothing about whether
        // the request later succeeds.
        return true;
    }

    /**
     * Builds the same envelope as getContacts, element for element, and only the flag given to
     * fetch differs. A change to the request format has to be repeated in all five variants to
     * keep them matching.
     */
    public boolean getContacts2(String thefs,
                               String thecode, String listeid) {
        StringBuilder soapBodyBuilder = new StringBuilder();

        soapBodyBuilder.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
                "xmlns:tem=\"http://tempuri.org/\">");
        soapBodyBuilder.append("<soapenv:Body><tem:PlaceApplicationGetContactV3>");
        soapBodyBuilder.append("<tem:thecode>").append(thecode).append("</tem:thecode>");
        soapBodyBuilder.append("<tem:thefunspot>").append(thefs).append("</tem:thefunspot>");
        soapBodyBuilder.append("<tem:listid>").append(listeid).append("</tem:listid>");
        soapBodyBuilder.append("<tem:thelangue>").
                append(new SessionManager(IApplication.getInstance()).getLanguage()).append("</tem:thelangue>");
        soapBodyBuilder.append("</tem:PlaceApplicationGetContactV3>");
        soapBodyBuilder.append("</soapenv:Body>");
        soapBodyBuilder.append("</soapenv:Envelope>");

        // GET_MY_CONTACTS2 lets whatever handles the fetch result tell this request apart from the
        // other identical contact requests.
        fetch(WebServiceCommunicator.WebServiceFlag.GET_MY_CONTACTS2, soapBodyBuilder.toString());

        return true;
    }

    /**
     * Same body as getContacts. Only GET_MY_CONTACTS3 differs.
     */
    public boolean getContacts3(String thefs, String thecode, String listeid) {
        StringBuilder soapBodyBuilder = new StringBuilder();

        soapBodyBuilder.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
                "xmlns:tem=\"http://tempuri.org/\">");
        soapBodyBuilder.append("<soapenv:Body><tem:PlaceApplicationGetContactV3>");
        soapBodyBuilder.append("<tem:thecode>").append(thecode).append("</tem:thecode>");
        soapBodyBuilder.append("<tem:thefunspot>").append(thefs).append("</tem:thefunspot>");
        soapBodyBuilder.append("<tem:listid>").append(listeid).append("</tem:listid>");
        soapBodyBuilder.append("<tem:thelangue>").
                append(new SessionManager(IApplication.getInstance()).getLanguage()).append("</tem:thelangue>");
        soapBodyBuilder.append("</tem:PlaceApplicationGetContactV3>");
        soapBodyBuilder.append("</soapenv:Body>");
        soapBodyBuilder.append("</soapenv:Envelope>");

        fetch(WebServiceCommunicator.WebServiceFlag.GET_MY_CONTACTS3, soapBodyBuilder.toString());

        return true;
    }

    /**
     * Same body as getContacts. Only GET_MY_CONTACTS4 differs.
     */
    public boolean getContacts4(String thefs, String thecode, String listeid) {
        StringBuilder soapBodyBuilder = new StringBuilder();

        soapBodyBuilder.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
                "xmlns:tem=\"http://tempuri.org/\">");
        soapBodyBuilder.append("<soapenv:Body><tem:PlaceApplicationGetContactV3>");
        soapBodyBuilder.append("<tem:thecode>").append(thecode).append("</tem:thecode>");
        soapBodyBuilder.append("<tem:thefunspot>").append(thefs).append("</tem:thefunspot>");
        soapBodyBuilder.append("<tem:listid>").append(listeid).append("</tem:listid>");
        soapBodyBuilder.append("<tem:thelangue>").
                append(new SessionManager(IApplication.getInstance()).getLanguage()).append("</tem:thelangue>");
        soapBodyBuilder.append("</tem:PlaceApplicationGetContactV3>");
        soapBodyBuilder.append("</soapenv:Body>");
        soapBodyBuilder.append("</soapenv:Envelope>");

        fetch(WebServiceCommunicator.WebServiceFlag.GET_MY_CONTACTS4, soapBodyBuilder.toString());

        return true;
    }

    /**
     * Same body as getContacts. Only GET_MY_CONTACTS5 differs.
     */
    public boolean getContacts5(String thefs, String thecode, String listeid) {
        StringBuilder soapBodyBuilder = new StringBuilder();

        soapBodyBuilder.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
                "xmlns:tem=\"http://tempuri.org/\">");
        soapBodyBuilder.append("<soapenv:Body><tem:PlaceApplicationGetContactV3>");
        soapBodyBuilder.append("<tem:thecode>").append(thecode).append("</tem:thecode>");
        soapBodyBuilder.append("<tem:thefunspot>").append(thefs).append("</tem:thefunspot>");
        soapBodyBuilder.append("<tem:listid>").append(listeid).append("</tem:listid>");
        soapBodyBuilder.append("<tem:thelangue>").
                append(new SessionManager(IApplication.getInstance()).getLanguage()).append("</tem:thelangue>");
        soapBodyBuilder.append("</tem:PlaceApplicationGetContactV3>");
        soapBodyBuilder.append("</soapenv:Body>");
        soapBodyBuilder.append("</soapenv:Envelope>");

        fetch(WebServiceCommunicator.WebServiceFlag.GET_MY_CONTACTS5, soapBodyBuilder.toString());

        return true;
    }

    /**
     * Returns one MyContact per result element anywhere in the document, in document order. When
     * getDomElement returns null, the result is an empty list rather than an exception.
     */
    public ArrayList<MyContact> parseContacts(String xml) {
        ArrayList<MyContact> contacts = new ArrayList<>();

        Document doc = getDomElement(xml);

        if(doc==null) {
            return contacts;
        }

        NodeList nl = doc.getElementsByTagName("result");

        for (int i = 0; i < nl.getLength(); i++) {
            // Only the direct children of each result are read. The whitespace text nodes between
            // them are named #text, match no branch and are skipped.
            NodeList nodes = nl.item(i).getChildNodes();

            MyContact contact = new MyContact();

            for (int j = 0; j < nodes.getLength(); j++) {
                Node node = nodes.item(j);

                // getTextContent joins the text of the node and all its descendants, so a field
                // holding nested markup yields all of its text.
                String text = node.getTextContent();

                // An unrecognised element name is ignored. A missing element leaves that field at
                // whatever MyContact starts with, and when an element appears twice the later one
                // wins.
                if (node.getNodeName().equals("ContactId")) {
                    contact.setId(text);
                } else if (node.getNodeName().equals("ContactTitle")) {
                    contact.setTitle(text);
                } else if (node.getNodeName().equals("ContactContact")) {
                    contact.setName(text);
                } else if (node.getNodeName().equals("ContactAddress")) {
                    contact.setAddress(text);
                } else if (node.getNodeName().equals("ContactEmail")) {
                    contact.setEmail(text);
                } else if (node.getNodeName().equals("ContactTel")) {
                    contact.setTel(text);
                } else if (node.getNodeName().equals("ContactWeb")) {
                    contact.setWebsite(text);
                } else if (node.getNodeName().equals("ContactFB")) {
                    contact.setFacebook(text);
                } else if (node.getNodeName().equals("ContactTW")) {
                    contact.setTwitter(text);
                } else if (node.getNodeName().equals("ContactLatitude")) {
                    contact.setLatitude(text);
                } else if (node.getNodeName().equals("ContactLongitude")) {
                    contact.setLongitude(text);
                } else if (node.getNodeName().equals("CategoryName")) {
                    contact.setCategoryName(text);
                } else if (node.getNodeName().equals("distance")) {

                    // Nếu có xác định được khoảng cách riêng
                    try {
                        // Text 1.25 sets distance to 1.25. Text that is not a number, such as an
                        // empty element, throws NumberFormatException, which is printed; distance
                        // stays unset, and the rest of the contact is still kept.
                        double distance = Double.parseDouble(text);
                        contact.setDistance(distance);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                }

            }
            // The contact is added even when none of its children matched, so each result element
            // always produces exactly one list entry.
            contacts.add(contact);
        }

        return contacts;
    }

    /**
     * PlaceAppNearMeSearch - Rechercher les contacts proches
     *
     * @param thefs : FunSpot code
     * @param thecode : code application
     * @param listeid : list id
     * @param lat : latitude
     * @param lon : longitude
     */

    public boolean nearBySearch(String thefs, String thecode, String listeid, double lat, double lon) {
        // Unlike the getContacts variants, this body sends latitude and longitude and no language
        // element.
        StringBuilder soapBodyBuilder = new StringBuilder();

        soapBodyBuilder.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
                "xmlns:tem=\"http://tempuri.org/\">");
        soapBodyBuilder.append("<soapenv:Body><tem:PlaceAppNearMeSearch>");
        soapBodyBuilder.append("<tem:thecode>").append(thecode).append("</tem:thecode>");
        soapBodyBuilder.append("<tem:thefunspot>").append(thefs).append("</tem:thefunspot>");
        soapBodyBuilder.append("<tem:listid>").append(listeid).append("</tem:listid>");
        // StringBuilder.append(double) uses Double.toString, so 48.85 is sent as 48.85, but a
        // value below 0.001 such as 0.0005 is sent in exponent form as 5.0E-4.
        soapBodyBuilder.append("<tem:latitude>").append(lat).append("</tem:latitude>");
        soapBodyBuilder.append("<tem:longitude>").append(lon).append("</tem:longitude>");
        soapBodyBuilder.append("</tem:PlaceAppNearMeSearch>");
        soapBodyBuilder.append("</soapenv:Body>");
        soapBodyBuilder.append("</soapenv:Envelope>");

        // NEAR_ME marks the response so it is not confused with the contact-list requests. The
        // result can still be read with parseContacts only if it uses the same result layout.
        fetch(WebServiceCommunicator.WebServiceFlag.NEAR_ME, soapBodyBuilder.toString());

        // Returns true once the request has been handed to fetch; the return value carries no
        // outcome.
        return true;
    }
}
