/*
 * Checks the pie views by handing them rows built in code and reading back the first data set of
 * the chart. rows and graph build a one-column table and a graph whose x column is that column,
 * and slices joins them in an XMLGraphPieChartView. The expected figures follow from three rows,
 * 3, 5 and 3, which make two distinct values; the 5 slice comes before the 3 slice under every
 * treatment tested. The last test switches to the second pie view with a y series summed per team.
 */
package com.pribedor.placeapp.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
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

import java.util.List;

/**
 * The XML pie chart of a digital group: the rows it is handed become one slice per distinct x
 * value, largest value first, sized by the graph's treatment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XMLGraphPieChartViewTest {

    /**
     * Each string becomes one row holding only the qty column, so every row has an x value and no
     * y value; with no arguments the XMLData has no rows at all.
     */
    private static XMLData rows(String... xs) {
        XMLData data = new XMLData();
        for (String x : xs) {
            DataObject row = new DataObject();
            row.addData("qty", x);
            data.getData().add(row);
        }
        return data;
    }

    /**
     * Only the name, the x column and the x treatment are set, and no y series is added; the name
     * is what the data set's label is checked against.
     */
    private static XMLGraph graph(String treatment) {
        XMLGraph graph = new XMLGraph();
        graph.setName("Stock");
        graph.setxColumn("qty");
        graph.setxTreatment(treatment);
        return graph;
    }

    /**
     * The view builds its chart in its constructor, so the chart is read straight after; the null
     * check lets the empty case assert null instead of failing on getData().
     */
    private static PieDataSet slices(XMLData data, String treatment) {
        XMLGraphPieChartView view = new XMLGraphPieChartView(RuntimeEnvironment.getApplication(),
                new DigitalGroup(), data, graph(treatment));
        return view.mChart.getData() == null ? null : view.mChart.getData().getDataSets().get(0);
    }

    @Test
    public void countSumAndEmptyRows() {
        // Under COUNT the 5 slice holds one row and the 3 slice holds two.
        PieDataSet count = slices(rows("3", "5", "3"), "COUNT");
        List<PieEntry> entries = count.getValues();
        assertEquals(2, entries.size());
        assertEquals("5", entries.get(0).getLabel());
        assertEquals(1f, entries.get(0).getValue(), 0f);
        assertEquals("3", entries.get(1).getLabel());
        assertEquals(2f, entries.get(1).getValue(), 0f);
        assertEquals("Stock", count.getLabel());
        // Each slice has its own colour.
        assertNotEquals(count.getColor(0), count.getColor(1));

        // Under SUM each slice adds its own rows: 5 alone for the 5 slice and 3 + 3 = 6 for the 3
        // slice, in the same order as the count.
        PieDataSet sum = slices(rows("3", "5", "3"), "SUM");
        assertEquals(5f, sum.getValues().get(0).getValue(), 0f);
        assertEquals(6f, sum.getValues().get(1).getValue(), 0f);

        // No rows: the chart shows its no-data state instead of an empty pie.
        assertNull(slices(rows(), "COUNT"));
    }

    @Test
    public void averageIsTakenOverEachSliceOwnRows() {
        // Per slice this is 5 / 1 = 5 and (3 + 3) / 2 = 3; an average over all three rows would
        // give 11 / 3 for both.
        List<PieEntry> avg = slices(rows("3", "5", "3"), "AVG").getValues();
        assertEquals(5f, avg.get(0).getValue(), 0f);
        assertEquals(3f, avg.get(1).getValue(), 0f);
    }

    @Test
    public void aRowWithoutXValueIsLeftOutOfAnotherValuesPie() {
        // The second row has no team column at all, so it has no x value, and its 10 of sales must
        // stay out of North's total.
        XMLData data = new XMLData();
        DataObject north = new DataObject();
        north.addData("team", "North");
        north.addData("sales", "30");
        data.getData().add(north);
        DataObject noTeam = new DataObject();
        noTeam.addData("sales", "10");
        data.getData().add(noTeam);
        XMLGraphData series = new XMLGraphData();
        series.setName("Sales");
        series.setColumnY("sales");
        series.setyTreatment("SUM");
        XMLGraph graph = graph("SUM");
        graph.setxColumn("team");
        graph.getData().add(series);

        // With SUM on the series, North's slice is 30 alone; 40 would mean the team-less row was
        // counted in.
        XMLGraphPieChart2View view = new XMLGraphPieChart2View(RuntimeEnvironment.getApplication(),
                new DigitalGroup(), data, graph);
        // The pie of North holds only North's row.
        assertEquals(30f, view.mChart.getData().getDataSets().get(0).getValues().get(0).getValue(), 0f);
    }
}
