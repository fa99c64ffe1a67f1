/*
 * Turns an XML response into a list of ProjectStep objects through SAX callbacks that arrive in
 * document order. Each result element starts a new item, and its child elements set the id, name,
 * status and order. The closing result tag appends the item to the list that getResults returns.
 */
package com.pribedor.placeapp.controls.ws.crm.parser;

import android.content.Context;

import com.pribedor.placeapp.objects.crm.ProjectStep;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ProjectStepHandler extends DefaultHandler {
    private Context context;

    public ProjectStepHandler(Context context) {
        this.context = context;
    }

    // ===========================================================
    // Fields
    // ===========================================================
    ArrayList<ProjectStep> results = new ArrayList<ProjectStep>();
    ProjectStep item;
    /**
     * Holds the character data gathered since the most recent start tag. It is null only until the
     * first element opens.
     */
    String text = null;

    // ===========================================================
    // Getter & Setter
    // ===========================================================
    public ArrayList<ProjectStep> getResults() {
        return results;
    }

    // ===========================================================
    // Methods
    // ===========================================================
    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        // The text is reset at every start tag, not just at result, so a field's value holds only
        // what follows its own opening tag.
        text = "";
        if (qName.equalsIgnoreCase("result")) {
            item = new ProjectStep();
        }
    }

    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        if (qName.equals("ProjetStepId")) {
            // A field tag that comes before any result tag finds item null and throws. Empty or
            // non-numeric text makes parseLong throw NumberFormatException, which ends the parse.
            item.setId(Long.parseLong(text));
        } else if (qName.equals("ProjetStepName")) {
            item.setName(text);
        } else if (qName.equals("ProjetStatut")) {
            item.setStatus(Integer.parseInt(text));
        } else if (qName.equals("ProjetStepOrder")) {
            item.setOrder(Integer.parseInt(text));
        } else if (qName.equals("result")) {
            // Each result start replaces item rather than changing it, so every object added here
            // stays distinct.
            results.add(item);
        }
    }

    public void characters(char[] ch, int start, int length)
            throws SAXException {
        // The parser may deliver one text node in several pieces, so pieces are appended, not
        // assigned: "Ph" and then "ase 1" gives "Phase 1".
        text = text + new String(ch, start, length);
    }
}
