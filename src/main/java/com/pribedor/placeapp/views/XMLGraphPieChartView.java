/*
 * Draws a pie chart with one slice per distinct numeric value of the graph's x column. showData
 * groups the rows by that value and sorts the groups from the largest value down. It then gives
 * each group a palette color by position and a slice sized by the graph's x treatment: SUM, AVG or
 * a row count. The constructor builds the chart and fills it once; there is no selector and no
 * paging.
 */
package com.pribedor.placeapp.views;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pribedor.placeapp.objects.crm.DigitalGroup;
import com.pribedor.placeapp.objects.crm.XMLGraph;
import com.pribedor.placeapp.objects.xml.DataObject;
import com.pribedor.placeapp.objects.xml.XMLData;
import com.pribedor.placeapp.utils.DigitalGraphicColorHelper;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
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

public class XMLGraphPieChartView extends XMLGraphBase {

    PieChart mChart;
    List<XmlGraphRadarChartView.Column> mColumns;

    /**
     * init must run before showData, which writes into the chart that init creates.
     */
    public XMLGraphPieChartView(Context context, DigitalGroup digitalGroup, XMLData xmlData, XMLGraph graphData) {
        super(context, digitalGroup, xmlData, graphData);

        init();
        showData();
    }

    /**
     * The chart fills this view. Description, hole, entry labels and percent mode are off, so
     * slices show raw values and the legend names each one.
     */
    private void init() {
        mChart = new PieChart(getContext());

        addView(mChart, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mChart.getDescription().setEnabled(false);
        mChart.getLegend().setEnabled(true);
        mChart.setDrawHoleEnabled(false);
        mChart.setDrawEntryLabels(false);
        mChart.setUsePercentValues(false);

        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                e.getData();
            }

            @Override
            public void onNothingSelected() {

            }
        });
    }

    private void showData() {
        PieData data = new PieData();
        ArrayList<Integer> colors = new ArrayList<>();
        ArrayList<PieEntry> entries = new ArrayList<>();
        mColumns = new ArrayList<>();
        // Maps each x value to its group, so repeated values reuse one Column, while mColumns
        // keeps the groups in a list for sorting.
        Map<Long, XmlGraphRadarChartView.Column> map = new HashMap<>();
        for (DataObject obj : mData.getData()) {
            // Every row must hold an integer in the x column; a missing or non-numeric value makes
            // Long.parseLong throw NumberFormatException.
            long xValue = Long.parseLong(obj.getData().get(mGraphData.getxColumn()));
            // A later row with a value already seen raises that group's count and adds the value
            // itself to its total, so SUM and AVG work on the x values rather than on another
            // column.
            if (map.containsKey(xValue)) {
                XmlGraphRadarChartView.Column column = map.get(xValue);
                column.count++;
                column.total += xValue;
            } else {
                XmlGraphRadarChartView.Column column = new XmlGraphRadarChartView.Column(xValue);
                mColumns.add(column);
                map.put(xValue, column);
            }
        }

        Collections.sort(mColumns, new Comparator<XmlGraphRadarChartView.Column>() {
            @Override
            public int compare(XmlGraphRadarChartView.Column o1, XmlGraphRadarChartView.Column o2) {
                // Orders groups so the larger value comes first, e.g. values 3, 10 and 7 sort as
                // 10, 7, 3.
                return (int)(o2.value - o1.value);
            }
        });

        // pos starts at -1, so the first group gets palette color 0 and each later group the next
        // color.
        int pos = -1;
        for (XmlGraphRadarChartView.Column column : mColumns) {
            pos ++;
            colors.add(DigitalGraphicColorHelper.getColor(pos));
            // Each slice is labeled with its x value as text; the treatment only decides the slice
            // size.
            if (mGraphData.getxTreatment().equals("SUM"))
                entries.add(new PieEntry(column.total, String.valueOf(column.value)));
            else if (mGraphData.getxTreatment().equals("AVG"))
                entries.add(new PieEntry(column.total / column.count, String.valueOf(column.value)));
            else
                entries.add(new PieEntry(column.count, String.valueOf(column.value)));
        }

        PieDataSet set = new PieDataSet(entries, mGraphData.getName());
        set.setColors(colors);
        data.addDataSet(set);
        set.setValueTextSize(12f);
        set.setSliceSpace(1f);
        set.setSelectionShift(0f);
        set.setValueFormatter(new MyValueFormatter());
        // With no rows there are no entries, and null data leaves the chart in its no-data state
        // instead of drawing an empty pie.
        if (set.getEntryCount() > 0) {
            data.setValueTextColor(Color.WHITE);
            mChart.setData(data);
        } else
            mChart.setData(null);
        // notifyDataSetChanged recomputes the chart from the new data before invalidate redraws
        // it.
        mChart.notifyDataSetChanged();
        mChart.invalidate();
    }

    /**
     * Prints one decimal for values under 1 or whenever the x treatment is AVG, e.g. an average of
     * 2.5 prints as 2.5. Other values are floored and grouped, e.g. a count of 3 prints as 3.
     */
    public class MyValueFormatter implements IValueFormatter {
        private DecimalFormat mFormat1;
        private DecimalFormat mFormat2;

        public MyValueFormatter() {
            mFormat1 = new DecimalFormat("###,###,###");
            mFormat2 = new DecimalFormat("##0.0");
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            if (value <1 || mGraphData.getxTreatment().equals("AVG"))
                return  mFormat2.format(value);
            else
                return mFormat1.format(Math.floor(value));
        }
    }


    /**
     * A single chart with no pages, so paging is reported as unavailable and the page moves do
     * nothing.
     */
    @Override
    public boolean hasNext() {
        return false;
    }

    @Override
    public boolean hasPrevious() {
        return false;
    }

    @Override
    public void showNextPage() {

    }

    @Override
    public void showPreviousPage() {

    }
}
