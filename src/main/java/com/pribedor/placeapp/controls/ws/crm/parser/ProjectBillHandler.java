/*
 * Builds ProjectBill objects from a SAX stream of bill records, one per result element. Each start
 * tag empties the text buffer, and a result start opens a new bill. Each closing field tag
 * converts the buffered text and stores it on the open bill, and the closing result appends the
 * bill to the list that getResults exposes. Dates pass through BaseWSControlImpl.getSOAPDateLong
 * and ids and counters through Long or Integer parsing, while the other fields stay as strings.
 */
package com.pribedor.placeapp.controls.ws.crm.parser;

import android.content.Context;

import com.pribedor.placeapp.controls.ws.BaseWSControlImpl;
import com.pribedor.placeapp.objects.crm.ProjectBill;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ProjectBillHandler extends DefaultHandler {

	ProjectBill item;
	String text = null;
	private Context context;
	ArrayList<ProjectBill> results = new ArrayList<ProjectBill>();

	public ArrayList<ProjectBill> getResults() {
		return this.results;
	}

	public ProjectBillHandler(Context context) {
		this.context = context;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		text = "";
		if (qName.equalsIgnoreCase("result")) {
			item = new ProjectBill();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (qName.equals("FactureId")) {
			item.setId(Long.parseLong(text));
		} else if (qName.equals("FactureDateEmission")) {
			// The emission, pay and send dates share this conversion, so all three follow whatever
			// getSOAPDateLong does with the text.
			item.setValidateDate(BaseWSControlImpl.getSOAPDateLong(text));
		} else if (qName.equals("FactureStatut")) {
			// Status and the relance count are parsed as int, so text like '2' becomes 2. Empty or
			// decimal text throws NumberFormatException.
			item.setStatus(Integer.parseInt(text));
		} else if (qName.equals("CreatorName")) {
			item.setCreatorName(text);
		} else if (qName.equals("DeviseSigle")) {
			item.setMoneyUnit(text);
		} else if (qName.equals("FactureCategorieName")) {
			item.setCategoryName(text);
		} else if (qName.equals("FactureDatePay")) {
			item.setPayDate(BaseWSControlImpl.getSOAPDateLong(text));
		} else if (qName.equals("FactureReference")) {
			item.setReference(text);
		} else if (qName.equals("FactureEmetteurNom")) {
			item.setTransmitterName(text);
		} else if (qName.equals("FactureEmetteurAdress")) {
			item.setTransmitterAddress(text);
		} else if (qName.equals("FactureReceveurNom")) {
			item.setReceiverName(text);
		} else if (qName.equals("FactureReceveurAdress")) {
			item.setReceiverAddress(text);
		} else if (qName.equals("FactureSIRET")) {
			item.setSiret(text);
		} else if (qName.equals("FactureCondition")) {
			item.setCondition(text);
		} else if (qName.equals("FactureTotalHT")) {
			// Totals stay as raw text, so nothing is parsed here and any decimal separator in the
			// text is kept as it is.
			item.setTotalHT(text);
		} else if (qName.equals("FactureTotalTTC")) {
			item.setTotalTTC(text);
		} else if (qName.equals("FactureConditionPay")) {
			item.setPayCondition(text);
		} else if (qName.equals("FactureExternalCode")) {
			item.setExternalCode(text);
		} else if (qName.equals("FactureNbRelance")) {
			item.setRelanceNb(Integer.parseInt(text));
		} else if (qName.equals("FactureTitle")) {
			item.setTitle(text);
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
