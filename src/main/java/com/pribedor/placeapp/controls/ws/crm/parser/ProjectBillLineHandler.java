/*
 * Parses bill lines from a SAX stream into ProjectBillLine objects, each linked to its bill by the
 * FactureId element. The shared text buffer is cleared on every start tag and filled by
 * characters. endElement moves the buffer into the line opened at the last result start and
 * collects the line when result closes.
 */
package com.pribedor.placeapp.controls.ws.crm.parser;

import android.content.Context;

import com.pribedor.placeapp.objects.crm.ProjectBillLine;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ProjectBillLineHandler extends DefaultHandler {

	ProjectBillLine item;
	String text = null;
	private Context context;
	ArrayList<ProjectBillLine> results = new ArrayList<ProjectBillLine>();

	public ArrayList<ProjectBillLine> getResults() {
		return this.results;
	}

	public ProjectBillLineHandler(Context context) {
		this.context = context;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		text = "";
		if (qName.equalsIgnoreCase("result")) {
			item = new ProjectBillLine();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (qName.equals("FactureLineId")) {
			item.setId(Long.parseLong(text));
		} else if (qName.equals("FactureId")) {
			// An empty FactureId throws NumberFormatException here, while an absent one leaves the
			// bill link unset.
			item.setBillId(Long.parseLong(text));
		} else if (qName.equals("FactureLineName")) {
			item.setName(text);
		} else if (qName.equals("FactureLinePriceUnit")) {
			// Price, tax, final price and quantity are kept as unparsed text.
			item.setPriceUnit(text);
		} else if (qName.equals("FactureLineTax")) {
			item.setTax(text);
		} else if (qName.equals("FactureLinePriceFinal")) {
			item.setPriceFinal(text);
		} else if (qName.equals("FactureLineQuantite")) {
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
