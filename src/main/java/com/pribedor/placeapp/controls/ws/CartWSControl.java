/*
 * Builds SOAP envelopes for the cart operations and sends each one through fetch, tagged with the
 * WebServiceFlag that names the call. The operations are creating an order, adding an item, and
 * validating the order with or without PayPal. Separately, it parses the XML responses by walking
 * every child of each result element and picking out known tag names. The senders and parsers
 * share no state. Each parser works only on the string it is given, so the caller must hand the
 * matching response to the matching parser.
 */
package com.pribedor.placeapp.controls.ws;

import android.content.Context;
import android.text.TextUtils;

import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.IPair;
import com.pribedor.placeapp.utils.WebServiceCommunicator;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CartWSControl extends BaseWSControlImpl {

  public CartWSControl(Context context,
                       WebServiceCommunicatorListener listener) {
    super(context, listener);
  }

  /**
   * Free-text customer fields go through escapeXml so that characters such as & or < in an address
   * cannot break the envelope. Numbers and the boolean use Java's string conversion, so a total of
   * 12.5 is sent as 12.5 and isPaypal as true or false. A null text field is concatenated as the
   * literal text null.
   */
  public boolean createCartCommand(String appCode, boolean isPaypal, String deviceId,
                                   double totalItem, double shipping, double total,
                                   String address, String tel, String email, String usercountry,
                                   String firstName, String lastName, String city, String zip) {
    // The country element always carries this constant, whatever usercountry holds. usercountry is
    // sent separately in addresscountry.
    String countryCode = "CH";
    // TODO : hardcoded
    String request = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
      "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap" +
      ".org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">" +
      "<soapenv:Body>" +
      "<tem:PlaceApplicationCreateCommand>" +
      "<tem:thecode>" + appCode + "</tem:thecode>" +
      "<tem:IsPaypal>" + isPaypal + "</tem:IsPaypal>" +
      "<tem:DeviceId>" + deviceId + "</tem:DeviceId>" +
      "<tem:TotalItem>" + totalItem + "</tem:TotalItem>" +
      "<tem:Shipping>" + shipping + "</tem:Shipping>" +
      "<tem:Total>" + total + "</tem:Total>" +
      "<tem:Address>" + escapeXml(address) + "</tem:Address>" +
      "<tem:tel>" + escapeXml(tel) + "</tem:tel>" +
      "<tem:email>" + escapeXml(email) + "</tem:email>" +
      "<tem:country>" + countryCode + "</tem:country>" +
      "<tem:firstname>" + escapeXml(firstName) + "</tem:firstname>" +
      "<tem:lastname>" + escapeXml(lastName) + "</tem:lastname>" +
      "<tem:city>" + escapeXml(city) + "</tem:city>" +
      "<tem:zip>" + escapeXml(zip) + "</tem:zip>" +
      "<tem:addresscountry>" + escapeXml(usercountry) + "</tem:addresscountry>" +
      "</tem:PlaceApplicationCreateCommand>" +
      "</soapenv:Body>" +
      "</soapenv:Envelope>";
    // The method always returns true once the request is handed to fetch, so the return value says
    // nothing about the server's answer.
    fetch(WebServiceCommunicator.WebServiceFlag.CREATE_CART_COMMAND, request);
    return true;
  }

  /**
   * The item name is wrapped in CDATA, so markup characters in product names pass through
   * unescaped. The reference and country strings are inserted verbatim. Doubles use
   * Double.toString, so 9.9 is sent as 9.9, while values of 10 million or more switch to exponent
   * form, such as 1.0E7.
   */
  public boolean addCartItem(long cartId, long itemId, String itemName, double price,
                             double shipping, double vat, String reference, int quantity,
                             String country) {
    String request = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
      "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema" +
      "-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"" +
      " xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
      "<soap:Body>" +
      "<PlaceApplicationCommandAddItem xmlns=\"http://tempuri.org" +
      "/\">" +
      "<OrderId>" + cartId + "</OrderId>" +
      "<ItemId>" + itemId + "</ItemId>" +
      "<Item><![CDATA[" + itemName + "]]></Item>" +
      "<Price>" + price + "</Price>" +
      "<Shipping>" + shipping + "</Shipping>" +
      "<TVA>" + vat + "</TVA>" +
      "<ref>" + reference + "</ref>" +
      "<quantity>" + quantity + "</quantity>" +
      "<country>" + country + "</country>" +
      "</PlaceApplicationCommandAddItem>" +
      "</soap:Body>" +
      "</soap:Envelope>";
    fetch(WebServiceCommunicator.WebServiceFlag.ADD_CART, request);
    return true;
  }

  /**
   * customerId is sent in the paypalreturn element, next to the order id, language and country.
   */
  public boolean validateCartCommand(long cartId, String customerId,
                                     String language, String country) {
    String request = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
      "<soap:Envelope xmlns:xsi=\"http://www.w3" +
      ".org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3" +
      ".org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap" +
      ".org/soap/envelope/\">" +
      "<soap:Body>" +
      "<PlaceApplicationValidateCommand xmlns=\"http://tempuri" +
      ".org/\">" +
      "<OrderId>" + cartId + "</OrderId>" +
      "<paypalreturn>" + customerId + "</paypalreturn>" +
      "<lalangue>" + language + "</lalangue>" +
      "<country>" + country + "</country>" +
      "</PlaceApplicationValidateCommand>" +
      "</soap:Body>" +
      "</soap:Envelope>";
    fetch(WebServiceCommunicator.WebServiceFlag.VALIDATE_CART_COMMAND, request);
    return true;
  }

  /**
   * The id passed as cardId goes into OrderId, and paypalReturn goes into paypalreturn. No
   * language or country is sent, unlike validateCartCommand.
   */
  public boolean validateCartCommandNoPaypal(long cardId, String paypalReturn) {
    String request = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
      "<soap:Envelope xmlns:xsi=\"http://www" +
      ".w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www" +
      ".w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoa" +
      "p.org/soap/envelope/\">" +
      "<soap:Body>" +
      "<PlaceApplicationValidateCommandNoPaypal xmlns=\"http://tem" +
      "puri.org/\">" +
      "<OrderId>" + cardId + "</OrderId>" +
      "<paypalreturn>" + paypalReturn + "</paypalreturn>" +
      "</PlaceApplicationValidateCommandNoPaypal>" +
      "</soap:Body>" +
      "</soap:Envelope>";
    fetch(WebServiceCommunicator.WebServiceFlag
            .VALIDATE_CART_COMMAND_NO_PAYPAL,
          request);
    return true;
  }

  /**
   * The returned pair holds the OrderId text first and the AppOrderNumber text second. If the
   * response does not parse, or the tags are absent, the fresh IPair is returned untouched. With
   * several result elements, the last value seen for each tag wins.
   */
  public IPair parseCreateCartCommand(String response) {
    // OrderId
    // AppOrderNumber

    IPair pair = new IPair();
    Document doc = getDomElement(response);
    if (doc == null) {
      return pair;
    }

    NodeList nlList = doc.getElementsByTagName("result");
    for (int i = 0; i < nlList.getLength(); i++) {
      NodeList nLst = nlList.item(i).getChildNodes();
      for (int j = 0; j < nLst.getLength(); j++) {
        Node n = nLst.item(j);
        String value = n.getTextContent();
        if (n.getNodeName().equals("OrderId")) {
          pair.setFirstItem(value);
        } else if (n.getNodeName().equals("AppOrderNumber")) {
          pair.setSecondItem(value);
        }
      }
    }
    return pair;
  }

  /**
   * Returns true only when an ok child parses to a number above zero; for example, <ok>3</ok>
   * gives true and <ok>0</ok> gives false. A missing ok or an unparseable document gives false.
   * Non-numeric ok text throws NumberFormatException from Long.parseLong, which is not caught
   * here.
   */
  public boolean parseAddCommand(String response) {
    boolean status = false;
    Document doc = getDomElement(response);
    if (doc == null) {
      return false;
    }

    NodeList nlList = doc.getElementsByTagName("result");
    for (int i = 0; i < nlList.getLength(); i++) {
      NodeList nLst = nlList.item(i).getChildNodes();
      for (int j = 0; j < nLst.getLength(); j++) {
        Node n = nLst.item(j);
        String value = n.getTextContent();
        if (n.getNodeName().equals("ok")) {
          status = Long.parseLong(value) > 0;
        }
      }
    }
    return status;
  }

  public long parseValidateCommand(String response) {
    // -1 marks that no parseable document or no nbline element was found. Otherwise the last
    // nbline value is returned as-is.
    long nbItems = -1;
    Document doc = getDomElement(response);
    if (doc == null) {
      return nbItems;
    }

    NodeList nlList = doc.getElementsByTagName("result");
    for (int i = 0; i < nlList.getLength(); i++) {
      NodeList nLst = nlList.item(i).getChildNodes();
      for (int j = 0; j < nLst.getLength(); j++) {
        Node n = nLst.item(j);
        String value = n.getTextContent();
        if (n.getNodeName().equals("nbline")) {
          nbItems = Long.parseLong(value);
        }
      }
    }
    return nbItems;
  }

  /**
   * Null passes straight through. Otherwise TextUtils.htmlEncode replaces <, >, &, single quote
   * and double quote with entities.
   */
  private static String escapeXml(String value) {
    return value == null ? null : TextUtils.htmlEncode(value);
  }
}
