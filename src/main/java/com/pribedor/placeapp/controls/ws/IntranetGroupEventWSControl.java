/*
 * Sends the request for a group's events and parses the reply into IntranetEvent objects. The
 * instance getGroupEvent encodes both arguments, wraps them in a SOAP envelope and hands it to the
 * inherited fetch with the INTRANET_GET_GROUP_EVENT flag. The static overload turns every result
 * element of a response into one event.
 */
package com.pribedor.placeapp.controls.ws;

import android.content.Context;
import android.text.TextUtils;

import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.IntranetEvent;
import com.pribedor.placeapp.utils.WebServiceCommunicator;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class IntranetGroupEventWSControl extends BaseWSControlImpl {

    public IntranetGroupEventWSControl(Context context, WebServiceCommunicatorListener listener) {
        super(context, listener);
    }

    /**
     * Markup characters become entities, and null is returned unencoded as null.
     */
    private static String xmlText(String value){
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    /**
     * Gives an empty list when getDomElement returns null. Otherwise it adds one event per result
     * element, found at any depth, even if none of its child tags match.
     */
    public static List<IntranetEvent> getGroupEvent(String xml){
        List<IntranetEvent> events = new ArrayList<IntranetEvent>();
        Document doc = getDomElement(xml);
        if(doc != null){
            NodeList nl = doc.getElementsByTagName("result");
            for(int i = 0; i < nl.getLength(); i ++){
                Node e = nl.item(i);
                NodeList nodes = e.getChildNodes();

                IntranetEvent event = new IntranetEvent();
                // Only direct children with exactly matching names are used; other tags are
                // ignored, and a repeated tag overwrites the earlier value.
                for(int y = 0; y < nodes.getLength(); y ++){
                    Node node = nodes.item(y);

                    if(node.getNodeName().equals("IntraEventId")){
                        event.setEventId(node.getTextContent());
                    }else if(node.getNodeName().equals("IntraCatEventId")){
                        event.setEventCatId(node.getTextContent());
                    }else if(node.getNodeName().equals("IntraEventTitle")){
                        event.setTitle(node.getTextContent());
                    }else if(node.getNodeName().equals("IntraEventPhoto")){
                        event.setPhoto(node.getTextContent());
                    }else if(node.getNodeName().equals("IntraEventFile")){
                        event.setFile(node.getTextContent());
                    }else if(node.getNodeName().equals("IntraEventDateBegin")){
                        // Begin and end dates both go through getSOAPDateLong, while hour and
                        // minute arrive as separate text fields and are stored as strings without
                        // conversion.
                        event.setDateBegin(getSOAPDateLong(node.getTextContent()));
                    }else if(node.getNodeName().equals("IntraEventDateEnd")){
                        event.setDateEnd(getSOAPDateLong(node.getTextContent()));
                    }else if(node.getNodeName().equals("IntraEventHour")){
                        event.setEventHour(node.getTextContent());
                    }else if(node.getNodeName().equals("IntraEventMinute")){
                        event.setEventMin(node.getTextContent());
                    }else if(node.getNodeName().equals("IntraEventDesc")){
                        event.setEventDesc(node.getTextContent());
                    }else if(node.getNodeName().equals("IntraCatEventName")){
                        event.setEventCategoryName(node.getTextContent());
                    }
                }

                events.add(event);
            }

        }
        return events;
    }

    /**
     * Returns true once fetch returns, so the result says nothing about the reply.
     */
    public boolean getGroupEvent(String theCode, String groupID){
        String request = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">" +
                "<soapenv:Header/><soapenv:Body><tem:IntranetGroupeGetEvent><tem:thecode>" + xmlText(theCode) + "</tem:thecode><tem:groupeid>" + xmlText(groupID) +
                "</tem:groupeid></tem:IntranetGroupeGetEvent></soapenv:Body></soapenv:Envelope>";

        fetch(WebServiceCommunicator.WebServiceFlag.INTRANET_GET_GROUP_EVENT, request);

        return true;
    }

}
