/*
 * Builds one Company object per result element from a SAX stream of company records. Each start
 * tag clears the text buffer, and a result start opens a new item. Closing field tags copy the
 * buffered text into that item, and the closing result adds it to the list that getResults
 * returns.
 */
package com.pribedor.placeapp.controls.ws.crm.parser;

import android.content.Context;

import com.pribedor.placeapp.objects.crm.Company;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CompanyHandler extends DefaultHandler {

	Company item;
	String text = null;
	private Context context;
	ArrayList<Company> results = new ArrayList<Company>();

	public ArrayList<Company> getResults() {
		return this.results;
	}

	public CompanyHandler(Context context) {
		this.context = context;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		text = "";
		// The opening tag is matched ignoring case, but endElement needs lowercase result. A tag
		// in any other case builds an item that is never added.
		if (qName.equalsIgnoreCase("result")) {
			item = new Company();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (qName.equals("CompanyId")) {
			item.setId(Long.parseLong(text));
		} else if (qName.equals("CompanyNom")) {
			item.setName(text);
		} else if (qName.equals("CompCategorieName")) {
			item.setCategoryName(text);		
		} else if (qName.equals("CompCategorieId")) {
			item.setCategoryId(Long.parseLong(text));
		} else if (qName.equals("CompanyAdresse")) {
			item.setAddress(text);
		} else if (qName.equals("CompanyVille")) {
			item.setVille(text);
		} else if (qName.equals("CompanyZip")) {
			item.setZip(text);
		} else if (qName.equals("CompanyTel")) {
			item.setTel(text);
		} else if (qName.equals("CompanyMail")) {
			item.setEmail(text);
		} else if (qName.equals("result")) {
			results.add(item);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Text can arrive in several chunks, so the chunks are appended: '12' then '34' gives
		// '1234' for the id parse.
		text += new String(ch, start, length);
	}
}
