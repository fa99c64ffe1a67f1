/*
 * Builds SOAP requests for the itinerary list and for one itinerary's places, and turns an
 * itinerary-list response into Itinary objects. Each request method escapes its string arguments
 * and splices them into an envelope. It then passes the envelope to the inherited fetch with its
 * own flag. Parsing is separate and static: the caller passes the response text to
 * parseItinaryList, which shares no state with the requests.
 */
package com.pribedor.placeapp.controls.ws;

import android.content.Context;
import android.text.TextUtils;

import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.Itinary;
import com.pribedor.placeapp.utils.WebServiceCommunicator;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Extends BaseWSControlImpl, which supplies the fetch and getDomElement calls used below.
 */
public class ItinaryWSControl extends BaseWSControlImpl {
    public ItinaryWSControl(Context context, WebServiceCommunicatorListener listener) {
        super(context, listener);
    }

    // Get list of all available itinaries
    public boolean getItinaryList(String theCode, String theLanguage) {

        // A null argument stays null through escapeXml, and string concatenation then writes it as
        // the literal text null inside the element.
        String xml = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\"><soapenv:Header/><soapenv:Body><tem:PlaceAppItinaryList><tem:thecode>"
                + escapeXml(theCode)
                + "</tem:thecode><tem:thelanguage>"
                + escapeXml(theLanguage)
                + "</tem:thelanguage></tem:PlaceAppItinaryList></soapenv:Body></soapenv:Envelope>";
        // The flag separates this request from GET_ITINARY_PLACES. True is returned once fetch
        // returns, so the value says nothing about the call's outcome.
        fetch(WebServiceCommunicator.WebServiceFlag.GET_ITINARY, xml);
        return true;
    }

    // Get list of an itinary's places
    public boolean getItinaryPlace(String theCode, String theLanguage, String theItinary) {

        // Same envelope shape as the list request, plus theitinary to select the itinerary whose
        // places are wanted.
        String xml = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\"><soapenv:Header/><soapenv:Body><tem:PlaceAppItinaryListPlaces><tem:thecode>"
                + escapeXml(theCode)
                + "</tem:thecode><tem:thelanguage>"
                + escapeXml(theLanguage)
                + "</tem:thelanguage><tem:theitinary>"
                + escapeXml(theItinary)
                + "</tem:theitinary></tem:PlaceAppItinaryListPlaces></soapenv:Body></soapenv:Envelope>";

        fetch(WebServiceCommunicator.WebServiceFlag.GET_ITINARY_PLACES, xml);
        return true;
    }

    // parse itinaries list
    public static List<Itinary> parseItinaryList(String response) {
        // The list is returned empty, never null, when the response does not parse or has no
        // result element.
        List<Itinary> itineraries = new ArrayList<>();

        Document doc = getDomElement(response);
        if (null != doc) {
            // getElementsByTagName searches the whole tree, so each result element at any depth
            // becomes one Itinary, in document order.
            NodeList nl = doc.getElementsByTagName("result");
            for (int i = 0; i < nl.getLength(); i++) {
                // Child nodes include whitespace text nodes named #text. Those and any unknown
                // elements match no case and are skipped, so an absent field keeps the value the
                // Itinary constructor leaves.
                NodeList propertyNodes = nl.item(i).getChildNodes();
                Itinary itinary = new Itinary();
                for (int j = 0; j < propertyNodes.getLength(); j++) {
                    Node propertyNode = propertyNodes.item(j);

                    // Every value is stored as raw text, so no branch here parses numbers or can
                    // throw on malformed content.
                    switch (propertyNode.getNodeName()) {
                        case "ItinaryId":
                            itinary.setId(propertyNode.getTextContent());
                            break;
                        case "ItinaryTitle":
                            itinary.setTitle(propertyNode.getTextContent());
                            break;
                        case "ItinaryDesc":
                            itinary.setDescription(propertyNode.getTextContent());
                            break;
                        case "ItinaryTime":
                            itinary.setTime(propertyNode.getTextContent());
                            break;
                        case "ItinaryLevel":
                            itinary.setLevel(propertyNode.getTextContent());
                            break;
                        case "ItinaryVisu1":
                            itinary.setVisu1(propertyNode.getTextContent());
                            break;
                        case "ItinaryVisu2":
                            itinary.setVisu2(propertyNode.getTextContent());
                            break;
                        case "ItinaryVisu3":
                            itinary.setVisu3(propertyNode.getTextContent());
                            break;
                    }

                }
                itineraries.add(itinary);
            }
        }
        return itineraries;
    }

    /**
     * htmlEncode replaces <, >, &, and both quote characters with entities, so R&D<1> is sent as
     * R&amp;D&lt;1&gt;.
     */
    private static String escapeXml(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

}
