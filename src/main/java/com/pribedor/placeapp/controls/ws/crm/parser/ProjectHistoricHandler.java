/*
 * Turns a SAX stream of project history entries into ProjectHistoric objects, one per result
 * element. A shared text buffer is cleared at each start tag and filled by characters. endElement
 * writes the buffer into the entry opened at the last result start and adds the entry to the
 * results when result closes.
 */
package com.pribedor.placeapp.controls.ws.crm.parser;

import android.content.Context;

import com.pribedor.placeapp.controls.ws.BaseWSControlImpl;
import com.pribedor.placeapp.objects.crm.ProjectHistoric;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ProjectHistoricHandler extends DefaultHandler {

	ProjectHistoric item;
	String text = null;
	private Context context;
	ArrayList<ProjectHistoric> results = new ArrayList<ProjectHistoric>();

	public ArrayList<ProjectHistoric> getResults() {
		return this.results;
	}

	public ProjectHistoricHandler(Context context) {
		this.context = context;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		text = "";
		if (qName.equalsIgnoreCase("result")) {
			item = new ProjectHistoric();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (qName.equals("TrackId")) {
			item.setId(Long.parseLong(text));
		} else if (qName.equals("titre")) {
			item.setName(text);
		} else if (qName.equals("AnnuaireName")) {
			item.setUserName(text);
		} else if (qName.equals("TrackDate")) {
			item.setTrackDate(BaseWSControlImpl.getSOAPDateLong(text));
		} else if (qName.equals("description")) {
			item.setDescription(text);
		} else if (qName.equals("ProjetId")) {
			// ProjetId goes to setProjectServerId, not to a setProjectId as in the quote and bill
			// handlers. As with TrackId, empty text here throws NumberFormatException.
			item.setProjectServerId(Long.parseLong(text));
		} else if (qName.equals("result")) {
			results.add(item);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		text += new String(ch, start, length);
	}
}
