/*
 * Parses an XML response into TaskTeam entries that hold a directory id and a name. A result start
 * creates the entry, AnnuaireId and AnnuaireName fill it, and the result end appends it to the
 * returned list.
 */
package com.pribedor.placeapp.controls.ws.crm.parser;

import android.content.Context;

import com.pribedor.placeapp.objects.crm.TaskTeam;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TaskTeamHandler extends DefaultHandler {
    private Context context;

    public TaskTeamHandler(Context context) {
        this.context = context;
    }

    // ===========================================================
    // Fields
    // ===========================================================
    ArrayList<TaskTeam> results = new ArrayList<TaskTeam>();
    TaskTeam item;
    /**
     * Text gathered since the latest start tag; null until the first element starts.
     */
    String text = null;

    // ===========================================================
    // Getter & Setter
    // ===========================================================
    public ArrayList<TaskTeam> getResults() {
        return results;
    }

    // ===========================================================
    // Methods
    // ===========================================================
    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        // Reset at every start tag so each field sees only its own content.
        text = "";
        if (qName.equalsIgnoreCase("result")) {
            item = new TaskTeam();
        }
    }

    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        if (qName.equals("AnnuaireId")) {
            // parseLong fails on empty or non-numeric text. A field tag before any result tag
            // finds item null.
            item.setId(Long.parseLong(text));
        } else if (qName.equals("AnnuaireName")) {
            item.setName(text);
        } else if (qName.equals("result")) {
            // The entry is stored only when result closes.
            results.add(item);
        }
    }

    public void characters(char[] ch, int start, int length)
            throws SAXException {
        // Appending joins text that the parser splits across calls.
        text = text + new String(ch, start, length);
    }
}
