/*
 * Builds a combined bar-and-line chart with a clickable legend for one graphic, with one series
 * for each column title loaded from the graphic data tables. The constructor loads the x data and
 * each title's y data, sorts each series by date or number and then calls showData. showData maps
 * distinct x values to axis slots and turns each series into line points, side-by-side bars or one
 * stacked bar set, chosen by the first column's type and action. Legend clicks go through
 * showHideData, which either toggles datasets already built or rebuilds everything through
 * showData for the stacked types. Paging only moves the visible x-axis window through
 * correctXAxis, and setUser resets paging and rebuilds the data for another user.
 */
package com.pribedor.placeapp.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.pribedor.placeapp.adapters.crm.CRMChartLegendAdapter;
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
import com.pribedor.placeapp.utils.Utils;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class DigitalGraphHI3ChartView extends DigitalGraphBase {
    /**
     * Chart that holds both the bar layer and the line layer; it is created in init, so init must
     * run before any other setup touches it.
     */
    CombinedChart mChart;
    /**
     * First column stored for the graphic; its type (COU, HI1, HI2, HI3) and action (NON, SUM,
     * AVG, COU, MPE, MME) decide how every series is drawn, not just its own.
     */
    GraphicColumn mColumn;
    /**
     * X-axis source rows for the graphic; when it is empty, showData builds no series and
     * correctXAxis leaves the axis bounds alone.
     */
    List<GraphicColumnData> mXData;
    /**
     * Number of column titles counted while the type is HI2 or HI3; it sizes the per-slot arrays
     * of the stacked bars.
     */
    int history2ColumnCount;
    /**
     * Stack colours, filled in order for the columns currently shown, so index k is the k-th
     * visible column.
     */
    int[] mHI2Colors;
    String[] mHi2Labels;
    /**
     * Distinct axis slots that received stacked data; showData sorts them before building one bar
     * per slot.
     */
    List<Long> mHI2XValues;
    List<String> mLineChartIds;
    /**
     * mAllColumns keeps every column in load order, and mColumns is the subset currently shown;
     * both hold the same instances, so contains() on mColumns identifies a shown column.
     */
    List<GraphicColumn> mColumns, mAllColumns;
    /**
     * Page 0 shows the last getNbDisplay() slots, and each increment moves the window one page
     * toward the first slot.
     */
    int page;
    /**
     * Number of distinct x slots after showData, or Long.MIN_VALUE before any slot was counted,
     * which makes hasPrevious false.
     */
    long mEndValue;
    /**
     * Number of side-by-side bars per slot when the type is HI1; it drives barSize and the bar
     * width in addData.
     */
    int historyColumnCount;
    float barSize;
    /**
     * Lowest y value seen minus one, or 0 if nothing is negative; showData rounds it to set the
     * left axis minimum.
     */
    float minYValue = 0;
    /**
     * Dataset built for each legend entry, so showHideData can add or remove it without
     * rebuilding.
     */
    Map<LegendEntry, DataSet> mChartData;
    /**
     * Legend entry for each column title, in load order; addData receives the entry found here to
     * colour the series.
     */
    Map<String, LegendEntry> mColumnMap;
    RecyclerView mListLegend;
    CRMChartLegendAdapter mLegendAdapter;
    /**
     * Running index into DigitalGraphicColorHelper colours; showData resets it so each column gets
     * the same colour as its legend entry.
     */
    int colorPos;

    public DigitalGraphHI3ChartView(Context context, DigitalGroup group, DigitalGraphic graphic, long userId) {
        super(context, group, graphic, userId);
        init();
        mColumnMap = new LinkedHashMap<>();
        // X rows are looked up by the group's id when a group was given, otherwise by the
        // graphic's own group id.
        mXData = GraphicXDataTableAdapter.getInstance(IApplication.getInstance()).getByGraphId(mGroup != null ? mGroup.getId() : mGraphic.getGroupId(), mGraphic.getGraphId());
        int xDataCount = mXData.size();
        historyColumnCount = 0;
        history2ColumnCount = 0;
        colorPos = -1;
        List<LegendEntry> legends = new ArrayList<>();
        mLineChartIds = new ArrayList<>();
        // Column titles for the graphic; each title becomes one legend entry and one series.
        List<String> columnHI3s = GraphicYDataTableAdapter.getInstance(IApplication.getInstance()).getColumnsHI3(mGraphic.getGraphId());
        // Only the first stored column is read, and the lookup fails if the graphic has none.
        mColumn = GraphicColumnTableAdapter.getInstance(IApplication.getInstance()).getByGraphId(mGraphic.getGraphId()).get(0);
        mColumns = new ArrayList<>();
        mAllColumns = new ArrayList<>();
        // Colour, legend entry and y data are all keyed by the title's position, so colour k in
        // the legend matches series k in the chart.
        for (String columnTitle : columnHI3s) {
            colorPos++;
            LegendEntry legendEntry = new LegendEntry();
            legendEntry.formColor = DigitalGraphicColorHelper.getColor(colorPos);
            legendEntry.label = columnTitle;
            legends.add(legendEntry);
            mColumnMap.put(columnTitle, legendEntry);
            List<GraphicColumnData> data = GraphicYDataTableAdapter.getInstance(IApplication.getInstance()).getByGraphGroupAndColumnLabel(mGroup != null ? mGroup.getId() : mGraphic.getGroupId(), mGraphic.getGraphId(), columnTitle);
            // The counters follow the first column's type, so all titles fall into the same
            // bucket: with four titles and type HI1, historyColumnCount ends at 4.
            if (mColumn.getType().equals("HI1")) {
                ++historyColumnCount;
            } else if (mColumn.getType().equals("HI2") || mColumn.getType().equals("HI3")) {
                ++history2ColumnCount;
            } else if (mColumn.getType().equals("COU")) {
                mLineChartIds.add(columnTitle);
            }
            // Sorting here lets the later passes treat equal x values as neighbours: the NON
            // branch replaces the last entry, and the aggregating branch groups consecutive items.
            if(data.size() > 0) {
                // The first x row decides between date and number ordering; without x rows, the
                // series' own first item decides.
                if(mXData.size() > 0){
                    // Comparing the sign of the difference yields -1, 0 or 1 without casting a
                    // long difference to int.
                    if(mXData.get(0).getQuestionType().equals("DT")){
                        Collections.sort(data, new Comparator<GraphicColumnData>() {
                            @Override
                            public int compare(GraphicColumnData left, GraphicColumnData right) {
                                return (left.getDate() - right.getDate()) > 0 ? 1 : (left.getDate() - right.getDate()) < 0 ? -1 : 0;
                            }
                        });
                    } else {
                        Collections.sort(data, new Comparator<GraphicColumnData>() {
                            @Override
                            public int compare(GraphicColumnData left, GraphicColumnData right) {
                                return (left.getNumber() - right.getNumber()) > 0 ? 1 : (left.getNumber() - right.getNumber()) < 0 ? -1 : 0;
                            }
                        });
                    }
                }else{
                    // Only reached when there are no x rows, in which case showData later draws
                    // nothing; the sort still runs on the stored series.
                    if(data.get(0).getQuestionType().equals("DT")){
                        Collections.sort(data, new Comparator<GraphicColumnData>() {
                            @Override
                            public int compare(GraphicColumnData left, GraphicColumnData right) {
                                return (left.getDate() - right.getDate()) > 0 ? 1 : (left.getDate() - right.getDate()) < 0 ? -1 : 0;
                            }
                        });
                    } else {
                        Collections.sort(data, new Comparator<GraphicColumnData>() {
                            @Override
                            public int compare(GraphicColumnData left, GraphicColumnData right) {
                                return (left.getNumber() - right.getNumber()) > 0 ? 1 : (left.getNumber() - right.getNumber()) < 0 ? -1 : 0;
                            }
                        });
                    }
                }

            }
            // A fresh GraphicColumn holds the sorted data; the same object goes into both lists,
            // so later subsets keep identity with mAllColumns.
            GraphicColumn column = new GraphicColumn();
            column.setTitle(columnTitle);
            column.getData().clear();
            column.getData().addAll(data);
            mColumns.add(column);
            mAllColumns.add(column);
        }
        // Arrays are sized after the loop because history2ColumnCount is known only then; with
        // type HI1 or COU they have length 0.
        mHI2Colors = new int[history2ColumnCount];
        mHi2Labels = new String[history2ColumnCount];
        page = 0;
        // Long.MIN_VALUE means "no slots yet" until showData counts them.
        mEndValue = Long.MIN_VALUE;
        // Legend data must be set before showData, because showHideData reads the adapter's
        // entries and selected items.
        mLegendAdapter.replaceData(legends);
        showData();
    }

    /**
     * Inflates the chart layout, wires the legend list and configures the chart axes and the tap
     * handler; the constructor calls it before any data is loaded.
     */
    private void init() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_combine_chart_view, this, false);
        mChart = v.findViewById(R.id.combined_chart);
        mListLegend = v.findViewById(R.id.list_legend);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setAutoMeasureEnabled(true);
        mListLegend.setLayoutManager(layoutManager);
        // Any legend click re-applies the whole selection through showHideData with a redraw,
        // rather than acting on the single clicked entry.
        mLegendAdapter = new CRMChartLegendAdapter(new ArrayList<>(), new CRMChartLegendAdapter.IOnItemClicklistener() {
            @Override
            public void onItemClick(List<LegendEntry> data, LegendEntry legendEntry, boolean isSelected, int position) {
                showHideData(true);
            }
        });
        mListLegend.setAdapter(mLegendAdapter);
        addView(v, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // keep the chart square once its width is known
        mChart.post(() -> {
            // The cast assumes the chart sits in a LinearLayout inside the inflated layout; the
            // height is set to this view's measured width.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mChart.getLayoutParams();
            layoutParams.height = getWidth();
            mChart.setLayoutParams(layoutParams);
            mChart.requestLayout();
        });
        // Zooming is off because the x range is moved only through paging in correctXAxis.
        mChart.setScaleEnabled(false);
        mChart.getAxisRight().setEnabled(false);
        // The chart's built-in legend is off because the RecyclerView legend replaces it.
        mChart.getLegend().setEnabled(false);
        mChart.getDescription().setEnabled(false);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setGridColor(0xffbebebe);
        xAxis.setAxisLineColor(0xff000000);
        // Zero side spaces keep the axis range exactly at the bounds correctXAxis sets.
        xAxis.setAvoidFirstLastClipping(false);
        xAxis.setSpaceMax(0.0f);
        xAxis.setSpaceMin(0.0f);       
        xAxis.setCenterAxisLabels(false);


        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setGridColor(0xffbebebe);
        leftAxis.setAxisLineColor(0xff000000);
        // Starts at 0; showData lowers it to the rounded minimum when a value is negative.
        leftAxis.setAxisMinimum(0f);

        // A tap or a tap on empty space toggles value labels for a whole layer, judged by the
        // first dataset's current state; on tap the line layer is checked first, on
        // nothing-selected the bar layer.
        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // setDrawValues on LineData applies to every line dataset, so all lines switch
                // together.
                if (mChart.getLineData() != null && mChart.getLineData().getDataSetCount() > 0) {
                    ILineDataSet set = mChart.getLineData().getDataSets().get(0);
                    if (set.isDrawValuesEnabled()) {
                        mChart.getLineData().setDrawValues(false);
                    } else {
                        mChart.getLineData().setDrawValues(true);
                    }
                    // Inside the listener this resolves to the enclosing view's invalidate().
                    invalidate();
                } else if (mChart.getBarData() != null && mChart.getBarData().getDataSetCount() > 0) {
                    IBarDataSet set = mChart.getBarData().getDataSets().get(0);
                    if (set.isDrawValuesEnabled()) {
                        mChart.getBarData().setDrawValues(false);
                    } else {
                        mChart.getBarData().setDrawValues(true);
                    }
                    invalidate();
                }
            }

            @Override
            public void onNothingSelected() {
                // Same toggle as onValueSelected, but here the bar layer takes priority over the
                // line layer.
                if (mChart.getBarData() != null && mChart.getBarData().getDataSetCount() > 0) {
                    IBarDataSet set = mChart.getBarData().getDataSets().get(0);
                    if (set.isDrawValuesEnabled()) {
                        mChart.getBarData().setDrawValues(false);
                    } else {
                        mChart.getBarData().setDrawValues(true);
                    }
                    invalidate();
                } else if (mChart.getLineData() != null && mChart.getLineData().getDataSetCount() > 0) {
                    ILineDataSet set = mChart.getLineData().getDataSets().get(0);
                    if (set.isDrawValuesEnabled()) {
                        mChart.getLineData().setDrawValues(false);
                    } else {
                        mChart.getLineData().setDrawValues(true);
                    }
                    invalidate();
                }
            }
        });

    }

    /**
     * Rebuilds all chart data from mAllColumns restricted to mColumns, resetting the legend
     * dataset map and minYValue, then applies the legend selection and the paging window.
     */
    private void showData() {
        // Fresh map each rebuild, so showHideData only sees datasets from this pass.
        mChartData = new LinkedHashMap<>();
        minYValue = 0;
        XAxis xAxis = mChart.getXAxis();
        CombinedData data = new CombinedData();
        // Without x rows, no series are built; the chart then gets an empty bar layer and keeps
        // the old axis bounds.
        if (mXData.size() > 0) {
            // maps each distinct x value to its position on the axis
            Map<String, Long> xDataMap = new HashMap<>();
            // Holds the first row for each distinct x value, in first-seen order, so the axis
            // formatter can label slot n with row n.
            List<GraphicColumnData> xDataList = new ArrayList<>();
            // Slot counter: the first distinct value gets 0, the next 1, and so on; repeats keep
            // their first slot.
            long count = 0;
            for (GraphicColumnData item : mXData) {
                // Date rows are keyed by the full date; other rows by their value truncated to
                // long, so 3.7 and 3.2 share key "3".
                if (item.getQuestionType().equals("DT")) {
                    if (!xDataMap.containsKey(String.valueOf(item.getDate()))) {
                        xDataMap.put(String.valueOf(item.getDate()), count);
                        xDataList.add(item);
                        ++count;
                    }
                } else {
                    if (!xDataMap.containsKey(String.valueOf((long) item.getValue()))) {
                        xDataMap.put(String.valueOf((long) item.getValue()), count);
                        xDataList.add(item);
                        ++count;
                    }
                }
            }
            // The slot count becomes the right end of the axis; with 10 distinct values, slots run
            // 0 to 9.
            mEndValue = count;
            // Index of the current column among the shown HI1 columns; it picks the bar's offset
            // within its slot.
            int historyIndex = -1;
            colorPos = -1;
            // With 3 columns this gives (0.96 - 0.12) / 3 = 0.28, and the span 0.04 + 3 × 0.28 + 2
            // × 0.04 = 0.96 from index - 0.46 ends at index + 0.46, so the bars sit centred in
            // their slot.
            barSize = (0.96f - 0.04f * historyColumnCount) / historyColumnCount;
            // Stacked values keyed by slot as Float; each array has one position per column,
            // written by putData.
            Map<Float, GraphicColumnData[]> hi2Map = new LinkedHashMap<>();
            mHI2XValues = new ArrayList<>();
            // Index of the current column among the shown stacked columns; it selects the colour,
            // label and array position.
            int currentHI2Index = -1;
            for (GraphicColumn column : mAllColumns) {
                // Incremented before the skip, so a hidden column still uses up its colour index
                // and shown columns keep their legend colours.
                colorPos++;
                if (!mColumns.contains(column)) {
                    continue;
                }
                // historyIndex and currentHI2Index only advance for shown columns, so hiding a
                // column closes the gap between the remaining bars.
                if (mColumn.getType().equals("HI1")) {
                    ++historyIndex;
                } else if (mColumn.getType().equals("HI2") || mColumn.getType().equals("HI3")) {
                    ++currentHI2Index;
                    // Colour and label are stored at the visible index so they line up with the
                    // values putData stores at that index.
                    mHI2Colors[currentHI2Index] = DigitalGraphicColorHelper.getColor(colorPos);
                    mHi2Labels[currentHI2Index] = column.getTitle();
                }
                // Latest entry per slot for this column, used to keep only the newest response per
                // x value.
                Map<Long, Entry> valueGroup = new TreeMap<>();
                // Action NON with a user set plots that user's raw values; with userId 0 this
                // column produces nothing in any branch.
                if (mColumn.getAction().equals("NON") && userId != 0) {
                    if (column.getData().size() > 0) {
                        List<Entry> entries = new ArrayList<>();
                        Long xDataValue;
                        for (int index = 0; index < column.getData().size(); index++) {
                            GraphicColumnData item = column.getData().get(index);
                            // Only rows of the current user are plotted in the NON branch.
                            if (item.getUserId() == userId) {
                                // Whether a row is read by date or by number follows the first x
                                // row, not the row itself.
                                if (mXData.get(0).getQuestionType().equals("DT")) {
                                    xDataValue = xDataMap.get(String.valueOf(item.getDate()));
                                    if (xDataValue != null) {
                                        // A line point sits exactly on its slot index.
                                        if (mColumn.getType().equals("COU")) {
                                            Entry entry = new Entry(xDataValue, item.getValue(), item);
                                            // When the slot already has a point, the newer
                                            // response wins.
                                            Entry v = valueGroup.get(xDataValue);
                                            if (v == null) {
                                                entries.add(entry);
                                                valueGroup.put(xDataValue, entry);
                                            } else {
                                                // Replacing the last list entry relies on the
                                                // constructor's sort placing rows with the same x
                                                // next to each other, so the last entry belongs to
                                                // this slot.
                                                if (((GraphicColumnData) v.getData()).getResponseId() < item.getResponseId()) {
                                                    // Example: two rows at slot 4 with response ids 7
                                                    // then 9 leave one point from response 9.
                                                    entries.remove(entries.get(entries.size() - 1));
                                                    entries.add(entry);
                                                    valueGroup.put(xDataValue, entry);
                                                }
                                            }
                                        } else if (mColumn.getType().equals("HI1")) {
                                            // The bar for column historyIndex starts 0.04 to the
                                            // right of its slot's left edge (index - 0.5) and is
                                            // shifted by one bar plus gap for each earlier column;
                                            // its x is its centre. Example: barSize 0.28, slot 2,
                                            // historyIndex 1 gives 2 - 0.46 + 0.14 + 0.32 = 2.0.
                                            BarEntry entry = new BarEntry(xDataValue - 0.46f + barSize / 2 + ((barSize + 0.04f) * historyIndex), item.getValue(), item);
                                            // Same newest-response rule as for line points,
                                            // applied to bar entries keyed by slot index rather
                                            // than the shifted bar x.
                                            Entry v = valueGroup.get(xDataValue);
                                            if (v == null) {
                                                entries.add(entry);
                                                valueGroup.put(xDataValue, entry);
                                            } else {
                                                if (((GraphicColumnData) v.getData()).getResponseId() < item.getResponseId()) {
                                                    entries.remove(entries.get(entries.size() - 1));
                                                    entries.add(entry);
                                                    valueGroup.put(xDataValue, entry);
                                                }
                                            }
                                        } else if (mColumn.getType().equals("HI2") || mColumn.getType().equals("HI3")) {
                                            // Stacked types hand the raw row to putData, which
                                            // keeps the newest response per slot and column.
                                            putData(hi2Map, history2ColumnCount, currentHI2Index, xDataValue, item);
                                            // Each slot is recorded once, so the stacked bar loop
                                            // later builds one bar per slot.
                                            if (!mHI2XValues.contains(xDataValue)) {
                                                mHI2XValues.add(xDataValue);
                                            }
                                        }
                                        // A value of -3.2 sets minYValue to -4.2, which rounds to
                                        // an axis minimum of -4.
                                        if (minYValue > item.getValue()) {
                                            minYValue = item.getValue() - 1;
                                        }
                                    }
                                } else {
                                    // Number rows are looked up by their number truncated to long,
                                    // matching the string keys built from x rows.
                                    xDataValue = xDataMap.get(String.valueOf((long) item.getNumber()));
                                    if (xDataValue != null) {
                                        if (mColumn.getType().equals("COU")) {
                                            Entry entry = new Entry(xDataValue, item.getValue(), item);
                                            Entry v = valueGroup.get(xDataValue);
                                            if (v == null) {
                                                entries.add(entry);
                                                valueGroup.put(xDataValue, entry);
                                            } else {
                                                if (((GraphicColumnData) v.getData()).getResponseId() < item.getResponseId()) {
                                                    entries.remove(entries.get(entries.size() - 1));
                                                    entries.add(entry);
                                                    valueGroup.put(xDataValue, entry);
                                                }
                                            }
                                        } else if (mColumn.getType().equals("HI1")) {
                                            // Same bar placement as in the date branch; only the
                                            // slot lookup differs.
                                            BarEntry entry = new BarEntry(xDataValue - 0.46f + barSize / 2 + ((barSize + 0.04f) * historyIndex), item.getValue(), item);
                                            Entry v = valueGroup.get(xDataValue);
                                            if (v == null) {
                                                entries.add(entry);
                                                valueGroup.put(xDataValue, entry);
                                            } else {
                                                if (((GraphicColumnData) v.getData()).getResponseId() < item.getResponseId()) {
                                                    entries.remove(entries.get(entries.size() - 1));
                                                    entries.add(entry);
                                                    valueGroup.put(xDataValue, entry);
                                                }
                                            }
                                        } else if (mColumn.getType().equals("HI2") || mColumn.getType().equals("HI3")) {
                                            putData(hi2Map, history2ColumnCount, currentHI2Index, xDataValue, item);
                                            if (!mHI2XValues.contains(xDataValue)) {
                                                mHI2XValues.add(xDataValue);
                                            }
                                        }
                                        // The lower bound is updated for every matched row,
                                        // whatever the type.
                                        if (minYValue > item.getValue()) {
                                            minYValue = item.getValue() - 1;
                                        }
                                    }
                                }
                            }
                        }
                        // Columns that matched no rows add no dataset, so their legend entry finds
                        // nothing in mChartData.
                        if (entries.size() > 0) {
                            addData(data, entries, column, mColumnMap.get(column.getTitle()));
                        }
                    }
                } else if (mColumn.getAction().equals("SUM") || mColumn.getAction().equals("AVG") || mColumn.getAction().equals("COU")) {
                    // Aggregates consecutive rows with the same date or number into one value per
                    // slot; unlike the NON branch, rows of all users are counted.
                    if (column.getData().size() > 0) {
                        List<Entry> entries = new ArrayList<>();
                        Long xDataValue;
                        // Running sum of the current group.
                        float yDataValue = 0;
                        // Number of rows in the current group; AVG divides by it and COU uses it
                        // as the value.
                        int total = 0;
                        // Previous row; a change of date or number between it and the current row
                        // closes the group.
                        GraphicColumnData preItem = null;
                        // Example with values 2 and 4 at date A, then 5 at date B: SUM gives 6 and
                        // 5, AVG gives 3 and 5, COU gives 2 and 1.
                        for (GraphicColumnData item : column.getData()) {
                            // The first row only opens a group; the else branch adds it to the
                            // running sum.
                            if (preItem != null) {
                                // Grouping keys follow the first x row's question type.
                                if (mXData.get(0).getQuestionType().equals("DT")) {
                                    // Equal dates extend the group.
                                    if (preItem.getDate() == item.getDate()) {
                                        yDataValue += item.getValue();
                                        ++total;
                                    } else {
                                        // A group whose date has no slot is dropped but still
                                        // resets the running values below.
                                        xDataValue = xDataMap.get(String.valueOf(preItem.getDate()));
                                        if (xDataValue != null) {
                                            if (mColumn.getAction().equals("SUM")) {
                                                if (minYValue > yDataValue) {
                                                    minYValue = yDataValue - 1;
                                                }
                                            } else if (mColumn.getAction().equals("AVG")) {
                                                // AVG overwrites the running sum with the mean
                                                // before it is used.
                                                yDataValue = yDataValue / total;
                                                if (minYValue > yDataValue) {
                                                    minYValue = yDataValue - 1;
                                                }
                                            } else {
                                                // COU replaces the value with the row count.
                                                yDataValue = total;
                                                if (minYValue > yDataValue) {
                                                    minYValue = total - 1;
                                                }
                                            }
                                            if (mColumn.getType().equals("COU")) {
                                                entries.add(new Entry(xDataValue, yDataValue, preItem));
                                            } else if (mColumn.getType().equals("HI1")) {
                                                entries.add(new BarEntry(xDataValue - 0.46f + barSize / 2 + ((barSize + 0.04f) * historyIndex), yDataValue, preItem));
                                            } else if (mColumn.getType().equals("HI2") || mColumn.getType().equals("HI3")) {
                                                // The aggregated value goes onto a new
                                                // GraphicColumnData built from the group's last row,
                                                // so the stored series is left unchanged.
                                                GraphicColumnData newData = new GraphicColumnData(preItem);
                                                newData.setValue(yDataValue);
                                                putData(hi2Map, history2ColumnCount, currentHI2Index, xDataValue, newData);
                                                if (!mHI2XValues.contains(xDataValue)) {
                                                    mHI2XValues.add(xDataValue);
                                                }
                                            }                                            
                                        }
                                        // The current row starts the next group with a count of 1.
                                        yDataValue = item.getValue();
                                        total = 1;
                                    }
                                } else {
                                    if (preItem.getNumber() == item.getNumber()) {
                                        yDataValue += item.getValue();
                                        ++total;
                                    } else {
                                        xDataValue = xDataMap.get(String.valueOf((long) preItem.getNumber()));
                                        if (xDataValue != null) {
                                            if (mColumn.getAction().equals("SUM")) {
                                                if (minYValue > yDataValue) {
                                                    minYValue = yDataValue - 1;
                                                }
                                            } else if (mColumn.getAction().equals("AVG")) {
                                                yDataValue = yDataValue / total;
                                                if (minYValue > yDataValue) {
                                                    minYValue = yDataValue - 1;
                                                }
                                            } else {
                                                yDataValue = total;
                                                if (minYValue > yDataValue) {
                                                    minYValue = total - 1;
                                                }
                                            }
                                            if (mColumn.getType().equals("COU")) {
                                                entries.add(new Entry(xDataValue, yDataValue, preItem));
                                            } else if (mColumn.getType().equals("HI1")) {
                                                entries.add(new BarEntry(xDataValue - 0.46f + barSize / 2 + ((barSize + 0.04f) * historyIndex), yDataValue, preItem));
                                            } else if (mColumn.getType().equals("HI2") || mColumn.getType().equals("HI3")) {
                                                GraphicColumnData newData = new GraphicColumnData(preItem);
                                                newData.setValue(yDataValue);
                                                putData(hi2Map, history2ColumnCount, currentHI2Index, xDataValue, newData);
                                                if (!mHI2XValues.contains(xDataValue)) {
                                                    mHI2XValues.add(xDataValue);
                                                }
                                            }                                           
                                        }
                                        yDataValue = item.getValue();
                                        total = 1;
                                    }
                                }
                            } else {
                                yDataValue += item.getValue();
                                ++total;
                            }
                            preItem = item;
                        }
                        // Flushes the last group, which the loop above never closes itself.
                        if (preItem != null) {
                            // Here the flush reads the last row's own question type rather than
                            // the first x row's.
                            if (preItem.getQuestionType().equals("DT")) {
                                xDataValue = xDataMap.get(String.valueOf(preItem.getDate()));
                                if (xDataValue != null) {
                                    if (mColumn.getAction().equals("SUM")) {
                                        if (minYValue > yDataValue) {
                                            minYValue = yDataValue - 1;
                                        }
                                    } else if (mColumn.getAction().equals("AVG")) {
                                        yDataValue = yDataValue / total;
                                        if (minYValue > yDataValue) {
                                            minYValue = yDataValue - 1;
                                        }
                                    } else {
                                        yDataValue = total;
                                        if (minYValue > yDataValue) {
                                            minYValue = total - 1;
                                        }
                                    }
                                    if (mColumn.getType().equals("COU")) {
                                        entries.add(new Entry(xDataValue, yDataValue, preItem));
                                    } else if (mColumn.getType().equals("HI1")) {
                                        entries.add(new BarEntry(xDataValue - 0.46f + barSize / 2 + ((barSize + 0.04f) * historyIndex), yDataValue, preItem));
                                    } else if (mColumn.getType().equals("HI2") || mColumn.getType().equals("HI3")) {
                                        GraphicColumnData newData = new GraphicColumnData(preItem);
                                        newData.setValue(yDataValue);
                                        putData(hi2Map, history2ColumnCount, currentHI2Index, xDataValue, newData);
                                        if (!mHI2XValues.contains(xDataValue)) {
                                            mHI2XValues.add(xDataValue);
                                        }
                                    }                                   
                                }
                            } else {
                                xDataValue = xDataMap.get(String.valueOf((long) preItem.getNumber()));
                                if (xDataValue != null) {
                                    if (mColumn.getAction().equals("SUM")) {
                                        if (minYValue > yDataValue) {
                                            minYValue = yDataValue - 1;
                                        }
                                    } else if (mColumn.getAction().equals("AVG")) {
                                        yDataValue = yDataValue / total;
                                        if (minYValue > yDataValue) {
                                            minYValue = yDataValue - 1;
                                        }
                                    } else {
                                        yDataValue = total;
                                        if (minYValue > yDataValue) {
                                            minYValue = total - 1;
                                        }
                                    }
                                    if (mColumn.getType().equals("COU")) {
                                        entries.add(new Entry(xDataValue, yDataValue, preItem));
                                    } else if (mColumn.getType().equals("HI1")) {
                                        entries.add(new BarEntry(xDataValue - 0.46f + barSize / 2 + ((barSize + 0.04f) * historyIndex), yDataValue, preItem));
                                    } else if (mColumn.getType().equals("HI2") || mColumn.getType().equals("HI3")) {
                                        GraphicColumnData newData = new GraphicColumnData(preItem);
                                        newData.setValue(yDataValue);
                                        putData(hi2Map, history2ColumnCount, currentHI2Index, xDataValue, newData);
                                        if (!mHI2XValues.contains(xDataValue)) {
                                            mHI2XValues.add(xDataValue);
                                        }
                                    }                                  
                                }
                            }
                        }

                        // The second, identical check has no further effect.
                        if(entries.size() > 0) {
                            if (entries.size() > 0) {
                                addData(data, entries, column, mColumnMap.get(column.getTitle()));
                            }
                        }
                    }

                } else if (mColumn.getAction().equals("MPE") || mColumn.getAction().equals("MME")) {
                    // Slots already seen for this column; a repeat triggers the newest-response
                    // search below.
                    Set<Long> xValues = new HashSet<>();
                    // One row per slot, each paired with its slot index.
                    List<Pair<Long, GraphicColumnData>> dataList = new ArrayList<>();
                    List<Entry> entries = new ArrayList<>();
                    for (GraphicColumnData item : column.getData()) {
                        // As in the NON branch, only the current user's rows are used, but without
                        // the NON branch's check for userId 0.
                        if (item.getUserId() == userId) {
                            Long xDataValue;
                            if (mXData.get(0).getQuestionType().equals("DT")) {
                                xDataValue = xDataMap.get(String.valueOf(item.getDate()));
                            } else {
                                xDataValue = xDataMap.get(String.valueOf((long) item.getNumber()));
                            }
                            if (xDataValue != null) {
                                // A new slot is simply appended.
                                if (!xValues.contains(xDataValue)) {
                                    xValues.add(xDataValue);
                                    dataList.add(new Pair<>(xDataValue, item));
                                } else {
                                    // The search runs from the end, where a repeat of a recently
                                    // added slot is likely to be.
                                    for (int i = dataList.size() - 1; i >= 0; i--) {
                                        Pair<Long, GraphicColumnData> v = dataList.get(i);
                                        // Long objects are compared with == here.
                                        if (xDataValue == v.first) {
                                            if (v.second.getResponseId() < item.getResponseId()) {
                                                dataList.remove(i);
                                                dataList.add(new Pair<>(xDataValue, item));
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Slots are sorted because the running statistics below depend on slot order.
                    if (dataList.size() > 0) {
                        // Ascending slot order, compared by sign to avoid overflow.
                        Collections.sort(dataList, new Comparator<Pair<Long, GraphicColumnData>>() {
                            @Override
                            public int compare(Pair<Long, GraphicColumnData> left, Pair<Long, GraphicColumnData> right) {
                                return left.first > right.first ? 1 : left.first < right.first ? -1 : 0;
                            }
                        });
                        // running mean plus/minus a multiple of the standard deviation
                        List<Float> pools = new ArrayList<>();
                        // Each slot adds its value to the pool, and the point is the mean of the
                        // pool so far plus (MPE) or minus (MME) its standard deviation times the
                        // column value.
                        for (Pair<Long, GraphicColumnData> item : dataList) {
                            float yValue;
                            // Example: values 2 then 4 give no point for slot one; slot two gets 3
                            // plus or minus the deviation of {2, 4} times getColumnValue().
                            pools.add(item.second.getValue());
                            // A single value has no spread, so the first slot produces no point.
                            if (pools.size() > 1) {
                                float ave = Utils.average(pools);
                                if (mColumn.getAction().equals("MPE")) {
                                    yValue = (float) (ave + Utils.standardDeviation(pools) * mColumn.getColumnValue());
                                } else {
                                    yValue = (float) (ave - Utils.standardDeviation(pools) * mColumn.getColumnValue());
                                }
                                if (minYValue > yValue) {
                                    minYValue = yValue - 1;
                                }
                                if (mColumn.getType().equals("COU")) {
                                    // Line points here carry no source row.
                                    entries.add(new Entry(item.first, yValue, null));
                                } else if (mColumn.getType().equals("HI1")) {
                                    entries.add(new BarEntry(item.first - 0.46f + barSize / 2 + ((barSize + 0.04f) * historyIndex), yValue, item.second));
                                } else if (mColumn.getType().equals("HI2") || mColumn.getType().equals("HI3")) {
                                    // The stacked entry is built from null and only gets a value,
                                    // so putData's response-id comparison runs against that
                                    // object.
                                    GraphicColumnData prevData = new GraphicColumnData(null);
                                    prevData.setValue(yValue);
                                    putData(hi2Map, history2ColumnCount, currentHI2Index, item.first, prevData);
                                    if (!mHI2XValues.contains(item.first)) {
                                        mHI2XValues.add(item.first);
                                    }
                                }
                            }
                        }

                        if(entries.size() > 0) {
                            if (entries.size() > 0) {
                                addData(data, entries, column, mColumnMap.get(column.getTitle()));
                            }
                        }
                    }
                }
            }
            // Stacked types build one BarDataSet in which each slot holds one stack with a segment
            // per column.
            if (history2ColumnCount > 0) {
                List<BarEntry> entries = new ArrayList<>();
                // Sorting gives the bars in slot order; mHI2XValues was filled in the order
                // columns and rows were processed.
                Collections.sort(mHI2XValues);
                for (int i = 0; i < mHI2XValues.size(); i++) {
                    // The long slot index widens to float so that hi2Map.get boxes it to the same
                    // Float key putData used.
                    float xValue = mHI2XValues.get(i);
                    GraphicColumnData[] items = hi2Map.get(xValue);
                    // With one stacked column only index 0 is ever written, so items[0] is set for
                    // each slot recorded in mHI2XValues.
                    if (history2ColumnCount <= 1) {
                        entries.add(new BarEntry(xValue, items[0].getValue(), items[0]));
                    } else {
                        // Columns with no value at this slot count as 0 in the stack.
                        float[] vals = new float[history2ColumnCount];
                        for (int v = 0; v < history2ColumnCount; v++) {
                            if (items[v] == null) {
                                vals[v] = 0;
                            } else {
                                vals[v] = items[v].getValue();
                            }
                        }
                        // A BarEntry built from a float array is drawn as a stack whose segments
                        // take mHI2Colors and mHi2Labels in order.
                        entries.add(new BarEntry(xValue, vals));
                    }
                }
                // An empty label, because the legend list shows the column titles.
                BarDataSet dataSet = new BarDataSet(entries, "");
                dataSet.setColors(mHI2Colors);
                dataSet.setStackLabels(mHi2Labels);
                dataSet.setDrawValues(true);
                if (data.getBarData() == null) {
                    BarData barData = new BarData();
                    barData.addDataSet(dataSet);
                    // Highlighting is off, so tapping a bar does not highlight a value on it.
                    barData.setHighlightEnabled(false);
                    // Stacked bars are one per slot, so a fixed width of 0.6 of the slot is used
                    // instead of barSize.
                    barData.setBarWidth(0.6f);
                    data.setData(barData);
                } else {
                    data.getBarData().addDataSet(dataSet);
                }
            }
            // The formatter receives xDataList, whose position n is the row for slot n.
            if (mXData.get(0).getQuestionType().equals("DT")) {
                xAxis.setValueFormatter(new DayAxisValueFormatter2(xDataList));
            } else {
                xAxis.setValueFormatter(new NumberAxisValueFormatter2(xDataList));
            }
        }
        // An empty bar layer is added when no series produced bars, so getBarData on the chart
        // returns data rather than null.
        if (data.getBarData() == null) {
            data.setData(new BarData());
        }
        mChart.setData(data);
        // Rounds the lowest value so the axis starts at a whole number; with no negative values it
        // stays 0.
        mChart.getAxisLeft().setAxisMinimum(Math.round(minYValue));
        // Stacked types skip this, because showHideData rebuilds through showData for them and
        // calling it here would start showData again.
        if (!mColumn.getType().equals("HI2") && !mColumn.getType().equals("HI3")) {
            showHideData(false);
        }
        correctXAxis();
    }

    /**
     * Applies the legend's selection to the chart: plain bar and line types add or remove their
     * prebuilt datasets, and stacked types are rebuilt with only the selected columns; refreshData
     * controls whether the chart redraws immediately.
     */
    public void showHideData(boolean refreshData) {
        if (!mColumn.getType().equals("HI2") && !mColumn.getType().equals("HI3")) {
            // Legend entries without a dataset in mChartData, such as columns that produced no
            // points, are skipped.
            for (LegendEntry data : mLegendAdapter.getData()) {
                DataSet chartData = mChartData.get(data);
                if (chartData != null) {
                    // Selected entries are added back only if missing, so repeated clicks never
                    // add a dataset twice.
                    if (mLegendAdapter.getSelectedItems().contains(data)) {
                        if (chartData instanceof BarDataSet) {
                            BarData barData = mChart.getBarData();
                            BarDataSet barDataSet = (BarDataSet) chartData;
                            // The bar layer lookup is safe here because a BarDataSet exists only
                            // if addData created the bar layer.
                            if (!barData.contains(barDataSet)) {
                                mChart.getBarData().addDataSet(barDataSet);
                            }
                        }

                        if (chartData instanceof LineDataSet) {
                            LineData lineData = mChart.getLineData();
                            LineDataSet lineDataSet = (LineDataSet) chartData;
                            if (!lineData.contains(lineDataSet)) {
                                mChart.getLineData().addDataSet(lineDataSet);
                            }
                        }

                    } else {
                        // Unselected datasets are removed but stay in mChartData, so a later click
                        // can add the same object back.
                        if (chartData instanceof BarDataSet) {
                            mChart.getBarData().removeDataSet((BarDataSet) chartData);
                        }

                        if (chartData instanceof LineDataSet) {
                            mChart.getLineData().removeDataSet((LineDataSet) chartData);
                        }
                    }
                }
            }
            // showData passes false because correctXAxis refreshes the chart right after; legend
            // clicks pass true.
            if(refreshData) {
                mChart.notifyDataSetChanged();
                mChart.invalidate();
            }
        } else {
            // stacked charts are rebuilt from the selected columns
            mColumns = new ArrayList<>();
            // Columns are found by title matching the legend label; their order does not matter
            // because showData walks mAllColumns and only checks membership.
            for(LegendEntry data : mLegendAdapter.getSelectedItems()) {
                for(GraphicColumn column : mAllColumns) {
                    if(column.getTitle().equals(data.label)){
                        mColumns.add(column);
                        break;
                    }
                }
            }
            // A full rebuild keeps the current page, since showData does not reset it.
            showData();
        }
    }

    /**
     * Turns one column's points into a line dataset (COU) or a bar dataset (HI1), registers it
     * under its legend entry for showHideData, and adds it to the combined data; for any other
     * type nothing is added and data is returned unchanged.
     */
    public CombinedData addData(CombinedData data, List<Entry> entries, GraphicColumn column, LegendEntry legendEntry) {
        // Line points must be in ascending x order, and the newest-response replacements can leave
        // them out of order.
        if (mColumn.getType().equals("COU")) {
            Collections.sort(entries, new Comparator<Entry>() {
                @Override
                public int compare(Entry entry1, Entry entry2) {
                    if (entry1.getX() > entry2.getX()) {
                        return 1;
                    }
                    if (entry1.getX() < entry2.getX()) {
                        return -1;
                    }
                    return 0;
                }
            });
            // The line takes the legend colour, so chart and legend match.
            LineDataSet set = new LineDataSet(entries, column.getTitle());
            set.setColors(new int[]{legendEntry.formColor});
            set.setCircleColor(legendEntry.formColor);
            set.setDrawCircleHole(true);
            set.setCircleHoleRadius(4f);
            set.setLineWidth(2f);
            set.setCircleRadius(5f);
            set.setDrawValues(false);
            // Registration makes the dataset visible to showHideData's toggling.
            mChartData.put(legendEntry, set);
            if (data.getLineData() == null) {
                data.setData(new LineData(set));
            } else {
                data.getLineData().addDataSet(set);
            }

        } else if (mColumn.getType().equals("HI1")) {
            // HI1 branches only create BarEntry objects, so the cast holds for the entries passed
            // in.
            List<BarEntry> barEntries = new ArrayList<>();
            for(Entry item : entries){
                barEntries.add((BarEntry) item);
            }
            BarDataSet set = new BarDataSet(barEntries, column.getTitle());
            set.setColors(new int[]{legendEntry.formColor});
            set.setDrawValues(false);
            set.setHighlightEnabled(false);
            mChartData.put(legendEntry, set);
            if (data.getBarData() == null) {
                BarData barData = new BarData();
                // Same width as barSize; with 3 columns each bar is 0.28 wide, matching the
                // offsets used when the entries were placed.
                barData.setBarWidth((0.96f - 0.04f * historyColumnCount) / historyColumnCount);
                barData.addDataSet(set);
                data.setData(barData);
            } else {
                data.getBarData().addDataSet(set);
            }
        }
        // The same object that was passed in is returned.
        return data;
    }

    /**
     * Stores one column's value for a slot in the stacked-bar map and lowers minYValue if needed;
     * length is the total column count and index the column's visible position.
     */
    private void putData(Map<Float, GraphicColumnData[]> map, int length, int index, float xDataValue, GraphicColumnData data) {
        // The lower bound follows the same rule as for plain series: the value minus one.
        if (minYValue > data.getValue()) {
            minYValue = data.getValue() - 1;
        }
        // An existing slot array takes the value at this column's position if empty, or if the new
        // row has a higher response id.
        if (map.containsKey(xDataValue)) {
            if (map.get(xDataValue)[index] == null) {
                map.get(xDataValue)[index] = data;
            } else {
                // Example: response 5 stored, response 8 arrives, response 8 replaces it; response
                // 3 would be ignored.
                if (map.get(xDataValue)[index].getResponseId() < data.getResponseId()) {
                    map.get(xDataValue)[index] = data;
                }
            }
        } else {
            // A new slot gets an array with only this column's position filled; other columns fill
            // theirs later or stay null and stack as 0.
            GraphicColumnData[] datas = new GraphicColumnData[length];
            for (int i = 0; i < length; i++) {
                if (i == index) {
                    datas[i] = data;
                } else {
                    datas[i] = null;
                }
            }
            map.put(xDataValue, datas);
        }
    }

    /**
     * Switching user returns to the newest page and rebuilds all series, since the NON and MPE/MME
     * branches filter rows by userId.
     */
    @Override
    public void setUser(long userId) {
        this.userId = userId;
        page = 0;
        mEndValue = Long.MIN_VALUE;
        showData();
    }

    /**
     * Next pages lie toward higher slots, which exist only once the view has moved back from page
     * 0.
     */
    @Override
    public boolean hasNext() {
        return page > 0;
    }

    /**
     * True while the window does not yet reach slot 0: with 10 slots and getNbDisplay() 4, page 1
     * gives 8 < 10 and allows another step, page 2 gives 12 and stops.
     */
    @Override
    public boolean hasPrevious() {
        return (page + 1) * mGraphic.getNbDisplay() < mEndValue;
    }

    /**
     * Moves the window one page toward the newest slots; callers check hasNext first, since
     * nothing here stops page going below 0.
     */
    @Override
    public void showNextPage() {
        --page;
        correctXAxis();
    }

    /**
     * Moves the window one page toward older slots without rebuilding data.
     */
    @Override
    public void showPreviousPage() {
        ++page;
        correctXAxis();
    }

    /**
     * Sets the visible x range to the current page, half a slot beyond its first and last slot
     * indices, then redraws the chart.
     */
    private void correctXAxis() {
        XAxis xAxis = mChart.getXAxis();
        // Half-slot steps fit the 0.5 offsets used for the axis bounds.
        xAxis.setGranularity(0.5f);
        if (mXData.size() > 0) {
            // Example: 10 slots, 4 per page, page 0 gives a minimum index of 6 and shows slots 6
            // to 9 between 5.5 and 9.5; page 2 gives -2, so the range -2.5 to 1.5 shows slots 0
            // and 1.
            long minIndex = mEndValue - ((page + 1) * mGraphic.getNbDisplay());
            xAxis.setAxisMaximum(mEndValue - page * mGraphic.getNbDisplay() - 0.5f);
            xAxis.setAxisMinimum(minIndex - 0.5f);
        }
        // Redraws after both paging and rebuilds, so callers of correctXAxis need no further
        // refresh.
        mChart.notifyDataSetChanged();
        mChart.invalidate();
    }
}
