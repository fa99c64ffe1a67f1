/*
 * Builds the SOAP request that asks for the content versions of an app code in one country, and
 * turns the reply into a map from version name to number. getVersions sends it through fetch under
 * the GET_VERSION flag and returns at once. parseStoreVersion is then given the response text, and
 * unlike the home message parser it never returns null.
 */
package com.pribedor.placeapp.controls.ws;

import android.content.Context;

import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.utils.WebServiceCommunicator;

import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Asks the Place server for the current version of each kind of content (PlaceApplicationIsUpdate)
 * so the dashboard can refresh only what changed.
 */
public class GetVersionWSControl extends BaseWSControlImpl {

  public GetVersionWSControl(Context context,
                             WebServiceCommunicatorListener listener) {
    super(context, listener);
  }

  public boolean getVersions(String appCode, String country) {
    String request = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope " +
    "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3" +
    ".org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
    "<soap:Body>" + "<PlaceApplicationIsUpdate xmlns=\"http://tempuri.org/\">" +
    "<thecode>" + appCode + "</thecode>" +
    "<country>" + country + "</country>" +
    "</PlaceApplicationIsUpdate></soap:Body></soap:Envelope>";

    fetch(WebServiceCommunicator.WebServiceFlag.GET_VERSION, request);
    // Always true, whatever fetch does with the request.
    return true;
  }

  /**
   * Each child of a "result" element is one version: its element name (e.g. "PlaceMainVersion",
   * "PlaceStore2Version") mapped to its number. A value that is not a number is left out, so
   * callers read it as missing.
   */
  public HashMap<String, Integer> parseStoreVersion(String response) {
    HashMap<String, Integer> versions = new HashMap<String, Integer>();
    Document doc = getDomElement(response);
    // When getDomElement gives null the result is an empty map, so callers can look names up
    // without a null check.
    if (doc == null) {
      return versions;
    }
    NodeList results = doc.getElementsByTagName("result");
    // Every result element is read, not only the first, and a name seen again overwrites the
    // earlier number.
    for (int i = 0; i < results.getLength(); i++) {
      NodeList children = results.item(i).getChildNodes();
      for (int j = 0; j < children.getLength(); j++) {
        Node node = children.item(j);
        if (node.getNodeType() != Node.ELEMENT_NODE) {
          continue;
        }
        try {
          // Trimming lets 12 surrounded by spaces or a newline read as 12; an empty value or 1.5
          // throws NumberFormatException and falls into the catch.
          versions.put(node.getNodeName(), Integer.valueOf(node.getTextContent().trim()));
        } catch (NumberFormatException e) {
          // not a version number
        }
      }
    }
    return versions;
  }
}
