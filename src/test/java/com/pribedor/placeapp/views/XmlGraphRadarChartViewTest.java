/*
 * Feeds three rows of a single qty column to XmlGraphRadarChartView with the AVG treatment and
 * reads the spokes of its first data set. Spokes come in descending x value, and each is averaged
 * over the rows of its own x value.
 */
package com.pribedor.placeapp.views;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.github.mikephil.charting.data.RadarEntry;
import com.pribedor.placeapp.objects.crm.DigitalGroup;
import com.pribedor.placeapp.objects.crm.XMLGraph;
import com.pribedor.placeapp.objects.xml.DataObject;
import com.pribedor.placeapp.objects.xml.XMLData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The XML radar chart of a digital group: one spoke per distinct x value, largest first, sized by
 * the graph's treatment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XmlGraphRadarChartViewTest {

    @Test
    public void averageIsTakenOverEachSpokeOwnRows() {
        XMLData data = new XMLData();
        // The x values 3, 5 and 3 give two spokes, with 3 holding two rows.
        for (String x : new String[]{"3", "5", "3"}) {
            DataObject row = new DataObject();
            row.addData("qty", x);
            data.getData().add(row);
        }
        XMLGraph graph = new XMLGraph();
        graph.setName("Stock");
        graph.setxColumn("qty");
        graph.setxTreatment("AVG");

        XmlGraphRadarChartView view = new XmlGraphRadarChartView(RuntimeEnvironment.getApplication(),
                new DigitalGroup(), data, graph);
        List<RadarEntry> spokes = view.mChart.getData().getDataSets().get(0).getValues();
        // 5 over its one row is 5.
        assertEquals(5f, spokes.get(0).getValue(), 0f);
        // 6 over the two rows of 3 is 3, not 6 divided by all three rows.
        assertEquals(3f, spokes.get(1).getValue(), 0f);
    }
}
