/*
 * Builds an MPAndroidChart CombinedChart from XML rows grouped by the graph's x column, with one
 * legend entry per configured column. Each column's y values per group come from its treatment
 * (NON, SUM, AVG, COU, MPE, MME). COU columns become line sets, HI1 columns become side-by-side
 * bar sets, and all HI2/HI3 columns merge into one stacked bar set. The constructor groups the
 * rows and calls showData, which builds every set and records the toggleable ones in mChartData.
 * showHideData then adds or removes those sets to match the legend selection, and correctXAxis
 * shows a window of getNbDisplay groups counted back from the last group.
 */
package com.pribedor.placeapp.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.pribedor.placeapp.adapters.crm.CRMChartLegendAdapter;
import com.pribedor.placeapp.objects.crm.DigitalGroup;
import com.pribedor.placeapp.objects.crm.XMLGraph;
import com.pribedor.placeapp.objects.crm.XMLGraphData;
import com.pribedor.placeapp.objects.xml.DataObject;
import com.pribedor.placeapp.objects.xml.XMLData;
import com.pribedor.placeapp.utils.Utils;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.AxisBase;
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
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class XMLGraphCombineChartView extends XMLGraphBase {
    CombinedChart mChart;
    /**
     * Maps each legend entry to the data set built for its column; only COU and HI1 columns are
     * stored here, and that is what lets showHideData add or remove them.
     */
    Map<LegendEntry, DataSet> mChartData;
    CRMChartLegendAdapter mLegendAdapter;
    RecyclerView mListLegend;
    /**
     * Width of one HI1 bar in x units, where each group's slot is one unit wide; set in showData.
     */
    float barSize;
    /**
     * Lowest y the left axis must reach; stays 0 unless a value is negative, and then becomes that
     * value minus 1.
     */
    float minYValue = 0;
    /**
     * Number of HI2 or HI3 columns, which is also the number of stack segments in each stacked
     * bar.
     */
    int history2ColumnCount;
    /**
     * Number of HI1 columns, drawn as separate bars side by side inside each group slot.
     */
    int historyColumnCount;
    /**
     * Zero-based page counted back from the last group: page 0 shows the newest groups and higher
     * pages show older ones.
     */
    int page;
    /**
     * Number of x groups, used as the right end of the paging window.
     */
    long mEndValue;
    List<XMLGraphData> mColumns;
    /**
     * One pair per distinct x value, holding the key and the rows that carry it; the list position
     * is the group's x coordinate on the chart.
     */
    List<Pair<String, List<DataObject>>> mXData;
    Map<XMLGraphData, LegendEntry> mColumnMap;
    List<String> mLineChartIds;
    /**
     * Colors and names of the HI2/HI3 columns in column order, parallel to each other and to the
     * stack slots that putData fills.
     */
    ArrayList<Integer> mHI2Colors;
    ArrayList<String> mHi2Labels;

    /**
     * Order matters: init creates the chart and legend adapter that the rest of the constructor
     * fills. The legend entries reach the adapter before showData, because showData ends in
     * showHideData, which walks the adapter's entries.
     */
    public XMLGraphCombineChartView(Context context, DigitalGroup group, XMLData xmlData, XMLGraph graph) {
        super(context, group, xmlData, graph);
        init();
        this.mColumnMap = new LinkedHashMap();
        this.mColumns = this.mGraphData.getData();
        this.mXData = new ArrayList<>();
        List<LegendEntry> legendEntries = new ArrayList<>();
        mLineChartIds = new ArrayList<>();
        historyColumnCount = 0;
        history2ColumnCount = 0;
        mHI2Colors = new ArrayList<>();
        mHi2Labels = new ArrayList<>();
        // Each column gets one legend entry; the counts and lists set here size the bar layout and
        // the stacks that showData builds.
        for (XMLGraphData data : this.mColumns) {
            LegendEntry legendEntry = new LegendEntry();
            legendEntry.formColor = data.getColor();
            legendEntry.label = data.getName();
            legendEntries.add(legendEntry);
            mColumnMap.put(data, legendEntry);
            if (data.getyType().equals("HI1")){
                historyColumnCount++;
            }
            else if(data.getyType().equals("HI2") ||  data.getyType().equals("HI3")){
                history2ColumnCount++;
                mHI2Colors.add(data.getColor());
                mHi2Labels.add(data.getName());
            }else if(data.getyType().equals("COU")){
                mLineChartIds.add(data.getId());
            }
        }
        // The TreeMap is used only to find an existing group by key, while mXData keeps the
        // groups' order. Rows without the x column are left out of every group.
        Map<String, List<DataObject>> objectMap = new TreeMap<>();
        for (DataObject obj : mData.getData()) {
            if (obj.getData().containsKey(this.mGraphData.getxColumn())) {
                String key = obj.getData().get(this.mGraphData.getxColumn());
                List<DataObject> objects;
                if (!objectMap.containsKey(key)){
                    objects = new ArrayList<>();
                    mXData.add(new Pair<>(key, objects));
                    objectMap.put(key, objects);
                }else {
                    objects = objectMap.get(key);
                }
                objects.add(obj);
            }
        }
        // The numeric sort only runs when the first key is all digits and every key parses as a
        // number, as in XMLGraphDetailFragment. Otherwise groups keep first-seen order.
        if(this.mXData.size() > 0 && TextUtils.isDigitsOnly(mXData.get(0).first) && isNumericKeys(mXData)){
            Collections.sort(this.mXData, new Comparator<Pair<String, List<DataObject>>>() {
                @Override
                public int compare(Pair<String, List<DataObject>> pair, Pair<String, List<DataObject>> pair2) {
                    return Long.valueOf(pair.first).compareTo(Long.valueOf(pair2.first));
                }
            });
        }
        this.page = 0;
        // Page 0 with this end value shows the last getNbDisplay groups; see correctXAxis.
        this.mEndValue = this.mXData.size();
        this.mLegendAdapter.replaceData(legendEntries);
        showData();
    }

    private void init() {
        // Inflated without attaching, then added below with match-parent layout params.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_combine_chart_view, this, false);
        this.mChart = ((CombinedChart) view.findViewById(R.id.combined_chart));
        this.mListLegend = ((RecyclerView) view.findViewById(R.id.list_legend));
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        ((LinearLayoutManager) layoutManager).setAutoMeasureEnabled(true);
        this.mListLegend.setLayoutManager(layoutManager);
        // Any legend click re-applies the whole selection, so the callback's arguments are not
        // needed.
        this.mLegendAdapter = new CRMChartLegendAdapter(new ArrayList<LegendEntry>(), new CRMChartLegendAdapter.IOnItemClicklistener() {
            @Override
            public void onItemClick(List<LegendEntry> list, LegendEntry selected, boolean checked, int idx) {
                showHideData(true);
            }
        });
        this.mListLegend.setAdapter(this.mLegendAdapter);
        addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Make the chart square once the view has been measured
        this.mChart.post(new Runnable() {
            @Override
            public void run() {
                // The cast requires the chart's parent in layout_combine_chart_view to be a
                // LinearLayout.
                LinearLayout.LayoutParams chartLayoutParams = (LinearLayout.LayoutParams) mChart.getLayoutParams();
                chartLayoutParams.height = getWidth();
                mChart.setLayoutParams(chartLayoutParams);
                mChart.requestLayout();
            }
        });
        this.mChart.setScaleEnabled(false);
        this.mChart.getAxisRight().setEnabled(false);
        this.mChart.getLegend().setEnabled(false);
        this.mChart.getDescription().setEnabled(false);

        XAxis chartXAxis = this.mChart.getXAxis();
        chartXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        chartXAxis.setDrawGridLines(false);
        chartXAxis.setDrawAxisLine(true);
        chartXAxis.setGridColor(0xffbebebe);
        chartXAxis.setAxisLineColor(0xff000000);
        chartXAxis.setAvoidFirstLastClipping(false);
        chartXAxis.setSpaceMax(0f);
        chartXAxis.setSpaceMin(0f);
        chartXAxis.setCenterAxisLabels(false);

        YAxis chartLeftYAxis = this.mChart.getAxisLeft();
        chartLeftYAxis.setDrawGridLines(true);
        chartLeftYAxis.setDrawAxisLine(true);
        chartLeftYAxis.setGridColor(0xffbebebe);
        chartLeftYAxis.setAxisLineColor(0xff000000);
        // Overwritten in showData with the rounded minYValue, so negative values stay visible.
        chartLeftYAxis.setAxisMinimum(0);
        // Tapping a value toggles the value labels
        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // When both line and bar data exist, only the line labels toggle; the first data
                // set's flag decides the new state for all sets in that data.
                if(mChart.getLineData() != null && mChart.getLineData().getDataSetCount() > 0){
                    ILineDataSet iLineDataSet = mChart.getLineData().getDataSets().get(0);
                    if(iLineDataSet.isDrawValuesEnabled()){
                        mChart.getLineData().setDrawValues(false);
                    }else{
                        mChart.getLineData().setDrawValues(true);
                    }
                    invalidate();
                }
                else if(mChart.getBarData() != null && mChart.getBarData().getDataSetCount() > 0){
                    IBarDataSet iBarDataSet = mChart.getBarData().getDataSets().get(0);
                    if(iBarDataSet.isDrawValuesEnabled()){
                        mChart.getBarData().setDrawValues(false);
                    }else{
                        mChart.getBarData().setDrawValues(true);
                    }
                    invalidate();
                }
            }

            @Override
            public void onNothingSelected() {

            }
        });

    }

    /**
     * Rebuilds mChartData and the chart data from mXData and mColumns, making one pass per column,
     * then applies the legend selection and the paging window.
     */
    private void showData() {
        mChartData = new LinkedHashMap<>();
        minYValue = 0;
        XAxis chartXAxis = mChart.getXAxis();
        CombinedData combinedData = new CombinedData();
        if (mXData.size() > 0) {
            // Both start at -1 and are incremented before use, so each holds the zero-based
            // position of the current column among the HI1 columns or among the HI2/HI3 columns.
            int historyCnt = -1;
            int history2Cnt = -1;
            float padding = 0.04f;
            float width = padding;
            // Each unit-wide slot holds every HI1 bar, with a 0.04 gap before each bar and 0.04
            // left after the last. With 2 columns a bar is (0.96 - 0.08) / 2 = 0.44. With no HI1
            // columns this float division gives infinity, but barSize is then never used.
            barSize = (0.96f - historyColumnCount * width) / historyColumnCount;
            // Maps each group key to one slot per HI2/HI3 column; putData fills it and the
            // stacked-bar step after the loop reads it.
            Map<String, Float[]> data2History = new LinkedHashMap<>();

            for( XMLGraphData col : mColumns){
                if( col.getyType().equals("HI1")){
                    historyCnt++;
                }else if(col.getyType().equals("HI2") ||  col.getyType().equals("HI3")){
                    history2Cnt++;
                }
                // NON reads the y column from only the first row of each group; a missing or
                // non-numeric value makes Float.parseFloat throw.
                if(col.getyTreatment().equals("NON")){
                    float value;
                    List<Entry> colVal = new ArrayList<>();
                    for( Pair<String, List<DataObject>> xPVal : mXData){
                        value = Float.parseFloat(xPVal.second.get(0).getData().get(col.getColumnY()));
                        if(col.getyType().equals("COU")){
                            // Line points sit on the group index and carry the group pair as entry
                            // data.
                            colVal.add(new Entry(mXData.indexOf(xPVal), value, xPVal));
                        }else{
                            if(col.getyType().equals("HI1")){
                                // The bar x position is its center: the slot's left edge (group
                                // index - 0.5), plus a leading gap, plus half a bar, plus one bar
                                // and gap per earlier HI1 column. With 0.44 bars, the second bar
                                // of group 3 sits at 3 - 0.5 + 0.04 + 0.22 + 0.48 = 3.24.
                                colVal.add(new BarEntry(width - 0.5f + barSize / 2 + mXData.indexOf(xPVal) +(barSize + width)*historyCnt, value,xPVal));
                            }else if(col.getyType().equals("HI2") ||  col.getyType().equals("HI3")){
                                putData(data2History, history2ColumnCount, history2Cnt, xPVal.first, value);
                            }
                        }
                        // Example: a value of -3.2 makes the minimum -4.2, which the axis later
                        // rounds to -4.
                        if(minYValue > value)minYValue = value - 1;
                    }
                    if(colVal.size() > 0){
                        addData(combinedData, colVal, col, mColumnMap.get(col));
                    }
                }else if(col.getyTreatment().equals("SUM") || col.getyTreatment().equals("AVG") || col.getyTreatment().equals("COU")){
                    // SUM, AVG and COU combine every row of a group; rows 2, 4 and 6 give 12, 4
                    // and 3. Every group holds at least one row, so the AVG division never divides
                    // by zero.
                    float value;
                    List<Entry> colVal = new ArrayList<>();
                    for(Pair<String, List<DataObject>> xPVal : mXData){
                        int count = 0;
                        value = 0;
                        for(DataObject obj : xPVal.second){
                            if(!col.getyTreatment().equals("COU"))value += Float.parseFloat(obj.getData().get(col.getColumnY()));
                            count++;
                        }
                        if(!col.getyTreatment().equals("SUM")){
                            // For COU treatment, the row count replaces the sum, and values are
                            // not parsed.
                            if(col.getyTreatment().equals("AVG"))value = value/count;
                            else value = count;
                        }
                        if(minYValue > value)minYValue = value - 1;
                        if(col.getyType().equals("COU")){
                            colVal.add(new Entry(mXData.indexOf(xPVal), value, xPVal));
                        }else{
                            if(col.getyType().equals("HI1")){
                                colVal.add(new BarEntry(width - 0.5f + barSize / 2 + mXData.indexOf(xPVal) +(barSize + width)*historyCnt, value,xPVal));
                            }else if(col.getyType().equals("HI2") ||  col.getyType().equals("HI3")){
                                putData(data2History, history2ColumnCount, history2Cnt, xPVal.first, value);
                            }
                        }
                    }
                    if(colVal.size() > 0){
                        addData(combinedData, colVal, col, mColumnMap.get(col));
                    }
                }else if(col.getyTreatment().equals("MPE") || col.getyTreatment().equals("MME")){
                    // MPE and MME draw a band edge at the running mean plus or minus yValue
                    // deviations; with a mean of 3, a deviation of 1 and yValue 2, MPE gives 5 and
                    // MME gives 1.
                    float value;
                    List<Entry> colVal = new ArrayList<>();
                    ArrayList<Float> numArray = new ArrayList<>();
                    for( Pair<String, List<DataObject>> xPVal : mXData){
                        // Band at index i uses the mean and deviation of the first rows' values of
                        // groups 0 to i, as NON reads them. Index 0 is skipped: one value has no
                        // spread.
                        numArray.add(Float.parseFloat(xPVal.second.get(0).getData().get(col.getColumnY())));
                        if(mXData.indexOf(xPVal) > 0){
                            float average = Utils.average(numArray);
                            if(col.getyTreatment().equals("MPE")){
                                value = (float) (average + (Utils.standardDeviation(numArray) * col.getyValue()));
                            }else{
                                value = (float) (average - (Utils.standardDeviation(numArray) * col.getyValue()));
                            }
                            if(minYValue > value)minYValue = value - 1;
                            if(col.getyType().equals("COU")){
                                // Band line points carry no entry data, unlike the other line
                                // points.
                                colVal.add(new Entry(mXData.indexOf(xPVal), value, null));
                            }else{
                                if(col.getyType().equals("HI1")){
                                    colVal.add(new BarEntry(width - 0.5f + barSize / 2 + mXData.indexOf(xPVal) +(barSize + width)*historyCnt, value, xPVal));
                                }else if(col.getyType().equals("HI2") ||  col.getyType().equals("HI3")){
                                    putData(data2History, history2ColumnCount, history2Cnt, xPVal.first, value);
                                }
                            }
                        }
                    }
                    if(colVal.size() > 0){
                        addData(combinedData, colVal, col, mColumnMap.get(col));
                    }
                }
            }
            // All HI2/HI3 columns become a single stacked BarDataSet with one bar per group at the
            // group index; with two or more columns, an empty slot adds 0 to that stack.
            if(history2ColumnCount > 0){
                List<BarEntry> colVal = new ArrayList<>();
                for(Pair<String, List<DataObject>> xPVal : mXData){
                    Float[] vals = data2History.get(xPVal.first);
                    if(history2ColumnCount > 1){
                        float[] entryVals = new float[history2ColumnCount];
                        for( int i = 0; i < history2ColumnCount; i++){
                            if(vals[i] == null)entryVals[i] = 0;
                            else entryVals[i] = vals[i];
                        }
                        colVal.add(new BarEntry(mXData.indexOf(xPVal), entryVals));
                    }else{
                        // With one HI2/HI3 column the bar is not stacked, and its value also
                        // serves as the entry data.
                        colVal.add(new BarEntry(mXData.indexOf(xPVal), vals[0], vals[0]));
                    }
                }
                String[] keysArray = new String[mHi2Labels.size()];
                keysArray = mHi2Labels.toArray(keysArray);
                BarDataSet chartBarDataSet = new BarDataSet(colVal, "");
                chartBarDataSet.setColors(mHI2Colors);
                chartBarDataSet.setStackLabels(keysArray);
                chartBarDataSet.setDrawValues(true);
                // This set is never stored in mChartData, so legend selection does not hide it.
                // The 0.6 bar width applies only when no HI1 column created the BarData first;
                // otherwise the HI1 width stays.
                if(combinedData.getBarData() == null){
                    BarData barData = new BarData();
                    barData.addDataSet(chartBarDataSet);
                    barData.setHighlightEnabled(false);
                    barData.setBarWidth(0.6f);
                    combinedData.setData(barData);
                }else {
                    combinedData.getBarData().addDataSet(chartBarDataSet);
                }
            }
            // Labels whole x positions with their group keys; see ValueFormatter.
            chartXAxis.setValueFormatter(new ValueFormatter(mXData));
        }
        // Gives the chart a BarData object even with no groups or no bar columns, so later
        // mChart.getBarData() calls have an object to work on.
        if(combinedData.getBarData() == null){
            combinedData.setData(new BarData());
        }
        this.mChart.setData(combinedData);
        // Math.round turns -4.2 into -4 and -4.6 into -5; both stay below the value that set them.
        this.mChart.getAxisLeft().setAxisMinimum(Math.round(minYValue));
        // No refresh here, because correctXAxis notifies the chart and redraws right after.
        showHideData(false);
        correctXAxis();
    }

    /**
     * Brings the chart's data sets in line with the legend selection: the set for an unchecked
     * entry is removed, and the set for a checked entry is added back if absent. The sets stay in
     * mChartData, so hiding and showing reuse the same objects. refresh is true for legend clicks,
     * which need a redraw; showData passes false.
     */
    public void showHideData(boolean refresh) {
        for (LegendEntry legendEntry : this.mLegendAdapter.getData()) {
            DataSet dataSet = this.mChartData.get(legendEntry);
            // Entries with no stored set are skipped, such as HI2/HI3 columns or columns that
            // produced no points.
            if (dataSet == null)
                continue;
            if (!this.mLegendAdapter.getSelectedItems().contains(legendEntry)) {
                if ((dataSet instanceof BarDataSet))
                    this.mChart.getBarData().removeDataSet((BarDataSet) dataSet);
                else if ((dataSet instanceof LineDataSet))
                    this.mChart.getLineData().removeDataSet((LineDataSet) dataSet);
            } else {
                if ((dataSet instanceof BarDataSet)) {
                    BarData barData = this.mChart.getBarData();
                    if (!barData.contains((BarDataSet) dataSet))
                        this.mChart.getBarData().addDataSet((BarDataSet) dataSet);
                }
                if ((dataSet instanceof LineDataSet)) {
                    LineData lineData = this.mChart.getLineData();
                    if (!lineData.contains((LineDataSet) dataSet)) {
                        this.mChart.getLineData().addDataSet((LineDataSet) dataSet);
                    }
                }
            }
        }
        if (refresh) {
            this.mChart.notifyDataSetChanged();
            this.mChart.invalidate();
        }
    }

    /**
     * Only COU and HI1 columns reach this method, because the callers leave colVal empty for
     * HI2/HI3. It wraps the entries in a styled set, records the set in mChartData and adds it to
     * the combined data, creating LineData or BarData on first use. Returns the same combinedData
     * it was given.
     */
    public CombinedData addData(CombinedData combinedData, List<Entry> entries, XMLGraphData col, LegendEntry legendEntry){
        if(col.getyType().equals("COU")){
            // Puts the entries in ascending x order, which MPAndroidChart line data sets rely on
            // when looking entries up by x.
            Collections.sort(entries, new Comparator<Entry>() {
                @Override
                public int compare(Entry lhs, Entry rhs) {
                    if (lhs.getX() > rhs.getX()) {
                        return 1;
                    } else {
                        if (lhs.getX() < rhs.getX()) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                }
            });
            LineDataSet chartLineDataSet = new LineDataSet(entries, col.getName());
            chartLineDataSet.setColors(legendEntry.formColor);
            chartLineDataSet.setCircleColor(legendEntry.formColor);
            chartLineDataSet.setDrawCircleHole(true);
            chartLineDataSet.setCircleHoleRadius(4f);
            chartLineDataSet.setLineWidth(2f);
            chartLineDataSet.setCircleRadius(5f);
            chartLineDataSet.setDrawValues(false);
            mChartData.put(legendEntry, chartLineDataSet);
            if(combinedData.getLineData() == null){
                LineData lineData = new LineData(chartLineDataSet);
                combinedData.setData(lineData);
            }else{
                combinedData.getLineData().addDataSet(chartLineDataSet);
            }
        }else if(col.getyType().equals("HI1")){
            List<BarEntry> barEntries = new ArrayList<>();
            // Callers build every HI1 entry as a BarEntry, so this cast holds.
            for (Entry obj : entries) {
                barEntries.add((BarEntry)obj);
            }
            BarDataSet chartBarDataSet = new BarDataSet(barEntries, col.getName());
            chartBarDataSet.setColors(legendEntry.formColor);
            chartBarDataSet.setDrawValues(false);
            chartBarDataSet.setHighlightEnabled(false);
            mChartData.put(legendEntry, chartBarDataSet);
            if(combinedData.getBarData() == null){
                BarData barData = new BarData();
                // Same formula as barSize in showData, so the bars fill the slots their x
                // positions assume; set only when this call creates the BarData.
                barData.setBarWidth((0.96f - historyColumnCount * 0.04f) / historyColumnCount);
                barData.addDataSet(chartBarDataSet);
                combinedData.setData(barData);
            }else {
                combinedData.getBarData().addDataSet(chartBarDataSet);
            }
        }
        return combinedData;
    }

    /**
     * Returns true for an empty list. Long.parseLong accepts a leading sign, and a digits-only key
     * too large for a long fails, which leaves the groups in first-seen order.
     */
    public static boolean isNumericKeys(List<Pair<String, List<DataObject>>> list) {
        for (Pair<String, List<DataObject>> pair : list) {
            try {
                Long.parseLong(pair.first);
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Stores value in slot position of the key's array, creating an array of arraySize slots (one
     * per HI2/HI3 column) on first use. A slot that is already filled keeps its first value, and
     * slots for columns that never report the key stay null.
     */
    private void putData(Map<String, Float[]> map, int arraySize, int position, String key, float value) {
        if(minYValue > value)minYValue = value - 1;
        if (map.containsKey(key)){
            if (map.get(key)[position] == null)map.get(key)[position] = value;
        }else {
            Float[] values = new Float[arraySize];
            for( int i = 0; i < arraySize; i++){
                if(i == position)
                    values[i] = value;
                else
                    values[i] = null;
            }
            map.put(key, values);
        }
    }

    /**
     * Next moves toward newer groups, so it is available until page 0, which shows the last
     * groups.
     */
    @Override
    public boolean hasNext() {
        return page > 0;
    }

    /**
     * Previous moves toward older groups while any group lies before the window; with 10 groups
     * and 4 per page it is true on pages 0 and 1 and false on page 2.
     */
    @Override
    public boolean hasPrevious() {
        return (page + 1) * mGraphData.getNbDisplay() < mEndValue;
    }

    @Override
    public void showNextPage() {
        // page is not clamped here; hasNext tells whether a newer page exists.
        this.page -= 1;
        this.correctXAxis();
    }

    @Override
    public void showPreviousPage() {
        this.page += 1;
        this.correctXAxis();
    }

    /**
     * Sets the x range to the window of getNbDisplay groups for the current page, with a 0.5
     * margin so each group's unit slot fits whole. With 10 groups and 4 per page, page 0 spans 5.5
     * to 9.5 (groups 6 to 9), page 1 spans 1.5 to 5.5, and page 2 spans -2.5 to 1.5, which shows
     * only groups 0 and 1.
     */
    private void correctXAxis() {
        XAxis xAxis = this.mChart.getXAxis();
        xAxis.setLabelCount(this.mGraphData.getNbDisplay());
        // With no groups the axis bounds stay as they are.
        if (this.mXData.size() > 0) {
            long start = this.mEndValue - (this.page + 1) * this.mGraphData.getNbDisplay();
            xAxis.setAxisMaximum(this.mEndValue - this.page * this.mGraphData.getNbDisplay() - 0.5F);
            xAxis.setAxisMinimum(start - 0.5F);
        }
        this.mChart.notifyDataSetChanged();
        this.mChart.invalidate();
    }

    /**
     * Only whole x values inside the group range get a label: 3.0 shows group 3's key, while 3.24
     * or -1 give an empty string.
     */
    public static class ValueFormatter implements IAxisValueFormatter {
        List<Pair<String, List<DataObject>>> data;

        public ValueFormatter(List<Pair<String, List<DataObject>>> data) {
            this.data = data;
        }

        @Override
        public String getFormattedValue(float value, AxisBase axisBase) {
            int i = (int) value;
            // The cast truncates 3.24 to 3, so comparing value with i catches fractional positions
            // such as bar centres.
            if(value < 0 || value >= data.size() || (value - i != 0 ))return "";
            return data.get(i).first;
        }
    }

}
