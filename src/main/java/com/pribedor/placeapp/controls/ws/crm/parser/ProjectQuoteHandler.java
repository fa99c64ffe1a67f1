/*
 * Builds ProjectQuote objects from a SAX stream of quote records, one per result element, each
 * tied to its project through ProjetId. The text buffer is emptied at every start tag and filled
 * by characters. endElement converts the buffer for the matching setter on the quote opened at the
 * last result start and adds the quote to the list at the closing result.
 */
package com.pribedor.placeapp.controls.ws.crm.parser;

import android.content.Context;

import com.pribedor.placeapp.controls.ws.BaseWSControlImpl;
import com.pribedor.placeapp.objects.crm.ProjectQuote;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ProjectQuoteHandler extends DefaultHandler {

	ProjectQuote item;
	String text = null;
	private Context context;
	ArrayList<ProjectQuote> results = new ArrayList<ProjectQuote>();

	public ArrayList<ProjectQuote> getResults() {
		return this.results;
	}

	public ProjectQuoteHandler(Context context) {
		this.context = context;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		text = "";
		if (qName.equalsIgnoreCase("result")) {
			item = new ProjectQuote();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (qName.equals("DevisId")) {
			item.setId(Long.parseLong(text));
		} else if (qName.equals("DevisReference")) {
			item.setReference(text);
		} else if (qName.equals("DevisDateEmission")) {
			// Emission and send dates both go through BaseWSControlImpl.getSOAPDateLong. Status is
			// parsed as int and ids as long, while totals and conditions stay as text.
			item.setValidateDate(BaseWSControlImpl.getSOAPDateLong(text));
		} else if (qName.equals("DevisStatut")) {
			item.setStatus(Integer.parseInt(text));
		} else if (qName.equals("CreatorName")) {
			item.setCreatorName(text);
		} else if (qName.equals("DeviseSigle")) {
			item.setMoneyUnit(text);
		} else if (qName.equals("FactureCategorieName")) {
			// The category comes from the FactureCategorieName element, the same tag name the bill
			// handler reads.
			item.setCategoryName(text);
		} else if (qName.equals("DevisCondition")) {
			item.setCondition(text);
		} else if (qName.equals("DevisTotalHT")) {
			item.setTotalHT(text);
		} else if (qName.equals("DevisTotalTTC")) {
			item.setTotalTTC(text);
		} else if (qName.equals("DevisConditionPay")) {
			item.setPayCondition(text);
		} else if (qName.equals("DevisDateSend")) {
			item.setSendDate(BaseWSControlImpl.getSOAPDateLong(text));
		} else if (qName.equals("ProjetId")) {
			item.setProjectId(Long.parseLong(text));
		} else if (qName.equals("thecontact")) {
			item.setContactName(text);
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
