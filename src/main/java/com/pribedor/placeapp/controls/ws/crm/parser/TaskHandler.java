/*
 * Builds Task objects from an XML response through SAX callbacks. A result start creates a task.
 * Each known child tag then sets one property: ids through parseLong, status, hour, minute and
 * priority through parseInt, the estimate through parseFloat, the dates through
 * BaseWSControlImpl.getSOAPDateLong, and the rest as plain text. The closing result tag appends
 * the task to the list that getResults returns. Tag names are matched exactly and are
 * case-sensitive, so "Actionid" and "action" must arrive spelled just so.
 */
package com.pribedor.placeapp.controls.ws.crm.parser;

import android.content.Context;

import com.pribedor.placeapp.controls.ws.BaseWSControlImpl;
import com.pribedor.placeapp.objects.crm.Task;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TaskHandler extends DefaultHandler {

    private Context context;

    public TaskHandler(Context context) {
        this.context = context;
    }

    // ===========================================================
    // Fields
    // ===========================================================
    ArrayList<Task> results = new ArrayList<Task>();
    Task item;
    /**
     * Text since the latest start tag; null until the first element opens.
     */
    String text = null;

    // ===========================================================
    // Getter & Setter
    // ===========================================================
    public ArrayList<Task> getResults() {
        return results;
    }

    // ===========================================================
    // Methods
    // ===========================================================
    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        // Resetting at each start tag limits a field's text to the content after its own opening
        // tag.
        text = "";
        if (qName.equalsIgnoreCase("result")) {
            item = new Task();
        }
    }

    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        if (qName.equals("ProjetId")) {
            // The project id must be a whole number. Empty text throws NumberFormatException, and
            // a tag before any result finds item null.
            long projectId = Long.parseLong(text);
            item.setProjectId(projectId);
        } else if (qName.equals("ActionStatut")) {
            item.setStatus(Integer.parseInt(text));
        } else if (qName.equals("ActionDate")) {
            // The SOAP date text goes through the shared helper and is stored as a long. begindate
            // and enddate take the same route.
            item.setActionDate(BaseWSControlImpl.getSOAPDateLong(text));
        } else if (qName.equals("ActionHour")) {
            // Hour and minute are stored as separate ints, apart from the date value set from
            // ActionDate.
            item.setHour(Integer.parseInt(text));
        } else if (qName.equals("ActionMinute")) {
            item.setMinute(Integer.parseInt(text));
        } else if (qName.equals("action")) {
            item.setAction(text);
        } else if (qName.equals("begindate")) {
            item.setBeginDate(BaseWSControlImpl.getSOAPDateLong(text));
        } else if (qName.equals("enddate")) {
            item.setEndDate(BaseWSControlImpl.getSOAPDateLong(text));
        } else if (qName.equals("Actionid")) {
            item.setId(Long.parseLong(text));
        } else if (qName.equals("ProjectActionId")) {
            item.setProjectActionId(Long.parseLong(text));
        } else if (qName.equals("ProjetName")) {
            item.setProjectName(text);
        } else if (qName.equals("CompanyNom")) {
            item.setCompanyName(text);
        } else if (qName.equals("AnnuaireId")) {
            item.setTeamId(Long.parseLong(text));
        } else if (qName.equals("AnnuaireName")) {
            item.setTeamName(text);
        } else if (qName.equals("ActionAction")) {
            item.setComment(text);
        } else if (qName.equals("ActionType")) {
            item.setActionType(text);
        } else if (qName.equals("OuvrageId")) {
            item.setOvourageId(Long.parseLong(text));
        } else if (qName.equals("result")) {
            // The task is added when result closes. Any of these fields that appear later, after
            // the next result start, go to the next task.
            results.add(item);
        } else if (qName.equals("ActionPriority")){
            item.setPriority(Integer.parseInt(text));
        } else if (qName.equals("ActionEstimatedTime")) {
            // parseFloat accepts decimal text such as "1.5"; empty text throws
            // NumberFormatException.
            item.setEstimationTime(Float.parseFloat(text));
        }
    }

    public void characters(char[] ch, int start, int length)
            throws SAXException {
        // SAX may split one text node into several calls, so the pieces are joined.
        text = text + new String(ch, start, length);
    }
}
