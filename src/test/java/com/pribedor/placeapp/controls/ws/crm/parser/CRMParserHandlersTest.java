/*
 * Runs hand-written XML strings through a SAX parser into CompanyHandler, ContactHandler and
 * TaskHandler, each built on the Robolectric application, and checks the lists from getResults.
 * Each result element yields one object, in document order. The tests cover entity decoding, an
 * empty company id, and how task dates, times and decimals become numbers.
 */
package com.pribedor.placeapp.controls.ws.crm.parser;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.pribedor.placeapp.objects.crm.Company;
import com.pribedor.placeapp.objects.crm.Contact;
import com.pribedor.placeapp.objects.crm.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.xml.sax.helpers.DefaultHandler;

import java.io.StringReader;
import java.util.GregorianCalendar;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

/**
 * The SAX handlers that turn the CRM server's "result" rows into companies, contacts and tasks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CRMParserHandlersTest {

    /**
     * Parses the whole string in one pass, driving the handler's SAX callbacks; malformed XML
     * throws and fails the test.
     */
    private static void parse(String xml, DefaultHandler handler) throws Exception {
        SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), handler);
    }

    @Test
    public void companiesAreReadOnePerResult() throws Exception {
        CompanyHandler handler = new CompanyHandler(RuntimeEnvironment.getApplication());
        // Two rows: the first has every company field, the second only id, a name with an escaped
        // ampersand, and a category.
        parse("<root>"
                + "<result><CompanyId>12</CompanyId><CompanyNom>Acme</CompanyNom><CompCategorieId>3</CompCategorieId>"
                + "<CompCategorieName>Client</CompCategorieName><CompanyVille>Rennes</CompanyVille><CompanyZip>35000</CompanyZip></result>"
                + "<result><CompanyId>13</CompanyId><CompanyNom>B &amp; C</CompanyNom><CompCategorieId>4</CompCategorieId></result>"
                + "</root>", handler);

        List<Company> companies = handler.getResults();
        assertEquals(2, companies.size());
        assertEquals(12, companies.get(0).getId());
        assertEquals("Acme", companies.get(0).getName());
        assertEquals(3, companies.get(0).getCategoryId());
        assertEquals("Client", companies.get(0).getCategoryName());
        assertEquals("Rennes", companies.get(0).getVille());
        assertEquals("35000", companies.get(0).getZip());
        // The SAX parser decodes &amp; before the handler sees the text, so the name holds a plain
        // ampersand.
        assertEquals("B & C", companies.get(1).getName());
    }

    @Test
    public void aContactWithoutCompanyKeepsNoCompanyId() throws Exception {
        ContactHandler handler = new ContactHandler(RuntimeEnvironment.getApplication());
        // Contact 7 has an empty CompanyId element; contact 8 has company 12.
        parse("<root>"
                + "<result><ContactId>7</ContactId><ContactFirstName>Ana</ContactFirstName><CompanyId></CompanyId></result>"
                + "<result><ContactId>8</ContactId><ContactLastName>Le Gall</ContactLastName><CompanyId>12</CompanyId></result>"
                + "</root>", handler);

        List<Contact> contacts = handler.getResults();
        assertEquals(2, contacts.size());
        assertEquals(7, contacts.get(0).getId());
        assertEquals("Ana", contacts.get(0).getFirstName());
        // The empty element leaves the company id at 0 instead of failing the row.
        assertEquals(0, contacts.get(0).getCompanyId());
        assertEquals("Le Gall", contacts.get(1).getLastName());
        assertEquals(12, contacts.get(1).getCompanyId());
    }

    @Test
    public void taskDatesDropTheOffsetAndNumbersAreParsed() throws Exception {
        TaskHandler handler = new TaskHandler(RuntimeEnvironment.getApplication());
        // One task row holding ids, a status, a date with an offset, hour, minute, a decimal
        // estimate and OuvrageId.
        parse("<root><result><Actionid>40</Actionid><ProjetId>9</ProjetId><ActionStatut>2</ActionStatut>"
                + "<ActionDate>2024-05-06T10:30:00+02:00</ActionDate><ActionHour>10</ActionHour><ActionMinute>30</ActionMinute>"
                + "<ActionEstimatedTime>1.5</ActionEstimatedTime><OuvrageId>5</OuvrageId></result></root>", handler);

        Task task = handler.getResults().get(0);
        assertEquals(40, task.getId());
        assertEquals(9, task.getProjectId());
        assertEquals(2, task.getStatus());
        // The "+02:00" is cut off: the time is read as wall-clock time of the device's zone.
        assertEquals(new GregorianCalendar(2024, 4, 6, 10, 30, 0).getTimeInMillis(), task.getActionDate());
        assertEquals(10, task.getHour());
        assertEquals(30, task.getMinute());
        // 1.5 is exact as a float, so a zero tolerance holds.
        assertEquals(1.5f, task.getEstimationTime(), 0f);
        // The OuvrageId element is read into getOvourageId.
        assertEquals(5, task.getOvourageId());
    }
}
