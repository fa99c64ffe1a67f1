/*
 * Draws a radar chart for one chosen value of the graph's x column, with one spoke per configured
 * series. The constructor collects the distinct x values in first-seen order and shows the first
 * of them. Tapping the x label opens a list of these values, and a choice redraws the chart. For
 * each series, showData sums, averages or counts its y column over the matching rows and plots the
 * result as a percent of the series' reference value, widening the y axis when a point goes past
 * 100.
 */
package com.pribedor.placeapp.views;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pribedor.placeapp.objects.crm.DigitalGroup;
import com.pribedor.placeapp.objects.crm.XMLGraph;
import com.pribedor.placeapp.objects.crm.XMLGraphData;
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
import com.stopebolawhoofficial.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class XMLGraphRadarChart2View extends XMLGraphBase {

    RadarChart mChart;
    TextView mTvXData;
    /**
     * Distinct x-column values in first-seen order; dialog positions index directly into this
     * list.
     */
    List<String> mXData;
    /**
     * The x value currently plotted, which rows must equal to be included.
     */
    String mSelectedXData;
    ArrayList<XmlGraphRadarChartView.Column> mColumns;
    View mLayoutXData;

    /**
     * init runs first because it creates the label views used below and by showData.
     */
    public XMLGraphRadarChart2View(Context context, DigitalGroup digitalGroup, XMLData xmlData, XMLGraph graphData) {
        super(context, digitalGroup, xmlData, graphData);
        init();

        // Get Unique xData
        mXData = new ArrayList<>();
        // Keeps first-seen order without duplicates, e.g. rows A, B, A give A, B.
        for (DataObject obj : mData.getData()) {
            String xData = obj.getData().get(mGraphData.getxColumn());
            if (!mXData.contains(xData))
                mXData.add(xData);
        }
        // With no rows the selector is hidden and showData is never called, so the chart stays
        // empty.
        if (mXData.size() > 0)
            showData(mXData.get(0));
        else
            mLayoutXData.setVisibility(View.GONE);
    }

    /**
     * Inflates the shared layout, puts the radar chart in its content frame, wires the x selector
     * and attaches the tree to this view, then sets up both axes. The x axis names each spoke
     * after its series. The y axis starts at 0 with its labels hidden, and showData sets its
     * maximum later.
     */
    private void init() {
        mChart = new RadarChart(getContext());
        View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_radar_chart2, this, false);
        FrameLayout layout = (FrameLayout)v.findViewById(R.id.layout_graph_content);
        layout.addView(mChart, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        mTvXData = (TextView)v.findViewById(R.id.tv_xdata);
        mLayoutXData = v.findViewById(R.id.layout_xdata);
        mLayoutXData.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogChooseColumn();
            }
        });
        addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mChart.getDescription().setEnabled(false);
        mChart.getLegend().setEnabled(true);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setTextSize(9f);
        xAxis.setYOffset(0f);
        xAxis.setXOffset(0f);
        xAxis.setValueFormatter(new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The spoke index wraps by the number of series, e.g. with 3 series a position of
                // 4 names series 1.
                return mGraphData.getData().get((int) value % mGraphData.getData().size()).getName();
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
        yAxis.setDrawLabels(false);
    }

    /**
     * Rebuilds all spokes and the y-axis range for the given x value. It runs from the constructor
     * and after each dialog choice.
     */
    private void showData(String xData) {
        mSelectedXData = xData;
        mTvXData.setText(mSelectedXData);

        ArrayList<Integer> colors = new ArrayList<>();
        ArrayList<RadarEntry> entries = new ArrayList<>();
        mColumns = new ArrayList<>();

        // The axis starts at 100 percent and only grows when a series goes beyond its reference.
        float max = 100f;
        for (XMLGraphData graphData : mGraphData.getData()) {
            float sum = 0f;
            float count = 0f;
            for (DataObject obj : mData.getData()) {
                String xData2 = obj.getData().get(mGraphData.getxColumn());
                // Rows match on the x column with TextUtils.equals, so a missing x value only
                // matches a missing selection.
                if (TextUtils.equals(xData2, mSelectedXData)) {
                    // SUM and AVG need a float in the series' y column of every matching row, or
                    // Float.parseFloat throws NumberFormatException.
                    if (graphData.getyTreatment().equals("SUM") || graphData.getyTreatment().equals("AVG"))
                        sum += Float.parseFloat(obj.getData().get(graphData.getColumnY()));
                    count ++;
                }
            }

            colors.add(graphData.getColor());
            // After this step, sum holds the series result: the total, the mean, or the row count
            // for other treatments. count is at least 1, because the selection was taken from
            // these rows.
            if (graphData.getyTreatment().equals("SUM"))
                sum = sum;
            else if (graphData.getyTreatment().equals("AVG"))
                sum = sum / count;
            else
                sum = count;

            // Scales the result to a percent of the series' reference value, e.g. a sum of 30
            // against a reference of 60 gives 3000 / 60 = 50.
            float percent = sum * 100;
            // Values beyond the reference stretch the axis
            if (percent / graphData.getyRefValue() > 100) {
                // Above 100 percent the axis grows to fit, e.g. sum 120 against reference 60 plots
                // 200 and raises max to 200.
                max = Math.max(max, percent / graphData.getyRefValue());
                entries.add(new RadarEntry(percent / graphData.getyRefValue(), graphData.getName()));
            } else
                entries.add(new RadarEntry(percent / graphData.getyRefValue(), graphData.getName()));
        }

        // The whole data set uses palette color 0 for its line, its fill and its value text.
        Integer color = DigitalGraphicColorHelper.getColor(0);
        colors.add(color);
        // Forcing the label count to 5 spreads the levels evenly from 0 to max, e.g. 0, 50, 100,
        // 150 and 200 when max is 200.
        mChart.getYAxis().setAxisMaximum(max);
        mChart.getYAxis().setLabelCount(5, true);

        RadarDataSet set = new RadarDataSet(entries, mGraphData.getName());
        set.setColor(color);
        set.setValueTextColor(color);
        set.setValueFormatter(new MyValueFormatter());
        set.setDrawFilled(true);
        set.setDrawHighlightCircleEnabled(true);

        set.setDrawHighlightIndicators(false);

        RadarData data = new RadarData();
        data.addDataSet(set);

        set.setLineWidth(1f);

        data.setDrawValues(true);
        // With no series configured there are no entries, and null data leaves the chart in its
        // no-data state.
        if (entries.size() > 0)
            mChart.setData(data);
        else
            mChart.setData(null);
        mChart.invalidate();
    }

    /**
     * Prints values as whole numbers with grouping, e.g. a plotted 66.7 percent shows as 67.
     */
    public class MyValueFormatter implements IValueFormatter {
        private DecimalFormat mFormat;

        public MyValueFormatter() {
            mFormat = new DecimalFormat("###,###,###");
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            // Entries are built with a series name as data, not a Float, so values print as their
            // plotted value.
            if (entry.getData() instanceof  Float)
                return mFormat.format((Float)entry.getData());
            else
                return mFormat.format(value);
        }
    }

    /**
     * Lists the x values in mXData order, so the tapped position maps back to its value.
     */
    private void showDialogChooseColumn() {
        String[] items = new String[mXData.size()];
        for (int i = 0; i < mXData.size(); i++)
            items[i] = mXData.get(i);
        new AlertDialog.Builder(getContext())
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int pos) {
                        mSelectedXData = mXData.get(pos);
                        showData(mSelectedXData);
                    }
                }).create().show();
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
