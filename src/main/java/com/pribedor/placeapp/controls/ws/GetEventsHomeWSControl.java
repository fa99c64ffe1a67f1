/*
 * Requests the home-screen events of a place over SOAP and turns the reply into Event objects.
 * getEvents sends the place id, language and a top count under the GET_EVENT_HOME flag.
 * parseEvents maps the children of each result element onto Event fields by tag name and then
 * stamps every event with the home flag the caller passes in.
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

public class GetEventsHomeWSControl extends BaseWSControlImpl{


    public GetEventsHomeWSControl(Context context, WebServiceCommunicatorListener listener) {
        super(context, listener);
    }

    /**
     * The top argument is written as decimal text into the top element, so 5 becomes
     * <tem:top>5</tem:top>. The method returns true without checking fetch.
     */
    public boolean getEvents(long placeId, String language, int top) {
        String okeyPool = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\"><soapenv:Header/><soapenv:Body><tem:PlaceApplicationGetEventHomeLangueHomeV2><tem:theFunspotId>"
                +placeId+"</tem:theFunspotId><tem:thelangue>"+language+"</tem:thelangue><tem:top>"+top+"</tem:top></tem:PlaceApplicationGetEventHomeLangueHomeV2></soapenv:Body></soapenv:Envelope>";
        fetch(WebServiceCommunicator.WebServiceFlag.GET_EVENT_HOME, okeyPool);
        return true;
    }

    /**
     * Children are matched by exact, case-sensitive tag name, and unknown tags and whitespace text
     * nodes are skipped. EventId, typeadress and the four hour and minute fields go through
     * Long.parseLong or Integer.parseInt, and latitude and longitude go through
     * Double.parseDouble, so non-numeric text in any of them throws out of this method. Returns
     * null when getDomElement gives no Document.
     */
    public ArrayList<Event> parseEvents(String response, boolean isHOme){
        ArrayList<Event> events = new ArrayList<Event>();
        Document doc = getDomElement(response);
        if (doc != null) {
            NodeList itens = doc
                    .getElementsByTagName("result");
            for (int i=0; i<itens.getLength(); i++){
                Node event = itens.item(i);
                NodeList values = event.getChildNodes();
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
                        // Start and end dates are converted by the inherited getSOAPDateLong. The
                        // hour and minute arrive as separate LocationDate* tags further down.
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
                        // typeadress must be an integer string such as "2". A decimal such as
                        // "2.0" makes Integer.parseInt throw.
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
                        // Double.parseDouble accepts text like "48.8566" or "-2.35". An empty
                        // element throws NumberFormatException.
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
                        // The four time tags are stored as plain integers, so "09" becomes 9. No
                        // range check is made, so a value such as 25 is kept as it is.
                        e.setHour(Integer.parseInt(value));
                    }else if (item.getNodeName().equals("LocationDateMinute")){
                        e.setMinute(Integer.parseInt(value));
                    }else if (item.getNodeName().equals("LocationDateFinHour")){
                        e.setEndhour(Integer.parseInt(value));
                    }else if (item.getNodeName().equals("LocationDateFinMinute")){
                        e.setEndmin(Integer.parseInt(value));
                    }
                }
                // setHome runs after every child has been read. Each event from this call carries
                // the caller's isHOme value.
                e.setHome(isHOme);
                events.add(e);
            }
            return events;
        }
        else {
            return null;
        }
    }
}
