package com.pribedor.placeapp.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.pribedor.placeapp.controls.db.crm.digital.GraphicColumnTableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.GraphicXDataTableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.GraphicYDataTableAdapter;
import com.pribedor.placeapp.objects.crm.DigitalGraphic;
import com.pribedor.placeapp.objects.crm.GraphicColumn;
import com.pribedor.placeapp.objects.crm.GraphicColumnData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

/**
 * The charts of a digital graph, drawn from the stored columns and answers: the HI3 chart folds
 * each x value's answers by the column's action over a y axis that reaches below the lowest
 * value; the radar chart draws one spoke per column, as a percentage of the column's reference,
 * labelled with the column's own figure; the line chart draws each x value at its axis position,
 * and its first page starts at the first one.
 */
@RunWith(RobolectricTestRunner.class)
public class DigitalGraphChartViewsTest {

    private static GraphicColumnData answer(float value) {
        GraphicColumnData data = new GraphicColumnData();
        data.setGroupId(1);
        data.setGraphId(2);
        data.setColumnId(3);
        data.setQuestionType("NU");
        data.setNumber(1);
        data.setLabel("Margin");
        data.setValue(value);
        return data;
    }

    /** Stores the column, one x answer and the y answers in fresh tables, for graph 2 of group 1. */
    private static DigitalGraphic stored(GraphicColumn column, float... ys) throws Exception {
        for (Class<?> table : new Class<?>[]{GraphicColumnTableAdapter.class, GraphicXDataTableAdapter.class, GraphicYDataTableAdapter.class}) {
            java.lang.reflect.Field instance = table.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        column.setColumnId(3);
        column.setGraphId(2);
        GraphicColumnTableAdapter.getInstance(RuntimeEnvironment.getApplication()).add(Collections.singletonList(column));
        GraphicXDataTableAdapter.getInstance(RuntimeEnvironment.getApplication()).add(Collections.singletonList(answer(1)));
        GraphicColumnData[] answers = new GraphicColumnData[ys.length];
        for (int i = 0; i < ys.length; i++) answers[i] = answer(ys[i]);
        GraphicYDataTableAdapter.getInstance(RuntimeEnvironment.getApplication()).add(Arrays.asList(answers));
        DigitalGraphic graphic = new DigitalGraphic();
        graphic.setGroupId(1);
        graphic.setGraphId(2);
        graphic.setNbDisplay(5);
        return graphic;
    }

    @Test
    public void aNegativeAverageLowersTheAxisFloor() throws Exception {
        GraphicColumn column = new GraphicColumn();
        column.setAction("AVG");
        column.setType("HI1");
        DigitalGraphHI3ChartView view = new DigitalGraphHI3ChartView(RuntimeEnvironment.getApplication(), null, stored(column, -4, -2), 0);
        // The average is -3, so the floor sits one below it and the bar is drawn.
        assertEquals(-4f, view.mChart.getAxisLeft().getAxisMinimum(), 0f);
    }

    @Test
    public void aCountSpokeIsLabelledWithTheCount() throws Exception {
        GraphicColumn column = new GraphicColumn();
        column.setTitle("Visits");
        column.setAction("COU");
        column.setRefValue(4);
        DigitalGraphRadarChart2View view = new DigitalGraphRadarChart2View(RuntimeEnvironment.getApplication(), null, stored(column, 7, 8, 9), 0);
        RadarDataSet set = view.mChart.getData().getDataSets().get(0);
        RadarEntry spoke = set.getValues().get(0);
        // Three answers against a reference of 4: the spoke reaches 75 percent and reads 3.
        assertEquals(75f, spoke.getValue(), 0f);
        assertEquals("3", set.getValueFormatter().getFormattedValue(spoke.getValue(), spoke, 0, null));
    }

    @Test
    public void theLineChartFirstPageShowsTheFirstPosition() throws Exception {
        GraphicColumn column = new GraphicColumn();
        column.setAction("SUM");
        DigitalGraphLineChartView view = new DigitalGraphLineChartView(RuntimeEnvironment.getApplication(), null, stored(column, 2, 4), 0);
        XAxis xAxis = view.mLineChart.getXAxis();
        // The only x value sits at position 0, which the first window must include.
        assertTrue(xAxis.getAxisMinimum() <= 0f && 0f <= xAxis.getAxisMaximum());
    }

    @Test
    public void aLineChartSumOverNumbersIsDrawnAtTheAxisPosition() throws Exception {
        GraphicColumn column = new GraphicColumn();
        column.setAction("SUM");
        DigitalGraphLineChartView view = new DigitalGraphLineChartView(RuntimeEnvironment.getApplication(), null, stored(column, 2, 4), 0);
        Entry point = view.mLineChart.getData().getDataSets().get(0).getValues().get(0);
        // The x value 1 is the first distinct one, so its total of 6 is drawn at position 0, where
        // the axis labels it.
        assertEquals(0f, point.getX(), 0f);
        assertEquals(6f, point.getY(), 0f);
    }
}
