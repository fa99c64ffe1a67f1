/*
 * Draws a paged bar chart of a digital graphic's history, with one bar series per column laid out
 * over slots built from the graphic's X records. The constructor loads columns, X records and each
 * column's Y records through the table adapters, sorts each column's records by date or by number,
 * then calls showData. showData maps each distinct X key to a slot index and builds a BarDataSet
 * for each column that yields bars. A column's bars come either from one user's raw values or from
 * per-slot sums, averages or counts. showData then sets the chart data and the left-axis floor.
 * page and mEndValue drive navigation: correctXAxis narrows the X axis to the current page's
 * window of getNbDisplay() slots, and setUser rebuilds everything from page zero.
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
import java.util.List;
import java.util.Map;

public class DigitalGraphHistoryChartView extends DigitalGraphBase {
    
    /**
     * Bar chart created in init and stretched to fill this layout; every drawing step in this
     * class goes through it.
     */
    BarChart mChart;


    /**
     * X-axis records for the graphic's group; the first record's question type ("DT" or anything
     * else) decides, everywhere in this class, whether records are keyed by date or by number.
     */
    List<GraphicColumnData> mXData;
    /**
     * Columns of the graphic; the constructor replaces each column's data list with its sorted Y
     * records, which showData later reads.
     */
    List<GraphicColumn> mColumns;
    /**
     * Zero-based index of the X-axis window being shown; reset to 0 on construction and in
     * setUser.
     */
    int page;
    /**
     * Lowest Y value seen so far minus one, used as the left-axis floor; it starts at 0 and is
     * never reset, so it only moves down across showData calls.
     */
    float minYValue = 0;
    /**
     * Index of the last X slot counted by showData, or Long.MIN_VALUE while none were counted,
     * which makes hasNext return false.
     */
    long mEndValue;

    //region Init
    public DigitalGraphHistoryChartView(Context context, DigitalGroup group, DigitalGraphic graphic, long userId) {
        super(context, group, graphic, userId);
        // init must run before showData, because showData and correctXAxis both read mChart.
        init();
        mColumns = GraphicColumnTableAdapter.getInstance(IApplication.getInstance()).getByGraphId(mGraphic.getGraphId());

        // The group id comes from mGroup when one was given, otherwise from the graphic itself;
        // the same choice is repeated for the Y records below.
        mXData = GraphicXDataTableAdapter.getInstance(IApplication.getInstance()).getByGraphId(mGroup == null ? mGraphic.getGroupId() : mGroup.getId(), mGraphic.getGraphId());
        // Without X records the columns keep the data the adapter returned, and showData adds no
        // data to the chart.
        if (mXData.size() > 0) {
            for (GraphicColumn column : mColumns) {
                List<GraphicColumnData> data = GraphicYDataTableAdapter.getInstance(IApplication.getInstance()).getByGraphGroupAndColumnId(mGroup == null ? mGraphic.getGroupId() : mGroup.getId(), mGraphic.getGraphId(), column.getColumnId());

                if (data.size() > 0) {
                    // Sorting by the same key that showData groups on puts all records of one slot
                    // next to each other; the SUM, AVG and COU branch relies on this because it
                    // only merges consecutive records.
                    if (mXData.get(0).getQuestionType().equals("DT")) {
                        Collections.sort(data, new Comparator<GraphicColumnData>() {
                            @Override
                            public int compare(GraphicColumnData s1, GraphicColumnData s2) {
                                // Comparing the long difference with zero keeps the sign right
                                // even when the gap between dates does not fit in an int.
                                long difference = s1.getDate() - s2.getDate();
                                if (difference > 0) {
                                    return 1;
                                } else if (difference == 0) {
                                    return 0;
                                } else {
                                    return -1;
                                }
                            }
                        });
                    } else {
                        Collections.sort(data, new Comparator<GraphicColumnData>() {
                            @Override
                            public int compare(GraphicColumnData s1, GraphicColumnData s2) {

                                // Ascending order by the record's number, used when the X axis is
                                // not date based.
                                float difference = s1.getNumber() - s2.getNumber();
                                if (difference > 0) {
                                    return 1;
                                } else if (difference == 0) {
                                    return 0;
                                } else {
                                    return -1;
                                }
                            }
                        });
                    }
                }

                // An empty result still clears the column, so a column with no Y records draws no
                // bars.
                column.getData().clear();
                column.getData().addAll(data);
            }
        }
        // Navigation state is set before the first draw; showData overwrites mEndValue when X
        // records exist.
        page = 0;
        mEndValue = Long.MIN_VALUE;
        showData();
    }

    /**
     * Creates the chart and fixes its look: scaling off, no right axis or description, bars fitted
     * to the axis, bottom X axis without grid lines, and a left axis starting at 0 that showData
     * may later lower.
     */
    private void init() {
        mChart = new BarChart(getContext());
        addView(mChart, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        mChart.setScaleEnabled(false);
        mChart.getAxisRight().setEnabled(false);
        mChart.getDescription().setEnabled(false);
        mChart.setFitBars(true);
        mChart.setHighlightFullBarEnabled(false);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setGridColor(Color.rgb(190, 190, 190));
        xAxis.setAxisLineColor(Color.BLACK);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setCenterAxisLabels(true);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setGridColor(Color.rgb(190, 190, 190));
        leftAxis.setAxisLineColor(Color.BLACK);
        leftAxis.setAxisMinimum(0f);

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
    //endregion

    //region Showdata

    private void showData() {
        XAxis xAxis = mChart.getXAxis();
        if (mXData.size() > 0) {
            // indexes maps each distinct X key to a slot index in the order mXData lists them;
            // xValues keeps the first record seen for each key, so xValues.get(slot) is that
            // slot's record.
            Map<Long, Long> indexes = new HashMap<>();
            List<GraphicColumnData> xValues = new ArrayList<>();
            long index = 0;

            for (GraphicColumnData xData : mXData) {
                if (xData.getQuestionType().equals("DT")) {
                    if (!indexes.containsKey(xData.getDate())) {
                        indexes.put(xData.getDate(), index);
                        xValues.add(xData);
                        index++;
                    }
                } else {
                    // Non-date keys are the X record's value cast to long.
                    if (!indexes.containsKey((long) xData.getValue())) {
                        indexes.put((long) xData.getValue(), index);
                        xValues.add(xData);
                        index++;
                    }
                }
            }

            // mEndValue is the last slot index: five distinct keys give slots 0 to 4 and mEndValue
            // 4.
            mEndValue = index - 1;

            // colorPos advances only when a data set is actually added, so shown series take
            // consecutive colors from the helper.
            int colorPos = -1;
            BarData data = new BarData();
            // Each slot is one unit wide; after a 0.04 gap per column, the rest of 0.96 is split
            // evenly among the columns. With two columns: (0.96 - 0.08) / 2 = 0.44 per bar.
            float sizeBar = ((0.96f - (mColumns.size() * 0.04f)) / mColumns.size());
            data.setBarWidth(sizeBar);

            for (int i = 0; i < mColumns.size(); i++) {
                GraphicColumn column = mColumns.get(i);
                GraphicColumnData last = null;
                List<Long> added = new ArrayList<>();

                // Plain columns are drawn only when a user is chosen (userId not 0), one bar per
                // matching record; columns with any other action, or NON with no user, add no data
                // set.
                if (column.getAction().equals("NON") && userId != 0) {

                    if (column.getData().size() > 0) {
                        ArrayList<BarEntry> entries = new ArrayList<>();
                        for (int j = 0; j < column.getData().size(); j++) {
                            GraphicColumnData graphicColumnData = column.getData().get(j);
                            if (graphicColumnData.getUserId() != userId) {
                                continue;// We only show the data of the selected user
                            }

                            if (mXData.get(0).getQuestionType().equals("DT")) {
                                Long xPosition = indexes.get(graphicColumnData.getDate());

                                if (xPosition != null && !added.contains(xPosition)) {
                                    // Bar x is the slot index plus a 0.04 gap plus one bar-and-gap
                                    // step per earlier column; with 0.44 bars, column 0 sits at
                                    // slot + 0.04 and column 1 at slot + 0.52.
                                    entries.add(new BarEntry(xPosition + 0.04f + ((sizeBar + 0.04f) * i), graphicColumnData.getValue(), graphicColumnData));
                                    // A negative value lowers the floor to one below it: a value
                                    // of -3 while minYValue is 0 sets it to -4.
                                    if (minYValue > graphicColumnData.getValue()) {
                                        minYValue = graphicColumnData.getValue() - 1;
                                    }
                                }

                            } else {
                                // Y records are matched to slots by their number cast to long,
                                // while slots were keyed from the X records' value.
                                Long xPosition = indexes.get((long) graphicColumnData.getNumber());

                                if (xPosition != null && !added.contains(xPosition)) {
                                    entries.add(new BarEntry(xPosition + 0.04f + ((sizeBar + 0.04f) * i), graphicColumnData.getValue(), graphicColumnData));
                                    if (minYValue > graphicColumnData.getValue()) {
                                        minYValue = graphicColumnData.getValue() - 1;
                                    }
                                }
                            }
                        }

                        // A column whose records all belong to other users, or match no slot, adds
                        // no data set and uses no color.
                        if (entries.size() > 0) {
                            BarDataSet column_dataSet = new BarDataSet(entries, column.getTitle());
                            colorPos++;
                            column_dataSet.setDrawValues(false);
                            column_dataSet.setColors(DigitalGraphicColorHelper.getColor(colorPos));
                            column_dataSet.setHighlightEnabled(false);
                            data.addDataSet(column_dataSet);
                        }
                    }
                } else if (column.getAction().equals("SUM") || column.getAction().equals("AVG") || column.getAction().equals("COU")) {

                    // Aggregating columns use every user's records. The sorted records are walked
                    // in runs of equal key. When the key changes, the finished run becomes one bar
                    // at its slot: SUM keeps the total, AVG divides it by the run length and COU
                    // uses the run length. Values 2 and 4 on one date, then 5 on the next, give 6,
                    // 3 or 2 for the first bar.
                    if (column.getData().size() > 0) {
                        float value = 0;
                        int nb = 0;
                        ArrayList<BarEntry> entries = new ArrayList<>();

                        for (GraphicColumnData graphicColumnData : column.getData()) {

                            // The first record only opens a run.
                            if (last == null) {
                                value += graphicColumnData.getValue();
                                nb++;
                            } else {
                                if (mXData.get(0).getQuestionType().equals("DT")) {
                                    if (last.getDate() == graphicColumnData.getDate()) {
                                        value += graphicColumnData.getValue();
                                        nb++;
                                    } else {
                                        Long xPosition = indexes.get(last.getDate());
                                        if (xPosition != null) {
                                            if (!column.getAction().equals("SUM")) {
                                                if (column.getAction().equals("AVG")) {
                                                    value = value / nb;
                                                } else {
                                                    // For COU the bar height is the number of records in
                                                    // the run, not their values.
                                                    value = nb;
                                                }
                                            }
                                            if (minYValue > value) {
                                                minYValue = value - 1;
                                            }
                                            // The bar carries the run's last record as its entry
                                            // data.
                                            entries.add(new BarEntry(xPosition + 0.04f + ((sizeBar + 0.04f) * i), value, last));
                                        }

                                        // The current record starts the next run with a count of
                                        // 1.
                                        value = graphicColumnData.getValue();
                                        nb = 1;
                                    }
                                } else {
                                    // Runs compare numbers exactly, while the slot lookup uses the
                                    // number cast to long.
                                    if (last.getNumber() == graphicColumnData.getNumber()) {
                                        value += graphicColumnData.getValue();
                                        nb++;
                                    } else {
                                        Long xPosition = indexes.get((long) last.getNumber());
                                        if (xPosition != null) {
                                            if (!column.getAction().equals("SUM")) {
                                                if (column.getAction().equals("AVG")) {
                                                    value = value / nb;
                                                } else {
                                                    value = nb;
                                                }
                                            }
                                            if (minYValue > value) {
                                                minYValue = value - 1;
                                            }
                                            entries.add(new BarEntry(xPosition + 0.04f + ((sizeBar + 0.04f) * i), value, last));
                                        }

                                        value = graphicColumnData.getValue();
                                        nb = 1;
                                    }
                                }
                            }
                            last = graphicColumnData;
                        }
                        // The final run is never closed inside the loop, so it is flushed here the
                        // same way; last is not null because the data list holds at least one
                        // record.
                        if (mXData.get(0).getQuestionType().equals("DT")) {
                            Long xPosition = indexes.get(last.getDate());
                            if (xPosition != null) {
                                if (!column.getAction().equals("SUM")) {
                                    if (column.getAction().equals("AVG")) {
                                        value = value / nb;
                                    } else {
                                        value = nb;
                                    }
                                }
                                if (minYValue > value) {
                                    minYValue = value - 1;
                                }
                                entries.add(new BarEntry(xPosition + 0.04f + ((sizeBar + 0.04f) * i), value, last));
                            }
                        } else {
                            Long xPosition = indexes.get((long) last.getNumber());
                            if (xPosition != null) {
                                if (!column.getAction().equals("SUM")) {
                                    if (column.getAction().equals("AVG")) {
                                        value = value / nb;
                                    } else {
                                        value = nb;
                                    }
                                }
                                if (minYValue > value) {
                                    minYValue = value - 1;
                                }
                                entries.add(new BarEntry(xPosition + 0.04f + ((sizeBar + 0.04f) * i), value, last));
                            }
                        }

                        String comment = column.getTitle();

                        if (entries.size() > 0) {
                            BarDataSet column_dataSet = new BarDataSet(entries, comment);
                            colorPos++;
                            column_dataSet.setColors(DigitalGraphicColorHelper.getColor(colorPos));
                            column_dataSet.setDrawValues(false);
                            column_dataSet.setHighlightEnabled(false);
                            data.addDataSet(column_dataSet);
                        }
                    }
                }
            }

            // The formatters receive xValues, the slot-ordered X records; with no data sets the
            // chart data is cleared instead.
            if (data.getDataSets().size() > 0) {
                if (mXData.get(0).getQuestionType().equals("DT")) {
                    xAxis.setValueFormatter(new DayAxisValueFormatter2(xValues));
                } else {
                    xAxis.setValueFormatter(new NumberAxisValueFormatter2(xValues));
                }
                mChart.setData(data);
            } else {
                mChart.setData(null);
            }

            // Rounded floor: -4.0 stays -4, and with no negative values it stays 0.
            mChart.getAxisLeft().setAxisMinimum(Math.round(minYValue));
        }
        // Animation and axis windowing run even without X records, so the chart still redraws.
        mChart.animateXY(1000, 1000);
        // Applies the current page's window after the new data is set.
        correctXAxis();
    }
    //endregion

    //region Change User
    @Override
    public void setUser(long userId) {
        // Paging restarts at page 0; showData recounts mEndValue for the new user.
        page = 0;
        mEndValue = Long.MIN_VALUE;
        this.userId = userId;
        showData();
    }
    //endregion

    //region Navigation
    @Override
    public boolean hasNext() {
        // More pages exist while the next page's first slot index is below mEndValue. With
        // getNbDisplay() 5 and mEndValue 12: page 0 gives 5 < 12, page 1 gives 10 < 12, page 2
        // gives 15 < 12, false.
        return mEndValue != Long.MIN_VALUE && (((page + 1) * mGraphic.getNbDisplay()) < mEndValue);
    }

    @Override
    public boolean hasPrevious() {
        return page > 0;
    }

    @Override
    public void showNextPage() {
        // Does not check hasNext itself; changing the page only moves the axis window, the data
        // stays as built.
        page += 1;
        correctXAxis();
    }

    @Override
    public void showPreviousPage() {
        // Does not check hasPrevious itself.
        page -= 1;
        correctXAxis();
    }

    /**
     * Shows slots page*n to (page+1)*n with 0.4 of padding on both sides, where n is
     * getNbDisplay(); page 1 with n 5 gives an axis from 4.6 to 10.4.
     */
    private void correctXAxis() {
        XAxis xAxis = mChart.getXAxis();
        if (mXData.size() > 0) {
            xAxis.setAxisMinimum((page * mGraphic.getNbDisplay()) - 0.4f);
            xAxis.setAxisMaximum(((page + 1) * mGraphic.getNbDisplay()) + 0.4f);
        }
        // notifyDataSetChanged makes the chart recompute its bounds with the new axis limits, and
        // invalidate redraws the view.
        mChart.notifyDataSetChanged();
        mChart.invalidate();
    }
    //endregion
}
