/*
 * Builds the SOAP request that asks for the home message of an app code, and reads the reply into
 * a map of field names to text. getHomeMessage sends the envelope through fetch under the
 * HOME_MESSAGE flag and returns at once, so the reply does not come back from it. parseHomeMessage
 * is later given the response text and reads only the first result element it finds.
 */
package com.pribedor.placeapp.controls.ws;

import android.content.Context;

import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.utils.WebServiceCommunicator;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.HashMap;
import java.util.Map;

/**
 * The home message of the app (PlaceApplicationGetHomeMessage): its text and the time it shows
 * until.
 */
public class GetHomeMessageWSControl extends BaseWSControlImpl {

    public GetHomeMessageWSControl(Context context, WebServiceCommunicatorListener listener) {
        super(context, listener);
    }

    public boolean getHomeMessage(String appCode) {
        String request = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>"
                + "<PlaceApplicationGetHomeMessage xmlns=\"http://tempuri.org/\">"
                + "<thecode>" + appCode + "</thecode>"
                + "</PlaceApplicationGetHomeMessage>"
                + "</soap:Body>"
                + "</soap:Envelope>";
        fetch(WebServiceCommunicator.WebServiceFlag.HOME_MESSAGE, request);
        // Always true; it does not say whether the request succeeded.
        return true;
    }

    /**
     * The fields of the first "result" element by name (PlaceAppMessage, PlaceAppMessageEnd ...),
     * or null when the response holds none.
     */
    public Map<String, String> parseHomeMessage(String response) {
        Document doc = getDomElement(response);
        if (doc == null) {
            return null;
        }
        NodeList results = doc.getElementsByTagName("result");
        if (results.getLength() == 0) {
            return null;
        }
        Map<String, String> map = new HashMap<String, String>();
        NodeList fields = results.item(0).getChildNodes();
        for (int i = 0; i < fields.getLength(); i++) {
            Node field = fields.item(i);
            // Only element children count, so whitespace between fields is skipped. A repeated
            // field name keeps its last text, and getTextContent joins all the text nested inside
            // a field.
            if (field.getNodeType() == Node.ELEMENT_NODE) {
                map.put(field.getNodeName(), field.getTextContent());
            }
        }
        return map;
    }
}
