/*
 * Fetches the chart data XML for one graph and parses it with SAX into the XMLGraph passed in,
 * which is also the task result. Each ycolumn element becomes an XMLGraphData series added to the
 * graph's data list. Fields inside a ycolumn set that series, and fields outside one set the
 * graph's own properties.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.objects.crm.XMLGraph;
import com.pribedor.placeapp.objects.crm.XMLGraphData;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GetXMLGraphDataTask extends BaseCRMTask<XMLGraph>{
    long groupId;
    /**
     * Passed in by the caller, filled in place during parsing, and returned as the result.
     */
    XMLGraph graph;
    String userId;

    public GetXMLGraphDataTask(Context context, @Nullable ApiListener<XMLGraph> listener, String userId, long groupId, XMLGraph graph) {
        super(context, listener);
        this.groupId = groupId;
        this.userId = userId;
        this.graph = graph;
    }

    /**
     * Gives access to the graph being filled, for example to match a result with its request.
     */
    public XMLGraph getGraph() {
        return graph;
    }

    @Override
    protected XMLGraph callApiMethod() throws Exception {
        // The request is keyed by the graph's id, so the graph must already carry one.
        String xmlConfig = mApi.digitalGroupGetXMLChartData(userId, groupId, graph.getId());

        SAXParserFactory spf = SAXParserFactory.newInstance();
        SAXParser sp = spf.newSAXParser();
        // The same graph object is filled in place, so series are appended to whatever data list
        // it already holds.
        sp.parse(xmlConfig, new ConfigHandler(graph));

        return graph;
    }

    public class ConfigHandler extends DefaultHandler {
        XMLGraphData item;
        String text = null;
        XMLGraph graph;

        public ConfigHandler(XMLGraph graph) {
            this.graph = graph;
        }

        /**
         * A new series starts only on a ycolumn element. Every other start just clears the text
         * buffer.
         */
        public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
            text = "";
            if (qName.equalsIgnoreCase("ycolumn")) {
                item = new XMLGraphData();
            }
        }

        public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
            // Closing a graph element stores nothing, so it never falls through to the graph-field
            // branches below.
            if (qName.equals("graph")) {
                return;
            } else if (qName.equals("ycolumn")) {
                graph.getData().add(item);
                item = null;
            } else if (item != null) {
                if (qName.equals("yid")) {
                    item.setId(text);
                } else if (qName.equals("yname")) {
                    item.setName(text);
                } else if (qName.equals("ycolor")) {
                    // The text gets a leading hash, so "FF0000" becomes "#FF0000", opaque red.
                    // Text Color.parseColor rejects throws and fails the task.
                    item.setColor(Color.parseColor("#" + text));
                } else if (qName.equals("ytype")) {
                    item.setyType(text);
                } else if (qName.equals("ytreatment")) {
                    item.setyTreatment(text);
                } else if (qName.equals("yrefval")) {
                    // parseFloat throws on empty or non-numeric text, which aborts the parse.
                    item.setyRefValue(Float.parseFloat(text));
                } else if (qName.equals("yvalue")) {
                    item.setyValue(Float.parseFloat(text));
                } else if (qName.equals("ycolumny")) {
                    item.setColumnY(text);
                }
            } else if (qName.equals("id")) {
                graph.setId(text);
            } else if (qName.equals("type")) {
                graph.setType(text);
            } else if (qName.equals("xcolumn")) {
                graph.setxColumn(text);
            } else if (qName.equals("xtreatment")) {
                graph.setxTreatment(text);
            } else if (qName.equals("nbdisplay")) {
                graph.setNbDisplay(Integer.parseInt(text));
            } else if (qName.equals("ischart")) {
                graph.setChart("true".equalsIgnoreCase(text));
            } else if (qName.equals("istab")) {
                graph.setTab("true".equalsIgnoreCase(text));
            } else if (qName.equals("isactif")) {
                graph.setActivated("true".equalsIgnoreCase(text));
            } else if (qName.equals("defaultdisplay")) {
                graph.setDefaultDisplay(text);
            }
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            // Appends, because one text node may arrive in several parser calls.
            text += new String(ch, start, length);
        }
    }
}
