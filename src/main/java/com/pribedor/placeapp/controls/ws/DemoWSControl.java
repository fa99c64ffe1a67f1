/*
 * Checks a demo code with the server through fetch, and reads the language and app code from the
 * first result element of the reply.
 */
package com.pribedor.placeapp.controls.ws;

import android.content.Context;
import android.util.Pair;

import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.utils.WebServiceCommunicator;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DemoWSControl extends BaseWSControlImpl {
  public DemoWSControl(Context context,
                       WebServiceCommunicatorListener listener) {
    super(context, listener);
  }

  /**
   * Returns the language first and the code second, each null if its tag is absent. A missing
   * result element makes item(0) null, and the resulting exception is caught, so that case returns
   * null just like an unparseable response.
   */
  public static Pair<String, String> getCode(String response) {
    String code = null;
    String language = null;
    Document doc = getDomElement(response);
    if (doc == null) {
      return null;
    }
    try {
      NodeList e = doc.getElementsByTagName("result").item(0).getChildNodes();
      for (int i = 0; i < e.getLength(); i++) {
        Node node = e.item(i);
        String value = node.getTextContent();
        if (node.getNodeName().equals("LangueId")) {
          language = value;
        } else if (node.getNodeName().equals("PlaceAppCode")) {
          code = value;
        }
      }
    } catch (Exception ex) {
      return null;
    }

      return new Pair<>(language, code);
  }

  public boolean checkCode(String code) {
    // Unlike the other envelopes, this one is built without an XML declaration.
    String request = "<soapenv:Envelope xmlns:soapenv=\"http://schemas" +
    ".xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri" +
    ".org/\">" + "<soapenv:Body>" +
    "<tem:PlaceApplicationGetDemo>" + "<tem:thecode>" + code +
    "</tem:thecode>" + "</tem:PlaceApplicationGetDemo>" +
    "</soapenv:Body>" + "</soapenv:Envelope>";
    fetch(WebServiceCommunicator.WebServiceFlag.CHECK_CODE, request);
    return true;
  }
}
