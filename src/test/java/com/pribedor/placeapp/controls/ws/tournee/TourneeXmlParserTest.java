/*
 * Parses the fixed TOUR work-order XML and hands its root element to
 * XMLParserUtils.getTourFromNode. The test then checks the Tour's header fields, its counters, its
 * single report and that report's elements. The reply nests MULTIASSETLOCCI, ASSET, ASSETSPEC and
 * SR blocks, and the test fixes which block feeds each value: the tour's measures come from the
 * top-level block, the report's from its primary block. A second test shows that a measure that is
 * not a number makes the whole tour fail.
 */
package com.pribedor.placeapp.controls.ws.tournee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.pribedor.placeapp.objects.tournee.Element;
import com.pribedor.placeapp.objects.tournee.Report;
import com.pribedor.placeapp.objects.tournee.Tour;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads an EAM tour (work order) reply into a Tour with its counters, reports and elements.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TourneeXmlParserTest {

    /**
     * Returns the root element, the form getTourFromNode takes.
     */
    private static Node parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)))
                .getDocumentElement();
    }

    /**
     * The top-level MULTIASSETLOCCI gives the tour's range; ASSET gives line and way; each
     * ASSETSPEC becomes a counter. The SR holds one report with two blocks and two MOP_VIEWLOCAL
     * rows, one matching A2 at LOC2 and one matching no block.
     */
    private static final String TOUR =
            "<WORKORDER>"
            + "<WONUM>T100</WONUM><DESCRIPTION>Night tour</DESCRIPTION><SITEID>S1</SITEID>"
            + "<MOP_SECTEUR>VOIE</MOP_SECTEUR><WOCLASS>WORKORDER</WOCLASS>"
            + "<MULTIASSETLOCCI><STARTMEASURE>10.5</STARTMEASURE><ENDMEASURE>20</ENDMEASURE></MULTIASSETLOCCI>"
            + "<ASSET><PARENT>L830</PARENT><DESCRIPTION>Way 1</DESCRIPTION><EQ1>Line 830</EQ1><ASSETNUM>V1</ASSETNUM></ASSET>"
            + "<ASSETSPEC><ASSETATTRID>C1</ASSETATTRID><ALNVALUE>42</ALNVALUE><STARTMEASURE>11</STARTMEASURE></ASSETSPEC>"
            + "<ASSETSPEC><ASSETATTRID>C2</ASSETATTRID><ALNVALUE></ALNVALUE></ASSETSPEC>"
            + "<SR><TICKETID>SR1</TICKETID><DESCRIPTION>Broken rail</DESCRIPTION>"
            // primary block: its measures are the report's
            + "<MULTIASSETLOCCI><ISPRIMARY>1</ISPRIMARY><STARTMEASURE>12.5</STARTMEASURE><MULTIID>M1</MULTIID>"
            + "<ASSETNUM>A1</ASSETNUM><LOCATION>LOC1</LOCATION><MOP_ELEMENT>E1</MOP_ELEMENT></MULTIASSETLOCCI>"
            // block after the primary one: measures skipped, element data still kept
            + "<MULTIASSETLOCCI><STARTMEASURE>99</STARTMEASURE><MULTIID>M2</MULTIID>"
            + "<ASSETNUM>A2</ASSETNUM><LOCATION>LOC2</LOCATION><MOP_ELEMENT>E2</MOP_ELEMENT>"
            + "<ASSET><SERIALNUM>SN2</SERIALNUM><MANUFACTURER>Maker2</MANUFACTURER></ASSET></MULTIASSETLOCCI>"
            + "<MOP_VIEWLOCAL><ASSETNUM>A2</ASSETNUM><LOCATION>LOC2</LOCATION><PKDEBUT>13</PKDEBUT><N1>n1</N1></MOP_VIEWLOCAL>"
            + "<MOP_VIEWLOCAL><ASSETNUM>A9</ASSETNUM><LOCATION>LOC9</LOCATION></MOP_VIEWLOCAL>"
            + "</SR>"
            + "</WORKORDER>";

    @Test
    public void tourReplyBecomesTourWithCountersReportsAndElements() throws Exception {
        Tour tour = XMLParserUtils.getTourFromNode(RuntimeEnvironment.getApplication(), parse(TOUR));

        assertEquals("T100", tour.getCode());
        assertEquals("Night tour", tour.getDescription());
        // MOP_SECTEUR becomes the domain code.
        assertEquals("VOIE", tour.getDomainCode());
        // Within ASSET, PARENT gives the line code, EQ1 its description and ASSETNUM the way.
        assertEquals("L830", tour.getLineCode());
        assertEquals("Line 830", tour.getLineDescription());
        assertEquals("V1", tour.getWayCode());
        // 10.5 and 20 are exact as floats, so zero tolerance holds.
        assertEquals(10.5f, tour.getBeginPK(), 0f);
        assertEquals(20f, tour.getEndPK(), 0f);

        // one counter per ASSETSPEC, an empty value stays unset
        assertEquals(2, tour.getCounters().size());
        // Counter values stay text; the spec's own STARTMEASURE gives the counter's begin.
        assertEquals("42", tour.getCounters().get(0).getValue());
        assertEquals(11f, tour.getCounters().get(0).getBeginPK(), 0f);
        assertNull(tour.getCounters().get(1).getValue());

        assertEquals(1, tour.getReports().size());
        Report report = tour.getReports().get(0);
        assertEquals("SR1", report.getReportCode());
        // The report carries the tour's code as well as its own ticket id.
        assertEquals("T100", report.getTourCode());
        // 12.5 comes from the primary block; the later block's 99 is not used.
        assertEquals(12.5f, report.getBeginPK(), 0f);
        assertEquals("M1", report.getMultiId());

        // elements take parent code, serial number and maker from the block of the same
        // asset and location; an element with no such block carries none
        assertEquals(2, report.getElements().size());
        // Elements follow the MOP_VIEWLOCAL order: A2 at LOC2 first, A9 at LOC9 second.
        Element matched = report.getElements().get(0);
        // E2 is the MOP_ELEMENT of the M2 block, matched on asset A2 and location LOC2, not the
        // primary block's E1.
        assertEquals("E2", matched.getParentCode());
        assertEquals("SN2", matched.getSerialNumber());
        assertEquals("Maker2", matched.getManufacture());
        // PKDEBUT 13 of the view row gives the element's begin.
        assertEquals(13f, matched.getBeginPK(), 0f);
        Element unmatched = report.getElements().get(1);
        assertNull(unmatched.getParentCode());
        assertNull(unmatched.getSerialNumber());
    }

    @Test(expected = NumberFormatException.class)
    public void nonNumericMeasureFailsTheTour() throws Exception {
        // The top-level STARTMEASURE "km 3" is parsed as a number and throws, so no tour is
        // returned.
        XMLParserUtils.getTourFromNode(RuntimeEnvironment.getApplication(),
                parse("<WORKORDER><WONUM>T1</WONUM><MULTIASSETLOCCI><STARTMEASURE>km 3</STARTMEASURE></MULTIASSETLOCCI></WORKORDER>"));
    }
}
