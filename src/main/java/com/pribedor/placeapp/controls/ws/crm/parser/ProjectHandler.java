/*
 * Builds Project objects from a SAX stream of project records, taking the project's company and
 * contact from the same result element. startElement resets the text buffer and creates a Project
 * on each result tag, and characters appends text. endElement converts the text for the matching
 * setter and adds the project to the results at the closing result.
 */
package com.pribedor.placeapp.controls.ws.crm.parser;

import android.content.Context;

import com.pribedor.placeapp.controls.ws.BaseWSControlImpl;
import com.pribedor.placeapp.objects.crm.Project;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ProjectHandler extends DefaultHandler {

	Project item;
	String text = null;
	private Context context;
	ArrayList<Project> results = new ArrayList<Project>();

	public ArrayList<Project> getResults() {
		return this.results;
	}

	public ProjectHandler(Context context) {
		this.context = context;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		text = "";
		if (qName.equalsIgnoreCase("result")) {
			item = new Project();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (qName.equals("ProjetId")) {
			item.setId(Long.parseLong(text));
		} else if (qName.equals("ProjetName")) {
			item.setName(text);
		} else if (qName.equals("ProjetDateBegin")) {
			// The begin date goes through BaseWSControlImpl.getSOAPDateLong. Step and priority are
			// parsed as long and status as int, so empty text in any of these throws
			// NumberFormatException.
			item.setDateBegin(BaseWSControlImpl.getSOAPDateLong(text));
		} else if (qName.equals("ProjetStatut")) {
			item.setStatus(Integer.parseInt(text));
		} else if (qName.equals("ProjectComment")) {
			item.setProjectComment(text);
		} else if (qName.equals("ProjetStepId")) {
			item.setStepId(Long.parseLong(text));
		} else if (qName.equals("ProjetPriorityLevel")) {
			item.setPriorityLevel(Long.parseLong(text));
		} else if (qName.equals("CompanyId")) {
			// CompanyId and ContactId may be empty for a project with no company or contact. The
			// setter is then skipped rather than parsing empty text.
			if (text.length() > 0) {
				long companyId = Long.parseLong(text);
				item.setCompanyId(companyId);
			}
		} else if (qName.equals("CompanyNom")) {
			item.setCompanyName(text);
		} else if (qName.equals("ContactId")) {
			if (text.length() > 0) {
				long contactId = Long.parseLong(text);
				item.setContactId(contactId);
			}
		} else if (qName.equals("contact")) {
			item.setContactName(text);
		} else if (qName.equals("FonctionNom")) {
			item.setFunctionName(text);
		} else if (qName.equals("manager")) {
			item.setManagerName(text);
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
