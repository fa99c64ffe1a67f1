/*
 * Requests a user's loyalty programs and a program's gifts as SOAP calls, and parses the XML
 * answers into LoyaltyProgram and LoyaltyGift lists. Each request builds a full envelope with an
 * XML declaration and a default tempuri.org namespace. It passes that envelope to the inherited
 * fetch under its own flag and returns true. The two parsers are instance methods that the caller
 * runs on a response string. They share no state with the requests, and a single unparsable number
 * in any result aborts the whole parse.
 */
package com.pribedor.placeapp.controls.ws;

import android.content.Context;
import android.text.TextUtils;

import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.LoyaltyGift;
import com.pribedor.placeapp.objects.LoyaltyProgram;
import com.pribedor.placeapp.utils.WebServiceCommunicator;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LoyaltyWSControl extends BaseWSControlImpl {

    public LoyaltyWSControl(Context context, WebServiceCommunicatorListener listener) {
        super(context, listener);
    }

    public boolean getLoyaltyPrograms(String theCode, long theUserId, String country) {
        // The user id is appended as a decimal long without escaping, since digits need none. The
        // element name theuseid is sent exactly as spelled.
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><PlaceApplicationLoyaltyProgram xmlns=\"http://tempuri.org/\"><thecode>"
                + escapeXml(theCode)
                + "</thecode><theuseid>"
                + theUserId
                + "</theuseid><country>"
                + escapeXml(country)
                + "</country></PlaceApplicationLoyaltyProgram></soap:Body></soap:Envelope>";
        // Returns true once fetch returns; the value carries no result of the call.
        fetch(WebServiceCommunicator.WebServiceFlag.GET_LOYALTY_PROGRAM, xml);
        return true;
    }

    public boolean getLoyaltyGifts(String theCode, long loyaltyId, String country) {
        // loyaltyId selects the program whose gifts are listed. The code and the country are
        // escaped exactly as in the program request.
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><PlaceApplicationLoyaltyGift xmlns=\"http://tempuri.org/\"><thecode>"
                + escapeXml(theCode)
                + "</thecode><loyaltyId>"
                + loyaltyId
                + "</loyaltyId><country>"
                + escapeXml(country)
                + "</country></PlaceApplicationLoyaltyGift></soap:Body></soap:Envelope>";
        fetch(WebServiceCommunicator.WebServiceFlag.GET_LOYALTY_GIFT, xml);
        return true;
    }

    public ArrayList<LoyaltyProgram> parseLoyaltyPrograms(String response) {
        ArrayList<LoyaltyProgram> loyaltyPrograms = new ArrayList<LoyaltyProgram>();
        // Unlike the itinerary parser, an unparsable response yields null rather than an empty
        // list. Callers must therefore tell null (no parse) apart from an empty list (parsed, but
        // no result element).
        Document xmlParser = getDomElement(response);
        //if no parsable answer returned
        if (null == xmlParser)
            return null;
        NodeList nl = xmlParser.getElementsByTagName("result");
        for (int i = 0; i < nl.getLength(); i++) {
            NodeList propertyNodes = nl.item(i).getChildNodes();
            LoyaltyProgram loyaltyProgram = new LoyaltyProgram();
            for (int j = 0; j < propertyNodes.getLength(); j++) {
                Node propertyNode = propertyNodes.item(j);
                // The text is read before the name is checked, so whitespace text nodes get it
                // too. They then match no case and are ignored.
                String nodeValue = propertyNode.getTextContent();
                switch (propertyNode.getNodeName()) {
                    case "FidelId":
                        // Long.parseLong and Integer.parseInt throw NumberFormatException on empty
                        // or non-numeric text. That exception leaves the method and discards every
                        // program already collected.
                        loyaltyProgram.setID(Long.parseLong(nodeValue));
                        break;
                    case "PlaceAppId":
                        loyaltyProgram.setAppID(Long.parseLong(nodeValue));
                        break;
                    case "FidelType":
                        // FidelType and FidelNb are parsed as int, so a value above 2147483647
                        // throws instead of wrapping.
                        loyaltyProgram.setType(Integer.parseInt(nodeValue));
                        break;
                    case "FidelDuree":
                        loyaltyProgram.setDuration(Long.parseLong(nodeValue));
                        break;
                    case "FidelTranche":
                        loyaltyProgram.setSlice(Long.parseLong(nodeValue));
                        break;
                    case "FidelLibelle":
                        loyaltyProgram.setLabel(nodeValue);
                        break;
                    case "FidelCondition":
                        loyaltyProgram.setCondition(nodeValue);
                        break;
                    case "FidelNb":
                        loyaltyProgram.setNB(Integer.parseInt(nodeValue));
                        break;
                    case "FidelDateExpire":
                        loyaltyProgram.setDateExpire(getSOAPDateLong(nodeValue));
                        break;
                }
            }
            loyaltyPrograms.add(loyaltyProgram);
        }
        return loyaltyPrograms;
    }

    public ArrayList<LoyaltyGift> parseLoyaltyGifts(String response) {
        ArrayList<LoyaltyGift> loyaltyGifts = new ArrayList<LoyaltyGift>();
        Document xmlParser = getDomElement(response);
        //if no parsable answer returned
        if (null == xmlParser)
            return null;
        // Each result element, at any depth, becomes one gift in document order. As with programs,
        // fields that never appear keep the constructor's values.
        NodeList nl = xmlParser.getElementsByTagName("result");
        for (int i = 0; i < nl.getLength(); i++) {
            NodeList propertyNodes = nl.item(i).getChildNodes();
            LoyaltyGift loyaltyGift = new LoyaltyGift();
            for (int j = 0; j < propertyNodes.getLength(); j++) {
                Node propertyNode = propertyNodes.item(j);
                String nodeValue = propertyNode.getTextContent();
                switch (propertyNode.getNodeName()) {
                    case "GiftId":
                        loyaltyGift.setID(Long.parseLong(nodeValue));
                        break;
                    case "GiftPoint":
                        loyaltyGift.setPoint(Integer.parseInt(nodeValue));
                        break;
                    case "GiftTitle":
                        loyaltyGift.setTitle(nodeValue);
                        break;
                    // The match is exact and case-sensitive: only Giftlocation with a lower-case l
                    // sets the location, and any other spelling falls through unset.
                    case "Giftlocation":
                        loyaltyGift.setLocation(nodeValue);
                        break;
                    case "GiftDescription":
                        loyaltyGift.setDescription(nodeValue);
                        break;
                    case "GiftPicture":
                        loyaltyGift.setLogo(nodeValue);
                        break;
                }
            }
            loyaltyGifts.add(loyaltyGift);
        }
        return loyaltyGifts;
    }

    /**
     * Same escaping as the request builders use: markup characters become entities, and null stays
     * null, which the concatenations then write as the text null.
     */
    private static String escapeXml(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }
}
