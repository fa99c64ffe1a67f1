/*
 * Shows one digital graphic for one chosen team or user, either as a chart view or as a table of
 * label/value rows; the graphic's group is mGroup when given, else the graphic's own group id.
 * newInstance picks the starting user id. initComponents binds the views and, in a posted task,
 * builds the chart view that matches the graphic type and clicks the starting tab. onClick routes
 * tab switches, paging and the column and team pickers. The data tab goes through loadColumnData,
 * which dispatches on the graphic type to loadDataOfColumn, loadDataOfColumnHI3, loadCAMData or
 * loadSPIData; each queries the table adapters and returns pairs for
 * CRMDigitalGraphicColumnAdapter. All these paths share mSelectedUserId, mSelectedTab, mGraph and
 * the cached columns in mColumns, mSelectedColumn and mColumn, and addListener uses views that
 * initComponents assigns, so it must run after it.
 */
package com.pribedor.placeapp.fragments.crm.digitalgroup;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.crm.CRMDigitalGraphicColumnAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.db.crm.digital.GraphicColumnTableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.GraphicXData2TableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.GraphicXDataTableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.GraphicYDataTableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.TeamTableAdapter;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.crm.DigitalGraphic;
import com.pribedor.placeapp.objects.crm.DigitalGroup;
import com.pribedor.placeapp.objects.crm.GraphicColumn;
import com.pribedor.placeapp.objects.crm.GraphicColumnData;
import com.pribedor.placeapp.objects.crm.OvourageTeam;
import com.pribedor.placeapp.utils.Configs;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.pribedor.placeapp.views.DigitalGraphBase;
import com.pribedor.placeapp.views.DigitalGraphCombineChartView;
import com.pribedor.placeapp.views.DigitalGraphHI3ChartView;
import com.pribedor.placeapp.views.DigitalGraphPieChart2View;
import com.pribedor.placeapp.views.DigitalGraphPieChartView;
import com.pribedor.placeapp.views.DigitalGraphRadarChart2View;
import com.pribedor.placeapp.views.DigitalGraphRadarChartView;
import com.stopebolawhoofficial.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Hosts both display modes in one layout and switches between them by visibility, so the chart
 * view and the loaded column list stay in memory while the other tab is shown.
 */
public class GraphDetailFragment extends BaseFragment implements View.OnClickListener {

    private TextView mTabChart;
    private TextView mTabData;
    /**
     * Points at whichever of mTabChart or mTabData is active; the team dialog compares it by
     * identity to decide which mode to refresh.
     */
    private TextView mSelectedTab;

    /**
     * Paging buttons for the chart; their visibility always mirrors mGraph.hasPrevious() and
     * hasNext() after each page change or user change, and both are hidden in table mode.
     */
    private View mBtnPrevious;
    private View mBtnNext;

    private FrameLayout mLayoutGraph;
    private TextView mTvUserName;

    /**
     * The graphic being shown; its type string picks both the chart view class and the table
     * loader, and its flags and default display pick the starting tab.
     */
    private DigitalGraphic mData;
    /**
     * Cached column list for the table; null means not loaded yet. For COU, HI1, HI2, RAD and CA2
     * it holds the stored columns; for HI3 it holds title-only columns built from the Y data
     * column names.
     */
    private List<GraphicColumn> mColumns;
    /**
     * Teams of mGroup offered in the team picker; stays null when there is no group.
     */
    private List<OvourageTeam> mTeams;
    /**
     * Root view kept across onCreateView calls so it is inflated only once.
     */
    View mView;

    /**
     * Column whose values the table currently lists; set to the first column on first load and
     * replaced by the column dialog.
     */
    private GraphicColumn mSelectedColumn;

    private View mColumnDataView;
    private TextView mTvColumnTitle;
    private TextView mTvColumnHeader1;
    private TextView mTvColumnHeader2;

    private View mLayoutColumnSelection;
    private RecyclerView mListColumnData;

    /**
     * Chart view for the current graphic type, or null when the type matches none of the eight
     * handled types.
     */
    private DigitalGraphBase mGraph;
    /**
     * Id of the team or user whose values are queried; 0 means none chosen yet, which
     * initComponents replaces with the stored CRM user id.
     */
    private long mSelectedUserId = 0;
    /**
     * Formats every table value with one fraction digit, for example 12.345 becomes "12.3" and 7
     * becomes "7.0", using the default locale's decimal sign.
     */
    DecimalFormat mFormatter;
    private LoadingDialog mDialog;

    /**
     * Same as the three-argument form with no team, so the starting user is chosen from the
     * group's teams.
     */
    public static GraphDetailFragment newInstance(DigitalGroup group, DigitalGraphic data) {
        return newInstance(group, data, null);
    }
    /**
     * Stores the arguments straight into fields. A given team is applied in initComponents;
     * without one, a default user id is chosen here from the group's teams.
     */
    public static GraphDetailFragment newInstance(DigitalGroup group, DigitalGraphic data, OvourageTeam team) {
        GraphDetailFragment fragment = new GraphDetailFragment();
        fragment.mData = data;
        fragment.mGroup = group;
        fragment.mTeam = team;
        if (group != null) {
            // Loaded here only to choose the default id; initComponents loads the list again.
            fragment.mTeams = TeamTableAdapter.getInstance(IApplication.getInstance()).getByGroupId(group.getId());
            // With no team given, the stored CRM user is preferred if that user is in the group's
            // team list; otherwise the first team is used. The parse fails if the stored id is not
            // numeric. A group with no teams leaves the id at 0.
            if (team == null) {
                // check current user
                for (OvourageTeam _team : fragment.mTeams) {
                    if (Long.parseLong(SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId()) == _team.getId()) {
                        fragment.mSelectedUserId = _team.getId();
                        break;
                    }
                }
                // Example: teams with ids 7 and 9 and a stored user id of 9 select 9; a stored id
                // of 4 matches none and falls back to 7.
                if (fragment.mSelectedUserId == 0 && !fragment.mTeams.isEmpty())
                    fragment.mSelectedUserId = fragment.mTeams.get(0).getId();
            }
        }
        return fragment;
    }

    /**
     * When null, queries use the graphic's own group id and the user name row is hidden.
     */
    private DigitalGroup mGroup;
    private OvourageTeam mTeam;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only on the first call; later calls return the same view with
        // whatever graph and table it already shows.
        super.onCreateView(inflater, container, savedInstanceState);
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_crm_graph_detail, container, false);
        }
        return mView;
    }

    @Override
    protected void addListener() {
        // Only groups whose profile is "RES", compared ignoring case, can open the team picker;
        // other groups show the name without a tap action.
        if (mGroup != null && mGroup.getProfile().equalsIgnoreCase("RES"))
            getView().findViewById(R.id.layout_username).setOnClickListener(this);
        getView().findViewById(R.id.btn_previous).setOnClickListener(this);
        mBtnPrevious.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);
        mTabChart.setOnClickListener(this);
        mTabData.setOnClickListener(this);
        // Opens the column picker used by the table tab.
        mLayoutColumnSelection.setOnClickListener(this);
    }

    @Override
    protected void initComponents() {
        mFormatter = (DecimalFormat) NumberFormat.getInstance();
        // "##0.0" gives at least one integer digit and exactly one fraction digit, so 0.04 prints
        // as "0.0".
        mFormatter.applyPattern("##0.0");

        ((BaseActivity)getActivity()).setNavTitle(mData.getName());
        mDialog = new LoadingDialog(getActivity());
        mDialog.setCancelable(false);

        mColumnDataView = getView().findViewById(R.id.layout_column_data);
        mTabChart = (TextView)getView().findViewById(R.id.tab_chart);
        mTabData = (TextView)getView().findViewById(R.id.tab_data);
        // Tab labels come from the translation store with "Chart" and "Tab" as fallbacks when no
        // translation exists.
        mTabChart.setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("crm_tabchart", "Chart").getValue());
        mTabData.setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("crm_tabtab", "Tab").getValue());
        mBtnPrevious = getView().findViewById(R.id.btn_previous);
        mBtnNext = getView().findViewById(R.id.btn_next);
        mLayoutGraph = (FrameLayout)getView().findViewById(R.id.layout_graph);
        mTvUserName = (TextView)getView().findViewById(R.id.tv_username);
        // INVISIBLE rather than GONE keeps the row's space in the layout when there is no group.
        if (mGroup != null) {
            mTeams = TeamTableAdapter.getInstance(IApplication.getInstance()).getByGroupId(mGroup.getId());
            mView.findViewById(R.id.layout_username).setVisibility(View.VISIBLE);
        } else {
            mView.findViewById(R.id.layout_username).setVisibility(View.INVISIBLE);
        }
        // User priority: an explicit team, then the id chosen in newInstance, then the stored CRM
        // user.
        if (mTeam != null) {
            mSelectedUserId = mTeam.getId();
            mTvUserName.setText(mTeam.getName());
        } else {
            // A nonzero id here only comes from newInstance with a group, so mTeams was loaded
            // above; if no team matches, the name text is left unchanged.
            if (mSelectedUserId != 0) {
                for (OvourageTeam _team : mTeams) {
                    if (mSelectedUserId == _team.getId()) {
                        mTvUserName.setText(_team.getName());
                        break;
                    }
                }
            } else {
                // Throws NumberFormatException if the stored CRM user id is not numeric.
                mSelectedUserId = Long.parseLong(SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId());
                mTvUserName.setText(SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserName());
            }

        }

        mTvColumnTitle = (TextView)getView().findViewById(R.id.tv_column);
        mTvColumnHeader1 = (TextView)getView().findViewById(R.id.tv_column_header1);
        mTvColumnHeader2 = (TextView)getView().findViewById(R.id.tv_column_header2);
        mLayoutColumnSelection = getView().findViewById(R.id.layout_column);
        mListColumnData = (RecyclerView)getView().findViewById(R.id.list_column_data);
        mListColumnData.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Posting defers the chart build to a later pass of the UI thread, after the rest of this
        // method has bound every view the task and the tab click use.
        mLayoutGraph.post(new Runnable() {

            @Override
            public void run() {
                // Clearing first means a rerun replaces the chart instead of stacking a second
                // one.
                mLayoutGraph.removeAllViews();
                mGraph = null;
                // COU, HI1 and HI2 share the combined chart view; any other type not listed leaves
                // mGraph null, so no chart is added and the paging buttons keep their layout
                // visibility.
                if (mData.getType().equals("COU")) {
                    mGraph = new DigitalGraphCombineChartView(getActivity(), mGroup, mData, mSelectedUserId);
                } else if (mData.getType().equals("HI1")) {
                    mGraph = new DigitalGraphCombineChartView(getActivity(), mGroup, mData, mSelectedUserId);
                } else if (mData.getType().equals("HI2")) {
                    mGraph = new DigitalGraphCombineChartView(getActivity(), mGroup, mData, mSelectedUserId);
                } else if (mData.getType().equals("HI3")) {
                    mGraph = new DigitalGraphHI3ChartView(getActivity(), mGroup, mData, mSelectedUserId);
                } else if (mData.getType().equals("CAM")) {
                    mGraph = new DigitalGraphPieChartView(getActivity(), mGroup, mData, mSelectedUserId);
                } else if (mData.getType().equals("SPI")) {
                    mGraph = new DigitalGraphRadarChartView(getActivity(), mGroup, mData, mSelectedUserId);
                } else if (mData.getType().equals("RAD")) {
                    mGraph = new DigitalGraphRadarChart2View(getActivity(), mGroup, mData, mSelectedUserId);
                } else if (mData.getType().equals("CA2")) {
                    mGraph = new DigitalGraphPieChart2View(getActivity(), mGroup, mData, mSelectedUserId);
                }

                if (mGraph != null) mLayoutGraph.addView(mGraph, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                if (mGraph != null) {
                    // Sets the paging buttons from the new chart's first page.
                    if(mGraph.hasNext()) {
                        mBtnNext.setVisibility(View.VISIBLE);
                    } else {
                        mBtnNext.setVisibility(View.INVISIBLE);
                    }

                    if(mGraph.hasPrevious()) {
                        mBtnPrevious.setVisibility(View.VISIBLE);
                    } else {
                        mBtnPrevious.setVisibility(View.INVISIBLE);
                    }
                }

                // isGraph wins over isTab; with neither flag, an earlier selection is kept, and
                // only the first time is the default display used. Example: both flags false and
                // default display "TAB" on first run selects the data tab.
                if (mData.isGraph()) {
                    mSelectedTab = mTabChart;
                } else if (mData.isTab()) {
                    mSelectedTab = mTabData;
                } else if (mSelectedTab == null) {
                    if (mData.getDefaultDisplay().equals("TAB")) {
                        mSelectedTab = mTabData;
                    } else {
                        mSelectedTab = mTabChart;
                    }
                }
                // A second post runs the click after the chart has been added; performClick goes
                // through onClick, which applies tab colors and visibility and, for the data tab,
                // loads the table.
                mLayoutGraph.post(new Runnable() {

                    @Override
                    public void run() {
                        mSelectedTab.performClick();
                    }
                });
            }
        });

        // The tab bar only shows when the graphic is both a tab and a graph; with either flag
        // false only the posted default tab is reachable.
        if (!mData.isTab() || !mData.isGraph())
            getView().findViewById(R.id.layout_tab).setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        // Each case sets visibility for both modes itself, so the order of clicks never leaves
        // both the chart and the table showing.
        switch (v.getId()) {
            case R.id.tab_chart:
                // The inactive tab takes the main color with white text and the active one white
                // with black text; the data case below swaps them.
                mTabData.setBackgroundColor(getResources().getColor(R.color.crm_main_color));
                mTabData.setTextColor(Color.WHITE);
                mTabChart.setBackgroundColor(Color.WHITE);
                mTabChart.setTextColor(Color.BLACK);
                mSelectedTab = mTabChart;
                mLayoutGraph.setVisibility(View.VISIBLE);
                mColumnDataView.setVisibility(View.GONE);
                mLayoutColumnSelection.setVisibility(View.GONE);
                if (mGraph != null) {
                    // Reapplies the user because the team may have changed while the table was
                    // showing.
                    mGraph.setUser(mSelectedUserId);
                    if(mGraph.hasNext()) {
                        mBtnNext.setVisibility(View.VISIBLE);
                    } else {
                        mBtnNext.setVisibility(View.INVISIBLE);
                    }

                    if(mGraph.hasPrevious()) {
                        mBtnPrevious.setVisibility(View.VISIBLE);
                    } else {
                        mBtnPrevious.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            case R.id.tab_data:
                mTabChart.setBackgroundColor(getResources().getColor(R.color.crm_main_color));
                mTabChart.setTextColor(Color.WHITE);
                mTabData.setBackgroundColor(Color.WHITE);
                mTabData.setTextColor(Color.BLACK);
                mSelectedTab = mTabData;
                mLayoutGraph.setVisibility(View.GONE);
                mColumnDataView.setVisibility(View.VISIBLE);
                mLayoutColumnSelection.setVisibility(View.VISIBLE);
                // Paging applies only to the chart, so both buttons are hidden in table mode.
                mBtnPrevious.setVisibility(View.INVISIBLE);
                mBtnNext.setVisibility(View.INVISIBLE);
                // Rebuilds the table for the current user and column every time the tab is
                // selected.
                loadColumnData();
                break;
            case R.id.btn_previous:
                if (mGraph != null) {
                    // After each page change the button visibility is read back from the chart, so
                    // reaching the first or last page hides the matching button.
                    mGraph.showPreviousPage();
                    if(mGraph.hasNext()) {
                        mBtnNext.setVisibility(View.VISIBLE);
                    } else {
                        mBtnNext.setVisibility(View.INVISIBLE);
                    }
                    if(mGraph.hasPrevious()) {
                        mBtnPrevious.setVisibility(View.VISIBLE);
                    } else {
                        mBtnPrevious.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            case R.id.btn_next:
                if (mGraph != null) {
                    mGraph.showNextPage();
                    if(mGraph.hasNext()) {
                        mBtnNext.setVisibility(View.VISIBLE);
                    } else {
                        mBtnNext.setVisibility(View.INVISIBLE);
                    }
                    if(mGraph.hasPrevious()) {
                        mBtnPrevious.setVisibility(View.VISIBLE);
                    } else {
                        mBtnPrevious.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            case R.id.layout_column:
                // Does nothing when no columns are loaded, such as before the table tab was first
                // opened.
                showDialogChooseColumn();
                break;
            case R.id.layout_username:
                // Only reachable for "RES" groups, where mTeams was loaded.
                showDialogChooseTeam();
                break;
        }
    }

    /**
     * Lists column titles in mColumns order so the dialog index maps straight back to a column.
     * For HI3 the chosen title is the column key while the aggregation action still comes from
     * mColumn; other types pass the chosen column itself.
     */
    private void showDialogChooseColumn() {
        if (mData.getType().equals("HI3")) {
            if (mColumns != null && mColumns.size() > 0) {
                String[] items = new String[mColumns.size()];
                for (int i = 0; i < mColumns.size(); i++) {
                    items[i] = mColumns.get(i).getTitle();
                }
                AlertDialog dialog = new AlertDialog.Builder(getActivity()).setItems(items, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row index, matching the items array built from
                        // mColumns.
                        mSelectedColumn = mColumns.get(which);
                        mTvColumnTitle.setText(mSelectedColumn.getTitle());
                        // The second header always names the column whose values are listed.
                        mTvColumnHeader2.setText(mSelectedColumn.getTitle());
                        // The HI3 aggregation action comes from mColumn, the first stored column,
                        // while the chosen title selects the Y data column.
                        List<Pair<String, String>> data = loadDataOfColumnHI3(mColumn, mSelectedColumn.getTitle());
                        mListColumnData.setAdapter(new CRMDigitalGraphicColumnAdapter(getActivity(), data));
                    }
                }).create();
                dialog.show();
            }
        } else {
            if (mColumns != null && mColumns.size() > 0) {
                String[] items = new String[mColumns.size()];
                for (int i = 0; i < mColumns.size(); i++) {
                    items[i] = mColumns.get(i).getTitle();
                }
                AlertDialog dialog = new AlertDialog.Builder(getActivity()).setItems(items, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mSelectedColumn = mColumns.get(which);
                        mTvColumnTitle.setText(mSelectedColumn.getTitle());
                        mTvColumnHeader2.setText(mSelectedColumn.getTitle());
                        // The chosen column supplies both its id and its action for the queries.
                        List<Pair<String, String>> data = loadDataOfColumn(mSelectedColumn);
                        mListColumnData.setAdapter(new CRMDigitalGraphicColumnAdapter(getActivity(), data));
                    }
                }).create();
                dialog.show();
            }
        }

    }


    /**
     * Picks another team by name and refreshes whichever mode is active with the new id; the index
     * maps straight back to mTeams because the items keep its order.
     */
    private void showDialogChooseTeam() {
        String[] items = new String[mTeams.size()];
        for (int i = 0; i < mTeams.size(); i++) {
            items[i] = mTeams.get(i).getName();
        }
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The id is stored before any refresh so both the chart and the table queries use
                // the new team.
                mSelectedUserId = mTeams.get(which).getId();
                mTvUserName.setText(mTeams.get(which).getName());
                // Identity check against the tab view stored in mSelectedTab, set by the posted
                // default or the last tab click.
                if (mSelectedTab == mTabChart) {
                    mLayoutGraph.setVisibility(View.VISIBLE);
                    mColumnDataView.setVisibility(View.GONE);
                    mLayoutColumnSelection.setVisibility(View.GONE);
                    if (mGraph != null) {
                        mGraph.setUser(mSelectedUserId);
                    }
                    if (mGraph != null) {
                        mGraph.setUser(mSelectedUserId);
                        // A user change can change the page count, so the buttons are reset from
                        // the chart.
                        if(mGraph.hasNext()) {
                            mBtnNext.setVisibility(View.VISIBLE);
                        } else {
                            mBtnNext.setVisibility(View.INVISIBLE);
                        }
                        if(mGraph.hasPrevious()) {
                            mBtnPrevious.setVisibility(View.VISIBLE);
                        } else {
                            mBtnPrevious.setVisibility(View.INVISIBLE);
                        }
                    }
                } else {
                    mLayoutGraph.setVisibility(View.GONE);
                    mColumnDataView.setVisibility(View.VISIBLE);
                    mLayoutColumnSelection.setVisibility(View.VISIBLE);
                    // mColumns stays cached, so the table keeps the selected column and only its
                    // values are queried again for the new user.
                    loadColumnData();
                }
            }
        }).create();
        dialog.show();
    }

    /**
     * Fills the table for the current graphic type, selected column and user. Column lists are
     * fetched once and kept in mColumns, so later calls keep the chosen column. Types with no
     * columns, and unknown types, hide both the column selector and the table.
     */
    private void loadColumnData() {
        if (mData.getType().equals("COU")
                || mData.getType().equals("HI1")
                || mData.getType().equals("HI2")) {
            // First load only: fetch the graphic's columns and select the first.
            if (mColumns == null) {
                mColumns = GraphicColumnTableAdapter.getInstance(IApplication.getInstance())
                        .getByGraphId(mData.getGraphId());
                if (mColumns.size() > 0) {
                    mLayoutColumnSelection.setVisibility(View.VISIBLE);
                    mColumnDataView.setVisibility(View.VISIBLE);
                    mSelectedColumn = mColumns.get(0);
                    mTvColumnTitle.setText(mSelectedColumn.getTitle());
                    mTvColumnHeader2.setText(mSelectedColumn.getTitle());
                }
            }

            // An empty column list loaded once stays empty, so the table stays hidden on later
            // calls too.
            if (mColumns.size() == 0) {
                mLayoutColumnSelection.setVisibility(View.GONE);
                mColumnDataView.setVisibility(View.GONE);
            } else {
                List<Pair<String, String>> data = loadDataOfColumn(mSelectedColumn);
                mListColumnData.setAdapter(new CRMDigitalGraphicColumnAdapter(getActivity(), data));
            }
        } else if (mData.getType().equals("CAM")) {
            mLayoutColumnSelection.setVisibility(View.GONE);
            List<Pair<String, String>> data = loadCAMData();
            mListColumnData.setAdapter(new CRMDigitalGraphicColumnAdapter(getActivity(), data));
            mTvColumnHeader2.setText("");
        } else if (mData.getType().equals("SPI")) {
            mTvColumnHeader2.setText("");
            mLayoutColumnSelection.setVisibility(View.GONE);
            List<Pair<String, String>> data = loadSPIData();
            mListColumnData.setAdapter(new CRMDigitalGraphicColumnAdapter(getActivity(), data));
        } else if (mData.getType().equals("RAD")
                 || mData.getType().equals("CA2")) {
            if (mColumns == null) {
                mColumns = GraphicColumnTableAdapter.getInstance(IApplication.getInstance())
                        .getByGraphId(mData.getGraphId());
                if (mColumns.size() > 0) {
                    mLayoutColumnSelection.setVisibility(View.VISIBLE);
                    mColumnDataView.setVisibility(View.VISIBLE);
                    mSelectedColumn = mColumns.get(0);
                    mTvColumnTitle.setText(mSelectedColumn.getTitle());
                    mTvColumnHeader2.setText(mSelectedColumn.getTitle());
                }
            }

            if (mColumns.size() == 0) {
                mLayoutColumnSelection.setVisibility(View.GONE);
                mColumnDataView.setVisibility(View.GONE);
            } else {
                List<Pair<String, String>> data = loadDataOfColumn(mSelectedColumn);
                mListColumnData.setAdapter(new CRMDigitalGraphicColumnAdapter(getActivity(), data));
            }
        } else if (mData.getType().equals("HI3")) {
            // HI3 columns are only built while mColumns is null; later calls, such as after a team
            // change, rebuild the table for the chosen column.
            if (mColumns == null || mColumn != null) {
                // The first stored column of the graph becomes mColumn and supplies the
                // aggregation action for every HI3 column.
                List<GraphicColumn> columns = GraphicColumnTableAdapter.getInstance(IApplication.getInstance())
                        .getByGraphId(mData.getGraphId());
                if (columns.size() > 0) {
                    mColumn = columns.get(0);
                    if (mColumns == null) {
                        mColumns = new ArrayList<>();
                        // HI3 column choices are the Y data column names from getColumnsHI3,
                        // wrapped in title-only GraphicColumn objects.
                        List<String> list = GraphicYDataTableAdapter.getInstance(IApplication.getInstance())
                                .getColumnsHI3(mData.getGraphId());
                        for (String s : list) {
                            GraphicColumn column = new GraphicColumn();
                            column.setTitle(s);
                            mColumns.add(column);
                        }
                        if (mColumns.size() > 0) {
                            mLayoutColumnSelection.setVisibility(View.VISIBLE);
                            mColumnDataView.setVisibility(View.VISIBLE);
                            mSelectedColumn = mColumns.get(0);
                            mTvColumnTitle.setText(mSelectedColumn.getTitle());
                            mTvColumnHeader2.setText(mSelectedColumn.getTitle());
                        }
                    }

                    // An empty name list hides the table; otherwise the values of the selected
                    // name are loaded.
                    if (mColumns.size() == 0) {
                        mLayoutColumnSelection.setVisibility(View.GONE);
                        mColumnDataView.setVisibility(View.GONE);
                    } else {
                        List<Pair<String, String>> data = loadDataOfColumnHI3(mColumn, mSelectedColumn.getTitle());
                        mListColumnData.setAdapter(new CRMDigitalGraphicColumnAdapter(getActivity(), data));
                    }
                } else {
                    mLayoutColumnSelection.setVisibility(View.GONE);
                    mColumnDataView.setVisibility(View.GONE);
                }
            }
        } else {
            mLayoutColumnSelection.setVisibility(View.GONE);
            mColumnDataView.setVisibility(View.GONE);
        }
    }

    /**
     * First stored column of an HI3 graph; only its action is used, with the selected title as
     * column key.
     */
    GraphicColumn mColumn;
    /**
     * Builds one label/value row per distinct X value of the graph. X rows come from
     * GraphicXDataTableAdapter for the group and graph; rows typed "DT" are keyed by date, others
     * by number. Example: X numbers 1, 1, 2 give two rows, for 1 and 2. For NON, SUM, COU and AVG
     * each row is one Y-data query per X value; MPE and MME instead build a running band from the
     * user's series after the loop. Returns an empty list when the graph has no X rows.
     */
    private List<Pair<String, String>> loadDataOfColumn(GraphicColumn column) {
        List<Pair<String, String>> result = new ArrayList<>();
        List<GraphicColumnData> data = GraphicXDataTableAdapter.getInstance(IApplication.getInstance())
                .getByGraphId(mGroup == null ? mData.getGroupId() : mGroup.getId(), mData.getGraphId());
        List<Float> list1 = new ArrayList<>();
        List<Long> list2 = new ArrayList<>();
        List<GraphicColumnData> temp = new ArrayList<>();
        if (data.size() > 0) {
            // Keys are stored as strings so dates and numbers share one set; a repeated key skips
            // its row before any query runs.
            Set<String> set = new HashSet<>();
            for (GraphicColumnData _data : data) {
                if (_data.getQuestionType().equals("DT")) {
                    if (set.contains(String.valueOf(_data.getDate())))
                        continue;
                    temp.add(_data);
                    // The distinct dates and numbers are collected for the later MPE and MME
                    // series queries.
                    list2.add(_data.getDate());
                    set.add(String.valueOf(_data.getDate()));
                } else {
                    if (set.contains(String.valueOf(_data.getNumber())))
                        continue;
                    list1.add(_data.getNumber());
                    temp.add(_data);
                    set.add(String.valueOf(_data.getNumber()));
                }
                // Stays null for any action other than the four below, including MPE and MME, so
                // such rows add nothing in this loop.
                Float v = null;
                // NON takes the latest value of this column for the selected user at this X value.
                if (column.getAction().equals("NON")) {
                    if (_data.getQuestionType().equals("DT")) {
                        v = GraphicYDataTableAdapter.getInstance(getActivity()).getLatestValue(
                                mGroup == null ? mData.getGroupId() : mGroup.getId(), mData.getGraphId(), column.getColumnId(), mSelectedUserId, _data.getDate());
                    } else {
                        v = GraphicYDataTableAdapter.getInstance(getActivity()).getLatestValue(
                                mGroup == null ? mData.getGroupId() : mGroup.getId(), mData.getGraphId(), column.getColumnId(), mSelectedUserId, _data.getNumber());
                    }

                } else if (column.getAction().equals("SUM")) {
                    if (_data.getQuestionType().equals("DT")) {
                        if(mData.getType().equals("RAD") || mData.getType().equals("CA2")){
                            v = GraphicYDataTableAdapter.getInstance(getActivity()).getSum(
                                    mGroup == null ? mData.getGroupId() : mGroup.getId(), mData.getGraphId(), column.getColumnId(), _data.getDate(), mSelectedUserId);
                        }else {
                            v = GraphicYDataTableAdapter.getInstance(getActivity()).getSum(
                                    mGroup == null ? mData.getGroupId() : mGroup.getId(), mData.getGraphId(), column.getColumnId(), _data.getDate());
                        }
                    } else {
                        if(mData.getType().equals("RAD") || mData.getType().equals("CA2")){
                            v = GraphicYDataTableAdapter.getInstance(getActivity()).getSum(
                                    mGroup == null ? mData.getGroupId() : mGroup.getId(), mData.getGraphId(), column.getColumnId(), _data.getNumber(), mSelectedUserId);
                        }else {
                            v = GraphicYDataTableAdapter.getInstance(getActivity()).getSum(
                                    mGroup == null ? mData.getGroupId() : mGroup.getId(), mData.getGraphId(), column.getColumnId(), _data.getNumber());
                        }
                    }

                } else if (column.getAction().equals("COU")) {
                    if (_data.getQuestionType().equals("DT")) {
                        if(mData.getType().equals("RAD") || mData.getType().equals("CA2")){
                            v = GraphicYDataTableAdapter.getInstance(getActivity()).getCount(
                                    mGroup == null ? mData.getGroupId() : mGroup.getId(), mData.getGraphId(), column.getColumnId(), _data.getDate(), mSelectedUserId);
                        }else {
                            v = GraphicYDataTableAdapter.getInstance(getActivity()).getCount(
                                    mGroup == null ? mData.getGroupId() : mGroup.getId(), mData.getGraphId(), column.getColumnId(), _data.getDate());
                        }
                    } else {
                        if(mData.getType().equals("RAD") || mData.getType().equals("CA2")){
                            v = GraphicYDataTableAdapter.getInstance(getActivity()).getCount(
                                    mGroup == null ? mData.getGroupId() : mGroup.getId(), mData.getGraphId(), column.getColumnId(), _data.getNumber(), mSelectedUserId);
                        }else {
                            v = GraphicYDataTableAdapter.getInstance(getActivity()).getCount(
                                    mGroup == null ? mData.getGroupId() : mGroup.getId(), mData.getGraphId(), column.getColumnId(), _data.getNumber());
                        }
                    }
                } else if (column.getAction().equals("AVG")) {
                    // For RAD and CA2 the average is limited to the selected user; other graph
                    // types average every user's values.
                    if(mData.getType().equals("RAD") || mData.getType().equals("CA2")) {
                        if (_data.getQuestionType().equals("DT")) {
                            v = GraphicYDataTableAdapter.getInstance(getActivity()).getAverage(
                                    mGroup == null ? mData.getGroupId() : mGroup.getId(), mData.getGraphId(), column.getColumnId(), _data.getDate(), mSelectedUserId);
                        } else {
                            v = GraphicYDataTableAdapter.getInstance(getActivity()).getAverage(
                                    mGroup == null ? mData.getGroupId() : mGroup.getId(), mData.getGraphId(), column.getColumnId(), _data.getNumber(), mSelectedUserId);
                        }
                    }else {
                        if(mData.getType().equals("RAD") || mData.getType().equals("CA2")){
                            v = GraphicYDataTableAdapter.getInstance(getActivity()).getAverage(
                                    mGroup == null ? mData.getGroupId() : mGroup.getId(), mData.getGraphId(), column.getColumnId(), _data.getNumber(),mSelectedUserId);
                        }else {
                            v = GraphicYDataTableAdapter.getInstance(getActivity()).getAverage(
                                    mGroup == null ? mData.getGroupId() : mGroup.getId(), mData.getGraphId(), column.getColumnId(), _data.getNumber());
                        }
                    }

                }

                // A null result, meaning no value or an unhandled action, leaves that X value out
                // of the table.
                if (v != null) {
                    if (_data.getQuestionType().equals("DT")) {
                        // DT dates are turned into a Date from their long value and printed with
                        // DATE_FORMATTER2; numbers use NUMBER_FORMATTER.
                        result.add(new Pair<String, String>(Configs.DATE_FORMATTER2.format(new Date(_data.getDate())),
                                mFormatter.format(v)));
                    } else {
                        result.add(new Pair<String, String>(Configs.NUMBER_FORMATTER.format(_data.getNumber()),
                                mFormatter.format(v)));
                    }
                }
            }

            // MPE and MME list a running band: for each point from the second on, the mean of all
            // values so far plus (MPE) or minus (MME) the column value times their standard
            // deviation. Example: values 4 and 6 with column value 2 give 5 + 2 ×
            // Utils.standardDeviation of [4, 6] for MPE. The first X row's type decides whether
            // the series is by days or by number.
            if (column.getAction().equals("MPE") || column.getAction().equals("MME")) {
                float avg;
                double d;
                float v;
                List<Float> ds = new ArrayList<>();
                if (data.get(0).getQuestionType().equals("DT")) {
                    // data is replaced by the selected user's series for the collected dates; its
                    // order sets the order the running statistics accumulate in.
                    data = GraphicYDataTableAdapter.getInstance(getActivity()).getMMEDataByDays(mGroup == null ? mData.getGroupId() : mGroup.getId(), mData.getGraphId(), column.getColumnId(), mSelectedUserId, list2);
                    for (int i = 0 ; i < data.size() ; i++) {
                        GraphicColumnData _data = data.get(i);
                        ds.add(_data.getValue());

                        // The first point is skipped because a band needs at least two values; a
                        // one-point series adds no rows.
                        if (i != 0) {
                            avg = Utils.average(ds);
                            d = Utils.standardDeviation(ds);
                            if (column.getAction().equals("MPE")) {
                                v = (float) (avg + d * column.getColumnValue());
                            } else {
                                v = (float) (avg - d * column.getColumnValue());
                            }

                            result.add(new Pair<String, String>(Configs.DATE_FORMATTER2.format(new Date(_data.getDate())),
                                    mFormatter.format(v)));
                        }
                    }
                } else {
                    data = GraphicYDataTableAdapter.getInstance(getActivity()).getMMEDataByNumber(mGroup == null ? mData.getGroupId() : mGroup.getId(), mData.getGraphId(), column.getColumnId(), mSelectedUserId, list1);
                    for (int i = 0 ; i < data.size() ; i++) {
                        GraphicColumnData _data = data.get(i);
                        ds.add(_data.getValue());

                        if (i != 0) {
                            avg = Utils.average(ds);
                            d = Utils.standardDeviation(ds);
                            if (column.getAction().equals("MPE")) {
                                v = (float) (avg + d * column.getColumnValue());
                            } else {
                                v = (float) (avg - d * column.getColumnValue());
                            }

                            result.add(new Pair<String, String>(Configs.NUMBER_FORMATTER.format(_data.getNumber()),
                                    mFormatter.format(v)));
                        }
                    }
                }

            }
        }

        return result;
    }

    /**
     * Gives each X label's share of the total as a percentage for the selected user. Each label's
     * values are summed and counted for the user, then reduced by the graphic's action: SUM uses
     * the sum, AVG the mean, any other action the count. Example: SUM with label A at 30 and B at
     * 10 gives total 40, so "75.0%" and "25.0%".
     */
    private List<Pair<String, String>> loadCAMData() {
        List<Pair<String, String>> result = new ArrayList<>();
        // The label list fixes the row order; each label then gets its own query of the X data.
        List<String> list = GraphicXData2TableAdapter.getInstance(IApplication.getInstance()).getXLabel(mGroup == null ? mData.getGroupId() : mGroup.getId(), mData.getGraphId());
        List<Pair<String, List<GraphicColumnData>>> data = new ArrayList<>();
        for (String s : list) {
            List<GraphicColumnData> gdata = GraphicXData2TableAdapter.getInstance(IApplication.getInstance())
                    .getByGraphAndGroupId(mGroup == null ? mData.getGroupId() : mGroup.getId(), mData.getGraphId(), s);
            data.add(new Pair<String, List<GraphicColumnData>>(s, gdata));
        }

        float value;
        float v;
        int count;
        List<Pair<String, Float>> data2 = new ArrayList<>();
        float total = 0f;
        for (Pair<String, List<GraphicColumnData>> pair : data) {
            value = 0f;
            count = 0;
            for (GraphicColumnData _data : pair.second) {
                if (mSelectedUserId == _data.getUserId()) {
                    value += _data.getValue();
                    count += 1;
                }
            }
            // A label with a sum of zero or less, or no rows for the user, is dropped and adds
            // nothing to the total, even for the count action.
            if (value > 0f && count > 0) {
                if (mData.getAction().equals("SUM")) {
                    v = value;
                } else if (mData.getAction().equals("AVG")) {
                    v = value / count;
                } else {
                    v = count;
                }
                data2.add(new Pair<String, Float>(pair.first, v));
                // total only grows from kept labels, so the division below runs only when data2 is
                // non-empty and total comes from positive values.
                total += v;
            }
        }

        for (Pair<String, Float> pair : data2) {
            result.add(new Pair<String, String>(pair.first, mFormatter.format(pair.second * 100 / total) + "%"));
        }

        return result;
    }

    /**
     * Lists each X label's value for the selected user, reduced by the graphic's action: SUM gives
     * the sum, AVG the mean and any other action the row count. Example: AVG with values 3 and 5
     * gives "4.0". Labels with a sum of zero or less are left out.
     */
    private List<Pair<String, String>> loadSPIData() {
        List<Pair<String, String>> result = new ArrayList<>();
        List<String> list = GraphicXData2TableAdapter.getInstance(IApplication.getInstance()).getXLabel(mGroup == null ? mData.getGroupId() : mGroup.getId(), mData.getGraphId());
        List<Pair<String, List<GraphicColumnData>>> data = new ArrayList<>();
        for (String s : list) {
            List<GraphicColumnData> gdata = GraphicXData2TableAdapter.getInstance(IApplication.getInstance())
                    .getByGraphAndGroupId(mGroup == null ? mData.getGroupId() : mGroup.getId(), mData.getGraphId(), s);
            data.add(new Pair<String, List<GraphicColumnData>>(s, gdata));
        }

        float value;
        int count;
        for (Pair<String, List<GraphicColumnData>> pair : data) {
            value = 0f;
            count = 0;
            for (GraphicColumnData _data : pair.second) {
                if (mSelectedUserId == _data.getUserId()) {
                    value += _data.getValue();
                    count += 1;
                }
            }
            // Same filter as in loadCAMData, so a label whose user values sum to zero or below
            // never appears.
            if (value > 0f && count > 0) {
                if (mData.getAction().equals("SUM")) {
                    result.add(new Pair<String, String>(pair.first, mFormatter.format(value)));
                } else if (mData.getAction().equals("AVG")) {
                    result.add(new Pair<String, String>(pair.first, mFormatter.format(value / count)));
                } else {
                    // The count is formatted with the one-decimal pattern, so 3 rows show as
                    // "3.0".
                    result.add(new Pair<String, String>(pair.first, mFormatter.format(count)));
                }
            }

        }

        return result;
    }

    /**
     * Same row building as loadDataOfColumn, but the Y data column is chosen by the name col while
     * the action still comes from column. Rows are one per distinct X date or number, and MPE and
     * MME build the running band from the user's series for col.
     */
    private List<Pair<String, String>> loadDataOfColumnHI3(GraphicColumn column, String col) {
        List<Pair<String, String>> result = new ArrayList<>();
        List<GraphicColumnData> data = GraphicXDataTableAdapter.getInstance(IApplication.getInstance())
                .getByGraphId(mGroup == null ? mData.getGroupId() : mGroup.getId(), mData.getGraphId());
        List<Float> list1 = new ArrayList<>();
        List<Long> list2 = new ArrayList<>();
        List<GraphicColumnData> temp = new ArrayList<>();
        if (data.size() > 0) {
            // Dedup keys are string forms of the date or number, so a repeated X value is queried
            // only once.
            Set<String> set = new HashSet<>();
            for (GraphicColumnData _data : data) {
                if (_data.getQuestionType().equals("DT")) {
                    if (set.contains(String.valueOf(_data.getDate())))
                        continue;
                    temp.add(_data);
                    list2.add(_data.getDate());
                    set.add(String.valueOf(_data.getDate()));
                } else {
                    if (set.contains(String.valueOf(_data.getNumber())))
                        continue;
                    list1.add(_data.getNumber());
                    temp.add(_data);
                    set.add(String.valueOf(_data.getNumber()));
                }
                Float v = null;
                // NON reads the latest value of column col for the selected user at this X value.
                if (column.getAction().equals("NON")) {
                    if (_data.getQuestionType().equals("DT")) {
                        v = GraphicYDataTableAdapter.getInstance(getActivity()).getLatestValue(
                                mGroup == null ? mData.getGroupId() : mGroup.getId(), mData.getGraphId(), col, mSelectedUserId, _data.getDate());
                    } else {
                        v = GraphicYDataTableAdapter.getInstance(getActivity()).getLatestValue(
                                mGroup == null ? mData.getGroupId() : mGroup.getId(), mData.getGraphId(), col, mSelectedUserId, _data.getNumber());
                    }

                } else if (column.getAction().equals("SUM")) {
                    if (_data.getQuestionType().equals("DT")) {
                        if(mData.getType().equals("RAD") || mData.getType().equals("CA2")){
                            v = GraphicYDataTableAdapter.getInstance(getActivity()).getSum(
                                    mGroup == null ? mData.getGroupId() : mGroup.getId(), mData.getGraphId(), col, _data.getDate(), mSelectedUserId);
                        }else {
                            v = GraphicYDataTableAdapter.getInstance(getActivity()).getSum(
                                    mGroup == null ? mData.getGroupId() : mGroup.getId(), mData.getGraphId(), col, _data.getDate());
                        }
                    } else {
                        if(mData.getType().equals("RAD") || mData.getType().equals("CA2")){
                            v = GraphicYDataTableAdapter.getInstance(getActivity()).getSum(
                                    mGroup == null ? mData.getGroupId() : mGroup.getId(), mData.getGraphId(), col, _data.getNumber(), mSelectedUserId);
                        }else {
                            v = GraphicYDataTableAdapter.getInstance(getActivity()).getSum(
                                    mGroup == null ? mData.getGroupId() : mGroup.getId(), mData.getGraphId(), col, _data.getNumber());
                        }
                    }

                } else if (column.getAction().equals("COU")) {
                    if (_data.getQuestionType().equals("DT")) {
                        if(mData.getType().equals("RAD") || mData.getType().equals("CA2")){
                            v = GraphicYDataTableAdapter.getInstance(getActivity()).getCount(
                                    mGroup == null ? mData.getGroupId() : mGroup.getId(), mData.getGraphId(), col, _data.getDate(), mSelectedUserId);
                        }else {
                            v = GraphicYDataTableAdapter.getInstance(getActivity()).getCount(
                                    mGroup == null ? mData.getGroupId() : mGroup.getId(), mData.getGraphId(), col, _data.getDate());
                        }
                    } else {
                        if(mData.getType().equals("RAD") || mData.getType().equals("CA2")){
                            v = GraphicYDataTableAdapter.getInstance(getActivity()).getCount(
                                    mGroup == null ? mData.getGroupId() : mGroup.getId(), mData.getGraphId(), col, _data.getNumber(), mSelectedUserId);
                        }else {
                            v = GraphicYDataTableAdapter.getInstance(getActivity()).getCount(
                                    mGroup == null ? mData.getGroupId() : mGroup.getId(), mData.getGraphId(), col, _data.getNumber());
                        }
                    }
                } else if (column.getAction().equals("AVG")) {
                    if(mData.getType().equals("RAD") || mData.getType().equals("CA2")) {
                        if (_data.getQuestionType().equals("DT")) {
                            v = GraphicYDataTableAdapter.getInstance(getActivity()).getAverage(
                                    mGroup == null ? mData.getGroupId() : mGroup.getId(), mData.getGraphId(), col, _data.getDate(), mSelectedUserId);
                        } else {
                            v = GraphicYDataTableAdapter.getInstance(getActivity()).getAverage(
                                    mGroup == null ? mData.getGroupId() : mGroup.getId(), mData.getGraphId(), col, _data.getDate());
                        }
                    }else {
                        if(mData.getType().equals("RAD") || mData.getType().equals("CA2")){
                            v = GraphicYDataTableAdapter.getInstance(getActivity()).getAverage(
                                    mGroup == null ? mData.getGroupId() : mGroup.getId(), mData.getGraphId(), col, _data.getNumber(), mSelectedUserId);
                        }else {
                            v = GraphicYDataTableAdapter.getInstance(getActivity()).getAverage(
                                    mGroup == null ? mData.getGroupId() : mGroup.getId(), mData.getGraphId(), col, _data.getNumber());
                        }
                    }

                }

                // X values with no result are left out of the table.
                if (v != null) {
                    if (_data.getQuestionType().equals("DT")) {
                        result.add(new Pair<String, String>(Configs.DATE_FORMATTER2.format(new Date(_data.getDate())),
                                mFormatter.format(v)));
                    } else {
                        result.add(new Pair<String, String>(Configs.NUMBER_FORMATTER.format(_data.getNumber()),
                                mFormatter.format(v)));
                    }
                }
            }

            // Running mean plus or minus column value times standard deviation over the user's
            // series for col, as in loadDataOfColumn; each row is labelled by its own date or
            // number.
            if (column.getAction().equals("MPE") || column.getAction().equals("MME")) {
                float avg;
                double d;
                float v;
                List<Float> ds = new ArrayList<>();
                if (data.get(0).getQuestionType().equals("DT")) {
                    // The distinct dates collected above select the points of the series.
                    data = GraphicYDataTableAdapter.getInstance(getActivity()).getMMEDataByDays(mGroup == null ? mData.getGroupId() : mGroup.getId(), mData.getGraphId(), col, mSelectedUserId, list2);
                    for (int i = 0 ; i < data.size() ; i++) {
                        GraphicColumnData _data = data.get(i);
                        ds.add(_data.getValue());

                        // Starts from the second point so the deviation is taken over at least two
                        // values.
                        if (i != 0) {
                            avg = Utils.average(ds);
                            d = Utils.standardDeviation(ds);
                            if (column.getAction().equals("MPE")) {
                                v = (float) (avg + d * column.getColumnValue());
                            } else {
                                v = (float) (avg - d * column.getColumnValue());
                            }

                            result.add(new Pair<String, String>(Configs.DATE_FORMATTER2.format(new Date(_data.getDate())),
                                    mFormatter.format(v)));
                        }
                    }
                } else {
                    // The distinct numbers collected above select the points of the series.
                    data = GraphicYDataTableAdapter.getInstance(getActivity()).getMMEDataByNumber(mGroup == null ? mData.getGroupId() : mGroup.getId(), mData.getGraphId(), col, mSelectedUserId, list1);
                    for (int i = 0 ; i < data.size() ; i++) {
                        GraphicColumnData _data = data.get(i);
                        ds.add(_data.getValue());

                        if (i != 0) {
                            avg = Utils.average(ds);
                            d = Utils.standardDeviation(ds);
                            if (column.getAction().equals("MPE")) {
                                v = (float) (avg + d * column.getColumnValue());
                            } else {
                                v = (float) (avg - d * column.getColumnValue());
                            }

                            result.add(new Pair<String, String>(Configs.NUMBER_FORMATTER.format(_data.getNumber()),
                                    mFormatter.format(v)));
                        }
                    }
                }

            }
        }

        return result;
    }

}
