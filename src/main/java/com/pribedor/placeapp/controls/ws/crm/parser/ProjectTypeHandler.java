/*
 * Parses an XML response into ProjectType entries holding an id and a name. A result start creates
 * the entry, the two field tags fill it, and the result end appends it to the returned list.
 */
package com.pribedor.placeapp.controls.ws.crm.parser;

import android.content.Context;

import com.pribedor.placeapp.objects.crm.ProjectType;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ProjectTypeHandler extends DefaultHandler {
    private Context context;

    public ProjectTypeHandler(Context context) {
        this.context = context;
    }

    // ===========================================================
    // Fields
    // ===========================================================
    ArrayList<ProjectType> results = new ArrayList<ProjectType>();
    ProjectType item;
    /**
     * Accumulates text since the latest start tag; it is null until the first element starts.
     */
    String text = null;

    // ===========================================================
    // Getter & Setter
    // ===========================================================
    public ArrayList<ProjectType> getResults() {
        return results;
    }

    // ===========================================================
    // Methods
    // ===========================================================
    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        // The reset at each start tag stops text from an earlier sibling leaking into the next
        // field.
        text = "";
        if (qName.equalsIgnoreCase("result")) {
            item = new ProjectType();
        }
    }

    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        if (qName.equals("ExchangeTypeId")) {
            // parseLong throws NumberFormatException on empty or non-numeric content, and this
            // aborts the whole parse.
            item.setId(Long.parseLong(text));
        } else if (qName.equals("ExchangeTypeName")) {
            item.setName(text);
        } else if (qName.equals("result")) {
            // Appends the current entry; a later result start makes a fresh object, so entries
            // already in the list are not overwritten.
            results.add(item);
        }
    }

    public void characters(char[] ch, int start, int length)
            throws SAXException {
        // Appending handles text that the parser delivers in more than one chunk.
        text = text + new String(ch, start, length);
    }
}
