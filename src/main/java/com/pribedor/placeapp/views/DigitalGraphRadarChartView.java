/*
 * Draws a radar chart with one spoke per X label, where each spoke aggregates the current user's
 * rows stored under that label. The constructor fetches the labels, then each label's rows,
 * keeping them in mData in label order before calling showData. showData applies the graphic's
 * single action to every spoke and resizes the axes to the largest plotted value. setUser changes
 * the user and redraws, and the paging methods report that there are no other pages.
 */
package com.pribedor.placeapp.views;

import android.content.Context;
import android.util.Pair;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.db.crm.digital.GraphicXData2TableAdapter;
import com.pribedor.placeapp.objects.crm.DigitalGraphic;
import com.pribedor.placeapp.objects.crm.DigitalGroup;
import com.pribedor.placeapp.objects.crm.GraphicColumnData;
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
import java.util.List;

public class DigitalGraphRadarChartView extends DigitalGraphBase {
    /**
     * Label and row pairs in the order the adapter returned the labels; the list index is also the
     * spoke index read by the axis formatter.
     */
    List<Pair<String, List<GraphicColumnData>>> mData;
    RadarChart mChart;

    public DigitalGraphRadarChartView(Context context, DigitalGroup group, DigitalGraphic graphic, long userId) {
        super(context, group, graphic, userId);
        // init creates mChart, which showData at the end of the constructor needs.
        init();

        // Uses the passed group's id when there is one, otherwise the graphic's own group id, for
        // both the labels and the rows.
        List<String> xLabels = GraphicXData2TableAdapter.getInstance(IApplication.getInstance()).getXLabel(mGroup == null ? mGraphic.getGroupId() : mGroup.getId(), mGraphic.getGraphId());
        mData = new ArrayList<Pair<String, List<GraphicColumnData>>>();
        for (String label: xLabels) {
            mData.add(new Pair<String, List<GraphicColumnData>>(label,
                        GraphicXData2TableAdapter.getInstance(IApplication.getInstance())
                            .getByGraphAndGroupId(mGroup == null ? mGraphic.getGroupId() : mGroup.getId(),
                                                mGraphic.getGraphId(), label)));
        }
        showData();
    }

    private void init() {
        mChart = new RadarChart(getContext());
        addView(mChart, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // no description text
        mChart.getDescription().setEnabled(false);
        // show the legend
        mChart.getLegend().setEnabled(true);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setTextSize(9f);
        xAxis.setYOffset(0f);
        xAxis.setXOffset(0f);
        xAxis.setValueFormatter(new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Wraps the spoke index onto the label list, so index 4 with 3 labels shows label
                // 1.
                return mData.get((int)value % mData.size()).first;
            }
        });
        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                Object o = e.getData();
            }

            @Override
            public void onNothingSelected() {

            }
        });

        YAxis yAxis = mChart.getYAxis();
        yAxis.setLabelCount(5, false);
        yAxis.setTextSize(9f);
        yAxis.setAxisMinimum(0f);
        // This maximum holds only until showData replaces it with the computed one.
        yAxis.setAxisMaximum(80f);
        yAxis.setDrawLabels(false);
    }

    private void showData() {
        ArrayList<Integer> colors = new ArrayList<>();
        ArrayList<RadarEntry> entries = new ArrayList<RadarEntry>();

        // Starting at 1 keeps the axis top at 1 or more even when every spoke is 0.
        float max = 1;
        for (Pair<String, List<GraphicColumnData>> pair : mData) {
            float value = 0;
            int count = 0;
            for (GraphicColumnData graphicColumnData : pair.second) {
                // Only rows of the current userId are summed and counted.
                if (userId == graphicColumnData.getUserId()) {
                    value += graphicColumnData.getValue();
                    ++count;
                }
            }
            // One action from the graphic governs every spoke: "SUM" plots the total, "AVG" the
            // mean, and anything else the row count. For values 2 and 4, these give 6, 3 and 2.
            if (mGraphic.getAction().equals("SUM")) {
                entries.add(new RadarEntry(value));
                max = Math.max(value, max);
            } else if (mGraphic.getAction().equals("AVG")) {
                if (count > 0) {
                    value /= count;
                    entries.add(new RadarEntry(value));
                    max = Math.max(value, max);
                } else {
                    // An average with no rows plots 0 and leaves max unchanged.
                    entries.add(new RadarEntry(0));
                }
            } else {
                entries.add(new RadarEntry(count));
                max = Math.max(count, max);
            }
        }
        // The axis top becomes the largest plotted value, so the biggest spoke reaches the rim;
        // for example, a top value of 6 gives a 0 to 6 scale.
        mChart.getYAxis().setAxisMaximum(max);
        mChart.getXAxis().setAxisMaximum(max);

        int color = DigitalGraphicColorHelper.getColor(0);
        colors.add(color);

        RadarDataSet set1 = new RadarDataSet(entries, mGraphic.getQuestTitle());
        set1.setColor(color);
        set1.setValueTextColor(color);
        set1.setValueFormatter(new MyValueFormatter());
        set1.setDrawFilled(true);
        set1.setDrawHighlightCircleEnabled(true);
        set1.setDrawHighlightIndicators(false);

        RadarData data = new RadarData();
        data.addDataSet(set1);
        set1.setLineWidth(1f);
        data.setDrawValues(true);

        // With no labels, the chart data is cleared instead of set.
        if (mData.size() > 0) {
            mChart.setData(data);
        } else {
            mChart.setData(null);
        }
        // Has the chart recompute from the new data before it is redrawn.
        mChart.notifyDataSetChanged();
        mChart.invalidate();
    }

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

    @Override
    public void setUser(long userId) {
        this.userId = userId;
        // Unlike the per-X view, this redraws every time, since showData needs no selection.
        showData();
    }
    public class MyValueFormatter implements IValueFormatter {
        private DecimalFormat mFormat;

        public MyValueFormatter() {
            mFormat = new DecimalFormat("###,###,###");
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            // Prints the plotted value with grouping and no fraction digits, so 3.6 shows as "4".
            return mFormat.format(value);
        }
    }
}
