/*
 * Checks the radar view of an XML graph by building small tables of team and sales, handing them
 * to salesAgainstSixty, and reading the first spoke of the first data set. The series sums sales
 * against a reference of 60, so each expected value is the team's total as a percentage of 60: 30
 * gives 50 and 120 gives 200. The cases cover the label of a spoke, a row without a team and a
 * value above the reference.
 */
package com.pribedor.placeapp.views;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.pribedor.placeapp.objects.crm.DigitalGroup;
import com.pribedor.placeapp.objects.crm.XMLGraph;
import com.pribedor.placeapp.objects.crm.XMLGraphData;
import com.pribedor.placeapp.objects.xml.DataObject;
import com.pribedor.placeapp.objects.xml.XMLData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The XML radar chart of one x value: one spoke per series, as a percentage of its reference.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XMLGraphRadarChart2ViewTest {

    /**
     * The formatter is asked for the label of the spoke it draws; 30 against 60 must read 50, the
     * plotted percentage, and not the raw 30.
     */
    @Test
    public void eachSpokeIsLabelledWithItsPlottedValue() {
        XMLData data = new XMLData();
        DataObject row = new DataObject();
        row.addData("team", "North");
        row.addData("sales", "30");
        data.getData().add(row);
        XMLGraphRadarChart2View view = salesAgainstSixty(data);
        RadarDataSet set = view.mChart.getData().getDataSets().get(0);
        RadarEntry spoke = set.getValues().get(0);
        assertEquals("50", set.getValueFormatter().getFormattedValue(spoke.getValue(), spoke, 0, null));
    }

    @Test
    public void aRowWithoutXValueIsLeftOutOfAnotherValuesSpokes() {
        // The second row lacks the team column, so only its sales figure is present.
        XMLData data = new XMLData();
        DataObject north = new DataObject();
        north.addData("team", "North");
        north.addData("sales", "30");
        data.getData().add(north);
        DataObject noTeam = new DataObject();
        noTeam.addData("sales", "10");
        data.getData().add(noTeam);
        XMLGraphRadarChart2View view = salesAgainstSixty(data);
        // North's 30 against a reference of 60 is half; the row without a team adds nothing.
        assertEquals(50f, view.mChart.getData().getDataSets().get(0).getValues().get(0).getValue(), 0f);
    }

    @Test
    public void aSpokeAboveItsReferenceIsAPercentageToo() {
        // A single row whose sales are twice the reference, so the spoke must go past 100.
        XMLData data = new XMLData();
        DataObject row = new DataObject();
        row.addData("team", "North");
        row.addData("sales", "120");
        data.getData().add(row);
        XMLGraphRadarChart2View view = salesAgainstSixty(data);
        // Twice the reference is 200 percent, not the raw 120.
        assertEquals(200f, view.mChart.getData().getDataSets().get(0).getValues().get(0).getValue(), 0f);
    }

    /** The radar of the rows' team, with one SUM series of sales against a reference of 60. */
    private static XMLGraphRadarChart2View salesAgainstSixty(XMLData data) {
        // Only the y column, the SUM treatment and the reference are set on the series; the graph
        // gets no x treatment and no display count.
        XMLGraphData series = new XMLGraphData();
        series.setName("Sales");
        series.setColumnY("sales");
        series.setyTreatment("SUM");
        series.setyRefValue(60f);
        XMLGraph graph = new XMLGraph();
        graph.setName("Teams");
        graph.setxColumn("team");
        graph.getData().add(series);
        return new XMLGraphRadarChart2View(RuntimeEnvironment.getApplication(), new DigitalGroup(), data, graph);
    }
}
