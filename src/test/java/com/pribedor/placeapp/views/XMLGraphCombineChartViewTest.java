package com.pribedor.placeapp.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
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
 * The XML combined chart of a digital group: one x slot per distinct x value, HI1 columns as bars
 * side by side in the slot, COU columns as lines.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XMLGraphCombineChartViewTest {

    /** Rows of x and y pairs: rows("1", "5", "2", "7") is two rows. */
    private static XMLData rows(String... xy) {
        XMLData data = new XMLData();
        for (int i = 0; i < xy.length; i += 2) {
            DataObject row = new DataObject();
            row.addData("x", xy[i]);
            row.addData("y", xy[i + 1]);
            data.getData().add(row);
        }
        return data;
    }

    /** A chart with one column per yType:treatment pair, all reading column y. */
    private static XMLGraphCombineChartView chart(XMLData data, String... columns) {
        XMLGraph graph = new XMLGraph();
        graph.setxColumn("x");
        graph.setNbDisplay(10);
        for (String column : columns) {
            XMLGraphData col = new XMLGraphData();
            col.setId(column);
            col.setName(column);
            col.setColumnY("y");
            col.setyType(column.split(":")[0]);
            col.setyTreatment(column.split(":")[1]);
            graph.getData().add(col);
        }
        return new XMLGraphCombineChartView(RuntimeEnvironment.getApplication(), new DigitalGroup(), data, graph);
    }

    @Test
    public void mixedKeysAndTextValuesAreCounted() {
        // A later x value that is not a number keeps the first-seen order.
        XMLGraphCombineChartView view = chart(rows("10", "1", "2", "1", "total", "1"), "COU:SUM");
        XAxis xAxis = view.mChart.getXAxis();
        assertEquals("10", xAxis.getValueFormatter().getFormattedValue(0, xAxis));
        assertEquals("total", xAxis.getValueFormatter().getFormattedValue(2, xAxis));

        // Counting rows reads no number from them.
        view = chart(rows("1", "yes", "1", "no", "2", ""), "COU:COU");
        assertEquals(2f, view.mChart.getLineData().getDataSets().get(0).getValues().get(0).getY(), 0f);
    }

    @Test
    public void barsStayInTheirSlotAndNegativeSumsAreShown() {
        XMLGraphCombineChartView view = chart(rows("1", "4", "2", "-3", "2", "-2"), "HI1:SUM", "HI1:AVG");
        BarData bars = view.mChart.getBarData();
        XAxis xAxis = view.mChart.getXAxis();
        for (BarDataSet set : bars.getDataSets()) {
            for (int i = 0; i < set.getValues().size(); i++) {
                BarEntry bar = set.getValues().get(i);
                assertTrue("bar " + bar.getX() + " leaves slot " + i,
                        bar.getX() - bars.getBarWidth() / 2 >= i - 0.5f && bar.getX() + bars.getBarWidth() / 2 <= i + 0.5f);
            }
        }
        assertTrue(bars.getDataSets().get(1).getValues().get(1).getX() + bars.getBarWidth() / 2 <= xAxis.getAxisMaximum());
        // The sum -5 of x 2 lies above the y axis minimum.
        assertTrue(view.mChart.getAxisLeft().getAxisMinimum() < -5f);
    }

    @Test
    public void meanBandFollowsTheValuesSoFar() {
        // With a multiplier of 0 the band is the running mean: (2+4)/2 at x 2, (2+4+6)/3 at x 3.
        XMLGraphCombineChartView view = chart(rows("1", "2", "2", "4", "3", "6"), "COU:MPE");
        assertEquals(3f, view.mChart.getLineData().getDataSets().get(0).getValues().get(0).getY(), 0f);
        assertEquals(4f, view.mChart.getLineData().getDataSets().get(0).getValues().get(1).getY(), 0f);
    }
}
