/*
 * Draws a pie chart with one slice per x label, built from the current user's records. The
 * constructor reads the labels through GraphicXData2TableAdapter, then the records for each label,
 * and keeps them as label/record pairs in mData. showData turns each label's records into a value
 * according to the graphic's action and sets the chart, and setUser reruns it for another user.
 * Paging is not supported.
 */
package com.pribedor.placeapp.views;

import android.content.Context;
import android.graphics.Color;
import android.util.Pair;
import android.widget.FrameLayout;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.db.crm.digital.GraphicXData2TableAdapter;
import com.pribedor.placeapp.objects.crm.DigitalGraphic;
import com.pribedor.placeapp.objects.crm.DigitalGroup;
import com.pribedor.placeapp.objects.crm.GraphicColumnData;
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
import java.util.List;

public class DigitalGraphPieChartView extends DigitalGraphBase {
    PieChart mChart;
    /**
     * The pairs follow the order returned by getXLabel, and each label is the legend text for its
     * slice.
     */
    List<Pair<String, List<GraphicColumnData>>> mData;

    public DigitalGraphPieChartView(Context context, DigitalGroup group, DigitalGraphic graphic, long userId) {
        super(context, group, graphic, userId);
        init();
        // When no group was passed, the graphic's own group id is the key, both here and for each
        // label's records.
        List<String> xs = GraphicXData2TableAdapter.getInstance(IApplication.getInstance()).getXLabel(mGroup == null ? mGraphic.getGroupId() : mGroup.getId(), mGraphic.getGraphId());
        mData = new ArrayList<Pair<String, List<GraphicColumnData>>>();
        for(String xLabel : xs){
            mData.add(new Pair<String, List<GraphicColumnData>>(xLabel, GraphicXData2TableAdapter.getInstance(IApplication.getInstance()).getByGraphAndGroupId(mGroup == null ? mGraphic.getGroupId() : mGroup.getId(), mGraphic.getGraphId(), xLabel)));
        }
        showData();
    }

    private void init(){
        mChart = new PieChart(getContext());
        addView(mChart, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mChart.getDescription().setEnabled(false);
        mChart.getLegend().setEnabled(true);
        mChart.setDrawHoleEnabled(false);
        mChart.setDrawEntryLabels(false);
        mChart.setUsePercentValues(false);

        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                Object data = e.getData();
            }

            @Override
            public void onNothingSelected() {

            }
        });
    }

    /**
     * Totals and counts the current user's records for each label, then makes one slice according
     * to the graphic-level action, with every slice using the same rule.
     */
    private void showData(){
        PieData piDataa = new PieData();

        List<Integer> colors = new ArrayList<Integer>();

        List<PieEntry> entries = new ArrayList<PieEntry>();

        int color = -1;
        for(Pair<String, List<GraphicColumnData>> item : mData){
            float value = 0;
            int count = 0;
            for(GraphicColumnData data : item.second){
                if(userId != data.getUserId())
                    continue;
                value += data.getValue();
                count++;
            }
            // A colour is added for every label, including labels that produce no slice below.
            color++;
            colors.add(DigitalGraphicColorHelper.getColor(color));

            // A label gets no slice when the user has no records for it or their sum is not
            // positive. For example, values -2 and 2 sum to 0 and are left out.
            if(value > 0 && count > 0){
                // "SUM" uses the total, "AVG" uses total/count (values 3 and 5 give 4), and any
                // other action uses the number of records.
                if(mGraphic.getAction().equals("SUM")){
                    entries.add(new PieEntry(value, item.first));
                }else if(mGraphic.getAction().equals("AVG")){
                    entries.add(new PieEntry(value / count, item.first));
                }else{
                    entries.add(new PieEntry(count, item.first));
                }
            }
        }

        PieDataSet dataSet = new PieDataSet(entries, mGraphic.getQuestTitle());
        dataSet.setColors(colors);
        piDataa.addDataSet(dataSet);
        dataSet.setValueTextSize(12f); // Value text size

        dataSet.setSliceSpace(1);
        dataSet.setSelectionShift(0f);
        dataSet.setValueFormatter(new MyValueFormatter());

        // White value text is set only when at least one slice exists; otherwise the chart is
        // cleared. notifyDataSetChanged comes before invalidate so the chart recomputes from the
        // new data.
        if(dataSet.getEntryCount() > 0){
            piDataa.setValueTextColor(Color.WHITE);
            mChart.setData(piDataa);
        }else{
            mChart.setData(null);
        }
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
        showData();
    }

    /**
     * Values below 1, or any value when the graphic's action is "AVG", get one decimal. Other
     * values are floored and grouped by thousands, so 0.25 gives "0.3" and 2500.7 gives "2,500".
     */
    public class MyValueFormatter implements IValueFormatter {

        private DecimalFormat mFormat1;
        private DecimalFormat mFormat2;

        public MyValueFormatter() {
            super();
            mFormat1 = new DecimalFormat("###,###,###");
            mFormat2 = new DecimalFormat("##0.0");
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            if(value < 1 || mGraphic.getAction().equals("AVG")){
                return mFormat2.format(value);
            }else{
                return mFormat1.format(Math.floor(value));
            }
        }
    }
}
