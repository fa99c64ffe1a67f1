/*
 * Builds the SOAP request that asks the server for its translation file in a given language and
 * country, and sends it through the inherited fetch tagged GET_TRANSLATION. parseTranslations
 * works separately on a response string: it turns each result element into one Translation, taking
 * its ID and name from attributes and its text from a value child.
 */
package com.pribedor.placeapp.controls.ws;

import android.content.Context;

import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.Translation;
import com.pribedor.placeapp.utils.WebServiceCommunicator;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TranslationsWSControl extends BaseWSControlImpl {

    public TranslationsWSControl(Context context, WebServiceCommunicatorListener listener) {
        super(context, listener);
    }

    /**
     * Returns true in every case, whatever fetch does, so the return value carries no outcome.
     */
    public boolean getTranslation(String language, String country) {

        String request = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><PlaceApplicationGetTraductionFile xmlns=\"http://tempuri.org/\"><thelanguage>" + language + "</thelanguage><country>" + country + "</country></PlaceApplicationGetTraductionFile></soap:Body></soap:Envelope>";
        this.fetch(WebServiceCommunicator.WebServiceFlag.GET_TRANSLATION, request);

        return true;
    }

    /**
     * Parse la reponse du serveur au format XML pour demander les traductions
     *
     * @param response String au format XML
     * @return la liste des traductions
     */

    public ArrayList<Translation> parseTranslations(String response) {

        ArrayList<Translation> translationList = new ArrayList<Translation>();
        Document doc = getDomElement(response);

        // A response that cannot be parsed yields an empty list rather than null, so callers can
        // iterate over the result without a null check.
        if (doc == null)
            return translationList;

        NodeList translationNodeList = doc.getElementsByTagName("result");

        for (int i = 0; i < translationNodeList.getLength(); i++) {
            NodeList nlChild = translationNodeList.item(i).getChildNodes();

            NamedNodeMap attrs = translationNodeList.item(i).getAttributes();
            Translation translation = new Translation();

            // Only the diffgr:id and name attributes are read; any other attribute is ignored, and
            // a missing one leaves that field unset on the Translation.
            for (int j = 0; j < attrs.getLength(); j++) {

                Node attr = attrs.item(j);

                if ("diffgr:id".equals(attr.getNodeName())) {
                    translation.setID(attr.getTextContent());
                } else if ("name".equals(attr.getNodeName())) {
                    translation.setName(attr.getTextContent());
                }
            }


            // If a result holds several value children, the last one read wins; with none, the
            // value stays unset but the Translation is still added to the list.
            for (int j = 0; j < nlChild.getLength(); j++) {
                Node child = nlChild.item(j);
                String textNode = child.getTextContent();

                if (child.getNodeName().equals("value")) {
                    translation.setValue(textNode);
                }
            }

            translationList.add(translation);
        }

        return translationList;
    }

}
