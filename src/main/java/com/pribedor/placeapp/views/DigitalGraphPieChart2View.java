/*
 * Draws a pie chart for one chosen x value, with one slice per graph column, built from the
 * current user's records only. The constructor loads the columns, the x values and each column's y
 * records through the table adapters. It sorts each column's records by date or by number,
 * following the first x value's question type, and stores them in that column. showData adds up
 * every column for the chosen x value and rebuilds the chart. Tapping the x label opens a chooser
 * that switches the x value, and setUser recomputes for the remembered choice; paging is not
 * supported.
 */
package com.pribedor.placeapp.views;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.db.crm.digital.GraphicColumnTableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.GraphicXDataTableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.GraphicYDataTableAdapter;
import com.pribedor.placeapp.objects.crm.DigitalGraphic;
import com.pribedor.placeapp.objects.crm.DigitalGroup;
import com.pribedor.placeapp.objects.crm.GraphicColumn;
import com.pribedor.placeapp.objects.crm.GraphicColumnData;
import com.pribedor.placeapp.utils.Configs;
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
import com.stopebolawhoofficial.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class DigitalGraphPieChart2View extends DigitalGraphBase {
    PieChart mChart;
    /**
     * Each column becomes exactly one slice; the constructor replaces its getData() list with the
     * sorted y records.
     */
    List<GraphicColumn> mColumns;
    /**
     * Order here is the order of the chooser items, so a dialog index maps straight to an element.
     */
    List<GraphicColumnData> mXData;
    TextView mTvXData;
    View mLayoutXData;
    /**
     * Stays null until showData first runs, which happens only when there is at least one x value.
     */
    GraphicColumnData mSelectedXData;

    public DigitalGraphPieChart2View(Context context, DigitalGroup group, DigitalGraphic graphic, long userId) {
        super(context, group, graphic, userId);
        init();
        mColumns = GraphicColumnTableAdapter.getInstance(IApplication.getInstance()).getByGraphId(mGraphic.getGraphId());
        // When no group was passed, the graphic's own group id is the key, and the y-record query
        // uses the same key.
        mXData = GraphicXDataTableAdapter.getInstance(IApplication.getInstance()).getByGraphId((mGroup == null ? mGraphic.getGroupId() : mGroup.getId()), mGraphic.getGraphId());
        // With no x values the y records are not loaded, and the columns keep whatever data they
        // already held.
        if(mXData.size() > 0){
            for(GraphicColumn column : mColumns){
                List<GraphicColumnData> columnData = GraphicYDataTableAdapter.getInstance(IApplication.getInstance()).getByGraphGroupAndColumnId((mGroup == null ? mGraphic.getGroupId() : mGroup.getId()), mGraphic.getGraphId(), column.getColumnId());
                if(columnData.size() > 0){
                    if(mXData.size() > 0){
                        // The first x value's question type sets the sort key for all columns:
                        // "DT" sorts ascending by getDate, anything else ascending by getNumber.
                        // The comparator returns only the sign of the difference.
                        if(mXData.get(0).getQuestionType().equals("DT")){
                            Collections.sort(columnData, new Comparator<GraphicColumnData>() {
                                @Override
                                public int compare(GraphicColumnData o1, GraphicColumnData o2) {
                                    return o1.getDate() - o2.getDate() > 0 ? 1 : (o1.getDate() - o2.getDate() == 0 ? 0 : -1);
                                }
                            });

                        }else{
                            Collections.sort(columnData, new Comparator<GraphicColumnData>() {
                                @Override
                                public int compare(GraphicColumnData o1, GraphicColumnData o2) {
                                    return o1.getNumber() - o2.getNumber() > 0 ? 1 : (o1.getNumber() - o2.getNumber() == 0 ? 0 : -1);
                                }
                            });
                        }
                    }else{
                        if(columnData.get(0).getQuestionType().equals("DT")){
                            Collections.sort(columnData, new Comparator<GraphicColumnData>() {
                                @Override
                                public int compare(GraphicColumnData o1, GraphicColumnData o2) {
                                    return o1.getDate() - o2.getDate() > 0 ? 1 : (o1.getDate() - o2.getDate() == 0 ? 0 : -1);
                                }
                            });

                        }else{
                            Collections.sort(columnData, new Comparator<GraphicColumnData>() {
                                @Override
                                public int compare(GraphicColumnData o1, GraphicColumnData o2) {
                                    return o1.getNumber() - o2.getNumber() > 0 ? 1 : (o1.getNumber() - o2.getNumber() == 0 ? 0 : -1);
                                }
                            });
                        }
                    }
                }
                // The list is cleared and refilled even when the query returned nothing, so a
                // column with no records has no data and gets an empty slice.
                column.getData().clear();
                column.getData().addAll(columnData);
            }
        }
        if(mXData.size() > 0){
            // The first x value is shown by default; the chooser can change it later.
            showData(mXData.get(0));
        }else{
            // With no x values the selector row is hidden and the chart is never given data.
            mLayoutXData.setVisibility(GONE);
        }
    }

    /**
     * Must run before the constructor calls showData, because showData writes into mTvXData and
     * mChart. The layout is inflated without attaching it, then added at full size with the chart
     * filling its content frame.
     */
    private void init(){
        mChart = new PieChart(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_radar_chart2, this, false);
        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.layout_graph_content);
        frameLayout.addView(mChart, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mTvXData = (TextView) view.findViewById(R.id.tv_xdata);
        mLayoutXData = view.findViewById(R.id.layout_xdata);
        mLayoutXData.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogChooseTeam();
            }
        });
        addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mChart.getDescription().setEnabled(false);
        // The legend is the only place column titles appear, because entry labels are turned off
        // below and values are drawn raw rather than as percentages.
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
     * Builds the items in mXData order, so `which` in the click handler indexes mXData directly.
     * "DT" values are shown with the date format, and other values are shown as getValue with the
     * number format.
     */
    private void showDialogChooseTeam(){
        String[] items = new String[mXData.size()];
        for(int i = 0;i < mXData.size();i++){
            GraphicColumnData columnData = mXData.get(i);
            if(columnData.getQuestionType().equals("DT")){
                items[i] = Configs.DATE_FORMATTER.format(new Date(columnData.getDate()));
            }else{
                items[i] = Configs.NUMBER_FORMATTER.format(columnData.getValue());
            }
        }
        AlertDialog dialog = new AlertDialog.Builder(getContext()).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mSelectedXData = mXData.get(which);
                showData(mSelectedXData);
            }
        }).create();
        dialog.show();
    }

    /**
     * For each column, keeps only records of the current userId that match the selected x. For
     * "DT" a record matches on an equal date; otherwise its number must equal the x value's
     * getValue. The column's action then turns the matches into one slice.
     */
    private void showData(GraphicColumnData xData){
        mSelectedXData = xData;
        if(mSelectedXData.getQuestionType().equals("DT")){
            mTvXData.setText(Configs.DATE_FORMATTER.format(new Date(mSelectedXData.getDate())));
        }else{
            mTvXData.setText(Configs.NUMBER_FORMATTER.format(mSelectedXData.getValue()));
        }

        List<Integer> colors = new ArrayList<Integer>();

        List<PieEntry> entries = new ArrayList<PieEntry>();

        float maxValue = 1;
        // Starts at -1 and is raised before use, so the first column gets colour 0 and there is
        // one colour per column, in column order.
        int color = -1;
        for(GraphicColumn column : mColumns){
            maxValue = Math.max(column.getRefValue(), maxValue);
            float value = 0f;
            int count = 0;
            for(GraphicColumnData data : column.getData()){
                if(userId != data.getUserId())
                    continue;
                if(xData.getQuestionType().equals("DT")){
                    if(data.getDate() == mSelectedXData.getDate()){
                        count++;
                        // "NON" keeps a single value instead of summing
                        if(column.getAction().equals("NON")){
                            // Only a record with a positive response id overwrites, and the last
                            // such record wins. For example, response ids 0, 5, 7 with values 2,
                            // 3, 4 leave value 4, while count still counts all three matches.
                            if(0 < data.getResponseId()){
                                value = data.getValue();
                            }
                        }else{
                            value += data.getValue();
                        }
                    }
                }else{
                    // For a numeric x, a "NON" column stops at its first match, so its value is
                    // that one record's value and its count is 1.
                    if(data.getNumber() == xData.getValue()){
                        value += data.getValue();
                        count++;
                        if(column.getAction().equals("NON")) {
                            break;
                        }
                    }
                }
            }
            color++;
            colors.add(DigitalGraphicColorHelper.getColor(color));
            // "SUM" uses the total, "AVG" uses total/count (three matches summing 12 give 4),
            // "COU" uses the match count, and any other action, "NON" included, uses value. An
            // "AVG" column with no matches gets an unlabelled zero entry.
            if(column.getAction().equals("SUM")){
                entries.add(new PieEntry(value, column.getTitle()));
            }else if(column.getAction().equals("AVG")){
                if(count > 0){
                    entries.add(new PieEntry(value / count, column.getTitle()));
                }else{
                    entries.add(new PieEntry(0));
                }
            }else if(column.getAction().equals("COU")){
                entries.add(new PieEntry(count, column.getTitle()));
            }else{
                entries.add(new PieEntry(value, column.getTitle()));
            }
        }

        PieData piDataa = new PieData();
        PieDataSet dataSet = new PieDataSet(entries, mGraphic.getQuestTitle());
        dataSet.setColors(colors);
        piDataa.addDataSet(dataSet);
        dataSet.setValueTextSize(12f); // Value text size

        dataSet.setSliceSpace(1);
        // A zero selection shift keeps a tapped slice from moving outward.
        dataSet.setSelectionShift(0f);
        dataSet.setValueFormatter(new MyValueFormatter());

        // With no columns the chart is cleared instead of being given an empty data set.
        if(mColumns.size() > 0){
            mChart.setData(piDataa);
        }else{
            mChart.setData(null);
        }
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
        if(mSelectedXData != null){
            showData(mSelectedXData);
        }
    }

    /**
     * Values below 1, or any value when the graphic's own action (not the column's) is "AVG", get
     * one decimal. Other values are floored and grouped by thousands, so 0.5 gives "0.5" and
     * 1234.9 gives "1,234".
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
