/*
 * Builds SOAP envelopes for two requests, one for an additional translation file and one for a
 * recap list, and turns the matching replies into lists of Translation or Recap objects. Each
 * request method puts its arguments into the XML body by string concatenation and passes it to the
 * inherited fetch along with a flag that names the call. The static parse methods work only on the
 * reply text, so the caller must choose the parser that matches the flag. Neither parser keeps any
 * state between calls.
 */
package com.pribedor.placeapp.controls.ws;

import android.content.Context;

import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.Translation;
import com.pribedor.placeapp.objects.tournee.Recap;
import com.pribedor.placeapp.utils.WebServiceCommunicator;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GetAdditionnalTraductionFileWSControl extends BaseWSControlImpl{

    public GetAdditionnalTraductionFileWSControl(Context context, WebServiceCommunicatorListener listener){
        super(context, listener);
    }

    /**
     * The file and language strings go into thefile and thelanguage. The method returns true
     * without checking anything fetch produced, so the result says nothing about whether the call
     * succeeded.
     */
    public boolean getTranslation(String file, String language){
        String envelope = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\"><soapenv:Header/><soapenv:Body><tem:PlaceApplicationGetAdditionnalTraductionFile><tem:thefile>"
                +file+"</tem:thefile><tem:thelanguage>"+language+"</tem:thelanguage></tem:PlaceApplicationGetAdditionnalTraductionFile></soapenv:Body></soapenv:Envelope>";
        fetch(WebServiceCommunicator.WebServiceFlag.GET_TRANSLATION_V2, envelope);
        return true;
    }

    /**
     * Every element named result anywhere in the reply becomes one Translation: the text of its
     * first child is the value and its name attribute is the name, so <result
     * name="title">Hi</result> gives name title and value Hi. Each result element is expected to
     * have a child node and a name attribute. Returns null when getDomElement gives no Document,
     * and an empty list when there are no result elements.
     */
    public static ArrayList<Translation> parseTranslations(String response){
        ArrayList<Translation> translations = new ArrayList<Translation>();
        Document doc = getDomElement(response);
        if (doc != null) {
            NodeList itens = doc
                    .getElementsByTagName("result");
            for (int i=0; i<itens.getLength(); i++){
                Node coupon = itens.item(i);
                Translation t = new Translation();
                String text = coupon.getFirstChild().getTextContent();
                t.setValue(text);
                NamedNodeMap attrib = coupon.getAttributes();
                Node node = attrib.getNamedItem("name");
                t.setName(node.getNodeValue());
                translations.add(t);
            }
            return translations;
        }
        else {
            return null;
        }
    }

    /**
     * The event id is sent as thecode of the recap list request. Like getTranslation, this returns
     * true whatever fetch does.
     */
    public boolean getRecapList(String eventId) {
        String envelope = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\"><soapenv:Header/><soapenv:Body><tem:MaximoGetList><tem:thecode>"
                + eventId+"</tem:thecode></tem:MaximoGetList></soapenv:Body></soapenv:Envelope>";
        fetch(WebServiceCommunicator.WebServiceFlag.GET_RECAP, envelope);
        return true;
    }

    /**
     * The child nodes of each result are matched by node name. ItemId and ItemOrder are parsed as
     * longs, so non-numeric text throws NumberFormatException out of this method. The three text
     * fields are copied as they are, and whitespace text nodes or unknown tags match no branch.
     * Returns null when no Document is produced.
     */
    public static ArrayList<Recap> parseRecap(String response) {
        ArrayList<Recap> recaps = new ArrayList<Recap>();
        Document doc = getDomElement(response);
        if (doc != null) {
            String tag;
            NodeList itens = doc
                    .getElementsByTagName("result");
            for (int i=0; i<itens.getLength(); i++){
                Node res = itens.item(i);
                NodeList values = res.getChildNodes();
                Recap recap = new Recap();
                // If a tag appears twice inside one result, its setter runs twice and the later
                // value is the last one set.
                for(int j = 0; j<values.getLength();j++){
                    Node item = values.item(j);
                    if (item.getNodeName().equals("ItemId")) {
                        tag = item.getTextContent();
                        recap.setId(Long.parseLong(tag));
                    }else if (item.getNodeName().equals("ItemOrder")){
                        tag = item.getTextContent();
                        recap.setOrder(Long.parseLong(tag));
                    }else if (item.getNodeName().equals("ItemText")){
                        tag = item.getTextContent();
                        recap.setText(tag);
                    }else if (item.getNodeName().equals("ItemValue")){
                        tag = item.getTextContent();
                        recap.setValue(tag);
                    }else if (item.getNodeName().equals("ThemeValue")){
                        tag = item.getTextContent();
                        recap.setThemeValue(tag);
                    }

                }
                recaps.add(recap);
            }
            return recaps;

        }
        else {
            return null;
        }
    }

}
