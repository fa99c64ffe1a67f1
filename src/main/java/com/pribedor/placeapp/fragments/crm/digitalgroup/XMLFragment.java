/*
 * Shows one digital group's XML dataset under two tabs: a list of rows that can be searched and
 * filtered, and a two-column grid of graphs. The group comes in through the arguments bundle,
 * loadData fetches the dataset with GetXMLDataTask, and the success callback stores it in mData
 * and calls showData to build the filter chips and fill both adapters. Filter choices made in
 * dialogs collect in mFilters, but rows are only recomputed when a search runs from the keyboard
 * or the search button. The root view, adapters and grid decoration are kept in fields, so
 * initComponents reattaches them when the view is built again.
 */
package com.pribedor.placeapp.fragments.crm.digitalgroup;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.adapters.crm.CRMDigitalGroupXMLGraphAdapter;
import com.pribedor.placeapp.adapters.crm.XmlItemAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.ws.crm.GetXMLDataTask;
import com.pribedor.placeapp.controls.ws.crm.GetXMLGraphDataTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.crm.DigitalGroup;
import com.pribedor.placeapp.objects.crm.XMLGraph;
import com.pribedor.placeapp.objects.xml.ConfigObject;
import com.pribedor.placeapp.objects.xml.DataObject;
import com.pribedor.placeapp.objects.xml.XMLData;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.StringUtils;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.views.DividerDecoration;
import com.pribedor.placeapp.views.GridSpacingItemDecoration;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class XMLFragment extends BaseFragment implements ApiListener, View.OnClickListener {

    /**
     * Inflated once and then reused, so the RecyclerViews, filter chips and adapters survive when
     * the view is requested again.
     */
    View mView;
    LoadingDialog mDialog;
    LinearLayout mLayoutFilter;
    RecyclerView mListXML;
    RecyclerView mListGraph;
    EditText mEdtSearch;
    ImageView mBtnSearch;
    private TextView mTabData;
    private TextView mTabChart;
    private View mLayoutData;
    private View mLayoutGraph;
    private TextView mSelectedTab;
    DigitalGroup mGroup;
    XMLData mData;
    /**
     * Maps a filter's config name to the value the user picked. It is replaced with an empty
     * LinkedHashMap each time showData runs, which drops earlier choices.
     */
    Map<String, String> mFilters = new TreeMap<>();
    XmlItemAdapter mXMLAdapter;
    View mFrameSearch;
    GridSpacingItemDecoration mGridSpacingItemDecoration;
    CRMDigitalGroupXMLGraphAdapter mGraphAdapter;
    ProgressBar mProgressBar;
    NestedScrollView mScrollView;

    public XMLFragment() {
    }

    /**
     * Stores the group under the "group" key that onCreate reads back; both places must use the
     * same key.
     */
    public static XMLFragment newInstance(DigitalGroup group) {
        XMLFragment fragment = new XMLFragment();
        Bundle args = new Bundle();
        args.putSerializable("group", group);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment built with the bare constructor has no arguments bundle, so this line throws;
        // create instances through newInstance.
        mGroup = (DigitalGroup) getArguments().getSerializable("group");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        if (mView == null)
            mView = inflater.inflate(R.layout.fragment_crm_digital_group_xml, container, false);
        return mView;
    }

    @Override
    protected void initComponents() {

        mDialog = new LoadingDialog(getActivity());
        mDialog.setCancelable(false);
        mFrameSearch = getView().findViewById(R.id.layout_search);
        mLayoutFilter = (LinearLayout) getView().findViewById(R.id.layout_filter);
        mScrollView = (NestedScrollView) getView().findViewById(R.id.scrollview);
        mProgressBar = (ProgressBar) getView().findViewById(R.id.progressbar);
        // setIndeterminateTintList only exists from API 21, so older devices keep the default
        // spinner colour.
        if (Build.VERSION.SDK_INT >= 21)
            mProgressBar.setIndeterminateTintList(ColorStateList.valueOf(((BaseActivity) getActivity()).getTextColor()));
        mListXML = (RecyclerView) getView().findViewById(R.id.list_result);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setAutoMeasureEnabled(true);
        mListXML.setLayoutManager(layoutManager);
        mListXML.addItemDecoration(new DividerDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        // On a rebuilt view, the adapter from an earlier load is attached again, so rows show
        // without a new fetch.
        if (mXMLAdapter != null)
            mListXML.setAdapter(mXMLAdapter);

        mListGraph = (RecyclerView) getView().findViewById(R.id.list_graph);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setAutoMeasureEnabled(true);
        mListGraph.setLayoutManager(gridLayoutManager);
        int spacingDip = getResources().getDimensionPixelSize(R.dimen.grid_graphs_item);
        // The field guard adds the decoration only once; adding it on every rebuild of the same
        // list would stack the spacing.
        if (mGridSpacingItemDecoration == null) {
            mGridSpacingItemDecoration = new GridSpacingItemDecoration(2, spacingDip, spacingDip * 2, false, true);
            mListGraph.addItemDecoration(mGridSpacingItemDecoration);
        }
        if (mGraphAdapter == null) {
            mGraphAdapter = new CRMDigitalGroupXMLGraphAdapter(getActivity(), new ArrayList<XMLGraph>(), new CRMDigitalGroupXMLGraphAdapter.IOnItemClicklistener() {
                @Override
                public void onItemClick(XMLGraph graph) {
                    // A graph without data points is fetched first, and onConnectionSuccess opens
                    // the detail screen with the returned graph. A graph that already has points
                    // opens at once.
                    if (graph.getData().size() == 0)
                        new GetXMLGraphDataTask(getActivity(), XMLFragment.this, SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId(), mGroup.getId(), graph).execute();
                    else
                        ((CRMMainActivity) getActivity()).addFragment(XMLGraphDetailFragment.newInstance(mGroup, mData, graph),
                                R.id.frame_main, R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out, R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                }

            });
        }
        mListGraph.setAdapter(mGraphAdapter);

        mEdtSearch = (EditText) getView().findViewById(R.id.edt_search);
        mEdtSearch.setHint(TranslationsDataHelper.getInstance(getActivity()).getTranslation("keywords", "Keyword").getValue());
        mBtnSearch = (ImageView) getView().findViewById(R.id.btn_search);

        mTabChart = (TextView) getView().findViewById(R.id.tab_chart);
        mTabData = (TextView) getView().findViewById(R.id.tab_data);
        mTabData.setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("xtc_datas", "Data").getValue());
        mTabChart.setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("xtc_chat", "Chart").getValue());
        mLayoutGraph = getView().findViewById(R.id.layout_graph);
        mLayoutData = getView().findViewById(R.id.layout_data);

        // Defaults to the data tab only the first time; later rebuilds keep the last tab chosen in
        // onClick.
        if (mSelectedTab == null)
            mSelectedTab = mTabData;
    }

    @Override
    public void loadData() {
        super.loadData();
        // Fetches only while mData is null; later calls just reattach the cached list adapter.
        if (mData == null)
            new GetXMLDataTask(getActivity(), this, SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId(), mGroup.getId()).execute();
        else {
            if (mXMLAdapter != null && mListXML != null)
                mListXML.setAdapter(mXMLAdapter);
        }
    }

    /**
     * Keeps a row when every filter key present in the row equals the chosen value and at least
     * one value contains the lowercased query, either as-is or with accents removed. An empty
     * query matches every row. For example, with filters {city: Paris} and query "cafe", a row
     * {city: Paris, name: Café Bleu} is kept through the accent-stripped value "cafe bleu". A
     * filter on a key the row lacks is never checked, so that row is not excluded by it.
     */
    private void doSearch(@NonNull String search) {
        search = search.toLowerCase();
        List<DataObject> results = new ArrayList<>();
        for (DataObject object : mData.getData()) {
            boolean matchFilter = true;
            boolean matchSearch = false;
            // A filter mismatch breaks out of the key loop at once, so the search flag is not
            // checked for the keys that follow; the row is dropped either way. Each value is read
            // as a String, so a row with a null value throws once it reaches the search test.
            for (String key : object.getKeys()) {
                String value = object.getData().get(key);
                if (mFilters.containsKey(key)) {
                    if (!mFilters.get(key).equals(value)) {
                        matchFilter = false;
                        break;
                    }
                }
                if (!matchSearch)
                    matchSearch = (search.length() == 0 || value.toLowerCase().contains(search) || StringUtils.removeAccent(value).toLowerCase().contains(search));
            }
            if (matchFilter && matchSearch)
                results.add(object);
        }
        // Callers only run this when mData is set, and showData has created the adapter by then,
        // so it is non-null here.
        mXMLAdapter.setData(results);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void showData() {
        // Also clears the previous chips so that repeated loads do not append duplicate filter
        // views.
        mFilters = new LinkedHashMap<>();
        mLayoutFilter.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (ConfigObject configObject : mData.getFilterObjects()) {
            View itemView = inflater.inflate(R.layout.item_crm_xml_filter, mLayoutFilter, false);
            TextView text = (TextView) itemView.findViewById(R.id.text);
            text.setTextColor(((BaseActivity) getActivity()).getColorNavText());
            text.setText(configObject.getDisplayName());
            ImageView icon = (ImageView) itemView.findViewById(R.id.img_background);
            ImageView dropdown = (ImageView) itemView.findViewById(R.id.ic_dropdown);
            icon.setColorFilter(((BaseActivity) getActivity()).getColorNavText());
            dropdown.setColorFilter(((BaseActivity) getActivity()).getColorNavText());
            // The config travels on the view's tag, so the click listener reads back the config
            // for the chip that was tapped.
            itemView.setTag(configObject);
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View view) {
                    final ConfigObject configObject = (ConfigObject) view.getTag();
                    showDialogChooseFilter(configObject, view);
                }
            });
            mLayoutFilter.addView(itemView);
        }

        // Created once, with an empty row list; doSearch supplies the rows through setData. Each
        // tapped row opens its detail screen along with the group and the whole dataset.
        if (mXMLAdapter == null) {
            mXMLAdapter = new XmlItemAdapter(mData, new ArrayList<DataObject>(), new XmlItemAdapter.OnItemSelectedListener() {
                @Override
                public void onItemSelected(DataObject object) {
                    ((CRMMainActivity) getActivity()).addFragment(XMLDetailFragment.newInstance(mGroup, mData, object),
                            R.id.frame_main, R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out, R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                }
            });
        }
        mListXML.setAdapter(mXMLAdapter);
        // Fills the chart tab's grid with the graphs that came with the dataset.
        mGraphAdapter.setData(mData.getGraphs());
    }

    private void showDialogChooseFilter(final ConfigObject configObject, final View view) {
        // Index 0 holds the filter's own display name and acts as the "no filter" choice in the
        // dialog.
        List<String> list = new ArrayList<>();
        list.add(configObject.getDisplayName());
        // If the name has no entry, addAll gets null and throws.
        list.addAll(mData.getFilterData().get(configObject.getName()));
        final String[] items = new String[list.size()];
        list.toArray(items);
        new AlertDialog.Builder(getActivity()).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                TextView text = (TextView) view.findViewById(R.id.text);
                text.setText(items[which]);
                // Picking index 0 restores the label, dims it and removes the filter; any other
                // pick sets it. For example, items ["Region", "North", "South"] with which = 2
                // stores Region's name mapped to "South". The list itself does not change until
                // the next search.
                if (which == 0) {
                    text.setAlpha(0.5f);
                    mFilters.remove(configObject.getName());
                } else {
                    text.setAlpha(1f);
                    mFilters.put(configObject.getName(), items[which]);
                }
            }
        }).create().show();
    }

    @Override
    protected void addListener() {

        mEdtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only these two action ids run a search, but every action hides the keyboard and
                // returns true, so the event is always consumed.
                if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED
                        || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //search
                    if (mData != null)
                        doSearch(mEdtSearch.getText().toString());
                }
                ((BaseActivity) getActivity()).hideKeyboard();
                return true;
            }
        });

        mBtnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Searching before the dataset has arrived is ignored, because doSearch reads
                // mData directly.
                if (mData != null)
                    doSearch(mEdtSearch.getText().toString());
            }
        });

        mTabChart.setOnClickListener(this);
        mTabData.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // The chosen tab turns white with black text, the other tab takes the CRM colour, and only
        // the chosen tab's layout stays visible.
        switch (view.getId()) {
            case R.id.tab_chart:
                mTabData.setBackgroundColor(getResources().getColor(R.color.crm_ovourage_color));
                mTabData.setTextColor(Color.WHITE);
                mTabChart.setBackgroundColor(Color.WHITE);
                mTabChart.setTextColor(Color.BLACK);
                mSelectedTab = mTabChart;
                mLayoutGraph.setVisibility(View.VISIBLE);
                mLayoutData.setVisibility(View.GONE);
                break;
            case R.id.tab_data:
                mTabChart.setBackgroundColor(getResources().getColor(R.color.crm_ovourage_color));
                mTabChart.setTextColor(Color.WHITE);
                mTabData.setBackgroundColor(Color.WHITE);
                mTabData.setTextColor(Color.BLACK);
                mSelectedTab = mTabData;
                mLayoutGraph.setVisibility(View.GONE);
                mLayoutData.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onConnectionOpen(BaseTask task) {
        // The dataset load swaps the content for an inline spinner, while a graph fetch shows the
        // loading dialog, which cannot be cancelled.
        if (task instanceof GetXMLDataTask) {
            mScrollView.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
        } else
            mDialog.show();
    }

    @Override
    public void onConnectionSuccess(BaseTask task, Object result) {
        if (task instanceof GetXMLDataTask) {
            mProgressBar.setVisibility(View.GONE);
            mScrollView.setVisibility(View.VISIBLE);
            // Kept for later searches, for the detail screens and to stop loadData from fetching
            // again.
            mData = (XMLData) result;
            showData();
        } else if (task instanceof GetXMLGraphDataTask) {
            mDialog.dismiss();
            ((CRMMainActivity) getActivity()).addFragment(XMLGraphDetailFragment.newInstance(mGroup, mData, (XMLGraph) result),
                    R.id.frame_main, R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out, R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);

        }
    }

    @Override
    public void onConnectionError(BaseTask task, Exception e) {
        // Only the spinner is hidden, so the scroll view stays gone and mData stays null; a later
        // loadData call starts the fetch again.
        if (task instanceof GetXMLDataTask) {
            mProgressBar.setVisibility(View.GONE);
        } else
            mDialog.dismiss();
    }
}
