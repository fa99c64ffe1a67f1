/*
 * Shows one CRM graph for a digital group, either as a chart view or as a two-column table, using
 * the group, the row data and the graph definition passed in the fragment arguments. The graph's
 * type code decides which chart view is built and which table builder runs. COU, HI1 and HI2
 * tabulate one series per x value, SPI and CAM list distinct numeric x values, and RAD and CA2
 * tabulate every series for one chosen x value. initComponents defers chart creation with post and
 * then clicks the chosen tab, and onClick handles paging, tab switches and column picking. The
 * table builders share mGraphData and mData and write the selection state that the column dialogs
 * read back.
 */
package com.pribedor.placeapp.fragments.crm.digitalgroup;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pribedor.placeapp.adapters.crm.CRMDigitalGraphicColumnAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.crm.DigitalGroup;
import com.pribedor.placeapp.objects.crm.OvourageTeam;
import com.pribedor.placeapp.objects.crm.XMLGraph;
import com.pribedor.placeapp.objects.crm.XMLGraphData;
import com.pribedor.placeapp.objects.xml.DataObject;
import com.pribedor.placeapp.objects.xml.XMLData;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.views.XMLGraphBase;
import com.pribedor.placeapp.views.XMLGraphCombineChartView;
import com.pribedor.placeapp.views.XMLGraphPieChart2View;
import com.pribedor.placeapp.views.XMLGraphPieChartView;
import com.pribedor.placeapp.views.XMLGraphRadarChart2View;
import com.pribedor.placeapp.views.XmlGraphRadarChartView;
import com.pribedor.placeapp.views.XmlGraphRadarChartView.Column;
import com.stopebolawhoofficial.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds the chart, the table and the selection state for one graph; mGraph stays null until the
 * posted runnable in initComponents has run, and stays null for a type code that matches no chart
 * view.
 */
public class XMLGraphDetailFragment extends BaseFragment implements View.OnClickListener {

    private DigitalGroup mGroup;
    private XMLData mData;
    private XMLGraph mGraphData;
    private LoadingDialog mDialog;

    private TextView mTabData;
    private TextView mTabChart;
    private FrameLayout mLayoutGraph;
    private View mBtnPrevious, mBtnNext;
    private TextView mTvUserName;
    private TextView mTvColumnTitle;
    private TextView mTvColumnHeader1;
    private TextView mTvColumnHeader2;
    private View mLayoutColumnSelection;
    private RecyclerView mListColumnData;
    /**
     * The tab last applied by onClick; it also carries the tab chosen in initComponents until the
     * posted click applies it.
     */
    private TextView mSelectedTab;
    private XMLGraphBase mGraph;
    private View mColumnDataView;
    private List<OvourageTeam> mTeams;
    /**
     * Series whose per-x table is shown for COU, HI1 and HI2; the RAD and CA2 path also sets it to
     * the first series but keys its table by mSelectedColumnTitle instead.
     */
    private XMLGraphData mSelectedColumn;
    /**
     * Distinct x values in first-seen order, built by loadColumnData for RAD and CA2 and offered
     * as choices by showDialogChooseColumn2.
     */
    private ArrayList<String> mColumns;
    private String mSelectedColumnTitle;
    /**
     * Rebuilt by every loadDataOfColumn(XMLGraphData) call; each pair joins an x value with its
     * rows, and the list order is the table's row order.
     */
    List<Pair<String, List<DataObject>>> mXData;
    /**
     * Set up in initComponents with pattern ##0.0 and used only for AVG values in loadCAMData.
     */
    DecimalFormat mFormatter;

    /**
     * The data, the group and the graph ride in the arguments, so a fragment the system recreates
     * reads them back in onCreate.
     */
    public static XMLGraphDetailFragment newInstance(DigitalGroup group, XMLData data, XMLGraph graph) {

        XMLGraphDetailFragment fragment = new XMLGraphDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", data);
        args.putSerializable("group", group);
        args.putSerializable("graph", graph);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() holds these keys only when the fragment was built through newInstance, so
        // the three casts depend on that path.
        mData = (XMLData) getArguments().getSerializable("data");
        mGroup = (DigitalGroup) getArguments().getSerializable("group");
        mGraphData = (XMLGraph) getArguments().getSerializable("graph");
    }

    /**
     * The inflated layout, kept for as long as this fragment instance lives.
     */
    View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflates only once; later calls return the same view along with whatever state its
        // children already hold.
        if (mView == null)
            mView = inflater.inflate(R.layout.fragment_crm_xml_graph_detail, container, false);
        return mView;
    }

    @Override
    protected void initComponents() {

        // The default locale's number format sets the decimal separator; the pattern always prints
        // exactly one decimal, so 3 becomes 3.0.
        mFormatter = (DecimalFormat) NumberFormat.getInstance();
        mFormatter.applyPattern("##0.0");

        mDialog = new LoadingDialog(getActivity());
        mDialog.setCancelable(false);
        // Every lookup goes through getView(), so this method needs the layout returned by
        // onCreateView to already be the fragment's view.
        mColumnDataView = getView().findViewById(R.id.layout_column_data);
        mTabChart = (TextView) getView().findViewById(R.id.tab_chart);
        mTabData = (TextView) getView().findViewById(R.id.tab_data);
        mTabChart.setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("crm_tabchart", "Chart").getValue());
        mTabData.setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("crm_tabtab", "Tab").getValue());
        mBtnPrevious = getView().findViewById(R.id.btn_previous);
        mBtnNext = getView().findViewById(R.id.btn_next);
        mLayoutGraph = getView().findViewById(R.id.layout_graph);
        mTvUserName = getView().findViewById(R.id.tv_username);
        // INVISIBLE keeps the username row's space in the layout, unlike GONE.
        getView().findViewById(R.id.layout_username).setVisibility(View.INVISIBLE);

        mTvColumnTitle = getView().findViewById(R.id.tv_column);
        mTvColumnHeader1 = getView().findViewById(R.id.tv_column_header1);
        mTvColumnHeader2 = getView().findViewById(R.id.tv_column_header2);

        mLayoutColumnSelection = getView().findViewById(R.id.layout_column);
        mListColumnData = getView().findViewById(R.id.list_column_data);
        // The table list is vertical; a fresh adapter replaces the old one each time a table is
        // built.
        mListColumnData.setLayoutManager(new LinearLayoutManager(getActivity()));



        // post runs the graph setup later on the main thread, so the tab bar check at the end of
        // this method runs before it.
        mLayoutGraph.post(new Runnable() {
            @Override
            public void run() {

                // Clearing old children and mGraph first means an unknown type leaves the frame
                // empty instead of keeping an earlier chart.
                mLayoutGraph.removeAllViews();
                mGraph = null;
                // COU, HI1 and HI2 share the combined chart, SPI and RAD use the two radar views,
                // and CAM and CA2 the two pie views; the same codes pick the table builder in
                // loadColumnData.
                if (mGraphData.getType().equals("COU"))
                    mGraph = new XMLGraphCombineChartView(getActivity(), mGroup, mData, mGraphData);
                else if (mGraphData.getType().equals("HI1"))
                    mGraph = new XMLGraphCombineChartView(getActivity(), mGroup, mData, mGraphData);
                else if (mGraphData.getType().equals("HI2"))
                    mGraph = new XMLGraphCombineChartView(getActivity(), mGroup, mData, mGraphData);
                else if (mGraphData.getType().equals("SPI"))
                    mGraph = new XmlGraphRadarChartView(getActivity(), mGroup, mData, mGraphData);
                else if (mGraphData.getType().equals("CAM"))
                    mGraph = new XMLGraphPieChartView(getActivity(), mGroup, mData, mGraphData);
                else if (mGraphData.getType().equals("CA2"))
                    mGraph = new XMLGraphPieChart2View(getActivity(), mGroup, mData, mGraphData);
                else if (mGraphData.getType().equals("RAD"))
                    mGraph = new XMLGraphRadarChart2View(getActivity(), mGroup, mData, mGraphData);

                if (mGraph != null)
                    mLayoutGraph.addView(mGraph, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                // Each button shows only when the graph has a page in that direction, and
                // INVISIBLE keeps the surrounding layout fixed; with no graph the buttons keep
                // their current state.
                if (mGraph != null) {
                    if (mGraph.hasNext())
                        mBtnNext.setVisibility(View.VISIBLE);
                    else
                        mBtnNext.setVisibility(View.INVISIBLE);

                    if (mGraph.hasPrevious())
                        mBtnPrevious.setVisibility(View.VISIBLE);
                    else
                        mBtnPrevious.setVisibility(View.INVISIBLE);
                }

                // isChart wins over isTab; the default display is read only when neither flag is
                // set and no tab was picked yet, so a rerun keeps the last tab. Any default other
                // than TAB means the chart.
                if (mGraphData.isChart())
                    mSelectedTab = mTabChart;
                else if (mGraphData.isTab())
                    mSelectedTab = mTabData;
                else {
                    if (mSelectedTab == null) {
                        if (mGraphData.getDefaultDisplay().equals("TAB"))
                            mSelectedTab = mTabData;
                        else
                            mSelectedTab = mTabChart;

                    }
                }

                // Posting the click again lets it run after this runnable, once the graph has been
                // added; performClick goes through onClick, which colors the tabs and shows the
                // matching panel. Every branch above leaves mSelectedTab set.
                mLayoutGraph.post(new Runnable() {
                    @Override
                    public void run() {

                        mSelectedTab.performClick();

                    }
                });
            }
        });

        // The tab bar stays only when the graph is flagged as both tab and chart; in every other
        // case it is removed and only the panel picked in the runnable is shown.
        if (!mGraphData.isTab() || !mGraphData.isChart())
            getView().findViewById(R.id.layout_tab).setVisibility(View.GONE);

    }

    @Override
    protected void addListener() {

        getView().findViewById(R.id.btn_previous).setOnClickListener(this);
        mBtnPrevious.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);
        mTabChart.setOnClickListener(this);
        mTabData.setOnClickListener(this);
        // Tapping the column row opens a dialog whose items depend on the type code.
        mLayoutColumnSelection.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_next:

                // After moving one page forward both buttons are refreshed, since leaving the
                // first page can reveal Previous.
                mGraph.showNextPage();

                if (mGraph.hasNext())
                    mBtnNext.setVisibility(View.VISIBLE);
                else
                    mBtnNext.setVisibility(View.INVISIBLE);

                if (mGraph.hasPrevious())
                    mBtnPrevious.setVisibility(View.VISIBLE);
                else
                    mBtnPrevious.setVisibility(View.INVISIBLE);

                break;
            case R.id.btn_previous:

                if (mGraph != null) {
                    // Mirrors the next branch: after one page back, both buttons are refreshed
                    // from the graph.
                    mGraph.showPreviousPage();

                    if (mGraph.hasNext())
                        mBtnNext.setVisibility(View.VISIBLE);
                    else
                        mBtnNext.setVisibility(View.INVISIBLE);

                    if (mGraph.hasPrevious())
                        mBtnPrevious.setVisibility(View.VISIBLE);
                    else
                        mBtnPrevious.setVisibility(View.INVISIBLE);
                }

                break;
            case R.id.layout_column:

                // RAD and CA2 tables are keyed by an x value, so their dialog lists values from
                // mColumns; every other type lists series names.
                if (mGraphData.getType().equals("RAD") || mGraphData.getType().equals("CA2"))
                    showDialogChooseColumn2();
                else
                    showDialogChooseColumn();

                break;
            case R.id.tab_chart:

                // The unselected tab gets the accent background with white text and the selected
                // tab gets white with black text; the data branch mirrors this.
                mTabData.setBackgroundColor(getResources().getColor(R.color.crm_ovourage_color));
                mTabData.setTextColor(Color.WHITE);
                mTabChart.setBackgroundColor(Color.WHITE);
                mTabChart.setTextColor(Color.BLACK);
                mSelectedTab = mTabChart;

                // The chart replaces the table and column row, and the page buttons are restored
                // from the graph because the data tab hid them.
                mLayoutGraph.setVisibility(View.VISIBLE);
                mColumnDataView.setVisibility(View.GONE);
                mLayoutColumnSelection.setVisibility(View.GONE);

                if (mGraph != null) {
                    if (mGraph.hasNext())
                        mBtnNext.setVisibility(View.VISIBLE);
                    else
                        mBtnNext.setVisibility(View.INVISIBLE);

                    if (mGraph.hasPrevious())
                        mBtnPrevious.setVisibility(View.VISIBLE);
                    else
                        mBtnPrevious.setVisibility(View.INVISIBLE);
                }

                break;
            case R.id.tab_data:

                mTabChart.setBackgroundColor(getResources().getColor(R.color.crm_ovourage_color));
                mTabChart.setTextColor(Color.WHITE);
                mTabData.setBackgroundColor(Color.WHITE);
                mTabData.setTextColor(Color.BLACK);
                mSelectedTab = mTabData;

                mLayoutGraph.setVisibility(View.GONE);
                mColumnDataView.setVisibility(View.VISIBLE);
                mLayoutColumnSelection.setVisibility(View.VISIBLE);
                // Paging does not apply to the table, so both buttons are hidden.
                mBtnPrevious.setVisibility(View.INVISIBLE);
                mBtnNext.setVisibility(View.INVISIBLE);
                // The table is rebuilt from mData each time the data tab is chosen, which resets a
                // column picked in a dialog back to the first one.
                loadColumnData();

                break;
        }
    }

    private void showDialogChooseColumn() {
        // Dialog positions match series indices, so which in the listener indexes getData()
        // directly.
        String[] datas = new String[mGraphData.getData().size()];

        for (int i = 0; i < mGraphData.getData().size(); i++)
            datas[i] = mGraphData.getData().get(i).getName();

        new AlertDialog.Builder(getActivity()).setItems(datas, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                mSelectedColumn = mGraphData.getData().get(which);
                mTvColumnTitle.setText(mSelectedColumn.getName());
                mTvColumnHeader2.setText(mSelectedColumn.getName());

                // The title and second header show the series name, while the first header keeps
                // the x column name set by loadColumnData.
                final List<Pair<String, String>> data = loadDataOfColumn(mSelectedColumn);
                mListColumnData.setAdapter(new CRMDigitalGraphicColumnAdapter(getActivity(), data));

            }
        })

                .create().show();
    }

    private void showDialogChooseColumn2() {
        // mColumns is filled by loadColumnData, which the data tab runs when it shows the column
        // row.
        String[] datas = new String[mColumns.size()];

        for (int i = 0; i < mColumns.size(); i++)
            datas[i] = mColumns.get(i);

        new AlertDialog.Builder(getActivity()).setItems(datas, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                mSelectedColumnTitle = mColumns.get(which);
                mTvColumnTitle.setText(mSelectedColumnTitle);
                mTvColumnHeader2.setText(mSelectedColumnTitle);

                // Picking an x value shows one row per series, aggregated over the data rows that
                // have that value.
                final List<Pair<String, String>> data = loadDataOfColumn(mSelectedColumnTitle);
                mListColumnData.setAdapter(new CRMDigitalGraphicColumnAdapter(getActivity(), data));

            }
        })

                .create().show();
    }

    /**
     * Groups rows by x value, then turns each group into one table row: the x value, and a y value
     * aggregated by the series' y treatment. Rows lacking the x column are left out, and each
     * group holds at least one row, so AVG never divides by zero. A treatment other than NON, SUM,
     * AVG or COU gives an empty list.
     */
    private List<Pair<String, String>> loadDataOfColumn(XMLGraphData column) {

        mXData = new ArrayList<>();
        List<Pair<String, String>> data = new ArrayList<>();
        // The TreeMap only finds a group's list by x value; the same list object sits in mXData,
        // so adding to it fills that pair too.
        Map<String, List<DataObject>> map = new TreeMap<>();

        for (DataObject object : mData.getData()) {
            if (object.getData().containsKey(mGraphData.getxColumn())) {

                String xValue = object.getData().get(mGraphData.getxColumn());
                List<DataObject> listTemp;

                // A first-seen x value opens a new group at the end of mXData; rows with x values
                // b, a, b give group b with two rows and then group a with one.
                if (!map.containsKey(xValue)) {

                    listTemp = new ArrayList<>();
                    mXData.add(new Pair<String, List<DataObject>>(xValue, listTemp));
                    map.put(xValue, listTemp);

                } else {

                    listTemp = map.get(xValue);
                }

                listTemp.add(object);
            }
        }

        // The numeric sort only runs when the first x value is all digits and every x value parses
        // as a number. Otherwise groups keep first-seen order, because mXData, not the TreeMap,
        // decides the order.
        if (mXData.size() > 0 && TextUtils.isDigitsOnly(mXData.get(0).first) && XMLGraphCombineChartView.isNumericKeys(mXData)) {
            // Comparing as numbers orders 9, 10, 100, where a string sort would give 10, 100, 9.
            Collections.sort(mXData, new Comparator<Pair<String, List<DataObject>>>() {
                @Override
                public int compare(Pair<String, List<DataObject>> o1, Pair<String, List<DataObject>> o2) {

                    // Each key is parsed as a long; all keys were checked to parse above.
                    return Long.valueOf(o1.first).compareTo(Long.valueOf(o2.first));

                }
            });
        }

        // NON takes the y value of the first row in each group and ignores the rest.
        if (column.getyTreatment().equals("NON")) {

            for (Pair<String, List<DataObject>> pair : mXData)
                data.add(new Pair<>(pair.first, pair.second.get(0).getData().get(column.getColumnY())));

        } else if (column.getyTreatment().equals("SUM") || column.getyTreatment().equals("AVG") || column.getyTreatment().equals("COU")) {

            for (Pair<String, List<DataObject>> pair : mXData) {

                // For a group with y values 2 and 4, SUM gives 6.0, AVG gives 6 / 2 = 3.0, and COU
                // gives 2.0, because the count is stored in the float total and printed through
                // String.valueOf.
                float total = 0;
                int count = 0;
                for (DataObject o1 : pair.second) {
                    // Every SUM or AVG y value must parse as a float, or NumberFormatException
                    // aborts the whole table. COU only reports the count, so it parses none.
                    if (!column.getyTreatment().equals("COU"))
                        total += Float.parseFloat(o1.getData().get(column.getColumnY()));
                    count++;
                }

                if (!column.getyTreatment().equals("SUM")) {
                    if (column.getyTreatment().equals("AVG")) {
                        total = total / (float) count;
                    } else {
                        total = count;
                    }
                }

                data.add(new Pair<>(pair.first, String.valueOf(total)));
            }
        }

        return data;
    }

    /**
     * Builds the RAD and CA2 table for one x value: one row per series in graph order, named after
     * the series and aggregated over every data row whose x value equals column.
     */
    private List<Pair<String, String>> loadDataOfColumn(String column) {

        List<Pair<String, String>> data = new ArrayList<>();

        for (XMLGraphData graphData : mGraphData.getData()) {

            float total = 0;
            // count is a float, so AVG divides as floats; with no matching row AVG computes 0 / 0
            // and prints NaN, while SUM and the count print 0.0.
            float count = 0;

            for (DataObject object : mData.getData()) {
                // A row without the x column only matches when the chosen value is also missing.
                if (TextUtils.equals(object.getData().get(mGraphData.getxColumn()), column)) {

                    // Only SUM and AVG parse y; a value that does not parse as a float throws
                    // NumberFormatException and stops the whole table.
                    if (graphData.getyTreatment().equals("SUM") || graphData.getyTreatment().equals("AVG"))
                        total += Float.parseFloat(object.getData().get(graphData.getColumnY()));
                    count++;

                }
            }

            // For x value North with y values 5 and 7, SUM gives 12.0, AVG gives 6.0, and any
            // other treatment, COU included, gives the match count 2.0.
            if (graphData.getyTreatment().equals("SUM"))
                data.add(new Pair<>(graphData.getName(), String.valueOf(total)));
            else if (graphData.getyTreatment().equals("AVG"))
                data.add(new Pair<>(graphData.getName(), String.valueOf(total / count)));
            else
                data.add(new Pair<>(graphData.getName(), String.valueOf(count)));
        }

        return data;
    }

    // Groups rows by their x-column value and aggregates each group per the x treatment.
    private List<Pair<String, String>> loadCAMData() {

        List<Pair<String, String>> data = new ArrayList<>();
        // One Column per distinct x value; the map finds it by value, and the list keeps the
        // columns for sorting.
        Map<Long, Column> map = new HashMap<>();
        long value;
        List<Column> columns = new ArrayList<>();
        Column column = null;

        for (DataObject object : mData.getData()) {

            // Each row's x value must parse as a long, otherwise NumberFormatException ends the
            // build.
            value = Long.parseLong(object.getData().get(mGraphData.getxColumn()));

            // A known value adds one to its Column's count and adds the value itself to its total;
            // a new value gets a fresh Column, which the put below registers.
            if (map.containsKey(value)) {
                column = map.get(value);
                column.count++;
                column.total += value;
            } else
                columns.add(column = new Column(value));

            map.put(value, column);
        }

        // Sorts by value from largest to smallest, so x values 3, 7, 5 are listed as 7, 5, 3.
        Collections.sort(columns, new Comparator<Column>() {
            @Override
            public int compare(Column o1, Column o2) {

                return (int) (o2.value - o1.value);
            }
        });

        for (Column column2 : columns) {
            // The x treatment picks the number beside each value: the total for SUM, the total
            // over the count formatted by mFormatter for AVG, or the count for any other
            // treatment.
            if (mGraphData.getxTreatment().equals("SUM")) {
                data.add(new Pair<>(String.valueOf(column2.value), String.valueOf(column2.total)));
            } else if (mGraphData.getxTreatment().equals("AVG")) {
                data.add(new Pair<>(String.valueOf(column2.value), String.valueOf(mFormatter.format(column2.total * 1.0f / column2.count))));
            } else {
                data.add(new Pair<>(String.valueOf(column2.value), String.valueOf(column2.count)));
            }
        }

        return data;
    }

    /**
     * Fills the table for the graph's type and shows or hides the column row and the table; each
     * branch sets its own headers.
     */
    private void loadColumnData() {

        // get data

        if (mGraphData.getType().equals("COU") || mGraphData.getType().equals("HI1") || mGraphData.getType().equals("HI2")) {
            // The first series is preselected; with no series the row and table keep their current
            // visibility and only the first header changes.
            if (mGraphData.getData().size() > 0) {

                mLayoutColumnSelection.setVisibility(View.VISIBLE);
                mColumnDataView.setVisibility(View.VISIBLE);
                mSelectedColumn = mGraphData.getData().get(0);
                mTvColumnTitle.setText(mSelectedColumn.getName());
                mTvColumnHeader2.setText(mSelectedColumn.getName());
                if (mGraphData.getData().size() == 0) {

                    mLayoutColumnSelection.setVisibility(View.GONE);
                    mColumnDataView.setVisibility(View.GONE);

                } else {
                    final List<Pair<String, String>> data = loadDataOfColumn(mSelectedColumn);
                    mListColumnData.setAdapter(new CRMDigitalGraphicColumnAdapter(getActivity(), data));
                }
            }
            mTvColumnHeader1.setText(mGraphData.getxColumn());
        } else if (mGraphData.getType().equals("SPI") || mGraphData.getType().equals("CAM")) {

            // SPI and CAM have a single table with nothing to choose, so the column row stays
            // hidden and the second header names the x column.
            mLayoutColumnSelection.setVisibility(View.GONE);
            mColumnDataView.setVisibility(View.VISIBLE);
            mTvColumnHeader1.setText("");
            mTvColumnHeader2.setText(mGraphData.getxColumn());

            final List<Pair<String, String>> data = loadCAMData();
            if (data.size() == 0) {
                mLayoutColumnSelection.setVisibility(View.GONE);
                mColumnDataView.setVisibility(View.GONE);

            } else {
                mListColumnData.setAdapter(new CRMDigitalGraphicColumnAdapter(getActivity(), data));
            }
        } else if (mGraphData.getType().equals("RAD") || mGraphData.getType().equals("CA2")) {

            // Rebuilt on each call, collecting the distinct x values of all rows in first-seen
            // order.
            mColumns = new ArrayList<>();

            for (DataObject object : mData.getData()) {

                String value = object.getData().get(mGraphData.getxColumn());
                if (!mColumns.contains(value)) {

                    mColumns.add(value);
                }
            }

            mTvColumnHeader1.setText(mGraphData.getxColumn());
            mTvColumnHeader2.setText("");

            // The first x value is preselected and its table shown, the same state a pick from
            // showDialogChooseColumn2 leaves.
            if (mColumns.size() > 0) {
                mLayoutColumnSelection.setVisibility(View.VISIBLE);
                mColumnDataView.setVisibility(View.VISIBLE);

                mSelectedColumn = mGraphData.getData().get(0);
                mSelectedColumnTitle = mColumns.get(0);
                mTvColumnTitle.setText(mSelectedColumnTitle);
                mTvColumnHeader2.setText(mSelectedColumnTitle);

                final List<Pair<String, String>> data = loadDataOfColumn(mSelectedColumnTitle);
                mListColumnData.setAdapter(new CRMDigitalGraphicColumnAdapter(getActivity(), data));

            } else {

                mLayoutColumnSelection.setVisibility(View.GONE);
                mColumnDataView.setVisibility(View.GONE);
                mColumnDataView.setVisibility(View.GONE);
            }
        } else {
            // Any other type code has no table, so the row, the table and the first header are
            // cleared.
            mLayoutColumnSelection.setVisibility(View.GONE);
            mColumnDataView.setVisibility(View.GONE);
            mTvColumnHeader1.setText("");
        }
    }
}
