/*
 * Draws a bar chart that plots the values of each column against a shared x axis of dates or
 * numbers, and shows it in pages whose width is the graphic's display count. The constructor loads
 * the columns, the x records and each column's y records through the table adapters, then calls
 * showData. showData gives each distinct x key an index in order of first appearance. It then
 * reduces each column to at most one value per index and, when there are several columns, stacks
 * them into one bar per index; putData fills the row for each index and tracks the lowest y value.
 * mPage and mEndValue are shared by the paging methods, which only move the x-axis window through
 * correctXAxis and never reload data.
 */
package com.pribedor.placeapp.views;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.db.crm.digital.GraphicColumnTableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.GraphicXDataTableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.GraphicYDataTableAdapter;
import com.pribedor.placeapp.objects.crm.DigitalGraphic;
import com.pribedor.placeapp.objects.crm.DigitalGroup;
import com.pribedor.placeapp.objects.crm.GraphicColumn;
import com.pribedor.placeapp.objects.crm.GraphicColumnData;
import com.pribedor.placeapp.utils.DayAxisValueFormatter2;
import com.pribedor.placeapp.utils.DigitalGraphicColorHelper;
import com.pribedor.placeapp.utils.NumberAxisValueFormatter2;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DigitalGraphHistory2ChartView extends DigitalGraphBase{

    /**
     * Created and configured in init, which the constructor runs before any data is loaded.
     */
    BarChart mChart;
    /**
     * The graphic's columns; for each of them the constructor replaces the data list with that
     * column's sorted y records, but only when there is at least one x record.
     */
    List<GraphicColumn> mColumns;
    /**
     * The x records; the question type of the first one decides whether the whole chart uses dates
     * or numbers.
     */
    List<GraphicColumnData> mXData;
    /**
     * Index of the last distinct x key, set by showData; Long.MIN_VALUE means no range has been
     * computed, and hasNext then returns false.
     */
    long mEndValue;
    /**
     * Lowest y bound found while building the chart; it starts at 0 and only drops when a value
     * below it is seen.
     */
    float minYValue;
    /**
     * Zero-based page of the x-axis window, each page being getNbDisplay() indices wide.
     */
    int mPage;

    public DigitalGraphHistory2ChartView(Context context, DigitalGroup group, DigitalGraphic graphic, long userId) {
        super(context, group, graphic, userId);
        init();

        // Columns are looked up by graph id only, while the x and y records also need a group id,
        // taken from mGroup or, when that is null, from the graphic.
        mColumns = GraphicColumnTableAdapter.getInstance(IApplication.getInstance()).getByGraphId(mGraphic.getGraphId());
        mXData = GraphicXDataTableAdapter.getInstance(IApplication.getInstance()).getByGraphId((mGroup == null) ? mGraphic.getGroupId() : mGroup.getId(), mGraphic.getGraphId());

        // With no x records the columns keep their current data lists unchanged.
        if(mXData.size() > 0) {
            for (GraphicColumn column : mColumns) {
                List<GraphicColumnData> data = GraphicYDataTableAdapter.getInstance(IApplication.getInstance()).getByGraphGroupAndColumnId((mGroup == null) ? mGraphic.getGroupId() : mGroup.getId(), mGraphic.getGraphId(), column.getColumnId());
                if(data.size() > 0) {
                    // Sorting by date or number puts records with equal keys next to each other,
                    // which the SUM/AVG/COU grouping in showData relies on.
                    if (mXData.get(0).getQuestionType().equals("DT"))
                        Collections.sort(data, new Comparator<GraphicColumnData>() {
                            @Override
                            public int compare(GraphicColumnData o1, GraphicColumnData o2) {
                                // Returns the sign of the difference rather than the difference
                                // itself, so the result always fits the int that compare must
                                // return.
                                return (o1.getDate() - o2.getDate() > 0) ? 1 : ((o1.getDate() - o2.getDate() == 0) ? 0 : -1);
                            }
                        });
                    else
                        Collections.sort(data, new Comparator<GraphicColumnData>() {
                            @Override
                            public int compare(GraphicColumnData o1, GraphicColumnData o2) {
                                return (o1.getNumber() - o2.getNumber() > 0) ? 1 : ((o1.getNumber() - o2.getNumber() == 0) ? 0 : -1);
                            }
                        });
                }

                // The data list is cleared even when nothing was loaded, so an empty result leaves
                // the column with no data.
                column.getData().clear();
                column.getData().addAll(data);
            }
        }

        // Paging starts at the first window; showData then sets mEndValue when there are x
        // records.
        mPage = 0;
        mEndValue = Long.MIN_VALUE;

        showData();
    }

    /**
     * Adds a BarChart that fills this frame; the settings below apply to every later call of
     * showData.
     */
    private void init(){
        mChart = new BarChart(getContext());
        addView(mChart, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        mChart.getAxisRight().setEnabled(false);
        mChart.getDescription().setEnabled(false);
        mChart.setFitBars(false);

        mChart.setHighlightFullBarEnabled(false);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setGridColor(0xFFBEBEBE);
        xAxis.setAxisLineColor(Color.BLACK);
        xAxis.setAvoidFirstLastClipping(true);
        // Centred labels work with the 0.5 shift applied to entries in showData, so each label
        // sits under its bar.
        xAxis.setCenterAxisLabels(true);

        YAxis yAxis = mChart.getAxisLeft();
        yAxis.setDrawGridLines(true);
        yAxis.setDrawAxisLine(true);
        yAxis.setGridColor(0xFFBEBEBE);
        yAxis.setAxisLineColor(Color.BLACK);
        // Starting value only; showData sets the left-axis minimum again from minYValue.
        yAxis.setAxisMinimum(0f);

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

    private void showData(){
        // Reset on every rebuild so that a low value from an earlier user does not stay in effect.
        minYValue = 0;
        XAxis xAxis = mChart.getXAxis();

        if(mXData.size() > 0) {
            // maps each distinct x value to its position on the axis
            Map<Long, Long> xAxisValues = new HashMap<>();
            // Keeps the first record for each distinct key, in index order, for the axis value
            // formatters.
            List<GraphicColumnData> xData = new ArrayList<>();
            long indexX = 0;
            for (GraphicColumnData columnData : mXData) {
                // The type is checked on each record here, whereas the rest of showData uses the
                // type of the first x record.
                if (columnData.getQuestionType().equals("DT")) {
                    if (!xAxisValues.containsKey(columnData.getDate())) {
                        xAxisValues.put(columnData.getDate(), indexX);
                        xData.add(columnData);
                        indexX++;
                    }
                } else {
                    // Number-type keys are the record's value truncated to long. Column records
                    // are later looked up by their number truncated to long.
                    if (!xAxisValues.containsKey((long) columnData.getValue())) {
                        xAxisValues.put((long) columnData.getValue(), indexX);
                        xData.add(columnData);
                        indexX++;
                    }
                }
            }

            // For example, three distinct dates get the indices 0, 1 and 2, which gives an
            // mEndValue of 2.
            mEndValue = indexX - 1;
            int index = -1;

            BarData dataSet = new BarData();
            // Each row is keyed by the x index as a Float, holds one slot per column, and keeps
            // insertion order.
            Map<Float, GraphicColumnData[]> yValues = new LinkedHashMap<>();
            // Colours and stack labels are indexed by column position, matching the slot order in
            // each row.
            int[] colors = new int[mColumns.size()];
            String[] labels = new String[mColumns.size()];
            // Distinct x indices that received at least one value; bars are built only for these.
            List<Long> values = new ArrayList<>();

            for (int i = 0; i < mColumns.size(); i++) {
                GraphicColumn column = mColumns.get(i);
                index++;
                colors[i] = DigitalGraphicColorHelper.getColor(index);
                List<Long> existedValues = new ArrayList<>();
                labels[i] = column.getTitle();
                // NON columns plot the current user's own records and add nothing when userId is
                // 0.
                if (column.getAction().equals("NON") && userId != 0) {
                    if (column.getData().size() > 0) {
                        for (int j = 0; j < column.getData().size(); j++) {
                            GraphicColumnData data = column.getData().get(j);
                            if (data.getUserId() == userId) {
                                if(mXData.get(0).getQuestionType().equals("DT")) {
                                    Long xValue = xAxisValues.get(data.getDate());
                                    // existedValues keeps the first record per x index for this
                                    // column; later records with the same key are ignored.
                                    if (xValue != null && !existedValues.contains(xValue)) {
                                        putData(yValues, mColumns.size(), i, xValue, data);
                                        if (!values.contains(xValue))
                                            values.add(xValue);
                                        if (!existedValues.contains(xValue))
                                            existedValues.add(xValue);
                                    }
                                }
                                else{
                                    Long xValue = xAxisValues.get((long)data.getNumber());
                                    if (xValue != null && !existedValues.contains(xValue)) {
                                        putData(yValues, mColumns.size(), i, xValue, data);
                                        if (!values.contains(xValue))
                                            values.add(xValue);
                                        if (!existedValues.contains(xValue))
                                            existedValues.add(xValue);
                                    }
                                }
                            }
                        }
                    }
                } else if (column.getAction().equals("SUM") || column.getAction().equals("AVG") || column.getAction().equals("COU")) {
                    // Walks runs of equal keys, with o2 being the previous record, and writes one
                    // value per run when the key changes and once more at the end.
                    if (column.getData().size() > 0) {
                        GraphicColumnData o2 = null;
                        float sum = 0;
                        int count = 0;
                        for (GraphicColumnData o1 : column.getData()) {
                            // The first record starts the first run.
                            if (o2 == null) {
                                sum += o1.getValue();
                                count++;
                            } else if(mXData.get(0).getQuestionType().equals("DT")) {
                                if (o2.getDate() == o1.getDate()) {
                                    sum += o1.getValue();
                                    count++;
                                } else {
                                    // Writes out the run that just ended. For example, with values
                                    // 2 and 4 on one date, SUM gives 6, AVG gives 3 and COU gives
                                    // 2.
                                    if(mXData.get(0).getQuestionType().equals("DT")) {
                                        Long xValue = xAxisValues.get(o2.getDate());
                                        if (xValue != null) {
                                            if (!column.getAction().equals("SUM"))
                                                if (column.getAction().equals("AVG"))
                                                    sum = sum / count;
                                                else
                                                    sum = count;
                                            GraphicColumnData dataToSend = new GraphicColumnData(o2);
                                            dataToSend.setValue(sum);
                                            putData(yValues, mColumns.size(), i, xValue, dataToSend);
                                            if (!values.contains(xValue))
                                                values.add(xValue);
                                        }
                                    }
                                    // The current record starts the next run; this happens even
                                    // when the ended run's key had no x index and was dropped.
                                    sum = o1.getValue();
                                    count = 1;
                                }
                            }
                            else{
                                if (o2.getNumber() == o1.getNumber()) {
                                    sum += o1.getValue();
                                    count++;
                                } else {
                                    // Same write-out for number keys, looked up by the previous
                                    // record's number truncated to long.
                                    Long xValue = xAxisValues.get((long)o2.getNumber());
                                    if (xValue != null) {
                                        if (!column.getAction().equals("SUM"))
                                            if (column.getAction().equals("AVG"))
                                                sum = sum / count;
                                            else
                                                sum = count;
                                        GraphicColumnData dataToSend = new GraphicColumnData(o2);
                                        dataToSend.setValue(sum);
                                        putData(yValues, mColumns.size(), i, xValue, dataToSend);
                                        if (!values.contains(xValue))
                                            values.add(xValue);
                                    }
                                    sum = o1.getValue();
                                    count = 1;
                                }
                            }

                            o2 = o1;
                        }

                        // Writes out the last run; o2 is not null here because the list has at
                        // least one record.
                        if(mXData.get(0).getQuestionType().equals("DT")) {
                            Long xValue = xAxisValues.get(o2.getDate());
                            if (xValue != null) {
                                if (!column.getAction().equals("SUM"))
                                    if (column.getAction().equals("AVG"))
                                        sum = sum / count;
                                    else
                                        sum = count;
                                GraphicColumnData dataToSend = new GraphicColumnData(o2);
                                dataToSend.setValue(sum);
                                putData(yValues, mColumns.size(), i, xValue, dataToSend);
                                if (!values.contains(xValue))
                                    values.add(xValue);
                            }
                        }
                        else{
                            Long xValue = xAxisValues.get((long)o2.getNumber());
                            if (xValue != null) {
                                if (!column.getAction().equals("SUM"))
                                    if (column.getAction().equals("AVG"))
                                        sum = sum / count;
                                    else
                                        sum = count;
                                GraphicColumnData dataToSend = new GraphicColumnData(o2);
                                dataToSend.setValue(sum);
                                putData(yValues, mColumns.size(), i, xValue, dataToSend);
                                if (!values.contains(xValue))
                                    values.add(xValue);
                            }
                        }
                    }
                }
            }

            // If no column produced a value, the chart's data is set to null.
            if (values.size() > 0) {
                ArrayList<BarEntry> entries = new ArrayList<>();
                // Sorting keeps the entries in ascending x order, whatever order the columns added
                // them in.
                Collections.sort(values);

                for (int i = 0; i < values.size(); i++) {
                    float value = values.get(i);
                    // The float autoboxes to a Float key, which matches the keys that putData
                    // stored.
                    GraphicColumnData[] data = yValues.get(value);
                    // With one column only slot 0 is ever filled, so data[0] is not null for any
                    // index in values.
                    if (mColumns.size() <= 1) {
                        // The x index is shifted by half a unit so the bar sits between ticks;
                        // together with centred axis labels, index 0 is centred at 0.5 between 0
                        // and 1, and label 0 lines up with it.
                        entries.add(new BarEntry(value + 0.5f, data[0].getValue(), data[0]));
                    } else {
                        // Several columns give one stacked bar per index, with 0 for each column
                        // that had no value at that index.
                        float[] nexEntry = new float[mColumns.size()];
                        for (int k = 0; k < data.length; k++) {
                            if (data[k] == null)
                                nexEntry[k] = 0;
                            else
                                nexEntry[k] = data[k].getValue();
                        }

                        entries.add(new BarEntry(value + 0.5f, nexEntry));
                    }
                }

                BarDataSet set = new BarDataSet(entries, "");
                set.setColors(colors);
                set.setStackLabels(labels);
                set.setDrawValues(true);

                dataSet.addDataSet(set);
                dataSet.setHighlightEnabled(false);
                // A width of 0.6 in x-index units leaves a gap of 0.4 between neighbouring bars.
                dataSet.setBarWidth(0.6f);

                // Both formatters receive xData, so the label for index n comes from the nth
                // distinct x record.
                if(mXData.get(0).getQuestionType().equals("DT")) {
                    xAxis.setValueFormatter(new DayAxisValueFormatter2(xData));
                    xAxis.setAxisMinimum(0f);
                }
                else{
                    xAxis.setValueFormatter(new NumberAxisValueFormatter2(xData));
                }

                // This maximum, like the minimum of 0 for dates, is replaced by correctXAxis at
                // the end of showData.
                xAxis.setAxisMaximum(mGraphic.getNbDisplay());

                mChart.setData(dataSet);
            } else
                mChart.setData(null);

            mChart.animateXY(1000, 1000);
            // For example, a lowest value of -3.4 sets minYValue to -4.4, and Math.round turns
            // that into an axis minimum of -4.
            mChart.getAxisLeft().setAxisMinimum(Math.round(minYValue));
        }

        // Runs even without x records, so the chart is always refreshed after a rebuild.
        correctXAxis();
    }

    /**
     * Puts data into slot index of the row for x, creating a row of length slots if there is none,
     * and lowers minYValue when the value is below it.
     */
    private void putData(Map<Float, GraphicColumnData[]> yValues, int length, int index, float x, GraphicColumnData data){
        // The bound is set one below the value so that a negative bar does not end exactly at the
        // axis edge.
        if(minYValue > data.getValue()){
            minYValue = data.getValue() - 1;
        }

        // An index already filled for this column keeps its first value.
        if(yValues.containsKey(x)){
            if(yValues.get(x)[index] == null){
                yValues.get(x)[index] = data;
            }
        }
        else{
            GraphicColumnData[] datas = new GraphicColumnData[length];
            for (int j = 0; j < length; j++) {
                if(j == index)
                    datas[j] = data;
                else
                    datas[j] = null;
            }

            yValues.put(x, datas);
        }
    }

    /**
     * to set a user information <br/>
     * @param userId the user internal identifier
     */
    @Override
    public void setUser(long userId) {
        // Going back to the first page and clearing mEndValue matters because showData only sets
        // mEndValue when there are x records.
        mPage = 0;
        mEndValue = Long.MIN_VALUE;

        this.userId = userId;

        showData();
    }

    /**
     * to get a more data loading to enable
     *
     * @return true if only other page will be loaded
     */
    @Override
    public boolean hasNext() {
        // For example, with a display count of 5 and an mEndValue of 12, this is true on pages 0
        // and 1 and false on page 2.
        return mEndValue != Long.MIN_VALUE && (((mPage + 1) * mGraphic.getNbDisplay()) < mEndValue);
    }

    /**
     * to get a previous data loading to enable
     *
     * @return true if ony other page will be loaded
     */
    @Override
    public boolean hasPrevious() {
        // Pages count up from 0, so only page 0 has no page before it.
        return mPage > 0;
    }

    /**
     * to load the next page
     */
    @Override
    public void showNextPage() {
        // There is no bounds check here, so callers are expected to check hasNext first.
        mPage++;
        correctXAxis();
    }

    /**
     * to load the previous page
     */
    @Override
    public void showPreviousPage() {
        // There is no bounds check here either, so callers are expected to check hasPrevious
        // first.
        mPage--;
        correctXAxis();
    }

    /**
     * Sets the x-axis window to [mPage * n, (mPage + 1) * n], where n is the display count; for
     * example, page 2 with n = 5 shows 10 to 15.
     */
    private void correctXAxis(){
        XAxis xAxis = mChart.getXAxis();
        if(mXData.size() > 0) {
            xAxis.setAxisMinimum(mPage * mGraphic.getNbDisplay());
            xAxis.setAxisMaximum((mPage + 1) * mGraphic.getNbDisplay());
        }

        // The chart has to recompute its bounds and redraw before a new window shows, because no
        // data changes when the page moves.
        mChart.notifyDataSetChanged();
        mChart.invalidate();
    }
}
