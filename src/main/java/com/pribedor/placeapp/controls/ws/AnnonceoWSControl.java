/*
 * Builds SOAP request envelopes for the ad, theme, subtheme, city and picture operations, and
 * turns XML replies into lists of model objects. The instance methods assemble each envelope by
 * string concatenation, escaping text arguments through escapeXml. Each then passes the envelope
 * with a WebServiceFlag to the inherited fetch. Results are not returned to the caller; they reach
 * the listener given to the constructor. The static parsers all follow one pattern: parse with
 * getDomElement, walk every result element, and copy recognised child elements into a fresh
 * object.
 */
package com.pribedor.placeapp.controls.ws;

import android.content.Context;
import android.text.TextUtils;

import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.AdsImage;
import com.pribedor.placeapp.objects.AdsItem;
import com.pribedor.placeapp.objects.City;
import com.pribedor.placeapp.objects.SubTheme;
import com.pribedor.placeapp.utils.WebServiceCommunicator;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Instances hold state through the inherited communicator, so two requests issued back to back on
 * one instance leave only the second one attached to the listener.
 */
public class AnnonceoWSControl extends BaseWSControlImpl {

    /**
     * No executor is set here; one can be supplied later with setExecutor and takes effect from
     * the next request.
     */
    public AnnonceoWSControl(Context context, WebServiceCommunicatorListener wsCommunicatorListener) {
        super(context, wsCommunicatorListener);
    }

    /**
     * Returns one City per result element, using only the villeId and ville_nom children. Both are
     * kept as text, so no number parsing can fail in this parser.
     */
    public static ArrayList<City> parseCities(String xmlStr) {
        ArrayList<City> result = new ArrayList<City>();

        // A reply that is not well-formed XML makes getDomElement log and return null, which
        // becomes an empty list rather than an exception.
        Document doc = getDomElement(xmlStr);
        if (doc == null) {
            return result;
        }

        // getElementsByTagName searches the whole tree in document order, so result elements
        // nested at any depth are included, not only those directly under the SOAP body.
        NodeList nList = doc.getElementsByTagName("result");
        for (int i = 0; i < nList.getLength(); i++) {
            // Only direct children are inspected; whitespace between elements appears as text
            // nodes named #text, which match no branch and are skipped.
            NodeList nl = nList.item(i).getChildNodes();
            City cit = new City();

            for (int j = 0; j < nl.getLength(); j++) {
                Node childNode = nl.item(j);
                // getTextContent concatenates all descendant text, so a child with nested markup
                // yields its flattened text and an empty element yields the empty string.
                String nodeVal = childNode.getTextContent();

                // If a child name appears twice, the later value overwrites the earlier one.
                if (childNode.getNodeName().equals("villeId")) {
                    cit.setID(nodeVal);
                } else if (childNode.getNodeName().equals("ville_nom")) {
                    cit.setTitle(nodeVal);
                }
            }
            // The object is added even when no child matched, so the list length equals the number
            // of result elements.
            result.add(cit);
        }
        return result;
    }

    /**
     * Same walk as parseCities, but for AnTypeId and AnTypeTitle children. The id is parsed as a
     * long, so an empty or non-numeric AnTypeId throws NumberFormatException out of the method and
     * the whole list is lost.
     */
    public static ArrayList<SubTheme> parseThemesForm(String xmlStr) {
        ArrayList<SubTheme> result = new ArrayList<SubTheme>();

        Document doc = getDomElement(xmlStr);
        if (doc == null) {
            return result;
        }

        NodeList nList = doc.getElementsByTagName("result");
        for (int i = 0; i < nList.getLength(); i++) {
            NodeList nl = nList.item(i).getChildNodes();
            SubTheme thm = new SubTheme();

            for (int j = 0; j < nl.getLength(); j++) {
                Node childNode = nl.item(j);
                String nodeVal = childNode.getTextContent();

                // Tag names are matched case-sensitively, so AnTypeId and antypeid are different
                // elements here.
                if (childNode.getNodeName().equals("AnTypeId")) {
                    thm.setID(Long.parseLong(nodeVal));
                } else if (childNode.getNodeName().equals("AnTypeTitle")) {
                    thm.setTitle(nodeVal);
                }
            }
            result.add(thm);
        }
        return result;
    }

    /**
     * Reads the lowercase themeid, themetitle and themelogo children. Unlike the form variant, it
     * also fills the logo, which stays unset when that element is absent.
     */
    public static ArrayList<SubTheme> parseThemes(String xmlStr) {
        ArrayList<SubTheme> result = new ArrayList<SubTheme>();

        Document doc = getDomElement(xmlStr);
        if (doc == null) {
            return result;
        }

        NodeList nList = doc.getElementsByTagName("result");
        for (int i = 0; i < nList.getLength(); i++) {
            NodeList nl = nList.item(i).getChildNodes();
            SubTheme thm = new SubTheme();

            for (int j = 0; j < nl.getLength(); j++) {
                Node childNode = nl.item(j);
                String nodeVal = childNode.getTextContent();

                if (childNode.getNodeName().equals("themeid")) {
                    // Long.parseLong rejects surrounding whitespace, so an id written as " 12"
                    // throws instead of yielding 12.
                    thm.setID(Long.parseLong(nodeVal));
                } else if (childNode.getNodeName().equals("themetitle")) {
                    thm.setTitle(nodeVal);
                } else if (childNode.getNodeName().equals("themelogo")) {
                    thm.setLogo(nodeVal);
                }
            }
            result.add(thm);
        }
        return result;
    }

    /**
     * Mirrors parseThemesForm with the AnSubType tag names. It returns the same SubTheme type, so
     * callers cannot tell theme and subtheme lists apart by type.
     */
    public static ArrayList<SubTheme> parseSubThemesForm(String xmlStr) {
        ArrayList<SubTheme> result = new ArrayList<SubTheme>();

        Document doc = getDomElement(xmlStr);
        if (doc == null) {
            return result;
        }

        NodeList nList = doc.getElementsByTagName("result");
        for (int i = 0; i < nList.getLength(); i++) {
            NodeList nl = nList.item(i).getChildNodes();
            SubTheme thm = new SubTheme();

            for (int j = 0; j < nl.getLength(); j++) {
                Node childNode = nl.item(j);
                String nodeVal = childNode.getTextContent();

                if (childNode.getNodeName().equals("AnSubTypeId")) {
                    thm.setID(Long.parseLong(nodeVal));
                } else if (childNode.getNodeName().equals("AnSubTypeTitle")) {
                    thm.setTitle(nodeVal);
                }
            }
            result.add(thm);
        }
        return result;
    }

    /**
     * Mirrors parseThemes with the subtheme tag names, including the optional logo.
     */
    public static ArrayList<SubTheme> parseSubThemes(String xmlStr) {
        ArrayList<SubTheme> result = new ArrayList<SubTheme>();

        Document doc = getDomElement(xmlStr);
        if (doc == null) {
            return result;
        }

        NodeList nList = doc.getElementsByTagName("result");
        for (int i = 0; i < nList.getLength(); i++) {
            NodeList nl = nList.item(i).getChildNodes();
            SubTheme thm = new SubTheme();

            for (int j = 0; j < nl.getLength(); j++) {
                Node childNode = nl.item(j);
                String nodeVal = childNode.getTextContent();

                if (childNode.getNodeName().equals("subthemeid")) {
                    thm.setID(Long.parseLong(nodeVal));
                } else if (childNode.getNodeName().equals("subthemetitle")) {
                    thm.setTitle(nodeVal);
                } else if (childNode.getNodeName().equals("subthemelogo")) {
                    thm.setLogo(nodeVal);
                }
            }
            result.add(thm);
        }
        return result;
    }

    /**
     * Reads the id from the first result element only and uses 0 to mean no id. Unparseable XML,
     * no result element (item(0) is then null), a result with no child, or non-numeric text all
     * end in 0.
     */
    public static long getAnnonceoId(String xmlStr) {
        long result;

        Document doc = getDomElement(xmlStr);
        if (doc == null) {
            return 0;
        }

        NodeList nList = doc.getElementsByTagName("result");

        try {
            // getFirstChild returns the first node of any kind. The id is read only when the
            // number sits directly inside result: a first child holding 42 yields 42, while
            // leading whitespace makes the text fail to parse and the method return 0.
            String idStr = nList.item(0).getFirstChild().getTextContent();
            result = Long.parseLong(idStr);
        } catch (Exception e) {
            result = 0;
        }

        return result;
    }

    /**
     * Builds one AdsItem per result element from up to fifteen An-prefixed children; fields
     * without a matching child keep the defaults of a new AdsItem.
     */
    public static ArrayList<AdsItem> pareAdsList(String xmlStr) {
        ArrayList<AdsItem> result = new ArrayList<AdsItem>();

        Document doc = getDomElement(xmlStr);
        if (doc == null) {
            return result;
        }

        NodeList nList = doc.getElementsByTagName("result");
        for (int i = 0; i < nList.getLength(); i++) {
            NodeList nl = nList.item(i).getChildNodes();
            AdsItem ads = new AdsItem();

            for (int j = 0; j < nl.getLength(); j++) {
                Node childNode = nl.item(j);
                String nodeVal = childNode.getTextContent();

                if (childNode.getNodeName().equals("AnnonceId")) {
                    // A non-numeric AnnonceId throws NumberFormatException and aborts the whole
                    // list.
                    ads.setId(Long.parseLong(nodeVal));
                } else if (childNode.getNodeName().equals("AnType")) {
                    ads.setType(nodeVal);
                } else if (childNode.getNodeName().equals("AnDateCreation")) {
                    // getSOAPDateLong drops the last six characters before parsing and returns the
                    // current time when parsing fails, so a malformed date shows up as now rather
                    // than as an error. A value shorter than six characters throws
                    // StringIndexOutOfBoundsException.
                    ads.setDateCreated(getSOAPDateLong(nodeVal));
                } else if (childNode.getNodeName().equals("AnPrice")) {
                    // Price stays text, so any currency symbol or formatting in the reply passes
                    // through unchanged.
                    ads.setPrice(nodeVal);
                } else if (childNode.getNodeName().equals("AnTitle")) {
                    ads.setTitle(nodeVal);
                } else if (childNode.getNodeName().equals("AnEmailContact")) {
                    ads.setEmailContact(nodeVal);
                } else if (childNode.getNodeName().equals("AnTelContact")) {
                    ads.setTelContact(nodeVal);
                } else if (childNode.getNodeName().equals("AnDescription")) {
                    ads.setDescription(nodeVal);
                } else if (childNode.getNodeName().equals("AnVideo")) {
                    ads.setVideo(nodeVal);
                } else if (childNode.getNodeName().equals("AnFile")) {
                    ads.setFile(nodeVal);
                } else if (childNode.getNodeName().equals("AnSound")) {
                    ads.setSound(nodeVal);
                } else if (childNode.getNodeName().equals("AnCreatorName")) {
                    ads.setCreatorName(nodeVal);
                } else if (childNode.getNodeName().equals("AnImage")) {
                    ads.setImage(nodeVal);
                } else if (childNode.getNodeName().equals("AnContactIsShow")) {
                    // Only the exact lowercase text true sets the flag; True or 1 read as false.
                    // addAnnonce sends the same flag as 1 or 0 instead.
                    ads.setShowContact(nodeVal.equals("true"));
                } else if (childNode.getNodeName().equals("AnNomContact")) {
                    ads.setNameContact(nodeVal);
                }
            }
            result.add(ads);
        }
        return result;
    }

    /**
     * Builds one AdsImage per result element. A non-numeric image id or order throws, as does an
     * order outside int range. The list keeps document order; the parsed order value is stored but
     * not used for sorting.
     */
    public static ArrayList<AdsImage> parseImage(String xmlStr) {
        ArrayList<AdsImage> result = new ArrayList<AdsImage>();

        Document doc = getDomElement(xmlStr);
        if (doc == null) {
            return result;
        }

        NodeList nList = doc.getElementsByTagName("result");
        for (int i = 0; i < nList.getLength(); i++) {
            NodeList nl = nList.item(i).getChildNodes();
            AdsImage adsImage = new AdsImage();

            for (int j = 0; j < nl.getLength(); j++) {
                Node childNode = nl.item(j);
                String nodeVal = childNode.getTextContent();

                if (childNode.getNodeName().equals("AnImageId")) {
                    adsImage.setId(Long.parseLong(nodeVal));
                } else if (childNode.getNodeName().equals("AnImageOrdre")) {
                    adsImage.setOrder(Integer.parseInt(nodeVal));
                } else if (childNode.getNodeName().equals("AnImageFile")) {
                    adsImage.setName(nodeVal);
                } else if (childNode.getNodeName().equals("AnImageTitle")) {
                    adsImage.setTitle(nodeVal);
                }
            }
            result.add(adsImage);
        }
        return result;
    }

    // Escapes a value for use as XML text; null is kept so it still renders as "null".
    private static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        // htmlEncode replaces characters such as <, > and & with entities, so a value like A & B
        // becomes A &amp; B and stays text inside its element instead of breaking the envelope.
        return TextUtils.htmlEncode(value);
    }

    /**
     * Sends the city-list request for the given code and country. Returning true only means the
     * request was handed to fetch, not that it succeeded; the reply arrives later through the
     * listener.
     */
    public boolean getCityList(String theCode, String country) {
        // The tem prefix binds the operation and its parameters to the namespace declared on the
        // envelope, which every request in this class repeats.
        String xmlStr = "<soapenv:Envelope " +
                "xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
                "xmlns:tem=\"http://tempuri.org/\">" +
                "<soapenv:Body>" +
                "<tem:PlaceApplicationCityList>" +
                "<tem:thecode>" + escapeXml(theCode) + "</tem:thecode>" +
                "<tem:country>" + escapeXml(country) + "</tem:country>" +
                "</tem:PlaceApplicationCityList>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";
        // fetch cancels any request still running on this instance before starting this one.
        super.fetch(WebServiceCommunicator.WebServiceFlag.ANNONCEO_GET_CITY_LIST, xmlStr);
        return true;
    }

    /**
     * Differs from getThemeList only in the operation name and the flag passed to fetch; both send
     * code, language and country.
     */
    public boolean getThemeListForm(String theCode, String theLang, String country) {
        String xmlStr = "<soapenv:Envelope " +
                "xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
                "xmlns:tem=\"http://tempuri.org/\">" +
                "<soapenv:Body>" +
                "<tem:PlaceApplicationAdsThemeListForm>" +
                "<tem:thecode>" + escapeXml(theCode) + "</tem:thecode> " +
                "<tem:thelangue>" + escapeXml(theLang) + "</tem:thelangue>" +
                "<tem:country>" + escapeXml(country) + "</tem:country>" +
                "</tem:PlaceApplicationAdsThemeListForm>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";
        super.fetch(WebServiceCommunicator.WebServiceFlag.ANNONCEO_GET_THEME_LIST, xmlStr);
        return true;
    }

    public boolean getThemeList(String theCode, String theLang, String country) {
        String xmlStr = "<soapenv:Envelope " +
                "xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
                "xmlns:tem=\"http://tempuri.org/\">" +
                "<soapenv:Body>" +
                "<tem:PlaceApplicationAdsThemeList>" +
                "<tem:thecode>" + escapeXml(theCode) + "</tem:thecode> " +
                "<tem:thelangue>" + escapeXml(theLang) + "</tem:thelangue>" +
                "<tem:country>" + escapeXml(country) + "</tem:country>" +
                "</tem:PlaceApplicationAdsThemeList>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";
        super.fetch(WebServiceCommunicator.WebServiceFlag.GET_ADS_THEMS, xmlStr);
        return true;
    }

    /**
     * The theme id is a long concatenated in decimal without escaping, since digits and a minus
     * sign need none. Its element is named thetheme here but themeid in getSubThemeList.
     */
    public boolean getSubThemeListForm(String theCode, long theme, String theLang, String country) {
        String xmlStr = "<soapenv:Envelope " +
                "xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
                "xmlns:tem=\"http://tempuri.org/\">" +
                "<soapenv:Body>" +
                "<tem:PlaceApplicationAdsSubThemeListForm>" +
                "<tem:thecode>" + escapeXml(theCode) + "</tem:thecode>" +
                "<tem:thetheme>" + theme + "</tem:thetheme> " +
                "<tem:thelangue>" + escapeXml(theLang) + "</tem:thelangue>" +
                "<tem:country>" + escapeXml(country) + "</tem:country>" +
                "</tem:PlaceApplicationAdsSubThemeListForm>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";
        super.fetch(WebServiceCommunicator.WebServiceFlag.ANNONCEO_GET_SUBTHEME_LIST, xmlStr);
        return true;
    }

    /**
     * Requests the subthemes of one theme id. Apart from that element's name, it differs from
     * getSubThemeListForm only in the operation and flag.
     */
    public boolean getSubThemeList(String theCode, long themeId, String theLang, String country) {
        String xmlStr = "<soapenv:Envelope " +
                "xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
                "xmlns:tem=\"http://tempuri.org/\">" +
                "<soapenv:Body>" +
                "<tem:PlaceApplicationAdsSubThemeList>" +
                "<tem:thecode>" + escapeXml(theCode) + "</tem:thecode>" +
                "<tem:themeid>" + themeId + "</tem:themeid> " +
                "<tem:thelangue>" + escapeXml(theLang) + "</tem:thelangue>" +
                "<tem:country>" + escapeXml(country) + "</tem:country>" +
                "</tem:PlaceApplicationAdsSubThemeList>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";
        super.fetch(WebServiceCommunicator.WebServiceFlag.GET_ADS_SUBTHEMES, xmlStr);
        return true;
    }

    /**
     * Posts a new ad. String fields are escaped one by one, while the numeric subtheme id and the
     * contact flag, written as 1 or 0, are inserted directly. The elements are sent in the order
     * they are concatenated here.
     */
    public boolean addAnnonce(String theCode, String cityId, long themeId,
                              long subThemeId, String title, String descr, String price,
                              String tel, String email, String langue, String udid,
                              String fileName, String contactName, boolean contactIsShow,
                              String country) {
        String xmlStr = "<soapenv:Envelope " +
                "xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
                "xmlns:tem=\"http://tempuri.org/\">" +
                "<soapenv:Body>" +
                "<tem:PlaceApplicationAddAnnonce>" +
                "<tem:thecode>" + escapeXml(theCode) + "</tem:thecode>" +
                "<tem:cityid>" + escapeXml(cityId) + "</tem:cityid>" +
                "<tem:subthemeid>" + subThemeId + "</tem:subthemeid>" +
                "<tem:title>" + escapeXml(title) + "</tem:title>" +
                "<tem:description>" + escapeXml(descr) + "</tem:description>" +
                "<tem:price>" + escapeXml(price) + "</tem:price>" +
                "<tem:tel>" + escapeXml(tel) + "</tem:tel>" +
                "<tem:mail>" + escapeXml(email) + "</tem:mail>" +
                "<tem:langue>" + escapeXml(langue) + "</tem:langue>" +
                "<tem:udid>" + escapeXml(udid) + "</tem:udid>" +
                "<tem:picturename>" + escapeXml(fileName) + "</tem:picturename>" +
                "<tem:contact>" + escapeXml(contactName) + "</tem:contact>" +
                "<tem:contactisshow>" + (contactIsShow ? "1" : "0") +
                "</tem:contactisshow>" +
                "<tem:country>" + escapeXml(country) + "</tem:country>" +
                "</tem:PlaceApplicationAddAnnonce>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";
        super.fetch(WebServiceCommunicator.WebServiceFlag.ANNONCEO_ADD_ANNONCEO, xmlStr);
        return true;
    }

    /**
     * Attaches a picture to the ad with the given id. pictureName and pictureCode are sent as
     * escaped text, and the whole payload is built as one in-memory string.
     */
    public boolean addAnnoncePicture(String theCode, long annonceId,
                                     String pictureName, String pictureCode) {
        String xmlStr = "<soapenv:Envelope " +
                "xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
                "xmlns:tem=\"http://tempuri.org/\">" +
                "<soapenv:Body>" +
                "<tem:PlaceApplicationAddAnnoncePicture>" +
                "<tem:thecode>" + escapeXml(theCode) + "</tem:thecode>" +
                "<tem:annonceid>" + annonceId + "</tem:annonceid>" +
                "<tem:picturename>" + escapeXml(pictureName) + "</tem:picturename>" +
                "<tem:picturecode>" + escapeXml(pictureCode) + "</tem:picturecode>" +
                "</tem:PlaceApplicationAddAnnoncePicture>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";
        super.fetch(WebServiceCommunicator.WebServiceFlag.ANNONCEO_ADD_ANNONCEO_PICTURE, xmlStr);
        return true;
    }

    /**
     * Lists the ads of one subtheme; the subtheme id is written in decimal.
     */
    public boolean getAdsList(String theCode, long subTheme, String country) {
        String xmlStr = "<soapenv:Envelope " +
                "xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
                "xmlns:tem=\"http://tempuri.org/\">" +
                "<soapenv:Body>" +
                "<tem:PlaceApplicationAdsList>" +
                "<tem:thecode>" + escapeXml(theCode) + "</tem:thecode>" +
                "<tem:thesubtheme>" + subTheme + "</tem:thesubtheme>" +
                "<tem:country>" + escapeXml(country) + "</tem:country>" +
                "</tem:PlaceApplicationAdsList>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";
        super.fetch(WebServiceCommunicator.WebServiceFlag.GET_ADS_LIST, xmlStr);
        return true;
    }

    /**
     * Unlike the other requests, this one sends no code element, only the ad id and the country.
     */
    public boolean getImages(long idAds, String country) {
        String xmlStr = "<soapenv:Envelope " +
                "xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
                "xmlns:tem=\"http://tempuri.org/\">" +
                "<soapenv:Body>" +
                "<tem:PlaceApplicationGetAnnonceImage>" +
                "<tem:annonceid>" + idAds + "</tem:annonceid>" +
                "<tem:country>" + escapeXml(country) + "</tem:country>" +
                "</tem:PlaceApplicationGetAnnonceImage>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";
        super.fetch(WebServiceCommunicator.WebServiceFlag.GET_ADS_IMAGES, xmlStr);
        return true;
    }
}
