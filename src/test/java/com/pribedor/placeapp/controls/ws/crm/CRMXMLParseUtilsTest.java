/*
 * Checks how XMLParseUtils turns one result element of a CRM answer into a single domain object.
 * Each test writes a few child tags, wraps them through result() into a parsed result element, and
 * passes that element with the Robolectric application context to one parse method. The assertions
 * then read back the fields the parse method filled. The cases cover how flags are spelled, which
 * of two title tags wins, the two overloads of the task reader, a decimal answer and two flags
 * that must stay apart.
 */
package com.pribedor.placeapp.controls.ws.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.objects.crm.CAB;
import com.pribedor.placeapp.objects.crm.Ovourage;
import com.pribedor.placeapp.objects.crm.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.GregorianCalendar;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * XMLParseUtils: one "result" element of a CRM answer into one object.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CRMXMLParseUtilsTest {

    /**
     * Robolectric's application context is handed to every parse method, so the tests need no
     * activity.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Wraps the children in a single result root and parses them with a default
     * DocumentBuilderFactory. It returns the root element itself, which is the node the parse
     * methods receive. Malformed children make parse throw, which fails the test.
     */
    private static Node result(String children) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader("<result>" + children + "</result>")))
                .getDocumentElement();
    }

    @Test
    public void anOvourageTakesOnlyLowerCaseTrueAsAFlag() throws Exception {
        // Three spellings of a flag are fed in: only OuvrageIsZone carries lowercase true, while
        // True and 1 must both read as false.
        Ovourage ovourage = XMLParseUtils.parseOvourageFromNode(context, result(
                "<OuvrageId>42</OuvrageId><OuvrageName>Bridge</OuvrageName>"
                        + "<OuvrageDateBegin>2024-03-01T08:00:00+01:00</OuvrageDateBegin>"
                        + "<OuvrageIsZone>true</OuvrageIsZone><OuvrageIsDocument>True</OuvrageIsDocument>"
                        + "<OuvrageIsMaintenance>1</OuvrageIsMaintenance>"));

        assertEquals(42, ovourage.getId());
        assertEquals("Bridge", ovourage.getName());
        // GregorianCalendar counts months from zero, so 2 is March. The expected value is 08:00 in
        // the JVM's default time zone, so instants are compared rather than text.
        assertEquals(new GregorianCalendar(2024, 2, 1, 8, 0, 0).getTimeInMillis(), ovourage.getBeginDate());
        assertTrue(ovourage.isZone());
        assertFalse(ovourage.isDoc());
        assertFalse(ovourage.isMaintenance());
    }

    @Test
    public void aPlannedFormTakesTheLaterTitleAndItsNextDate() throws Exception {
        // Both OuvrageFormTitle and PlanifyName are given; the title assertion below shows that
        // PlanifyName is the one kept.
        Form form = XMLParseUtils.parseOvourageFormFromNode(context, result(
                "<OuvrageId>42</OuvrageId><OuvrageFormId>7</OuvrageFormId><OuvrageFormTitle>Check</OuvrageFormTitle>"
                        + "<PlanifyName>Monthly check</PlanifyName><StructItemId>3</StructItemId>"
                        + "<PlanifyNextDate>2024-06-10T00:00:00+02:00</PlanifyNextDate>"
                        + "<OuvrageFormIsPereId>true</OuvrageFormIsPereId><OuvrageFormDuree>90</OuvrageFormDuree>"));

        // The ouvrage id lands in the form as its project id, held as text.
        assertEquals("42", form.getProjectId());
        assertEquals(7, form.getId());
        assertEquals("Monthly check", form.getTitle());
        assertEquals(3, form.getStructId());
        // Month index 5 is June, at local midnight.
        assertEquals(new GregorianCalendar(2024, 5, 10).getTimeInMillis(), form.getResponseDate());
        // OuvrageFormIsPereId set to true is what the form reports as unique.
        assertTrue(form.isUnique());
        assertEquals(90, form.getDuration());
    }

    @Test
    public void onlyTheOvourageTaskReaderTakesTheOuvrage() throws Exception {
        String xml = "<Actionid>5</Actionid><ProjetId>9</ProjetId><OuvrageId>42</OuvrageId>"
                + "<OuvrageName>Bridge</OuvrageName><ActionEstimatedTime>2.5</ActionEstimatedTime>";

        // The two-argument reader maps OuvrageId to the ouvrage id and OuvrageName to the project
        // name.
        Task task = XMLParseUtils.parseTaskFromNode(context, result(xml));
        assertEquals(5, task.getId());
        assertEquals(42, task.getOvourageId());
        assertEquals("Bridge", task.getProjectName());
        // A delta of zero is exact here because 2.5 is representable in binary floating point.
        assertEquals(2.5f, task.getEstimationTime(), 0f);

        // The same XML goes to the overload with a null third argument, which must take ProjetId
        // and leave the ouvrage fields at their defaults, 0 and null.
        Task projectTask = XMLParseUtils.parseTaskFromNode(context, result(xml), null);
        assertEquals(9, projectTask.getProjectId());
        assertEquals(0, projectTask.getOvourageId());
        assertEquals(null, projectTask.getProjectName());
    }

    @Test
    public void anEventCEAnswerKeepsItsDecimals() throws Exception {
        // With type CE, the answer's title comes from EventCatRespNumber and must keep its
        // fraction as 12.5, not be cut to a whole number.
        FormQuestionItem answer = XMLParseUtils.parseEventResponseListQuestionFromNode(context, result(
                "<EventCatQuestId>4</EventCatQuestId><EventCatQuestTypeId>CE</EventCatQuestTypeId>"
                        + "<EventCatRespNumber>12.5</EventCatRespNumber><EventId>8</EventId>"));

        assertEquals("4", answer.getQuestionId());
        assertEquals("12.5", answer.getTitle());
    }

    @Test
    public void aCABKeepsItsStopFlagApartFromItsECABFlag() throws Exception {
        // ECAB is false and Arret is true, so a reader that copied one flag into the other would
        // fail one of the two asserts.
        CAB cab = XMLParseUtils.parseCABFromNode(context, result(
                "<CABId>1</CABId><CABIsECAB>false</CABIsECAB><CABIsArret>true</CABIsArret>"));

        assertFalse(cab.isCABIsECAB());
        assertTrue(cab.isCABIsArret());
    }
}
