/*
 * Builds one XMLData from three XML documents fetched from the CRM API for a user and group: a
 * field configuration, the data rows, and the chart configuration. Each document is parsed with
 * its own SAX handler, and all three handlers write into the same result object. The steps run in
 * order: config, data, a sort of the rows by their title fields, then graphs. Every handler
 * collects element text in a field that is reset on each element start and filled by characters(),
 * then stores it when the element closes.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.objects.crm.XMLGraph;
import com.pribedor.placeapp.objects.xml.ConfigObject;
import com.pribedor.placeapp.objects.xml.DataObject;
import com.pribedor.placeapp.objects.xml.XMLData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GetXMLDataTask extends BaseCRMTask<XMLData>{
    long groupId;
    String userId;

    public GetXMLDataTask(Context context, @Nullable ApiListener<XMLData> listener, String userId, long groupId) {
        super(context, listener);
        this.groupId = groupId;
        this.userId = userId;
    }

    @Override
    protected XMLData callApiMethod() throws Exception {
        // Shared by all three handlers and by the sort comparator, which is why it is final.
        final XMLData result = new XMLData();

        String xmlConfig = mApi.digitalGroupGetXMLConfig(userId, groupId);

        SAXParserFactory spf = SAXParserFactory.newInstance();
        SAXParser sp = spf.newSAXParser();
        // The string goes to the URI overload of SAXParser.parse, so it is resolved and read as a
        // URI rather than as inline XML.
        sp.parse(xmlConfig, new ConfigHandler(result));

        String xmlData = mApi.digitalGroupGetXMLData(userId, groupId);

        spf = SAXParserFactory.newInstance();
        sp = spf.newSAXParser();
        sp.parse(xmlData, new DataHandler(result));

        // Rows are sorted only when title fields exist. Otherwise they keep the order they had in
        // the data document.
        if (result.getTitleData().size() > 0) {
            Collections.sort(result.getData(), new Comparator<DataObject>() {
                @Override
                public int compare(DataObject dataObject, DataObject dataObject2) {
                    // Each row's sort key joins its title field values with single spaces. With
                    // title fields [name, city] and a row name=A, city=B, the key is "A B". A
                    // missing field adds "null", and an empty first value adds no separating
                    // space.
                    String title1 = "";
                    String title2 = "";
                    for (String field : result.getTitleData()) {
                        if (title1.length() > 0)
                            title1 += " ";
                        if (title2.length() > 0)
                            title2 += " ";
                        title1 += dataObject.getData().get(field);
                        title2 += dataObject2.getData().get(field);
                    }
                    // Case-sensitive String ordering, so all upper-case keys sort before
                    // lower-case ones.
                    return  title1.compareTo(title2);
                }
            });
        }

        // Parsed last. Graphs are appended to the result and do not affect the rows or the sort.
        xmlConfig = mApi.digitalGroupGetXMLChartConfig(userId, groupId);

        spf = SAXParserFactory.newInstance();
        sp = spf.newSAXParser();
        sp.parse(xmlConfig, new GraphConfigHandler(result));

        return result;
    }

    /**
     * Turns each data element into a DataObject whose child elements become name/value pairs. It
     * also records the distinct non-empty values seen for each field name in the result's filter
     * data.
     */
    public class DataHandler extends DefaultHandler {
        /**
         * Starts non-null, so fields closed before the first data element go into this throwaway
         * object, which is replaced when that element opens.
         */
        DataObject object = new DataObject();
        /**
         * Text of the element being read. It is reset on every element start, so only the
         * innermost element's text is kept.
         */
        String text = null;

        XMLData result;

        public DataHandler(XMLData data) {
            this.result = data;
        }

        /**
         * Every start clears the text buffer, and a data element also begins a new row.
         */
        public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
            text = "";
            if (qName.equalsIgnoreCase("data")) {
                object = new DataObject();
            }
        }

        public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
            if (qName.equals("data")) {
                result.getData().add(object);
                // Set to null so that closing tags between rows, such as the root element, are not
                // stored as fields.
                object = null;
            } else if (object != null) {
                object.addData(qName, text);

                // Empty values are kept on the row but never become filter options.
                if (!TextUtils.isEmpty(text)) {
                    ArrayList<String> filtersValues;
                    if (result.getFilterData().containsKey(qName)) {
                        filtersValues = result.getFilterData().get(qName);
                    } else {
                        filtersValues = new ArrayList<String>();
                        result.getFilterData().put(qName, filtersValues);
                    }

                    // Keeps first-seen order without duplicates. City values Paris, Lyon, Paris
                    // give the list [Paris, Lyon].
                    if (!filtersValues.contains(text))
                        filtersValues.add(text);
                }
            }
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            // Appends rather than assigns because a SAX parser may deliver one text node over
            // several calls.
            text += new String(ch, start, length);
        }
    }

    /**
     * Reads the field configuration: each data element, with its name attribute, becomes a
     * ConfigObject added to the result when the element closes.
     */
    public class ConfigHandler extends DefaultHandler {
        ArrayList<Pair<String, String>> results = new ArrayList<Pair<String, String>>();
        ConfigObject object = null;
        String text = null;

        XMLData result;

        public ConfigHandler(XMLData data) {
            this.result = data;
        }

        /**
         * The field's name comes from the data element's name attribute. Other settings come from
         * child elements.
         */
        public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
            text = "";
            if (qName.equalsIgnoreCase("data")) {
                object = new ConfigObject();
                object.setName(atts.getValue("name"));
            }
        }

        /**
         * Only displayname, isfilter, istitle and islist are read. Other child elements are
         * ignored.
         */
        public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
            if (qName.equals("data")) {
                result.addData(object);
                object = null;
            } else if (object != null) {
                if (qName.equals("displayname")) {
                    object.setDisplayName(text);
                } else if (qName.equals("isfilter")) {
                    // Only the text "true", in any letter case, gives true. Anything else,
                    // including empty text, gives false.
                    object.setFilter("true".equalsIgnoreCase(text));
                } else if (qName.equals("istitle")) {
                    object.setTitle("true".equalsIgnoreCase(text));
                } else if (qName.equals("islist")) {
                    object.setList("true".equalsIgnoreCase(text));
                }
            }
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            text += new String(ch, start, length);
        }
    }

    /**
     * Reads the chart configuration: each graph element becomes an XMLGraph appended to the
     * result's graph list when it closes.
     */
    public class GraphConfigHandler extends DefaultHandler {
        XMLGraph item;
        String text = null;

        XMLData result;

        public GraphConfigHandler(XMLData data) {
            this.result = data;
        }

        public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
            text = "";
            // Fields outside a graph element are ignored, because item is null there.
            if (qName.equalsIgnoreCase("graph")) {
                item = new XMLGraph();
            }
        }

        public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
            if (qName.equals("graph")) {
                result.getGraphs().add(item);
                item = null;
            } else if (item != null) {
                if (qName.equals("id")) {
                    item.setId(text);
                } else if (qName.equals("type")) {
                    item.setType(text);
                } else if (qName.equals("name")) {
                    item.setName(text);
                } else if (qName.equals("xcolumn")) {
                    item.setxColumn(text);
                } else if (qName.equals("xtreatment")) {
                    item.setxTreatment(text);
                } else if (qName.equals("nbdisplay")) {
                    // Empty or non-numeric text throws NumberFormatException here, which ends the
                    // parse and fails the whole task.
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
            text += new String(ch, start, length);
        }
    }
}
