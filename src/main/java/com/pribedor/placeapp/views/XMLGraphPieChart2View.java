/*
 * Draws a pie chart for one chosen value of the graph's x column, with one slice per configured
 * series. The constructor collects the distinct x values in first-seen order and shows the first
 * of them. Tapping the x label opens a list of those values, and picking one rebuilds the chart.
 * Each slice sums, averages or counts its series' y column over the rows whose x value equals the
 * selection, and a nested formatter prints the slice values.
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
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.stopebolawhoofficial.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class XMLGraphPieChart2View extends XMLGraphBase {

    PieChart mChart;
    TextView mTvXData;
    /**
     * Distinct x-column values in the order they first appear in the rows, with a missing value
     * kept as one entry. Dialog positions index straight into this list.
     */
    List<String> mXData;
    /**
     * The x value currently shown; rows are matched against it with TextUtils.equals.
     */
    String mSelectedXData;
    ArrayList<XmlGraphRadarChartView.Column> mColumns;
    /**
     * Clickable container around the x label, hidden when the data has no rows.
     */
    View mLayoutXData;

    /**
     * init must run first, because it creates mLayoutXData and mTvXData, which the rest of the
     * constructor and showData use.
     */
    public XMLGraphPieChart2View(Context context, DigitalGroup digitalGroup, XMLData xmlData, XMLGraph graphData) {
        super(context, digitalGroup, xmlData, graphData);
        init();

        // Get Unique xData
        mXData = new ArrayList<>();
        // The linear contains check drops repeats but keeps first-seen order, e.g. rows A, B, A, C
        // give A, B, C.
        for (DataObject obj : mData.getData()) {
            String xData = obj.getData().get(mGraphData.getxColumn());
            if (!mXData.contains(xData))
                mXData.add(xData);
        }

        mLayoutXData.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogChooseColumn();
            }
        });

        // With no rows there is nothing to choose, so the selector is hidden and the chart is
        // never given data.
        if (mXData.size() > 0)
            showData(mXData.get(0));
        else
            mLayoutXData.setVisibility(GONE);
    }

    /**
     * Builds the view tree: it inflates the shared layout, places the chart in its graph
     * container, wires the x selector and attaches the tree to this view. It then turns off the
     * description, hole, entry labels and percent mode, so slices show raw values and the legend
     * names them.
     */
    private void init() {
        mChart = new PieChart(getContext());
        // Inflated without attaching, so it can be added below with full-size layout params.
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

    /**
     * Rebuilds every slice for the given x value. It runs once from the constructor and again
     * after each dialog choice, replacing the chart data each time.
     */
    private void showData(String xData) {
        mSelectedXData = xData;
        mTvXData.setText(mSelectedXData);

        ArrayList<Integer> colors = new ArrayList<>();
        ArrayList<PieEntry> entries = new ArrayList<>();
        mColumns = new ArrayList<>();
        // Adds one entry and one color per series, in series order, so colors line up with slices.
        for (XMLGraphData graphData : mGraphData.getData()) {
            float sum = 0f;
            float count = 0f;
            for (DataObject obj : mData.getData()) {
                String xData2 = obj.getData().get(mGraphData.getxColumn());
                // A row with no value in the x column only matches when the selected value is also
                // missing.
                if (TextUtils.equals(xData2, mSelectedXData)) {
                    // For SUM and AVG every matching row must hold a number parseable by
                    // Float.parseFloat in the series' y column, or this throws NumberFormatException.
                    if (graphData.getyTreatment().equals("SUM") || graphData.getyTreatment().equals("AVG"))
                        sum += Float.parseFloat(obj.getData().get(graphData.getColumnY()));
                    // Every matching row is counted whatever the treatment: AVG divides by this
                    // count, and treatments other than SUM or AVG use it as the slice value.
                    count ++;
                }
            }

            colors.add(graphData.getColor());
            // Worked example: matching y values 4, 6 and 8 give 18 for SUM, 6 for AVG and 3
            // otherwise. The selection was taken from these rows, so count is at least 1 and AVG
            // always has a divisor.
            if (graphData.getyTreatment().equals("SUM"))
                entries.add(new PieEntry(sum, graphData.getName()));
            else if (graphData.getyTreatment().equals("AVG"))
                entries.add(new PieEntry(sum / count, graphData.getName()));
            else
                entries.add(new PieEntry(count, graphData.getName()));
        }

        PieData data = new PieData();
        PieDataSet set = new PieDataSet(entries, mGraphData.getName());
        set.setColors(colors);
        data.addDataSet(set);
        set.setValueTextSize(12f);
        set.setSliceSpace(1f);
        set.setSelectionShift(0f);
        set.setValueFormatter(new MyValueFormatter());
        if (mXData.size() > 0)
            mChart.setData(data);
        else
            mChart.setData(null);
        mChart.invalidate();
    }

    /**
     * Values under 1, and every value when the graph's x treatment is AVG, print with one decimal,
     * e.g. 0.6 as 0.6. Other values are floored and grouped, e.g. 1234.9 prints as 1,234 where the
     * locale groups with commas.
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
     * Lists the x values in mXData order, so the tapped position maps straight back to its value.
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
     * The chart fits on one page, so no paging is offered and the page moves below do nothing.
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
