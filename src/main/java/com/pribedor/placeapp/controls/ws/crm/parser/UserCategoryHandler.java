/*
 * Builds UserCategory entries, each an id and a name, from an XML response through SAX callbacks.
 * A result start creates the entry, CatFonctionId and CatFonctionNom fill it, and the closing
 * result tag appends it to the list that getResults returns.
 */
package com.pribedor.placeapp.controls.ws.crm.parser;

import android.content.Context;

import com.pribedor.placeapp.objects.crm.UserCategory;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class UserCategoryHandler extends DefaultHandler {
    private Context context;

    public UserCategoryHandler(Context context) {
        this.context = context;
    }

    // ===========================================================
    // Fields
    // ===========================================================
    ArrayList<UserCategory> results = new ArrayList<UserCategory>();
    UserCategory item;
    /**
     * Holds character data since the last start tag; it stays null until the first element opens.
     */
    String text = null;

    // ===========================================================
    // Getter & Setter
    // ===========================================================
    public ArrayList<UserCategory> getResults() {
        return results;
    }

    // ===========================================================
    // Methods
    // ===========================================================
    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        // The reset at each start tag keeps a field's text limited to its own content.
        text = "";
        if (qName.equalsIgnoreCase("result")) {
            item = new UserCategory();
        }
    }

    public void endElement(String uri, String localName, String qName)
            throws SAXException 
    {
        if (qName.equals("CatFonctionId")) 
        {
            // The id needs numeric text; empty content makes parseLong throw
            // NumberFormatException, and this ends the parse.
            item.setId(Long.parseLong(text));
        }else if (qName.equals("CatFonctionNom")) 
        {
            item.setName(text);
        }else if (qName.equals("result")) 
        {
            // Appends the current category. The next result start makes a new object, so entries
            // in the list are not changed later.
            results.add(item);
        }
    }

    public void characters(char[] ch, int start, int length)
            throws SAXException {
        // The parser may deliver one value in pieces, so they are concatenated.
        text = text + new String(ch, start, length);
    }
}
