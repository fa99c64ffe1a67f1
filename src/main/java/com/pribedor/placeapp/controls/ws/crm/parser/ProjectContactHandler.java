/*
 * Reads project-contact links from a SAX stream as Pair values of project id then contact id,
 * without building model objects. The two ids of the current result are held in fields between
 * callbacks. Only results that carry both ids, each nonzero, reach the list.
 */
package com.pribedor.placeapp.controls.ws.crm.parser;

import android.content.Context;
import android.util.Pair;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ProjectContactHandler extends DefaultHandler {

	Long projectId;
	Long contactId;
	String text = null;
	private Context context;
	ArrayList<Pair<Long,Long>> results = new ArrayList<Pair<Long,Long>>();

	public ArrayList<Pair<Long,Long>> getResults() {
		return this.results;
	}

	public ProjectContactHandler(Context context) {
		this.context = context;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		text = "";
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (qName.equals("ContactId")) {
			// The ids are reset after each result, so a result lacking one is skipped.
			contactId = Long.parseLong(text);
		} else if (qName.equals("ProjetId")) {
			projectId = Long.parseLong(text);
		} else if (qName.equals("result")) {
			// The null checks come first so the nonzero comparisons never unbox null. For example,
			// ContactId 7 with ProjetId 0 is dropped, while ContactId 7 with ProjetId 3 adds the
			// pair (3, 7).
			if (contactId != null && projectId != null && contactId != 0 && projectId != 0) {
				results.add(new Pair<Long, Long>(projectId, contactId));
			}
			contactId = null;
			projectId = null;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		text += new String(ch, start, length);
	}
}
