/*
 * Builds a list of ProjectTeam members from a SAX parse of an XML response. Each result element
 * opens a new member. Its child tags supply the directory id, the project id, the name, the phone
 * and the email. The member is appended when result closes.
 */
package com.pribedor.placeapp.controls.ws.crm.parser;

import android.content.Context;

import com.pribedor.placeapp.objects.crm.ProjectTeam;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ProjectTeamHandler extends DefaultHandler {
    private Context context;

    public ProjectTeamHandler(Context context) {
        this.context = context;
    }

    // ===========================================================
    // Fields
    // ===========================================================
    ArrayList<ProjectTeam> results = new ArrayList<ProjectTeam>();
    ProjectTeam item;
    /**
     * Collects character data since the last start tag; it stays null until the parse reaches its
     * first element.
     */
    String text = null;

    // ===========================================================
    // Getter & Setter
    // ===========================================================
    public ArrayList<ProjectTeam> getResults() {
        // Returns the handler's own list, not a copy, so the caller sees any later additions made
        // through this handler.
        return results;
    }

    // ===========================================================
    // Methods
    // ===========================================================
    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        // Clearing on every start tag keeps each field's text limited to what comes after its own
        // opening tag.
        text = "";
        if (qName.equalsIgnoreCase("result")) {
            item = new ProjectTeam();
        }
    }

    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        if (qName.equals("AnnuaireId")) {
            // The value is parsed as a long. Empty or non-numeric text throws
            // NumberFormatException, and a field before any result tag hits a null item.
            item.setId(Long.parseLong(text));
        } else if (qName.equals("ProjetId")) {
            item.setProjectId(Long.parseLong(text));
        } else if (qName.equals("AnnuaireName")) {
            item.setName(text);
        } else if (qName.equals("AnnuaireTel")) {
            item.setTel(text);
        } else if (qName.equals("AnnuaireEmail")) {
            item.setEmail(text);
        } else if (qName.equals("result")) {
            // Only a closing result tag adds the member, so fields that appear after the last
            // result are read but never stored.
            results.add(item);
        }
    }

    public void characters(char[] ch, int start, int length)
            throws SAXException {
        // Chunks are concatenated because SAX may split one text node across several calls.
        text = text + new String(ch, start, length);
    }
}
