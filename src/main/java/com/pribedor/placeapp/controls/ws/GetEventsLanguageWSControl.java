/*
 * Requests the events of a place in one category over SOAP and parses the reply into Event
 * objects. getEvents sends the place id, category id, language and country under the
 * GET_EVENT_LANGUAGE flag. parseEvents reads each result element's children by tag name into an
 * Event and marks each event as not home.
 */
package com.pribedor.placeapp.controls.ws;

import android.content.Context;

import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.Event;
import com.pribedor.placeapp.utils.WebServiceCommunicator;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GetEventsLanguageWSControl extends BaseWSControlImpl{


    public GetEventsLanguageWSControl(Context context, WebServiceCommunicatorListener listener) {
        super(context, listener);
    }

    /**
     * Both long ids are written as decimal text. The body order is theFunspotId, theCategory,
     * thelangue, then country. The method returns true without checking fetch.
     */
    public boolean getEvents(long placeId, long categoryId, String country, String language) {
        String okeyPool = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\"><soapenv:Header/><soapenv:Body><tem:PlaceApplicationGetEventLanguage><tem:theFunspotId>"
                +placeId+"</tem:theFunspotId><tem:theCategory>"+categoryId+"</tem:theCategory><tem:thelangue>"+language+"</tem:thelangue><tem:country>"+country+"</tem:country></tem:PlaceApplicationGetEventLanguage></soapenv:Body></soapenv:Envelope>";
        fetch(WebServiceCommunicator.WebServiceFlag.GET_EVENT_LANGUAGE, okeyPool);
        return true;
    }

    /**
     * Each result element becomes one Event, and its children are matched by exact tag name.
     * Unmatched tags and whitespace text nodes are skipped. Numeric fields use Long.parseLong,
     * Integer.parseInt or Double.parseDouble, so unparsable text throws out of the method and the
     * events built so far are lost. Returns null when getDomElement gives no Document.
     */
    public ArrayList<Event> parseEvents(String response){
        ArrayList<Event> events = new ArrayList<Event>();
        Document doc = getDomElement(response);
        if (doc != null) {
            NodeList itens = doc
                    .getElementsByTagName("result");
            for (int i=0; i<itens.getLength(); i++){
                Node place = itens.item(i);
                NodeList values = place.getChildNodes();
                Event e = new Event();
                for(int j = 0; j<values.getLength();j++){
                    Node item = values.item(j);
                    String value = item.getTextContent();
                    if (item.getNodeName().equals("EventId")) {
                        e.setID(Long.parseLong(value));
                    }else if (item.getNodeName().equals("EventTitle")){
                        e.setTitle(value);
                    }else if (item.getNodeName().equals("EventDescription")){
                        e.setDescription(value);
                    }else if (item.getNodeName().equals("LocationDateStart")){
                        // Dates are converted by the inherited getSOAPDateLong. Hours and minutes
                        // are read from separate tags below.
                        e.setStartDate(getSOAPDateLong(value));
                    }else if (item.getNodeName().equals("LocationDateEnd")){
                        e.setEndDate(getSOAPDateLong(value));
                    }else if (item.getNodeName().equals("EventPhotoUrl")){
                        e.setPhotoUrl(value);
                    }else if (item.getNodeName().equals("EventPhoto")){
                        e.setPhoto(value);
                    }else if (item.getNodeName().equals("adress")){
                        e.setAddress(value);
                    }else if (item.getNodeName().equals("typeadress")){
                        // typeadress is parsed as an int, so only whole-number text like "1" is
                        // accepted.
                        e.setAddressType(Integer.parseInt(value));
                    }else if (item.getNodeName().equals("city")){
                        e.setCity(value);
                    }else if (item.getNodeName().equals("zip")){
                        e.setZip(value);
                    }else if (item.getNodeName().equals("location")){
                        e.setLocation(value);
                    }else if (item.getNodeName().equals("LocationBillet")){
                        e.setLocationBillet(value);
                    }else if (item.getNodeName().equals("latitude")){
                        // Coordinates are parsed as doubles, so "45.75" gives 45.75 and an empty
                        // element throws.
                        e.setLatitude(Double.parseDouble(value));
                    }else if (item.getNodeName().equals("longitude")){
                        e.setLongitude(Double.parseDouble(value));
                    }else if (item.getNodeName().equals("EventUrl")){
                        e.setUrl(value);
                    }else if (item.getNodeName().equals("EventVideo")){
                        e.setVideo(value);
                    }else if (item.getNodeName().equals("EventSound")){
                        e.setSound(value);
                    }else if (item.getNodeName().equals("EventId1")){
                        // EventId1 is ignored
                    }else if (item.getNodeName().equals("LocationDateHour")){
                        // LocationDateHour and LocationDateMinute hold the start time, and the Fin
                        // tags hold the end time. Each is stored as a plain int with no range
                        // check.
                        e.setHour(Integer.parseInt(value));
                    }else if (item.getNodeName().equals("LocationDateMinute")){
                        e.setMinute(Integer.parseInt(value));
                    }else if (item.getNodeName().equals("LocationDateFinHour")){
                        e.setEndhour(Integer.parseInt(value));
                    }else if (item.getNodeName().equals("LocationDateFinMinute")){
                        e.setEndmin(Integer.parseInt(value));
                    }
                }
                // Events from this call are always marked not home, whatever their tags contain.
                // No tag in the loop sets this field.
                e.setHome(false);
                events.add(e);
            }
            return events;
        }
        else {
            return null;
        }
    }
}
