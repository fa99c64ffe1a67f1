/*
 * Fetches the event categories of a place over SOAP and parses the reply into EventCategory
 * objects. getEventCategories sends the place id, language and country under the
 * GET_EVENT_CATEGORY flag, and parseEventCategories builds one category per result element from
 * its CategoryId, CategoryNom and CategoryLogo children.
 */
package com.pribedor.placeapp.controls.ws;

import android.content.Context;

import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.EventCategory;
import com.pribedor.placeapp.utils.WebServiceCommunicator;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GetEventCategoriesWSControl extends BaseWSControlImpl{


    public GetEventCategoriesWSControl(Context context, WebServiceCommunicatorListener listener) {
        super(context, listener);
    }

    /**
     * The body lists theFunspotId, then thelangue, then country, which is not the order of the
     * parameters. The method returns true whatever fetch does.
     */
    public boolean getEventCategories(long placeId, String country, String language) {
        String okeyPool = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\"><soapenv:Header/><soapenv:Body><tem:PlaceApplicationGetEventCategory><tem:theFunspotId>"
                +placeId+"</tem:theFunspotId><tem:thelangue>"+language+"</tem:thelangue><tem:country>"+country+"</tem:country></tem:PlaceApplicationGetEventCategory></soapenv:Body></soapenv:Envelope>";
        fetch(WebServiceCommunicator.WebServiceFlag.GET_EVENT_CATEGORY, okeyPool);
        return true;
    }

    /**
     * CategoryId is parsed with Long.parseLong, so an empty or non-numeric id throws out of this
     * method. The name and logo are kept as text. Returns null when no Document is produced, and
     * an empty list when the reply has no result elements.
     */
    public ArrayList<EventCategory> parseEventCategories(String response){
        ArrayList<EventCategory> categories = new ArrayList<EventCategory>();
        Document doc = getDomElement(response);
        if (doc != null) {
            NodeList items = doc
                    .getElementsByTagName("result");
            for (int i=0; i<items.getLength(); i++){
                Node place = items.item(i);
                NodeList values = place.getChildNodes();
                EventCategory category = new EventCategory();
                for(int j = 0; j<values.getLength();j++){
                    Node item = values.item(j);
                    String value = item.getTextContent();
                    if (item.getNodeName().equals("CategoryId")) {
                        category.setId(Long.parseLong(value));
                    }else if (item.getNodeName().equals("CategoryNom")){
                        category.setTitle(value);
                    }else if (item.getNodeName().equals("CategoryLogo")){
                        category.setLogo(value);
                    }
                }
                categories.add(category);
            }
            return categories;
        }
        else {
            return null;
        }
    }
}
