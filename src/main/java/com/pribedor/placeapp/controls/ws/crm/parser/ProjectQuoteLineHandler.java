/*
 * Parses quote lines from a SAX stream into ProjectQuoteLine objects, each linked to its quote by
 * DevisId. Each start tag clears the text buffer, and a result start opens a new line. endElement
 * fills that line from the buffer and collects it when result closes.
 */
package com.pribedor.placeapp.controls.ws.crm.parser;

import android.content.Context;

import com.pribedor.placeapp.objects.crm.ProjectQuoteLine;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ProjectQuoteLineHandler extends DefaultHandler {

	ProjectQuoteLine item;
	String text = null;
	private Context context;
	ArrayList<ProjectQuoteLine> results = new ArrayList<ProjectQuoteLine>();

	public ArrayList<ProjectQuoteLine> getResults() {
		return this.results;
	}

	public ProjectQuoteLineHandler(Context context) {
		this.context = context;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		text = "";
		if (qName.equalsIgnoreCase("result")) {
			item = new ProjectQuoteLine();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (qName.equals("DevisLineId")) {
			item.setId(Long.parseLong(text));
		} else if (qName.equals("DevisId")) {
			// An empty DevisId throws NumberFormatException, while an absent one leaves the quote
			// link unset.
			item.setQuoteId(Long.parseLong(text));
		} else if (qName.equals("DevisLineName")) {
			item.setName(text);
		} else if (qName.equals("DevisLinePriceUnit")) {
			// Unit price, tax, final price and quantity are stored as unparsed text, so '19.6'
			// stays the string '19.6'.
			item.setPriceUnit(text);
		} else if (qName.equals("DevisLineTax")) {
			item.setTax(text);
		} else if (qName.equals("DevisLinePriceFinal")) {
			item.setPriceFinal(text);
		} else if (qName.equals("DevisLineQuantite")) {
			item.setQuantity(text);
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
