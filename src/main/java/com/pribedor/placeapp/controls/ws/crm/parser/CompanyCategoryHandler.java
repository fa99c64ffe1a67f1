/*
 * Builds CompanyCategory objects from a SAX stream and saves each one to the local table when its
 * result element closes. startElement clears the text buffer and opens an item on a result tag,
 * characters fills the buffer, and endElement copies the buffer into the open item; getResults
 * returns the collected list.
 */
package com.pribedor.placeapp.controls.ws.crm.parser;

import android.content.Context;

import com.pribedor.placeapp.controls.db.crm.CompanyCategoryTableAdapter;
import com.pribedor.placeapp.objects.crm.CompanyCategory;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CompanyCategoryHandler extends DefaultHandler {

	CompanyCategory item;
	String text = null;
	private Context context;
	ArrayList<CompanyCategory> results = new ArrayList<CompanyCategory>();

	public ArrayList<CompanyCategory> getResults() {
		return this.results;
	}

	public CompanyCategoryHandler(Context context) {
		this.context = context;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		text = "";
		if (qName.equalsIgnoreCase("result")) {
			item = new CompanyCategory();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (qName.equals("CompCategorieId")) {
			// Field tags must sit inside a result element, because item is only created there.
			// Empty text in the id throws NumberFormatException.
			item.setId(Long.parseLong(text));
		} else if (qName.equals("CompCategorieName")) {
			item.setName(text);
		} else if (qName.equals("result")) {
			// store the category locally before adding it to the list
			CompanyCategoryTableAdapter.getInstance(context).addOrUpdate(item);
			results.add(item);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		text += new String(ch, start, length);
	}
}
