/*
 * Draws one graphic as a combined chart: COU columns become lines, HI1 columns become bars set
 * side by side inside each X slot, and all HI2/HI3 columns together become one stacked bar per X
 * position. A RecyclerView legend beside the chart toggles which columns are shown. The
 * constructor loads the columns and their rows, sorts each column's rows by X key and gives each
 * column a colour by its load order. showData then maps the distinct X values to positions 0, 1,
 * 2… and turns each shown column into entries: the current user's raw rows, per-X SUM/AVG/COU
 * aggregates, or a running mean plus or minus a multiple of the standard deviation. showHideData
 * adds or removes the per-column data sets to match the legend selection, and correctXAxis limits
 * the X axis to one page of getNbDisplay() positions, counted back from the last position.
 */
package com.pribedor.placeapp.views;

import android.content.Context;
import android.graphics.Color;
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

/**
 * The inherited fields mGraphic, mGroup and userId supply the graph and group ids and the user
 * whose raw rows are plotted; paging goes through hasNext, hasPrevious, showNextPage and
 * showPreviousPage.
 */
public class DigitalGraphCombineChartView extends DigitalGraphBase{
    CombinedChart mChart;
    RecyclerView mListLegend;
    /**
     * Holds the legend entries and their selection; the selection decides which per-column data
     * sets are on the chart.
     */
    CRMChartLegendAdapter mLegendAdapter;
    /**
     * Columns whose data showData draws. It holds all columns at first, and a legend click on an
     * HI2/HI3 entry rebuilds it.
     */
    List<GraphicColumn> mColumns;
    /**
     * Insertion-ordered map from each column to its legend entry, so addData can find the colour
     * and the mChartData key.
     */
    Map<GraphicColumn, LegendEntry> mColumnMap;
    /**
     * Per-column data sets keyed by legend entry, recreated by every showData call; showHideData
     * adds or removes exactly these sets.
     */
    Map<LegendEntry,DataSet> mChartData;
    /**
     * Rows that define the X axis; their distinct dates or values become positions 0, 1, 2… in
     * this order.
     */
    List<GraphicColumnData> mXData;

    /**
     * Number of HI1 columns; it sets barSize and the side-by-side slots.
     */
    int historyColumnCount;
    /**
     * Number of HI2/HI3 columns; each one is one slot of every stacked bar.
     */
    int history2ColumnCount;
    /**
     * Running colour index over the columns in load order; the constructor and showData both
     * restart it at -1 so the two passes give the same colours.
     */
    int colorPos;
    /**
     * Lowest Y axis value, kept 1 below the lowest plotted value and never above 0.
     */
    float minYValue = 0;
    float barSize;
    /**
     * Column ids of the COU columns, used to tell whether a tapped entry lies on a curve.
     */
    List<Long> mLineChartIds;
    List<Integer> mHiLegendsColor;
    List<GraphicColumn> mAllColumns;
    /**
     * Colours of the HI2/HI3 columns; a legend click on an entry with one of these colours
     * triggers a full rebuild.
     */
    List<Integer> mHI2ColorsList;
    /**
     * X positions that received any HI2/HI3 value in the last showData call.
     */
    List<Long> mHI2XValues;
    /**
     * Colour and label for each stack slot, sized in the constructor and refilled by showData in
     * column order.
     */
    int[] mHI2Colors;
    String[] mHi2Labels;
    /**
     * How many windows of getNbDisplay() positions the view is shifted back from the last
     * position; 0 is the newest window.
     */
    int page;
    /**
     * Number of distinct X positions, or Long.MIN_VALUE while there are none.
     */
    long mEndValue;
    /**
     * Loads the columns and rows, builds the legend and draws the first page; init must run first
     * because showData needs mChart and mLegendAdapter.
     */
    public DigitalGraphCombineChartView(Context context, DigitalGroup group, DigitalGraphic graphic, long userId) {
        super(context, group,graphic,userId);

        init();
        mColumnMap = new LinkedHashMap<>();
        mColumns = GraphicColumnTableAdapter.getInstance(IApplication.getInstance()).getByGraphId(mGraphic.getGraphId());
        // The group id comes from mGroup when one is given, otherwise from the graphic itself; the
        // same rule picks each column's rows below.
        mXData = GraphicXDataTableAdapter.getInstance(IApplication.getInstance()).getByGraphId(mGroup==null?mGraphic.getGroupId():mGroup.getId(), mGraphic.getGraphId());
        float size = mXData.size();
        historyColumnCount=0;
        history2ColumnCount=0;
        colorPos = -1;
        List<LegendEntry> legendEntries = new ArrayList<>();
        mLineChartIds = new ArrayList<>();
        mHiLegendsColor = new ArrayList<>();
        mAllColumns = new ArrayList<>();
        mHI2ColorsList = new ArrayList<>();
        for (GraphicColumn column:mColumns){
            colorPos++;
            LegendEntry legendEntry = new LegendEntry();
            // The colour follows the column's index in load order; showData recomputes it the same
            // way for the stacked bar colours.
            legendEntry.formColor = DigitalGraphicColorHelper.getColor(colorPos);
            legendEntry.label = column.getTitle();
            legendEntries.add(legendEntry);
            mColumnMap.put(column,legendEntry);
            List<GraphicColumnData> items = GraphicYDataTableAdapter.getInstance(IApplication.getInstance()).getByGraphGroupAndColumnId(mGroup==null?mGraphic.getGroupId():mGroup.getId(), mGraphic.getGraphId(), column.getColumnId());
            // The type decides how a column is drawn: HI1 as side-by-side bars, HI2/HI3 as one
            // slot of the stacked bar, COU as a line.
            if (column.getType().equals("HI1")){
                historyColumnCount++;
            } else if (column.getType().equals("HI2") || column.getType().equals("HI3")){
                mHI2ColorsList.add(DigitalGraphicColorHelper.getColor(colorPos));
                history2ColumnCount++;
            }else if (column.getType().equals("COU")){
                mLineChartIds.add(column.getColumnId());
            }
            // Rows are sorted by their X key, date or number. The key type comes from the first X
            // row or, when there are no X rows, from the column's first row. showData depends on
            // this order to group equal keys and to replace a position's last entry.
            if (items.size()>0){
                if (mXData.size()>0){
                    if (mXData.get(0).getQuestionType().equals("DT")){
                        Collections.sort(items, new Comparator<GraphicColumnData>() {
                            @Override
                            public int compare(GraphicColumnData lhs, GraphicColumnData rhs) {
                                return lhs.getDate() - rhs.getDate() > 0 ? 1 : (lhs.getDate() - rhs.getDate() < 0 ? -1 : 0);
                            }
                        });
                    } else {
                        Collections.sort(items, new Comparator<GraphicColumnData>() {
                            @Override
                            public int compare(GraphicColumnData lhs, GraphicColumnData rhs) {
                                return lhs.getNumber() - rhs.getNumber() > 0 ? 1 : (lhs.getNumber() - rhs.getNumber() < 0 ? -1 : 0);
                            }
                        });
                    }
                } else {
                    if (items.get(0).getQuestionType().equals("DT")){
                        Collections.sort(items, new Comparator<GraphicColumnData>() {
                            @Override
                            public int compare(GraphicColumnData lhs, GraphicColumnData rhs) {
                                return lhs.getDate() - rhs.getDate() > 0 ? 1 : (lhs.getDate() - rhs.getDate() < 0 ? -1 : 0);
                            }
                        });
                    } else {
                        Collections.sort(items, new Comparator<GraphicColumnData>() {
                            @Override
                            public int compare(GraphicColumnData lhs, GraphicColumnData rhs) {
                                return lhs.getNumber() - rhs.getNumber() > 0 ? 1 : (lhs.getNumber() - rhs.getNumber() < 0 ? -1 : 0);
                            }
                        });
                    }
                }
            }
            // The column keeps the sorted rows as its data; showData reads them from here on every
            // rebuild.
            column.getData().clear();
            column.getData().addAll(items);
            mAllColumns.add(column);
        }
        // One slot per HI2/HI3 column; showData fills the slots in column order.
        mHI2Colors = new int[history2ColumnCount];
        mHi2Labels = new String[history2ColumnCount];
        page = 0;
        mEndValue = Long.MIN_VALUE;
        // The legend must hold its entries before showData runs, because showHideData walks
        // mLegendAdapter.getData().
        mLegendAdapter.replaceData(legendEntries);
        showData();
    }
    /**
     * Inflates the chart and legend list, wires legend clicks and chart taps, and sets the fixed
     * axis styling; showData supplies the data later.
     */
    private void init(){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_combine_chart_view, this, false);
        mChart = (CombinedChart)view.findViewById(R.id.combined_chart);
        mListLegend = (RecyclerView)view.findViewById(R.id.list_legend);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(getContext());
        manager.setAutoMeasureEnabled(true);
        mListLegend.setLayoutManager(manager);
        mLegendAdapter = new CRMChartLegendAdapter(new ArrayList<LegendEntry>(), new CRMChartLegendAdapter.IOnItemClicklistener() {
            @Override
            public void onItemClick(List<LegendEntry> entries, LegendEntry legendEntry, boolean isSelected, int position) {
                // An entry belongs to an HI2/HI3 column when its colour is one recorded for those
                // columns. Those columns share one stacked data set that showHideData cannot
                // toggle, so the whole chart is rebuilt instead.
                boolean isHi2 = false;
                if (mHI2ColorsList.size()>0){
                    isHi2 = mHI2ColorsList.contains(legendEntry.formColor);
                }
                if (isHi2){
                    // The columns are matched to the selected legend entries by title, taking the
                    // first column with the same title.
                    // HI1 and curve columns are always kept, so showHideData can show them again.
                    mColumns = new ArrayList<>();
                    for (GraphicColumn column:mAllColumns){
                        if (!column.getType().equals("HI2") && !column.getType().equals("HI3")){
                            mColumns.add(column);
                        }
                    }
                    for (LegendEntry entry:mLegendAdapter.getSelectedItems()){
                        for (GraphicColumn column:mAllColumns){
                            if (column.getTitle().equals(entry.label)){
                                mColumns.add(column);
                                break;
                            }
                        }
                    }
                    // Rebuilds everything, including the stacked set, and then applies the legend
                    // selection to the per-column sets.
                    showData();
                } else{
                    // Curve and HI1 columns each have their own data set in mChartData, so a
                    // toggle only adds or removes that set and redraws.
                    showHideData(true);
                }
            }
        });
        mListLegend.setAdapter(mLegendAdapter);
        addView(view, new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Runs after layout, when getWidth() is known, and sets the chart height to the view's
        // width so the chart is square. The cast requires the chart's parent in the layout to be a
        // LinearLayout.
        mChart.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mChart.getLayoutParams();
                params.height = getWidth();
                mChart.setLayoutParams(params);
                mChart.requestLayout();
            }
        });
        // With scaling off, the visible X range changes only through the paging in correctXAxis.
        mChart.setScaleEnabled(false);
        mChart.getAxisRight().setEnabled(false);
        // The chart's own legend is off; entries appear only in mListLegend, whose clicks drive
        // visibility.
        mChart.getLegend().setEnabled(false);
        mChart.getDescription().setEnabled(false);
        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setGridColor(Color.rgb(190, 190, 190));
        xAxis.setAxisLineColor(Color.BLACK);
        xAxis.setAvoidFirstLastClipping(false);
        xAxis.setSpaceMax(0);
        xAxis.setSpaceMin(0);
        xAxis.setCenterAxisLabels(false);
        YAxis yAxis = mChart.getAxisLeft();
        yAxis.setDrawGridLines(true);
        yAxis.setDrawAxisLine(true);
        yAxis.setGridColor(Color.rgb(190, 190, 190));
        yAxis.setAxisLineColor(Color.BLACK);
        // Starting minimum only; showData replaces it with the rounded minYValue.
        yAxis.setAxisMinimum(0);
        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Entries of curve and HI1 sets carry their GraphicColumnData as data. The column
                // id tells whether the tapped point is on a curve.
                GraphicColumnData data = (GraphicColumnData)e.getData();
                if (mLineChartIds.contains(data.getColumnId())){
                    // The tap toggles value labels for all line sets together, reading the current
                    // state from the first set only; ChartData.setDrawValues applies to every set
                    // it holds.
                    if (((ILineDataSet)mChart.getLineData().getDataSets().get(0)).isDrawValuesEnabled()){
                        mChart.getLineData().setDrawValues(false);
                    } else{
                        mChart.getLineData().setDrawValues(true);
                    }
                    invalidate();
                } else{
                    // Any other tap toggles labels on all bar sets the same way, provided at least
                    // one bar set exists.
                    if (mChart.getBarData()!=null && mChart.getBarData().getDataSetCount()>0){
                        if (((IBarDataSet)mChart.getBarData().getDataSets().get(0)).isDrawValuesEnabled()){
                            mChart.getBarData().setDrawValues(false);
                        } else{
                            mChart.getBarData().setDrawValues(true);
                        }
                        invalidate();
                    }
                }
            }

            @Override
            public void onNothingSelected() {
                // Tapping empty space toggles bar labels when bars exist, otherwise line labels.
                if (mChart.getBarData()!=null && mChart.getBarData().getDataSetCount()>0){
                    if (((IBarDataSet)mChart.getBarData().getDataSets().get(0)).isDrawValuesEnabled()){
                        mChart.getBarData().setDrawValues(false);
                    } else{
                        mChart.getBarData().setDrawValues(true);
                    }
                    invalidate();
                } else if (mChart.getLineData()!=null && mChart.getLineData().getDataSetCount()>0){
                    if (((ILineDataSet)mChart.getLineData().getDataSets().get(0)).isDrawValuesEnabled()){
                        mChart.getLineData().setDrawValues(false);
                    } else{
                        mChart.getLineData().setDrawValues(true);
                    }
                    invalidate();
                }

            }
        });
    }
    /**
     * Rebuilds the whole CombinedData from mAllColumns but draws only the columns in mColumns,
     * then applies the legend selection and the current X page. The loop walks every column so
     * that each keeps its colour index and HI slot even when it is not drawn.
     */
    private void showData(){
        mChartData = new LinkedHashMap<>();
        // Reset to 0 so the Y axis never starts above zero; it is lowered only when a value below
        // the current minimum is found.
        minYValue = 0;
        XAxis xAxis = mChart.getXAxis();
        CombinedData data = new CombinedData();
        if (mXData.size()>0){//X-Axis has values
            // Keys are the date as text for DT rows, otherwise the value truncated to long as
            // text; the first occurrence of a key gets the next position. For dates d1, d1, d2, d3
            // the map is d1→0, d2→1, d3→2 and mEndValue becomes 3.
            Map<String,Long> xValuesMap = new HashMap<>();
            // Holds one row per X position, in position order, so the axis formatters can label
            // position i with the i-th row.
            List<GraphicColumnData> graphicColumnDatas = new ArrayList<>();
            long xVal = 0;
            for (GraphicColumnData gcd:mXData){
                if (gcd.getQuestionType().equals("DT")){
                    if (xValuesMap.containsKey(String.valueOf(gcd.getDate()))==false){
                        xValuesMap.put(String.valueOf(gcd.getDate()),xVal);
                        graphicColumnDatas.add(gcd);
                        xVal++;
                    }
                } else {
                    // Non-date X keys come from getValue(), while column rows are looked up by
                    // getNumber() truncated the same way.
                    if (xValuesMap.containsKey(String.valueOf((long)gcd.getValue()))==false){
                        xValuesMap.put(String.valueOf((long)gcd.getValue()),xVal);
                        graphicColumnDatas.add(gcd);
                        xVal++;
                    }
                }
            }
            // Count of distinct X positions; correctXAxis pages back from this end value.
            mEndValue = xVal;
            int historyIndex= -1;
            // Restarted at -1 so this loop gives each column the same colour index as the
            // constructor did, which keeps the stack colours in line with the legend.
            colorPos = -1;
            // The HI1 bars share each X slot, x - 0.5 to x + 0.5: a 0.04 gap before each bar, then
            // the bar. With 2 HI1 columns, barSize is (0.96 - 0.08) / 2 = 0.44. A bar's x is its
            // centre, so bar 0 sits at x - 0.24 and bar 1 at x + 0.24, both within the slot.
            barSize = (0.96f-historyColumnCount*0.04f)/historyColumnCount;
            // Maps each X position, as a Float, to an array with one slot per HI2/HI3 column;
            // putData fills the arrays and the stacking step turns each one into a bar. Long
            // positions are widened to float both when stored and when looked up, so the keys
            // match.
            Map<Float, GraphicColumnData[]> histoy2Values = new LinkedHashMap<>();
            // X positions that received any HI2/HI3 value, sorted later to order the stacked bars.
            mHI2XValues = new ArrayList<>();
            int history2Index = -1;
            // historyIndex and history2Index count every HI1 and HI2/HI3 column in mAllColumns,
            // drawn or not, so a column keeps its slot and stack position when other columns are
            // hidden.
            for (GraphicColumn column:mAllColumns){
                colorPos++;
                if (column.getType().equals("HI1")){
                    historyIndex++;
                } else if (column.getType().equals("HI2") || column.getType().equals("HI3")){
                    history2Index++;
                    // The stack colour and label arrays are refilled on each pass in the same
                    // order as the stacked values, so slot i always describes the i-th HI2/HI3
                    // column.
                    mHI2Colors[history2Index] = DigitalGraphicColorHelper.getColor(colorPos);
                    mHi2Labels[history2Index] = column.getTitle();
                }
                // Columns not in mColumns still advanced the indexes above but add no data; for
                // HI2/HI3 their stack slot stays null and is drawn as 0.
                if (mColumns.contains(column)){
                    // Holds the entry currently kept for each X position, so only one raw row per
                    // position is plotted.
                    Map<Long,Entry> _entryMap = new TreeMap<>();
                    // With userId 0, a NON column reaches the else branch, where no action matches
                    // NON, so it adds nothing.
                    if (column.getAction().equals("NON") && userId!=0){//Raw data of the selected user
                        if (column.getData().size()>0){
                            ArrayList<Entry> values = new ArrayList<>();
                            // Only rows of the current user whose key is on the X axis are
                            // plotted.
                            for (int idx = 0; idx < column.getData().size(); idx++) {
                                GraphicColumnData graphicColumnData = column.getData().get(idx);
                                if (graphicColumnData.getUserId() == userId) {//User columns only
                                    if (mXData.get(0).getQuestionType().equals("DT")) {//Date type
                                        Long _xVal = xValuesMap.get(String.valueOf(graphicColumnData.getDate()));
                                        if (_xVal!=null){//Only X-Axis values
                                            if (column.getType().equals("COU")){//Column type is curve
                                                Entry entry = new Entry(_xVal, graphicColumnData.getValue(), graphicColumnData);
                                                // When a row for this X was already kept, the row
                                                // with the higher response id wins. The replaced
                                                // entry is removed as the last element of values;
                                                // this holds because the constructor sorted the rows
                                                // by X key, so rows of one position are adjacent.
                                                Entry _tmpEntry = _entryMap.get(_xVal);
                                                if (_tmpEntry==null){
                                                    values.add(entry);
                                                    _entryMap.put(_xVal,entry);
                                                } else{
                                                    if (((GraphicColumnData)_tmpEntry.getData()).getResponseId()<graphicColumnData.getResponseId()){
                                                        values.remove(values.get(values.size()-1));
                                                        values.add(entry);
                                                        _entryMap.put(_xVal,entry);
                                                    }
                                                }
                                            } else if (column.getType().equals("HI1")) {//Column type is History 1
                                                // Places the bar in slot historyIndex of position
                                                // _xVal. With 2 HI1 columns (barSize 0.44) and _xVal
                                                // 3, column 0 lands at 2.76 and column 1 at 3.24.
                                                BarEntry entry = new BarEntry(_xVal - 0.46f + barSize / 2 + (barSize+0.04f) * historyIndex, graphicColumnData.getValue(), graphicColumnData);
                                                Entry _tmpEntry = _entryMap.get(_xVal);
                                                if (_tmpEntry==null){
                                                    values.add(entry);
                                                    _entryMap.put(_xVal,entry);
                                                } else{
                                                    if (((GraphicColumnData)_tmpEntry.getData()).getResponseId()<graphicColumnData.getResponseId()){
                                                        values.remove(values.get(values.size()-1));
                                                        values.add(entry);
                                                        _entryMap.put(_xVal,entry);
                                                    }
                                                }
                                            } else if (column.getType().equals("HI2") || column.getType().equals("HI3")){
                                                // HI2/HI3 raw values go to the shared stack map
                                                // instead of values, so this column contributes no
                                                // data set of its own.
                                                putData(histoy2Values, history2ColumnCount, history2Index, _xVal, graphicColumnData);
                                                if (!mHI2XValues.contains(_xVal)){
                                                    mHI2XValues.add(_xVal);
                                                }
                                            }
                                            // The minimum is kept 1 below the lowest value: a
                                            // value of -3.2 sets minYValue to -4.2, which the axis
                                            // later rounds to -4.
                                            if (minYValue > graphicColumnData.getValue()){
                                                minYValue = graphicColumnData.getValue()-1;
                                            }
                                        }
                                    } else {//Float Type
                                        // Same steps as the date branch, with the X key taken from
                                        // getNumber() truncated to long.
                                        Long _xVal = xValuesMap.get(String.valueOf((long)graphicColumnData.getNumber()));
                                        if (_xVal!=null){//Only X-Axis values
                                            if (column.getType().equals("COU")){//Column type is curve
                                                Entry entry = new Entry(_xVal, graphicColumnData.getValue(), graphicColumnData);
                                                Entry _tmpEntry = _entryMap.get(_xVal);
                                                if (_tmpEntry==null){
                                                    values.add(entry);
                                                    _entryMap.put(_xVal,entry);
                                                } else{
                                                    if (((GraphicColumnData)_tmpEntry.getData()).getResponseId()<graphicColumnData.getResponseId()){
                                                        values.remove(values.get(values.size()-1));
                                                        values.add(entry);
                                                        _entryMap.put(_xVal,entry);
                                                    }
                                                }
                                            } else if (column.getType().equals("HI1")){//Column type is History 1
                                                BarEntry entry = new BarEntry(_xVal - 0.46f + barSize / 2 + (barSize+0.04f) * historyIndex, graphicColumnData.getValue(), graphicColumnData);
                                                Entry _tmpEntry = _entryMap.get(_xVal);
                                                if (_tmpEntry==null){
                                                    values.add(entry);
                                                    _entryMap.put(_xVal,entry);
                                                } else{
                                                    if (((GraphicColumnData)_tmpEntry.getData()).getResponseId()<graphicColumnData.getResponseId()){
                                                        values.remove(values.get(values.size()-1));
                                                        values.add(entry);
                                                        _entryMap.put(_xVal,entry);
                                                    }
                                                }
                                            } else if (column.getType().equals("HI2") || column.getType().equals("HI3")) {
                                                putData(histoy2Values, history2ColumnCount, history2Index, _xVal, graphicColumnData);
                                                if (!mHI2XValues.contains(_xVal)){
                                                    mHI2XValues.add(_xVal);
                                                }
                                            }
                                            if (minYValue > graphicColumnData.getValue()){
                                                minYValue = graphicColumnData.getValue()-1;
                                            }
                                        }
                                    }
                                }
                            }
                            // Columns that produced no entries, including every HI2/HI3 column,
                            // get no data set and no mChartData entry, so showHideData skips them.
                            if (values.size()>0){
                                addData(data,values,column,mColumnMap.get(column));
                            }
                        }
                    } else{
                        // Aggregates all rows, not only the current user's, into one value per X
                        // key. Because the rows were sorted by X key, each run of equal keys forms
                        // one group, which is flushed when the key changes.
                        if (column.getAction().equals("SUM") || column.getAction().equals("AVG") || column.getAction().equals("COU")){
                            if (column.getData().size()>0){
                                ArrayList<Entry> values = new ArrayList<>();
                                GraphicColumnData lastGraphicColumnData = null;
                                // Running total and row count of the current group; at each flush
                                // they are reset to the new row's value and 1.
                                float reduceValue = 0;
                                int count = 0;
                                for (GraphicColumnData gcd:column.getData()){
                                    // The first row only starts the first group.
                                    if (lastGraphicColumnData==null) {
                                        reduceValue += gcd.getValue();
                                        count++;
                                    }else if (mXData.get(0).getQuestionType().equals("DT")) {//Date type
                                        if (lastGraphicColumnData.getDate()==gcd.getDate()){
                                            reduceValue += gcd.getValue();
                                            count++;
                                        } else{
                                            // Flushes the finished group. A key missing from the X
                                            // axis drops the group, but the running values are
                                            // still reset below.
                                            Long _xVal = xValuesMap.get(String.valueOf(lastGraphicColumnData.getDate()));
                                            if (_xVal!=null){//Only X-Axis values
                                                // SUM keeps the total, AVG divides by the count and
                                                // COU uses the count itself. For rows at one date
                                                // with values 2 and 4, SUM gives 6, AVG gives 3 and
                                                // COU gives 2.
                                                if (column.getAction().equals("SUM")){
                                                    if (minYValue > reduceValue){
                                                        minYValue = reduceValue-1;
                                                    }
                                                }
                                                else if (column.getAction().equals("AVG")){
                                                    reduceValue = reduceValue / count;
                                                    if (minYValue > reduceValue){
                                                        minYValue = reduceValue-1;
                                                    }
                                                }
                                                else{
                                                    reduceValue = count;
                                                    if (minYValue > reduceValue){
                                                        minYValue = reduceValue-1;
                                                    }
                                                }

                                                if (column.getType().equals("COU")){//Column type is curve
                                                    // The entry carries the group's last row as its
                                                    // data.
                                                    Entry entry = new Entry(_xVal, reduceValue, lastGraphicColumnData);
                                                    values.add(entry);
                                                } else if (column.getType().equals("HI1")){//Column type is History 1
                                                    BarEntry entry = new BarEntry(_xVal - 0.46f + barSize / 2 + (barSize+0.04f) * historyIndex, reduceValue, lastGraphicColumnData);
                                                    values.add(entry);
                                                } else if (column.getType().equals("HI2") || column.getType().equals("HI3")){
                                                    // A new GraphicColumnData built from the group's
                                                    // last row carries the aggregate, so setValue does
                                                    // not write it into the stored row itself.
                                                    GraphicColumnData g = new GraphicColumnData(lastGraphicColumnData);
                                                    g.setValue(reduceValue);
                                                    putData(histoy2Values, history2ColumnCount, history2Index, _xVal, g);
                                                    if (!mHI2XValues.contains(_xVal)){
                                                        mHI2XValues.add(_xVal);
                                                    }
                                                }
                                            }
                                            reduceValue = gcd.getValue();
                                            count = 1;
                                        }
                                    } else {//Float Type
                                        // Float keys are compared here by exact getNumber(), while
                                        // the lookup truncates the key to long.
                                        if (lastGraphicColumnData.getNumber()==gcd.getNumber()){
                                            reduceValue += gcd.getValue();
                                            count++;
                                        } else{
                                            Long _xVal = xValuesMap.get(String.valueOf((long)lastGraphicColumnData.getNumber()));
                                            if (_xVal!=null){//Only X-Axis values
                                                if (column.getAction().equals("SUM")){
                                                    if (minYValue > reduceValue){
                                                        minYValue = reduceValue-1;
                                                    }
                                                }
                                                else if (column.getAction().equals("AVG")){
                                                    reduceValue = reduceValue / count;
                                                    if (minYValue > reduceValue){
                                                        minYValue = reduceValue-1;
                                                    }
                                                }
                                                else {
                                                    reduceValue = count;
                                                    if (minYValue > reduceValue){
                                                        minYValue = reduceValue-1;
                                                    }
                                                }

                                                if (column.getType().equals("COU")){//Column type is curve
                                                    Entry entry = new Entry(_xVal, reduceValue, lastGraphicColumnData);
                                                    values.add(entry);
                                                } else if (column.getType().equals("HI1")){//Column type is History 1
                                                    BarEntry entry = new BarEntry(_xVal - 0.46f + barSize / 2 + (barSize+0.04f) * historyIndex, reduceValue, lastGraphicColumnData);
                                                    values.add(entry);
                                                } else if (column.getType().equals("HI2") || column.getType().equals("HI3")){
                                                    GraphicColumnData g = new GraphicColumnData(lastGraphicColumnData);
                                                    g.setValue(reduceValue);
                                                    putData(histoy2Values, history2ColumnCount, history2Index, _xVal, g);
                                                    if (!mHI2XValues.contains(_xVal)){
                                                        mHI2XValues.add(_xVal);
                                                    }
                                                }
                                            }
                                            reduceValue = gcd.getValue();
                                            count = 1;
                                        }
                                    }
                                    lastGraphicColumnData = gcd;
                                }
                                // The loop never flushes the last group, so it is flushed here
                                // with the same rules. This step picks date or number keys from
                                // the row's own question type.
                                if (lastGraphicColumnData!=null){
                                    if (lastGraphicColumnData.getQuestionType().equals("DT")){
                                        Long _xVal = xValuesMap.get(String.valueOf(lastGraphicColumnData.getDate()));
                                        if (_xVal!=null){//Only X-Axis values
                                            if (column.getAction().equals("SUM")){
                                                if (minYValue > reduceValue){
                                                    minYValue = reduceValue-1;
                                                }
                                            }
                                            else if (column.getAction().equals("AVG")){
                                                reduceValue = reduceValue / count;
                                                if (minYValue > reduceValue){
                                                    minYValue = reduceValue-1;
                                                }
                                            }
                                            else {
                                                reduceValue = count;
                                                if (minYValue > reduceValue){
                                                    // Equals reduceValue - 1, since reduceValue was just
                                                    // set to count.
                                                    minYValue = count-1;
                                                }
                                            }
                                            if (column.getType().equals("COU")){//Column type is curve
                                                Entry entry = new Entry(_xVal, reduceValue, lastGraphicColumnData);
                                                values.add(entry);
                                            } else if (column.getType().equals("HI1")){//Column type is History 1
                                                BarEntry entry = new BarEntry(_xVal - 0.46f + barSize / 2 + (barSize+0.04f) * historyIndex, reduceValue, lastGraphicColumnData);
                                                values.add(entry);
                                            } else if (column.getType().equals("HI2")|| column.getType().equals("HI3")){
                                                GraphicColumnData g = new GraphicColumnData(lastGraphicColumnData);
                                                g.setValue(reduceValue);
                                                putData(histoy2Values, history2ColumnCount, history2Index, _xVal, g);
                                                if (!mHI2XValues.contains(_xVal)){
                                                    mHI2XValues.add(_xVal);
                                                }
                                            }
                                        }


                                    }else {
                                        Long _xVal = xValuesMap.get(String.valueOf((long)lastGraphicColumnData.getNumber()));
                                        if (_xVal!=null){//Only X-Axis values
                                            if (column.getAction().equals("SUM")){
                                                if (minYValue > reduceValue){
                                                    minYValue = reduceValue-1;
                                                }
                                            }
                                            else if (column.getAction().equals("AVG")){
                                                reduceValue = reduceValue / count;
                                                if (minYValue > reduceValue){
                                                    minYValue = reduceValue-1;
                                                }
                                            }
                                            else {
                                                reduceValue = count;
                                                if (minYValue > reduceValue){
                                                    minYValue = count-1;
                                                }
                                            }

                                            if (column.getType().equals("COU")){//Column type is curve
                                                Entry entry = new Entry(_xVal, reduceValue, lastGraphicColumnData);
                                                values.add(entry);
                                            } else if (column.getType().equals("HI1")){//Column type is History 1
                                                BarEntry entry = new BarEntry(_xVal - 0.46f + barSize / 2 + (barSize+0.04f) * historyIndex, reduceValue, lastGraphicColumnData);
                                                values.add(entry);
                                            } else if (column.getType().equals("HI2") || column.getType().equals("HI3")){
                                                GraphicColumnData g = new GraphicColumnData(lastGraphicColumnData);
                                                g.setValue(reduceValue);
                                                putData(histoy2Values, history2ColumnCount, history2Index, _xVal, g);
                                                if (!mHI2XValues.contains(_xVal)){
                                                    mHI2XValues.add(_xVal);
                                                }
                                            }
                                        }


                                    }
                                }

                                String title = column.getTitle();
                                if (values.size()>0){
                                    if (values.size()>0) {
                                        addData(data,values,column,mColumnMap.get(column));
                                    }
                                }
                            }
                        } else if (column.getAction().equals("MPE") || column.getAction().equals("MME")){
                            // Covers the current user's rows only, one per X position; _xSet
                            // records the positions already seen, so only the first row for a
                            // position is added directly.
                            Set<Long> _xSet = new HashSet<>();
                            List<Pair<Long,GraphicColumnData>> columnsMap = new ArrayList<>();
                            ArrayList<Entry> values = new ArrayList<>();
                            for (GraphicColumnData gcd:column.getData()) {
                                if(gcd.getUserId() == userId) {//Only user's columns
                                    Long _xVal;
                                    if (mXData.get(0).getQuestionType().equals("DT")){
                                        _xVal = xValuesMap.get(String.valueOf(gcd.getDate()));
                                    } else{
                                        _xVal = xValuesMap.get(String.valueOf((long) gcd.getNumber()));
                                    }
                                    if (_xVal!=null){//Only x values
                                        if (_xSet.contains(_xVal)==false){
                                            _xSet.add(_xVal);
                                            columnsMap.add(new Pair<Long, GraphicColumnData>(_xVal,gcd));
                                        } else{
                                            for (int ix=columnsMap.size()-1;ix>=0; ix--){
                                                Pair<Long, GraphicColumnData> pairValue = columnsMap.get(ix);
                                                if (_xVal == pairValue.first){
                                                    if (pairValue.second.getResponseId()<gcd.getResponseId()) {
                                                        columnsMap.remove(ix);
                                                        columnsMap.add(new Pair<Long, GraphicColumnData>(_xVal, gcd));
                                                    }
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            if (columnsMap.size()>0){
                                // Sorted by X position so the running statistics build up from
                                // left to right.
                                Collections.sort(columnsMap, new Comparator<Pair<Long,GraphicColumnData>>() {
                                    @Override
                                    public int compare(Pair<Long,GraphicColumnData> lhs, Pair<Long,GraphicColumnData> rhs) {
                                        return lhs.first > rhs.first ? 1 : (lhs.first < rhs.first ? -1 : 0);
                                    }
                                });
                                // Values seen so far. From the second position on, each position
                                // gets the mean of all values up to it plus (MPE) or minus (MME)
                                // their standard deviation times getColumnValue(). The first
                                // position gets no entry, so a column with a single position draws
                                // nothing. For values 2, 4, 6 the second point is based on mean 3
                                // and the third on mean 4.
                                List<Float> allValuesList = new ArrayList<>();
                                for (Pair<Long,GraphicColumnData> pairValue:columnsMap){
                                    allValuesList.add(pairValue.second.getValue());
                                    if (allValuesList.size()>1){
                                        float avValue = Utils.average(allValuesList);
                                        float reduceVal = 0;
                                        if (column.getAction().equals("MPE")){
                                            reduceVal = (float)(avValue + Utils.standardDeviation(allValuesList) * column.getColumnValue());
                                        } else{
                                            reduceVal = (float)(avValue - Utils.standardDeviation(allValuesList) * column.getColumnValue());
                                        }
                                        if (minYValue > reduceVal){
                                            minYValue = reduceVal-1;
                                        }
                                        if (column.getType().equals("COU")){//Column type is curve
                                            // Curve points carry the row kept for their X
                                            // position, as the bars do.
                                            Entry entry = new Entry(pairValue.first, reduceVal, pairValue.second);
                                            values.add(entry);
                                        } else if (column.getType().equals("HI1")){//Column type is History 1
                                            // Same slot placement as the other HI1 entries.
                                            BarEntry entry = new BarEntry(pairValue.first - 0.46f + barSize / 2 + (barSize+0.04f) * historyIndex, reduceVal, pairValue.second);
                                            values.add(entry);
                                        } else if (column.getType().equals("HI2") || column.getType().equals("HI3")){
                                            GraphicColumnData g = new GraphicColumnData((GraphicColumnData)null);
                                            g.setValue(reduceVal);
                                            putData(histoy2Values, history2ColumnCount, history2Index, pairValue.first, g);
                                            if (!mHI2XValues.contains(pairValue.first)){
                                                mHI2XValues.add(pairValue.first);
                                            }
                                        }
                                    }
                                }

                                if (values.size()>0){
                                    addData(data,values,column,mColumnMap.get(column));
                                }
                            }
                        }
                    }
                }
            }

            // Builds one bar data set for all HI2/HI3 columns together. It is not stored in
            // mChartData, so showHideData never removes it; visibility of its columns works
            // through the legend click rebuilding mColumns.
            if (history2ColumnCount>0){
                ArrayList<BarEntry> history2Bars = new ArrayList<>();
                Collections.sort(mHI2XValues);
                for (int i=0; i<mHI2XValues.size(); i++) {
                    // Unboxed from Long and widened to float, matching how putData stored the key.
                    // Each position listed here had putData called for it, so the array is
                    // present.
                    float val = mHI2XValues.get(i);
                    GraphicColumnData[] graphicColumnDatas1 = histoy2Values.get(val);
                    // A single HI2/HI3 column gives plain bars that carry their row as data. With
                    // more columns, each bar is stacked from one value per column, with 0 where a
                    // column has no value; with 3 columns and values only in slots 0 and 2, bars
                    // is {v0, 0, v2}.
                    if (history2ColumnCount <= 1){
                        history2Bars.add(new BarEntry(val, graphicColumnDatas1[0].getValue(), graphicColumnDatas1[0]));
                    } else {
                        float[] bars = new float[history2ColumnCount];
                        for (int j=0; j<history2ColumnCount; j++){
                            if (graphicColumnDatas1[j] == null){
                                bars[j] = 0;
                            }else {
                                bars[j] = graphicColumnDatas1[j].getValue();
                            }
                        }
                        history2Bars.add(new BarEntry(val, bars));
                    }
                }
                BarDataSet barDataSet = new BarDataSet(history2Bars,"");
                barDataSet.setColors(mHI2Colors);
                barDataSet.setStackLabels(mHi2Labels);
                barDataSet.setDrawValues(true);
                // Only plain single-column bars can be highlighted; stacked entries are built
                // without a data object.
                barDataSet.setHighlightEnabled(history2ColumnCount <= 1);
                // When HI1 bars already created the BarData, the stacked set joins it and takes
                // that BarData's width instead of 0.6.
                if (data.getBarData()==null){
                    BarData barData = new BarData();
                    barData.addDataSet(barDataSet);
                    barData.setHighlightEnabled(false);
                    barData.setBarWidth(0.6f);
                    data.setData(barData);
                }else {
                    data.getBarData().addDataSet(barDataSet);
                }
            }



            // The formatter receives the rows in position order, matching the indexes in
            // xValuesMap.
            if (mXData.get(0).getQuestionType().equals("DT")){
                xAxis.setValueFormatter(new DayAxisValueFormatter2(graphicColumnDatas));
            } else{
                xAxis.setValueFormatter(new NumberAxisValueFormatter2(graphicColumnDatas));
            }
        }
        // Makes mChart.getBarData() non-null afterwards, even with no X values or no bar columns.
        if (data.getBarData()==null){
            BarData barData = new BarData();
            data.setData(barData);
        }
        mChart.setData(data);
        // Rounded to a whole number: -4.2 becomes -4 and -4.6 becomes -5.
        mChart.getAxisLeft().setAxisMinimum(Math.round(minYValue));
        // Hides the sets of unselected legend entries without redrawing, since correctXAxis
        // notifies the chart and invalidates right after.
        showHideData(false);
        correctXAxis();
    }
    /**
     * Brings the chart's data sets in line with the legend selection: a selected entry's set is
     * added back if missing, and an unselected entry's set is removed. Entries whose column
     * produced no set, and the shared HI2/HI3 stack, are left alone. Pass true to redraw at once;
     * showData passes false because it redraws through correctXAxis.
     */
    public void showHideData(boolean isNotify){
        for (LegendEntry legendEntry:mLegendAdapter.getData()) {
            // mChartData is keyed by the same LegendEntry objects the adapter holds, obtained
            // through mColumnMap.
            DataSet dataSet = mChartData.get(legendEntry);
            if (dataSet != null) {
                if (mLegendAdapter.getSelectedItems().contains(legendEntry)) {
                    if (dataSet instanceof BarDataSet) {
                        BarData barData = mChart.getBarData();
                        // The contains check keeps a set that is already visible from being added
                        // twice.
                        if (barData.contains((BarDataSet) dataSet) == false) {
                            mChart.getBarData().addDataSet((BarDataSet) dataSet);
                        }
                    }
                    if (dataSet instanceof LineDataSet){
                        LineData lineData = mChart.getLineData();
                        if (lineData.contains((LineDataSet) dataSet) == false) {
                            mChart.getLineData().addDataSet((LineDataSet) dataSet);
                        }
                    }
                } else {
                    if (dataSet instanceof BarDataSet) {
                        mChart.getBarData().removeDataSet((BarDataSet) dataSet);
                    }
                    if (dataSet instanceof LineDataSet){
                        mChart.getLineData().removeDataSet((LineDataSet) dataSet);
                    }
                }
            }
        }
        if (isNotify){
            mChart.notifyDataSetChanged();
            mChart.invalidate();
        }
    }
    /**
     * Wraps a column's entries into a styled data set, records it in mChartData under the column's
     * legend entry and adds it to data, creating the LineData or BarData on first use. Only COU
     * and HI1 columns are handled; other types add nothing. Returns the same data object it was
     * given.
     */
    public CombinedData addData(CombinedData data,List<Entry> values,GraphicColumn column,LegendEntry legendEntry){
        if (column.getType().equals("COU")){//Column type is curve
            // Positions follow mXData order, not key order, so the entries are sorted by X here
            // before the line is drawn.
            Collections.sort(values, new Comparator<Entry>() {
                @Override
                public int compare(Entry lhs, Entry rhs) {
                    if (lhs.getX() > rhs.getX())
                        return 1;
                    else if (lhs.getX() < rhs.getX())
                        return -1;
                    else
                        return  0;
                }
            });
            LineDataSet lineDataSet = new LineDataSet(values, column.getTitle());
            lineDataSet.setColors(legendEntry.formColor);
            lineDataSet.setCircleColor(legendEntry.formColor);
            lineDataSet.setDrawCircleHole(true);
            lineDataSet.setCircleHoleRadius(4f);
            lineDataSet.setLineWidth(2f);
            lineDataSet.setCircleRadius(5f);
            // Value labels start off; a tap on the chart toggles them.
            lineDataSet.setDrawValues(false);
            mChartData.put(legendEntry,lineDataSet);
            if (data.getLineData()==null){
                data.setData(new LineData(lineDataSet));
            }else {
                data.getLineData().addDataSet(lineDataSet);
            }
        } else if (column.getType().equals("HI1")){
            List<BarEntry> barEntries = new ArrayList<>();
            // HI1 values were all built as BarEntry in showData, so the casts hold.
            for (Entry entry:values){
                barEntries.add((BarEntry)entry);
            }
            BarDataSet barDataSet = new BarDataSet(barEntries, column.getTitle());
            barDataSet.setColors(new int[]{legendEntry.formColor});
            barDataSet.setDrawValues(false);
            barDataSet.setHighlightEnabled(false);
            mChartData.put(legendEntry,barDataSet);
            if (data.getBarData()==null){
                BarData barData = new BarData();
                // Same width as barSize in showData, so the bars fill their slots without
                // overlapping.
                barData.setBarWidth((0.96f-historyColumnCount*0.04f)/historyColumnCount);
                barData.addDataSet(barDataSet);
                data.setData(barData);
            }else {
                data.getBarData().addDataSet(barDataSet);
            }
        }
        return data;
    }
    /**
     * Stores an HI2/HI3 value in stack slot itemID at position xID, keeping for each slot the row
     * with the higher response id, and lowers minYValue like the other branches. A new position
     * gets an array of itemsCount slots with only itemID set; with 3 slots and itemID 1 that is
     * {null, row, null}.
     */
    private void putData(Map<Float, GraphicColumnData[]> histoy2Values, int itemsCount, int itemID, float xID, GraphicColumnData graphicColumnData){
        if (minYValue > graphicColumnData.getValue()){
            minYValue = graphicColumnData.getValue()-1;
        }
        if (histoy2Values.containsKey(xID)){
            if (histoy2Values.get(xID)[itemID]==null){
                histoy2Values.get(xID)[itemID] = graphicColumnData;
            } else{
                if (histoy2Values.get(xID)[itemID].getResponseId()<graphicColumnData.getResponseId()){
                    histoy2Values.get(xID)[itemID] = graphicColumnData;
                }
            }

        } else {
            GraphicColumnData[] values = new GraphicColumnData[itemsCount];
            for (int i=0;i<itemsCount; i++){
                if (i==itemID){
                    values[i] = graphicColumnData;
                } else {
                    values[i] = null;
                }
            }
            histoy2Values.put(xID,values);
        }
    }

    @Override
    public void setUser(long user) {
        // Shows the chosen user's raw and bound values from the first page. mEndValue is reset so
        // it stays Long.MIN_VALUE if showData finds no X values.
        userId = user;
        page = 0;
        mEndValue = Long.MIN_VALUE;
        showData();
    }

    @Override
    public boolean hasNext() {
        // Page 0 is the newest window, and "next" moves back toward it.
        return page>0;
    }

    @Override
    public boolean hasPrevious() {
        // True while earlier positions exist before the current window. With mEndValue 10 and
        // getNbDisplay() 4, page 0 shows positions 6–9, page 1 shows 2–5 and page 2 shows 0–1; at
        // page 2, 12 < 10 is false. With no X values mEndValue is Long.MIN_VALUE, so this is
        // false.
        return (page+1)*mGraphic.getNbDisplay()<mEndValue;
    }

    @Override
    public void showNextPage() {
        // page is not range-checked here; hasNext reports whether decrementing keeps it at 0 or
        // above.
        page -- ;
        correctXAxis();
    }

    @Override
    public void showPreviousPage() {
        page++;
        correctXAxis();
    }
    /**
     * Sets the X axis window for the current page: getNbDisplay() positions ending page windows
     * before mEndValue, widened by 0.5 on each side so the bars at the edge positions are fully
     * shown. For mEndValue 10, getNbDisplay() 4 and page 1, the axis runs from 1.5 to 5.5.
     */
    private void correctXAxis(){
        XAxis xAxis = mChart.getXAxis();
        xAxis.setGranularity(0.5f);
        if (mXData.size()>0){//has x-axis datas
            long minVal = mEndValue - (page+1)*mGraphic.getNbDisplay();
            xAxis.setAxisMaximum(mEndValue - page * mGraphic.getNbDisplay() - 0.5f);
            xAxis.setAxisMinimum(minVal - 0.5f);
        }
        // Called from showData and from paging alike, so both end with a full redraw.
        mChart.notifyDataSetChanged();
        mChart.invalidate();
    }
}
