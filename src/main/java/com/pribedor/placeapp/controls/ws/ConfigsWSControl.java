/*
 * Requests the app's main configuration, with or without a language, and the home tab layouts by
 * sending SOAP envelopes through fetch with distinct WebServiceFlags. It also turns the XML
 * responses into simple structures. parseConfigs flattens the settings into name and value pairs.
 * parseHomeTab builds HomeTabItem objects and places each one in a list by its 1-based position.
 */
package com.pribedor.placeapp.controls.ws;

import android.content.Context;
import android.graphics.Color;

import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.HomeTabItem;
import com.pribedor.placeapp.objects.IPair;
import com.pribedor.placeapp.utils.WebServiceCommunicator;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ConfigsWSControl extends BaseWSControlImpl {

  public ConfigsWSControl(Context context,
                          WebServiceCommunicatorListener listener) {
    super(context, listener);
  }

  /**
   * Static, so it can run without an instance. An unparseable response yields an empty list rather
   * than null. Integer.parseInt on the position or opacity text throws on non-numeric values, and
   * that exception is not caught.
   */
  public static ArrayList<HomeTabItem> parseHomeTab(String response) {
    ArrayList<HomeTabItem> items = new ArrayList<>();
    Document doc = getDomElement(response);
    if (doc == null) {
      return items;
    }
    NodeList nlList = doc.getElementsByTagName("result");
    for (int i = 0; i < nlList.getLength(); i++) {
      HomeTabItem item = new HomeTabItem();
      NodeList nLst = nlList.item(i).getChildNodes();
      for (int j = 0; j < nLst.getLength(); j++) {
        Node node = nLst.item(j);
        String value = node.getTextContent();
        if (node.getNodeName().equals("PlaceSectionId")) {
          item.setId(value);
        } else if (node.getNodeName().equals("PlaceSectionPosition")) {
          item.setPosition(Integer.parseInt(value));
        } else if (node.getNodeName().equals("PlaceSectionIsGhost1")) {
          item.setIsGhost1("true".equalsIgnoreCase(value));
        } else if (node.getNodeName().equals("PlaceSectionIsGhost2")) {
          item.setIsGhost2("true".equalsIgnoreCase(value));
        } else if (node.getNodeName().equals("PlaceSectionIsColor")) {
          item.setIsColor("true".equalsIgnoreCase(value));
        } else if (node.getNodeName().equals("PlaceSectionIsLogo")) {
          item.setIsLogo("true".equalsIgnoreCase(value));
        } else if (node.getNodeName().equals("PlaceSectionIsText")) {
          item.setIsText("true".equalsIgnoreCase(value));
        } else if (node.getNodeName().equals("PlaceSectionColor1")) {
          // Colour values arrive as hex digits without the #, which is prefixed before
          // Color.parseColor; FF0000 becomes opaque red. Text that cannot be parsed is swallowed,
          // and each colour keeps its own fallback: transparent here, black at alpha 136 for
          // colour 2, and white for colour 3.
          int color = Color.TRANSPARENT;
          try {
            color = Color.parseColor("#" + value);
          } catch (Exception ex) {
          }
          item.setColor1(color);
        } else if (node.getNodeName().equals("PlaceSectionColor2")) {
          int color = Color.argb(136, 0, 0, 0);
          try {
            color = Color.parseColor("#" + value);
          } catch (Exception ex) {
          }
          item.setColor2(color);
        } else if (node.getNodeName().equals("PlaceSectionColor3")) {
          int color = Color.WHITE;
          try {
            color = Color.parseColor("#" + value);
          } catch (Exception ex) {
          }
          item.setColor3(color);
        } else if (node.getNodeName().equals("PlaceSectionLogo")) {
          item.setLogo(value);
        } else if (node.getNodeName().equals("PlaceSectionLabel")) {
          item.setLabel(value);
        } else if (node.getNodeName().equals("PlaceSectionUrl")) {
          item.setUrl(value);
        } else if (node.getNodeName().equals("PlaceSectionOpacity")) {
          item.setOpacity(Integer.parseInt(value));
        }
      }
      // Positions are 1-based and stored at index position - 1, with empty HomeTabItem
      // placeholders filling any gaps. For example, starting empty with position 3, two
      // placeholders are added at indexes 0 and 1, then the item at 2. A later position 1 replaces
      // the placeholder at 0, and a duplicate position replaces the earlier item. A position of 0
      // or less on a non-empty list reaches set with a negative index, which throws.
      if (items.size() <= item.getPosition() - 1) {
        for (int it = items.size(); it < item.getPosition() - 1; it++) {
          items.add(new HomeTabItem());
        }
        items.add(item);
      } else {
        items.set(item.getPosition() - 1, item);
      }
    }
    return items;
  }

  /**
   * The two-argument form calls the operation without a language under GET_CONFIG. The
   * three-argument overload below adds thelangue and is flagged GET_CONFIG_LANGUAGE, so the two
   * responses can be told apart.
   */
  public boolean getConfigs(String appCode, String country) {
    String request = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope " +
    "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3" +
    ".org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
    "  <soap:Body>" + "<PlaceApplicationGetMainDatas xmlns=\"http://tempuri.org/\">" +
    "<thecode>" + appCode + "</thecode>" +
    "<country>" + country + "</country>" +
    "</PlaceApplicationGetMainDatas></soap:Body></soap:Envelope>";

    fetch(WebServiceCommunicator.WebServiceFlag.GET_CONFIG, request);
    return true;
  }

  public boolean getConfigs(String appCode, String language, String country) {
    String request = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www" +
    ".w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap" +
    ".org/soap/envelope/\">" + "<soap:Body>" +
    "<PlaceApplicationGetMainDatasLangue xmlns=\"http://tempuri" +
    ".org/\"><thecode>" + appCode + "</thecode>" +
    "<thelangue>" + language + "</thelangue>" +
    "<country>" + country + "</country>" +
    "</PlaceApplicationGetMainDatasLangue>" + "</soap:Body>" +
    "</soap:Envelope>";

    fetch(WebServiceCommunicator.WebServiceFlag.GET_CONFIG_LANGUAGE, request);
    return true;
  }

  /**
   * Every child of every result element becomes one pair of tag name and text, in document order,
   * and duplicates are kept. If the parser keeps whitespace between elements, those text nodes
   * also appear, as pairs named #text.
   */
  public ArrayList<IPair> parseConfigs(String response) {
    ArrayList<IPair> result = new ArrayList<IPair>();
    org.w3c.dom.Document doc = getDomElement(
    response); // getting DOM element

    if (doc == null) {
      return result;
    }

    NodeList n = doc.getElementsByTagName("result");

    for (int i = 0; i < n.getLength(); i++) {
      NodeList e = n.item(i).getChildNodes();
      for (int j = 0; j < e.getLength(); j++) {
        IPair p = new IPair();
        Node node = e.item(j);
        String value = node.getTextContent();
        p.setFirstItem(node.getNodeName());
        p.setSecondItem(value);
        result.add(p);
      }
    }

    return result;
  }

  /**
   * Sends the app code and language. The answer to GET_HOME_TAB is the kind of response
   * parseHomeTab reads.
   */
  public boolean getHomeTab(String appCode, String language) {
    String request = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www" +
    ".w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap" +
    ".org/soap/envelope/\">" +
    "<soap:Body>" + "<PlaceApplicationGetHomeTab " +
    "xmlns=\"http://tempuri.org/\">" + "<thecode>" + appCode +
    "</thecode><lalangue>" + language + "</lalangue>" +
    "</PlaceApplicationGetHomeTab>" + "</soap:Body>" +
    "</soap:Envelope>";
    fetch(WebServiceCommunicator.WebServiceFlag.GET_HOME_TAB, request);
    return true;
  }

  /**
   * homeNb is sent as the Homenb element to choose which internal home tab set is returned.
   */
  public boolean getHomeInternalTab(String appCode, String language,
                                    int homeNb) {
    String request = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www" +
    ".w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap" +
    ".org/soap/envelope/\">" +
    "<soap:Body>" + "<PlaceApplicationGetHomeInternalTab " +
    "xmlns=\"http://tempuri.org/\">" + "<thecode>" + appCode +
    "</thecode><lalangue>" + language + "</lalangue>" +
    "<Homenb>" + homeNb + "</Homenb>" +
    "</PlaceApplicationGetHomeInternalTab>" + "</soap:Body>" +
    "</soap:Envelope>";
    fetch(WebServiceCommunicator.WebServiceFlag.GET_HOME_INTERNAL_TAB,
          request);
    return true;
  }
}
