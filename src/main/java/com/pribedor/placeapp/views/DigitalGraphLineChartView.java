/*
 * Builds an Android line chart for one digital graphic from database rows. The constructor reads
 * the column definitions, the x rows and each column's y rows through the table adapters, and
 * sorts each column's y rows by date or by number. showData gives each distinct x value a
 * consecutive axis position. It then turns each column into one line, either the current user's
 * own points ("NON") or the sum, average or count of each run of equal keys. mEndValue and page
 * are shared by showData, hasNext/hasPrevious and correctXAxis, which narrows the visible x range
 * to one page after every rebuild or page move.
 */
package com.pribedor.placeapp.views;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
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
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Line chart for one digital graphic. Each column's y data is loaded once at construction, and the
 * x axis is paged in steps of mGraphic.getNbDisplay() positions.
 */
public class DigitalGraphLineChartView extends DigitalGraphBase {

    /**
     * Created in init, which must run before anything calls showData or correctXAxis.
     */
    LineChart mLineChart;
    /**
     * Column definitions for the graph; after construction each column's getData() holds its own y
     * rows, sorted.
     */
    List<GraphicColumn> mColumns;
    /**
     * Raw x rows for the graph, possibly with repeated keys; showData collapses repeats when
     * assigning axis positions.
     */
    List<com.pribedor.placeapp.objects.crm.GraphicColumnData> mXData;

    /**
     * Zero-based page index; page p shows positions p*n through (p+1)*n, where n is
     * mGraphic.getNbDisplay().
     */
    int page;
    /**
     * Index of the last x axis position, or Long.MIN_VALUE while no position has been assigned,
     * which makes hasNext false.
     */
    long mEndValue;
    /**
     * Lowest y axis bound needed by the plotted points; reset to 0 on each showData and lowered
     * only by negative values.
     */
    float minYValue = 0f;

    public DigitalGraphLineChartView(Context context, DigitalGroup digitalGroup, DigitalGraphic digitalGraphic, long userId)
    {
        super(context, digitalGroup, digitalGraphic, userId);

        // init must come before showData at the end of the constructor, since showData and
        // correctXAxis read mLineChart.
        init();
        mColumns = GraphicColumnTableAdapter.getInstance(IApplication.getInstance()).getByGraphId(mGraphic.getGraphId());
        // With no group, the graphic's own group id is used; the same choice is repeated for the y
        // rows below.
        mXData = GraphicXDataTableAdapter.getInstance(IApplication.getInstance()).getByGraphId(mGroup == null ? mGraphic.getGroupId() : mGroup.getId(), mGraphic.getGraphId());

        for(GraphicColumn graphicColumn : mColumns)
        {
            List<com.pribedor.placeapp.objects.crm.GraphicColumnData> result =
                    GraphicYDataTableAdapter.getInstance(IApplication.getInstance()).getByGraphGroupAndColumnId(mGroup == null ? mGraphic.getGroupId() : mGroup.getId(), mGraphic.getGraphId(), graphicColumn.getColumnId());
            // An empty result needs no sort but still falls through to clear the column's previous
            // data.
            if(result.size() > 0)
            {
                // The sort key is chosen from the first row only and then applied to every row of
                // that column.
                if(result.get(0).getQuestionType().equals("DT"))
                {
                    // Ascending order matters: the SUM/AVG/COU branch of showData treats adjacent
                    // rows with equal keys as one group.
                    Collections.sort(result, new Comparator<com.pribedor.placeapp.objects.crm.GraphicColumnData>() {
                        @Override
                        public int compare(com.pribedor.placeapp.objects.crm.GraphicColumnData o1, com.pribedor.placeapp.objects.crm.GraphicColumnData o2) {
                            // Only the sign of the difference is kept, so the comparator returns
                            // 1, 0 or -1 as an int.
                            return o1.getDate() - o2.getDate() > 0 ? 1 : (o1.getDate() - o2.getDate() == 0 ? 0: -1);
                        }
                    });
                }
                else
                {
                    Collections.sort(result, new Comparator<com.pribedor.placeapp.objects.crm.GraphicColumnData>() {
                        @Override
                        public int compare(com.pribedor.placeapp.objects.crm.GraphicColumnData o1, com.pribedor.placeapp.objects.crm.GraphicColumnData o2) {
                            return o1.getNumber() - o2.getNumber() > 0 ? 1 : (o1.getNumber() - o2.getNumber() == 0 ? 0 : -1);
                        }
                    });
                }
            }
            // The column's list is refilled in place; showData reads y rows only from getData(),
            // so this is the cache every rebuild uses.
            graphicColumn.getData().clear();
            graphicColumn.getData().addAll(result);
        }
        page = 0;
        // Marks the x range as unknown until showData finds at least one x row.
        mEndValue = Long.MIN_VALUE;

        showData();
    }

    private void init()
    {
        mLineChart = new LineChart(getContext());
        // The chart fills this frame; the base view is a FrameLayout-style container that addView
        // places it in.
        addView(mLineChart, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Pinch and double-tap zoom are off so the visible range is set only by paging in
        // correctXAxis.
        mLineChart.setScaleEnabled(false);
        YAxis rightAxis = mLineChart.getAxisRight();
        // Only the left axis shows values; its minimum is adjusted in showData.
        rightAxis.setEnabled(false);

        mLineChart.getDescription().setEnabled(false);

        XAxis xAxis = mLineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setGridColor(Color.rgb(190,190,190));
        xAxis.setAxisLineColor(Color.rgb(0,0,0));
        xAxis.setAvoidFirstLastClipping(false);
        // No padding beyond the axis bounds, so the window set in correctXAxis is exactly what is
        // drawn.
        xAxis.setSpaceMax(0f);
        xAxis.setSpaceMin(0f);
        xAxis.setCenterAxisLabels(false);

        YAxis axisLeft = mLineChart.getAxisLeft();
        axisLeft.setDrawGridLines(true);
        axisLeft.setDrawAxisLine(true);
        axisLeft.setGridColor(Color.rgb(190,190,190));
        axisLeft.setAxisLineColor(Color.rgb(0,0,0));
        // Starting floor for the y axis; showData replaces it with the rounded minYValue.
        axisLeft.setAxisMinimum(0f);

        mLineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h)
            {
                e.getData();
            }

            @Override
            public void onNothingSelected() {

            }
        });

    }

    private void showData()
    {
        // Reset so a rebuild after setUser does not keep a lower bound from the previous user's
        // data.
        minYValue = 0f;

        XAxis xAxis = mLineChart.getXAxis();
        // With no x rows nothing is plotted or changed here, and mEndValue keeps its current
        // value.
        if(mXData.size() > 0) {
            int xindex = 0;
            // maps each distinct x value (date or number) to its position on the x axis
            Map<Long, Long> dateTimes = new HashMap<>();
            List<com.pribedor.placeapp.objects.crm.GraphicColumnData> uniqueData = new ArrayList<>();
            // Positions follow first appearance in mXData, not sorted order. For keys A, B, A, C
            // the map is A=0, B=1, C=2, and uniqueData is [A, B, C], so element i of uniqueData is
            // the row first seen at position i.
            for (com.pribedor.placeapp.objects.crm.GraphicColumnData data : mXData) {
                if (data.getQuestionType().equals("DT")) {
                    if (!dateTimes.containsKey(data.getDate())) {
                        dateTimes.put(data.getDate(), (long) xindex);
                        ++xindex;
                        uniqueData.add(data);
                    }
                } else {
                    // Non-date keys are the row's value cast to long, so 3.7 becomes key 3 and
                    // shares a position with 3.2.
                    if (!dateTimes.containsKey((long) data.getValue())) {
                        dateTimes.put((long) data.getValue(), (long) xindex);
                        ++xindex;
                        uniqueData.add(data);
                    }
                }
            }
            // With 12 distinct keys the last position is 11.
            mEndValue = xindex - 1;

            LineData lineData = new LineData();

            // One color counter for the whole chart, advanced only when a line is actually added.
            int index = -1;
            for (GraphicColumn graphicColumn : mColumns) {
                // Per-user lines are drawn only when a user is selected. With userId 0 a "NON"
                // column also fails the else-if below and is skipped, as is any column with
                // another action.
                if (graphicColumn.getAction().equals("NON") && userId != 0) {
                    if (graphicColumn.getData().size() > 0) {
                        ArrayList<Entry> data = new ArrayList<Entry>();

                        for (int dataIndex = 0; dataIndex < graphicColumn.getData().size(); dataIndex++) {
                            com.pribedor.placeapp.objects.crm.GraphicColumnData d = graphicColumn.getData().get(dataIndex);
                            if (d.getUserId() == userId) {
                                // The key type of every y row is taken from the first x row, not
                                // from the y row itself.
                                if (mXData.get(0).getQuestionType().equals("DT")) {
                                    Long axisPosition = dateTimes.get(d.getDate());
                                    // Rows whose key has no x position are dropped without
                                    // affecting the axis.
                                    if (axisPosition != null) {
                                        data.add(new Entry((float) axisPosition, d.getValue(), d));
                                        // Only values below the current floor lower it, with one
                                        // unit of margin: a value of -3.2 sets -4.2, later rounded
                                        // to -4.
                                        if (minYValue > d.getValue()) {
                                            minYValue = d.getValue() - 1;
                                        }
                                    }
                                } else {
                                    Long axisPosition = dateTimes.get((long) d.getNumber());
                                    if (axisPosition != null) {
                                        data.add(new Entry((float) axisPosition, d.getValue(), d));
                                        if (minYValue > d.getValue()) {
                                            minYValue = d.getValue() - 1;
                                        }
                                    }

                                }
                            }
                        }

                        if (data.size() > 0) {
                            LineDataSet dataSet = new LineDataSet(data, graphicColumn.getTitle());
                            // Pre-increment gives the first added line color 0, the next color 1.
                            // Columns that produce no line take no color.
                            dataSet.setColors(DigitalGraphicColorHelper.getColor(++index));
                            dataSet.setCircleColor(DigitalGraphicColorHelper.getColor(index));
                            dataSet.setDrawCircleHole(true);
                            dataSet.setCircleHoleRadius(4);
                            dataSet.setLineWidth(2);
                            dataSet.setCircleRadius(5);
                            dataSet.setDrawValues(true);
                            lineData.addDataSet(dataSet);
                        }
                    }
                } else if (graphicColumn.getAction().equals("SUM") || graphicColumn.getAction().equals("AVG") || graphicColumn.getAction().equals("COU")) {
                    if (graphicColumn.getData().size() > 0) {
                        ArrayList<Entry> data = new ArrayList<Entry>();
                        float yValue = 0f;
                        com.pribedor.placeapp.objects.crm.GraphicColumnData lastData = null;
                        int yCount = 0;
                        // Walks the sorted rows as runs of equal keys, emitting a point when the
                        // key changes and once more after the loop. For rows d1:2, d1:4, d2:5, SUM
                        // gives 6 and 5, AVG gives 3 and 5, and COU gives 2 and 1.
                        for (com.pribedor.placeapp.objects.crm.GraphicColumnData d : graphicColumn.getData()) {
                            // The first row opens the first run.
                            if (lastData == null) {
                                ++yCount;
                                yValue += d.getValue();
                            } else if (mXData.get(0).getQuestionType().equals("DT")) {
                                if (lastData.getDate() == d.getDate()) {
                                    ++yCount;
                                    yValue += d.getValue();
                                } else {
                                    // Emits the finished run at its key's position. If the key has
                                    // no position the run is dropped, but the counters still
                                    // restart below.
                                    Long axisPosition = dateTimes.get(lastData.getDate());
                                    if (axisPosition != null) {
                                        if (graphicColumn.getAction().equals("SUM")) {
                                            data.add(new Entry((float) axisPosition, yValue, lastData));
                                            if (minYValue > yValue) {
                                                minYValue = yValue - 1;
                                            }
                                        } else if (graphicColumn.getAction().equals("AVG")) {
                                            // yCount is at least 1 here because every run starts
                                            // with one counted row.
                                            float y = yValue / yCount;
                                            data.add(new Entry((float) axisPosition, y, lastData));
                                            if (minYValue > y) {
                                                minYValue = y - 1;
                                            }
                                        } else {
                                            // COU plots the number of rows in the run and ignores
                                            // their values.
                                            data.add(new Entry((float) axisPosition, yCount, lastData));
                                            if (minYValue > yCount) {
                                                minYValue = yCount - 1;
                                            }
                                        }
                                    }
                                    // The current row opens the next run.
                                    yValue = d.getValue();
                                    yCount = 1;
                                }
                            } else {
                                if (lastData.getNumber() == d.getNumber()) {
                                    ++yCount;
                                    yValue += d.getValue();
                                } else {
                                    // Numeric keys are looked up by the row's number cast to long.
                                    Long axisPosition = dateTimes.get((long) (lastData.getNumber()));
                                    if (axisPosition != null) {
                                        if (graphicColumn.getAction().equals("SUM")) {
                                            data.add(new Entry((float) axisPosition, yValue, lastData));
                                            if (minYValue > yValue) {
                                                minYValue = yValue - 1;
                                            }
                                        } else if (graphicColumn.getAction().equals("AVG")) {
                                            float y = yValue / yCount;
                                            data.add(new Entry((float) axisPosition, y, lastData));
                                            if (minYValue > y) {
                                                minYValue = y - 1;
                                            }
                                        } else {
                                            data.add(new Entry((float) axisPosition, yCount, lastData));
                                            if (minYValue > yCount) {
                                                minYValue = yCount - 1;
                                            }
                                        }
                                    }
                                    yValue = d.getValue();
                                    yCount = 1;
                                }
                            }
                            // Kept to compare the next row's key and to label the emitted point.
                            lastData = d;
                        }
                        // Emits the final run, which the loop never reaches because no later row
                        // changes the key.
                        if(lastData != null) {
                            // This final emit chooses the key type from lastData itself, while the
                            // loop above chooses it from the first x row.
                            if (lastData.getQuestionType().equals("DT")) {
                                Long axisPosition = dateTimes.get(lastData.getDate());
                                if (axisPosition != null) {
                                    if (graphicColumn.getAction().equals("SUM")) {
                                        data.add(new Entry((float) axisPosition, yValue, lastData));
                                        if (minYValue > yValue) {
                                            minYValue = yValue - 1;
                                        }
                                    } else if (graphicColumn.getAction().equals("AVG")) {
                                        float y = yValue / yCount;
                                        data.add(new Entry((float) axisPosition, y, lastData));
                                        if (minYValue > y) {
                                            minYValue = y - 1;
                                        }
                                    } else {
                                        data.add(new Entry((float) axisPosition, yCount, lastData));
                                        if (minYValue > yCount) {
                                            minYValue = yCount - 1;
                                        }
                                    }
                                }
                            } else {
                                Long axisPosition = dateTimes.get((long) (lastData.getNumber()));
                                if (axisPosition != null) {
                                    if (graphicColumn.getAction().equals("SUM")) {
                                        data.add(new Entry((float) axisPosition, yValue, lastData));
                                        if (minYValue > yValue) {
                                            minYValue = yValue - 1;
                                        }
                                    } else if (graphicColumn.getAction().equals("AVG")) {
                                        float y = yValue / yCount;
                                        data.add(new Entry((float) axisPosition, y, lastData));
                                        if (minYValue > y) {
                                            minYValue = y - 1;
                                        }
                                    } else {
                                        data.add(new Entry((float) axisPosition, yCount, lastData));
                                        if (minYValue > yCount) {
                                            minYValue = yCount - 1;
                                        }
                                    }
                                }
                            }
                        }

                        String title = graphicColumn.getTitle();
                        if (data.size() > 0) {
                            LineDataSet dataSet = new LineDataSet(data, title);
                            dataSet.setColors(DigitalGraphicColorHelper.getColor(++index));
                            dataSet.setCircleColor(DigitalGraphicColorHelper.getColor(index));
                            dataSet.setDrawCircleHole(true);
                            dataSet.setCircleHoleRadius(4);
                            dataSet.setCircleRadius(5);
                            dataSet.setLineWidth(2);
                            dataSet.setDrawValues(true);

                            lineData.addDataSet(dataSet);
                        }
                    }
                }
            }
            // The label formatter is set only when at least one line exists, and gets uniqueData
            // so it can label positions in the order they were assigned.
            if (lineData.getDataSets().size() > 0) {
                if (mXData.get(0).getQuestionType().equals("DT")) {
                    xAxis.setValueFormatter(new DayAxisValueFormatter2(uniqueData));
                } else {
                    xAxis.setValueFormatter(new NumberAxisValueFormatter2(uniqueData));
                }
                mLineChart.setData(lineData);
            } else {
                // Clearing the data removes lines left from a previous build, for example after
                // setUser selects a user with no rows.
                mLineChart.setData(null);
            }
            // Rounds the floor computed above: -4.2 becomes -4, and data with no negative values
            // keeps 0.
            mLineChart.getAxisLeft().setAxisMinimum((float) Math.round(minYValue));
        }
        // Runs even without x rows so the page bounds and the redraw still happen.
        correctXAxis();
    }

    @Override
    public void setUser(long userId)
    {
        // Rebuilds from the y rows cached at construction; nothing is reloaded from the database.
        this.userId = userId;
        page = 0;
        mEndValue = Long.MIN_VALUE;
        showData();
    }

    @Override
    public boolean hasNext()
    {
        // With 5 per page and a last position of 11, pages 0 and 1 have a next page (5 < 11, 10 <
        // 11) and page 2 does not (15 < 11 is false). With a last position of 10, page 1 is the
        // final page, since its window already reaches position 10.
        return mEndValue != Long.MIN_VALUE && ((page + 1) * mGraphic.getNbDisplay()) < mEndValue;
    }

    @Override
    public boolean hasPrevious()
    {
        return page > 0;
    }

    @Override
    public void showNextPage()
    {
        // Nothing here bounds page; hasNext is the check to make before calling.
        ++page;
        correctXAxis();
    }

    @Override
    public void showPreviousPage()
    {
        // Nothing here stops page from going below 0, which would move the window to negative
        // positions; hasPrevious is the check to make first.
        --page;
        correctXAxis();
    }

    private void correctXAxis()
    {
        XAxis xAxis = mLineChart.getXAxis();
        // Sets the minimum step between axis labels to half a position, the same unit as the
        // window edges below.
        xAxis.setGranularity(0.5f);
        if(mXData.size() > 0) {
            // The window runs from page*n - 0.5 to (page+1)*n + 0.5. With 5 per page, page 0 spans
            // -0.5 to 5.5 and shows positions 0 through 5, and page 1 shows 5 through 10.
            xAxis.setAxisMinimum((float) (page * mGraphic.getNbDisplay()) - 0.5f);
            xAxis.setAxisMaximum((float) ((page + 1) * mGraphic.getNbDisplay()) + 0.5f);
        }
        // notifyDataSetChanged makes the chart recompute its ranges from the new bounds and data;
        // invalidate then schedules the redraw.
        mLineChart.notifyDataSetChanged();
        mLineChart.invalidate();
    }
}
