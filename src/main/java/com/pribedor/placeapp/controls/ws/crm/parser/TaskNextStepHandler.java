/*
 * Parses an XML response into TaskNextStep entries, each with an id, a name, an order and an
 * action type read from the ProjectAction tags. A result start creates the entry, the field tags
 * fill it, and the result end appends it to the list returned by getResults.
 */
package com.pribedor.placeapp.controls.ws.crm.parser;

import android.content.Context;

import com.pribedor.placeapp.objects.crm.TaskNextStep;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TaskNextStepHandler extends DefaultHandler {
    private Context context;

    public TaskNextStepHandler(Context context) {
        this.context = context;
    }

    // ===========================================================
    // Fields
    // ===========================================================
    ArrayList<TaskNextStep> results = new ArrayList<TaskNextStep>();
    TaskNextStep item;
    /**
     * Character data since the last start tag; null before the first element.
     */
    String text = null;

    // ===========================================================
    // Getter & Setter
    // ===========================================================
    public ArrayList<TaskNextStep> getResults() {
        return results;
    }

    // ===========================================================
    // Methods
    // ===========================================================
    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        // Clearing at every start tag keeps text from one field out of the next.
        text = "";
        if (qName.equalsIgnoreCase("result")) {
            item = new TaskNextStep();
        }
    }

    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        if (qName.equals("ProjectActionId")) {
            // The id and the order must be numeric. Empty text throws NumberFormatException and
            // stops the parse.
            item.setId(Long.parseLong(text));
        } else if (qName.equals("ProjectActionName")) {
            item.setName(text);
        } else if (qName.equals("ProjectActionOrder")) {
            item.setOrder(Integer.parseInt(text));
        } else if (qName.equals("ProjectActionType")) {
            // The action type is kept as raw text, with no parsing.
            item.setActionType(text);
        } else if (qName.equals("result")) {
            // A new object is created at each result start, so each appended entry is separate.
            results.add(item);
        }
    }

    public void characters(char[] ch, int start, int length)
            throws SAXException {
        // Chunks are joined because the parser may split one text value across calls.
        text = text + new String(ch, start, length);
    }
}
