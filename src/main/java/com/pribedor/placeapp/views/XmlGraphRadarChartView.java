/*
 * Renders the rows of an XML dataset as a single filled radar series inside this frame. The
 * constructor first builds and styles a RadarChart, then groups the rows by the whole-number value
 * in the graph's x column and orders the groups from largest to smallest value. It plots one point
 * per group: the group total for SUM, the total divided by the row count for AVG, and the row
 * count otherwise. Axis labels map a point's index back to its group value through mColumns, which
 * the styling and data steps share. The view has a single page, so paging reports nothing in
 * either direction.
 */
package com.pribedor.placeapp.views;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pribedor.placeapp.objects.crm.DigitalGroup;
import com.pribedor.placeapp.objects.crm.XMLGraph;
import com.pribedor.placeapp.objects.xml.DataObject;
import com.pribedor.placeapp.objects.xml.XMLData;
import com.pribedor.placeapp.utils.DigitalGraphicColorHelper;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XmlGraphRadarChartView extends XMLGraphBase {

    /**
     * Groups in plotted order; index i of this list is the i-th radar point, and the x axis
     * formatter relies on that to label it.
     */
    List<Column> mColumns;
    RadarChart mChart;

    /**
     * Formats point values with thousands grouping and no decimals, so in an English locale
     * 1234567.8 shows as 1,234,568.
     */
    public class MyValueFormatter implements IValueFormatter {
        private DecimalFormat mFormat;

        public MyValueFormatter() {
            mFormat = new DecimalFormat("###,###,###");
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            return mFormat.format(value);
        }
    }

    public XmlGraphRadarChartView(Context context, DigitalGroup digitalGroup, XMLData xmlData, XMLGraph xmlGraph) {
        super(context, digitalGroup, xmlData, xmlGraph);
        init();
        showData();
    }

    /**
     * Must run before showData, which attaches data to mChart and overrides the axis limits set
     * here.
     */
    private void init() {
        mChart = new RadarChart(getContext());
        addView(mChart, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mChart.getDescription().setEnabled(false);
        mChart.getLegend().setEnabled(true);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setTextSize(9f);
        xAxis.setYOffset(0f);
        xAxis.setXOffset(0f);
        // The chart passes a point index as a float, and truncating it selects the matching group
        // in mColumns. Labels are only valid once showData has filled that list.
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return String.valueOf(mColumns.get((int)value).value);
            }
        });
        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {

                e.getData();
            }

            @Override
            public void onNothingSelected() {
            }
        });

        YAxis yAxis = mChart.getYAxis();
        yAxis.setLabelCount(5, false);
        yAxis.setTextSize(9f);
        yAxis.setAxisMinimum(0f);
        // showData replaces this maximum with the largest plotted value.
        yAxis.setAxisMaximum(80f);
        yAxis.setDrawLabels(false);
    }

    private void showData() {
        ArrayList<Integer> colors = new ArrayList<>();

        ArrayList<RadarEntry> yVals1 = new ArrayList<>();

        // Rebuilt on every call. columnMap finds a row's group in constant time, while mColumns
        // keeps the groups for sorting and indexing.
        mColumns = new ArrayList<>();
        Map<Long, Column> columnMap = new HashMap<>();
        for (DataObject dataObject : mData.getData()) {
            // The x column must hold a decimal integer; anything else makes Long.parseLong throw
            // NumberFormatException out of the constructor.
            long xValue = Long.parseLong(dataObject.getData().get(mGraphData.getxColumn()));

            if (columnMap.containsKey(xValue)) {
                Column column = columnMap.get(xValue);
                // total adds the key value itself, so a value of 5 seen three times gives count 3
                // and total 15.
                column.count++;
                column.total += xValue;
            } else {
                Column column = new Column(xValue);

                //각 차트 표현을 위해 미리 Column을 만들어야한다.
                mColumns.add(column);
                columnMap.put(xValue, column);
            }
        }

        // Sorts descending by value, so groups 3, 10 and 7 plot as 10, 7, 3; the comparator
        // returns the difference cast to int.
        Collections.sort(mColumns, new Comparator<Column>() {
            @Override
            public int compare(Column o1, Column o2) {
                return (int) (o2.value - o1.value);
            }
        });

        // Starts at 1 so the axis maximum is at least 1, even when every plotted value is zero or
        // there are no groups.
        float maxXValue = 1;
        for (Column column : mColumns) {
            // Any treatment other than SUM or AVG, including an unrecognised one, plots the row
            // count. For the group of value 5 seen three times, SUM gives 15, AVG 5 and the
            // default 3.
            if (mGraphData.getxTreatment().equals("SUM")) {
                yVals1.add(new RadarEntry(column.total));
                maxXValue = Math.max(column.total, maxXValue);
            } else if (mGraphData.getxTreatment().equals("AVG")) {
                // AVG divides the group's total by the group's own row count, in floating point.
                yVals1.add(new RadarEntry(column.total / (float) column.count));
                maxXValue = Math.max((column.total / (float) column.count), maxXValue);
            } else {
                yVals1.add(new RadarEntry(column.count));
                maxXValue = Math.max(column.count, maxXValue);
            }
        }
        // Both axes are capped at the largest plotted value, so the outer ring matches the biggest
        // point.
        mChart.getYAxis().setAxisMaximum(maxXValue);
        mChart.getXAxis().setAxisMaximum(maxXValue);

        // Only palette entry 0 is used because there is one data set; it colors the outline, fill
        // and value labels.
        int color = DigitalGraphicColorHelper.getColor(0);
        colors.add(color);

        RadarDataSet set1;

        set1 = new RadarDataSet(yVals1, mGraphData.getName());
        set1.setColor(color);
        set1.setValueTextColor(color);
        set1.setValueFormatter(new MyValueFormatter());
        set1.setDrawFilled(true);

        // Selecting a point draws a circle on it without the crosshair lines.
        set1.setDrawHighlightCircleEnabled(true);
        set1.setDrawHighlightIndicators(false);

        RadarData data = new RadarData();
        data.addDataSet(set1);
        set1.setLineWidth(1f);

        data.setDrawValues(true);

        // With no groups the chart gets null data and shows its empty state instead of an empty
        // radar.
        if (mColumns.size() > 0)
            mChart.setData(data);
        else
            mChart.setData(null);

        // notifyDataSetChanged recomputes the chart's bounds from the new data before invalidate
        // redraws it.
        mChart.notifyDataSetChanged();
        mChart.invalidate();
    }

    /**
     * All groups are shown at once, so there is no previous or next page and the page methods do
     * nothing.
     */
    @Override
    public boolean hasPrevious() {
        return false;
    }

    @Override
    public void showPreviousPage() {

    }

    @Override
    public boolean hasNext() {
        return false;
    }

    @Override
    public void showNextPage() {

    }

    /**
     * One x value group. The constructor counts the first row, so count starts at 1 and total at
     * the value itself. Equality compares only value.
     */
    public static class Column {
        public long value;
        public long total;
        public int count;
        public String treatment;

        public Column(long value){
            this.value = value;
            this.count++;
            this.total = value;
        }

        @Override
        public boolean equals(Object obj) {
            if(obj instanceof Column){
                return this.value == ((Column) obj).value;
            }
            return super.equals(obj);
        }
    }
}
