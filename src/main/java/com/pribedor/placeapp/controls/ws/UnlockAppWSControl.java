/*
 * Sends an unlock request carrying a code, password and country to the server with the UNLOCK_APP
 * flag, and reads a response string to decide whether the server accepted it.
 */
package com.pribedor.placeapp.controls.ws;

import android.content.Context;
import android.text.TextUtils;

import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.utils.WebServiceCommunicator;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class UnlockAppWSControl extends BaseWSControlImpl {


    public UnlockAppWSControl(Context context, WebServiceCommunicatorListener listener) {
        super(context, listener);
    }

    public static boolean isOk(String response) {

        Document doc = getDomElement(response);

        if (doc == null)
            return false;

        // Success means the text of the first child of the first result element equals true in any
        // letter case, so TRUE and True also pass; a response that does not parse gives false.
        NodeList nodeList = doc.getElementsByTagName("result");
        return nodeList.item(0).getFirstChild().getTextContent().equalsIgnoreCase("true");
    }

    public boolean unlock(String code, String password, String country) {

        // the password is escaped so that characters such as '&' or '<' keep the request valid XML
        String escapedPassword = password == null ? null : TextUtils.htmlEncode(password);
        String request = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\"><soapenv:Body><tem:PlaceApplicationUnLock><tem:thecode>" + code + "</tem:thecode><tem:thepwd>" + escapedPassword + "</tem:thepwd><tem:country>" + country + "</tem:country></tem:PlaceApplicationUnLock></soapenv:Body></soapenv:Envelope>";
        this.fetch(WebServiceCommunicator.WebServiceFlag.UNLOCK_APP, request);

        // Returns true regardless of what fetch does.
        return true;
    }


}
