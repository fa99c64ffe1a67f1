/*
 * Maps a SAX stream of contact records to Contact objects, including the company name, address,
 * town and zip carried in the same result element. startElement clears the text buffer and opens a
 * Contact on a result tag, and characters accumulates text. endElement passes the text to the
 * matching setter and adds the item to the list when result closes.
 */
package com.pribedor.placeapp.controls.ws.crm.parser;

import android.content.Context;

import com.pribedor.placeapp.objects.crm.Contact;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ContactHandler extends DefaultHandler {

	Contact item;
	String text = null;
	private Context context;
	ArrayList<Contact> results = new ArrayList<Contact>();

	public ArrayList<Contact> getResults() {
		return this.results;
	}

	public ContactHandler(Context context) {
		this.context = context;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		text = "";
		if (qName.equalsIgnoreCase("result")) {
			item = new Contact();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (qName.equals("ContactId")) {
			// Unlike CompanyId, an empty ContactId reaches Long.parseLong and throws
			// NumberFormatException.
			item.setId(Long.parseLong(text));
		} else if (qName.equals("ContactCivilite")) {
			item.setCilvilite(text);
		} else if (qName.equals("ContactFirstName")) {
			item.setFirstName(text);
		} else if (qName.equals("ContactLastName")) {
			item.setLastName(text);
		} else if (qName.equals("ContactMail")) {
			item.setEmail(text);
		} else if (qName.equals("ContactTel")) {
			item.setTel(text);
		} else if (qName.equals("ContactTel2")) {
			item.setTel2(text);
		} else if (qName.equals("CompanyId")) {
			// An empty CompanyId marks a contact with no company. The setter is skipped instead of
			// parsing, so the Contact keeps whatever company id it was created with.
			if (text.length() > 0) {
				long companyId = Long.parseLong(text);
				item.setCompanyId(companyId);
			}
		} else if (qName.equals("CompanyNom")) {
			item.setCompanyName(text);
		} else if (qName.equals("FonctionNom")) {
			item.setFunctionName(text);
		} else if (qName.equals("CompanyAdresse")) {
			item.setCompanyAddress(text);
		} else if (qName.equals("CompanyVille")) {
			item.setCompanyVille(text);
		} else if (qName.equals("CompanyZip")) {
			item.setCompanyZip(text);
		}  else if (qName.equals("result")) {
			results.add(item);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		text += new String(ch, start, length);
	}
}
