/*
 * Asks the server for a device's alert settings over SOAP and turns each result element of the
 * reply into an AlertSetting. getAlertDevice builds the envelope from the language, device id,
 * IMEI and country and sends it through fetch under the GET_ALERT_SETTINGS flag.
 * parseAlertSettings is static and works only on the reply string it is given.
 */
package com.pribedor.placeapp.controls.ws;

import android.content.Context;

import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.AlertSetting;
import com.pribedor.placeapp.utils.WebServiceCommunicator;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GetAlertDeviceWSControl extends BaseWSControlImpl {

    public GetAlertDeviceWSControl(Context context, WebServiceCommunicatorListener listener){
        super(context, listener);
    }

    /**
     * AlertId is parsed as a long, and non-numeric text throws. AlertTitle and AlertDistance are
     * kept as text. The three boolean fields are true only for the exact text "true", so "True" or
     * "1" give false. Returns null when getDomElement gives no Document.
     */
    public static ArrayList<AlertSetting> parseAlertSettings(String response) {
        ArrayList<AlertSetting> list = new ArrayList<AlertSetting>();
        Document doc = getDomElement(response);
        if (doc != null) {
            NodeList settings = doc
                    .getElementsByTagName("result");
            for (int i=0; i<settings.getLength(); i++){
                Node node = settings.item(i);
                NodeList values = node.getChildNodes();
                AlertSetting setting = new AlertSetting();
                for(int j = 0; j<values.getLength();j++){
                    // The outer variable node is reused here. The child list was already read into
                    // values, so overwriting node does not change which children the loop visits.
                    node = values.item(j);
                    String value = node.getTextContent();
                    if (node.getNodeName().equals("AlertId")) {
                        setting.setId(Long.parseLong(value));
                    }else if (node.getNodeName().equals("AlertTitle")){
                        setting.setName(value);
                    }else if (node.getNodeName().equals("AlertIsActive")){
                        setting.setActive(value.equals("true"));
                    }else if (node.getNodeName().equals("AlertDistance")){
                        setting.setDistance(value);
                    }else if (node.getNodeName().equals("AlertIsObligatoire")){
                        setting.setObligatoire(value.equals("true"));
                    }else if (node.getNodeName().equals("IsSelected")){
                        setting.setSelected(value.equals("true"));
                    }
                }
                list.add(setting);
            }
            return list;

        }
        else {
            return null;
        }
    }

    /**
     * The IMEI is sent as thecode and the language as lalangue. The method returns true whatever
     * fetch does.
     */
    public boolean getAlertDevice(String IMEI, String deviceId, String country, String language) {
        String okeyPool = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\"><soapenv:Header/><soapenv:Body><tem:PlaceApplicationGetAlertDevice><tem:lalangue>"
                +language+"</tem:lalangue><tem:thedeviceid>"+deviceId+"</tem:thedeviceid><tem:thecode>"+IMEI+"</tem:thecode><tem:country>"
                +country+"</tem:country></tem:PlaceApplicationGetAlertDevice></soapenv:Body></soapenv:Envelope>";
        fetch(WebServiceCommunicator.WebServiceFlag.GET_ALERT_SETTINGS, okeyPool);
        return true;
    }
}
