/*
 * Sends SOAP requests for notifications: loading the theme list, submitting a notification and
 * attaching a picture. Each request is passed to fetch under its own flag. parseTheme turns the
 * theme-list response into NotifyTheme objects, and the static parseNotifyId reads the single
 * value inside the first result element. These envelopes carry an empty SOAP header, and the
 * free-text fields of addNotify pass through escapeXml before they are placed in the body.
 */
package com.pribedor.placeapp.controls.ws;

import android.content.Context;
import android.text.TextUtils;

import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.NotifyTheme;
import com.pribedor.placeapp.utils.WebServiceCommunicator;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds no state. Each method builds its envelope from its arguments alone.
 */
public class NotifyWSControl extends BaseWSControlImpl {
    public NotifyWSControl(Context context, WebServiceCommunicatorListener listener) {
        super(context, listener);
    }

    // Escapes free text so it cannot break the SOAP XML; null stays null
    private static String escapeXml(String value) {
        // htmlEncode escapes characters such as <, >, & and quotes, e.g. "A&B" becomes "A&amp;B".
        // Passing null through lets append write "null" as the unescaped fields would.
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    /**
     * Unlike the contact requests, the language and country here come from the caller rather than
     * from the session. All three values are appended as given.
     */
    public boolean getThemeList(String thefs, String langue,
                                  String country) {
        StringBuilder soapBodyBuilder = new StringBuilder();

        soapBodyBuilder.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
                "xmlns:tem=\"http://tempuri.org/\">");
        // An empty soapenv:Header precedes the body in every request this class builds.
        soapBodyBuilder.append("<soapenv:Header/>");
        soapBodyBuilder.append("<soapenv:Body>");
        soapBodyBuilder
                .append("<tem:PlaceApplicationNotifyThemeListForm>");
        soapBodyBuilder.append("<tem:thefunspot>").append(thefs)
                .append("</tem:thefunspot>");
        soapBodyBuilder.append("<tem:thelangue>").append(langue)
                .append("</tem:thelangue>");
        soapBodyBuilder.append("<tem:country>").append(country)
                .append("</tem:country>");
        soapBodyBuilder
                .append("</tem:PlaceApplicationNotifyThemeListForm>");
        soapBodyBuilder.append("</soapenv:Body>");
        soapBodyBuilder.append("</soapenv:Envelope>");

        // Returns true once fetch is called, whatever happens to the request afterwards.
        fetch(WebServiceCommunicator.WebServiceFlag.GET_NOTIFY_THEMES, soapBodyBuilder.toString());

        return true;
    }

    /**
     * Produces one NotifyTheme per result element, in document order. A null from getDomElement
     * gives an empty list.
     */
    public ArrayList<NotifyTheme> parseTheme(String xml) {
        ArrayList<NotifyTheme> themes = new ArrayList<>();

        Document doc = getDomElement(xml);

        if (doc == null) {
            return themes;
        }

        NodeList nl = doc.getElementsByTagName("result");

        for (int i = 0; i < nl.getLength(); i++) {
            NodeList nodes = nl.item(i).getChildNodes();

            NotifyTheme th = new NotifyTheme();

            for (int j = 0; j < nodes.getLength(); j++) {
                Node node = nodes.item(j);

                // Whitespace #text children match none of the three names, so only NotifyThemeId,
                // NotifyThemeTitle and NotifyThemeEmail fill the theme; other elements are
                // dropped.
                String text = node.getTextContent();

                if (node.getNodeName().equals("NotifyThemeId")) {
                    th.setId(text);
                } else if (node.getNodeName().equals("NotifyThemeTitle")) {
                    th.setTitle(text);
                } else if (node.getNodeName().equals("NotifyThemeEmail")) {
                    th.setEmail(text);
                }

            }
            // The theme is added even if no child matched, so the list length always equals the
            // number of result elements.
            themes.add(th);
        }

        return themes;
    }

    /**
     * Elements are written in parameter order, but contact is sent as the name element and langue
     * as lalangue. letype and the coordinates go out as their Java decimal text.
     */
    public boolean addNotify(String thecode, String themeId,
                                  String langue, String title, String address, String city, String contact,
                                  String email, String picture, String description, String country,
                                  double latitude, double longitude, int letype) {
        StringBuilder soapBodyBuilder = new StringBuilder();

        soapBodyBuilder.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
                "xmlns:tem=\"http://tempuri.org/\">");
        soapBodyBuilder.append("<soapenv:Header/>");
        soapBodyBuilder.append("<soapenv:Body>");
        soapBodyBuilder.append("<tem:PlaceApplicationAddNotifyV2>");
        soapBodyBuilder.append("<tem:thecode>").append(thecode)
                .append("</tem:thecode>");
        soapBodyBuilder.append("<tem:themeid>").append(themeId)
                .append("</tem:themeid>");
        soapBodyBuilder.append("<tem:lalangue>").append(langue)
                .append("</tem:lalangue>");
        // Title, address, city, contact, email and description pass through escapeXml. The codes,
        // theme id, language, picture and country are appended exactly as given.
        soapBodyBuilder.append("<tem:title>").append(escapeXml(title)).append("</tem:title>");
        soapBodyBuilder.append("<tem:address>").append(escapeXml(address))
                .append("</tem:address>");
        soapBodyBuilder.append("<tem:city>").append(escapeXml(city))
                .append("</tem:city>");
        soapBodyBuilder.append("<tem:name>").append(escapeXml(contact))
                .append("</tem:name>");
        soapBodyBuilder.append("<tem:email>").append(escapeXml(email))
                .append("</tem:email>");
        soapBodyBuilder.append("<tem:picture>").append(picture)
                .append("</tem:picture>");
        soapBodyBuilder.append("<tem:description>").append(escapeXml(description))
                .append("</tem:description>");
        soapBodyBuilder.append("<tem:country>").append(country)
                .append("</tem:country>");
        // Double.toString formatting applies here, so 0.0005 would be sent as 5.0E-4.
        soapBodyBuilder.append("<tem:latitude>").append(latitude)
                .append("</tem:latitude>");
        soapBodyBuilder.append("<tem:longitude>").append(longitude)
                .append("</tem:longitude>");
        soapBodyBuilder.append("<tem:letype>").append(letype)
                .append("</tem:letype>");
        soapBodyBuilder.append("</tem:PlaceApplicationAddNotifyV2>");
        soapBodyBuilder.append("</soapenv:Body>");
        soapBodyBuilder.append("</soapenv:Envelope>");

        fetch(WebServiceCommunicator.WebServiceFlag.ADD_NOTIFY, soapBodyBuilder.toString());

        return true;
    }

    /**
     * All four values are appended as given, with no escaping. notifyId is sent in an element
     * named NotifyId.
     */
    public boolean addNotifyPicture(String thecode, String notifyId, String picturename, String picturecode) {
        StringBuilder soapBodyBuilder = new StringBuilder();

        soapBodyBuilder.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
                "xmlns:tem=\"http://tempuri.org/\">");
        soapBodyBuilder.append("<soapenv:Header/>");
        soapBodyBuilder.append("<soapenv:Body>");
        soapBodyBuilder.append("<tem:PlaceApplicationAddNotifyPicture>");
        soapBodyBuilder.append("<tem:thecode>").append(thecode)
                .append("</tem:thecode>");
        soapBodyBuilder.append("<tem:NotifyId>").append(notifyId)
                .append("</tem:NotifyId>");
        soapBodyBuilder.append("<tem:picturename>").append(picturename)
                .append("</tem:picturename>");
        soapBodyBuilder.append("<tem:picturecode>").append(picturecode)
                .append("</tem:picturecode>");
        soapBodyBuilder.append("</tem:PlaceApplicationAddNotifyPicture>");
        soapBodyBuilder.append("</soapenv:Body>");
        soapBodyBuilder.append("</soapenv:Envelope>");

        fetch(WebServiceCommunicator.WebServiceFlag.ADD_NOTIFY_PICTURE, soapBodyBuilder.toString());

        return true;
    }

    /**
     * Static, so it can be called without an instance; this only works because getDomElement can
     * be reached from a static context. Returns null when there is no document.
     */
    public static String parseNotifyId(String xml) {
        Document doc = getDomElement(xml);

        if (doc == null) {
            return null;
        }

        NodeList nl = doc.getElementsByTagName("result");

        try {
            // When there is no result element, item(0) returns null. When it has no child,
            // getFirstChild returns null. In either case the resulting NullPointerException is
            // caught and the method returns null.
            Node node = nl.item(0).getFirstChild();

            return node.getTextContent();
        } catch (Exception e) {
        }

        return null;
    }
}
