/*
 * Fetches the chart configuration XML for a user and group from the CRM API and parses it with SAX
 * into a list of XMLGraph objects, which becomes the task result. The handler builds one graph per
 * graph element. Child elements copy their text into that graph, and the graph is added to the
 * list when its element closes.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.objects.crm.XMLGraph;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GetXMLGraphConfigTask extends BaseCRMTask<List<XMLGraph>>{
    long groupId;
    String userId;

    public GetXMLGraphConfigTask(Context context, @Nullable ApiListener<List<XMLGraph>> listener, String userId, long groupId) {
        super(context, listener);
        this.groupId = groupId;
        this.userId = userId;
    }

    @Override
    protected List<XMLGraph> callApiMethod() throws Exception {
        String xmlConfig = mApi.digitalGroupGetXMLChartConfig(userId, groupId);

        SAXParserFactory spf = SAXParserFactory.newInstance();
        SAXParser sp = spf.newSAXParser();
        // Kept in a variable because its results list is read back after parsing.
        ConfigHandler handler = new ConfigHandler();
        sp.parse(xmlConfig, handler);

        // The handler's own list is returned, so it is empty when the document has no graph
        // element.
        return handler.results;
    }

    public class ConfigHandler extends DefaultHandler {
        ArrayList<XMLGraph> results = new ArrayList<XMLGraph>();
        XMLGraph item;
        String text = null;

        /**
         * Clears the text buffer on every element and starts a new graph on a graph element,
         * whatever its letter case.
         */
        public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
            text = "";
            if (qName.equalsIgnoreCase("graph")) {
                item = new XMLGraph();
            }
        }

        /**
         * A name element is not handled here and is skipped like any unknown element.
         */
        public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
            if (qName.equals("graph")) {
                results.add(item);
                item = null;
            } else if (item != null) {
                if (qName.equals("id")) {
                    item.setId(text);
                } else if (qName.equals("type")) {
                    item.setType(text);
                } else if (qName.equals("xcolumn")) {
                    item.setxColumn(text);
                } else if (qName.equals("xtreatment")) {
                    item.setxTreatment(text);
                } else if (qName.equals("nbdisplay")) {
                    // Non-numeric or empty text throws NumberFormatException, which aborts the
                    // parse and the task.
                    item.setNbDisplay(Integer.parseInt(text));
                } else if (qName.equals("ischart")) {
                    item.setChart("true".equalsIgnoreCase(text));
                } else if (qName.equals("istab")) {
                    item.setTab("true".equalsIgnoreCase(text));
                } else if (qName.equals("isactif")) {
                    item.setActivated("true".equalsIgnoreCase(text));
                } else if (qName.equals("defaultdisplay")) {
                    item.setDefaultDisplay(text);
                }
            }
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            // Appends, because the parser may split one text node across several calls.
            text += new String(ch, start, length);
        }
    }
}
