/*
 * Parses company origin records from a SAX stream into CompanyOrigin objects, one per result
 * element. The item being filled and a shared text buffer are held in fields between callbacks.
 */
package com.pribedor.placeapp.controls.ws.crm.parser;

import android.content.Context;

import com.pribedor.placeapp.objects.crm.CompanyOrigin;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CompanyOriginHandler extends DefaultHandler {

	CompanyOrigin item;
	String text = null;
	private Context context;
	ArrayList<CompanyOrigin> results = new ArrayList<CompanyOrigin>();

	public ArrayList<CompanyOrigin> getResults() {
		return this.results;
	}

	public CompanyOriginHandler(Context context) {
		this.context = context;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Resetting on every start tag limits each field's text to what followed its own opening
		// tag.
		text = "";
		if (qName.equalsIgnoreCase("result")) {
			item = new CompanyOrigin();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (qName.equals("CompOriginId")) {
			item.setId(Long.parseLong(text));
		}  else if (qName.equals("CompOriginName")) {
			item.setName(text);
		} else if (qName.equals("result")) {
			// The list is never cleared, so a second parse with this handler appends to the
			// results of the first.
			results.add(item);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		text += new String(ch, start, length);
	}
}
