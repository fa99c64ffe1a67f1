/*
 * Shows the locally stored FX form responses for one digital group and type as a searchable,
 * filterable list, with a sync overlay in front of it. loadData shows the overlay and disables the
 * content views. It then calls loadAndShowData, which reads configs and responses from the local
 * tables, builds a new item adapter and calls showData. showData rebuilds the filter chips and
 * runs doSearch, which narrows mData into the adapter. Pressing sync starts GetFXDataTask; its
 * success callback stores the returned sync time, hides the overlay and reloads everything. The
 * mFilters, mKeyword and cached lists are shared by these methods and outlive view re-creation.
 */
package com.pribedor.placeapp.fragments.crm.digitalgroup;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.adapters.crm.CRMDigitalGroupXMLGraphAdapter;
import com.pribedor.placeapp.adapters.crm.FXItemAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.db.crm.digital.FXFormConfigTableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.FXFormDataTableAdapter;
import com.pribedor.placeapp.controls.ws.crm.GetFXDataTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.crm.DigitalGroup;
import com.pribedor.placeapp.objects.crm.FXConfig;
import com.pribedor.placeapp.objects.crm.FormQuestionResponse;
import com.pribedor.placeapp.objects.crm.XMLGraph;
import com.pribedor.placeapp.utils.Configs;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.StringUtils;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.views.DividerDecoration;
import com.pribedor.placeapp.views.GridSpacingItemDecoration;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Implements ApiListener so GetFXDataTask can report back through the onConnection callbacks, and
 * OnClickListener for the two tabs.
 */
public class FXFragment extends BaseFragment implements ApiListener, View.OnClickListener {

    LoadingDialog mDialog;
    DigitalGroup mGroup;
    int mType;
    View mView, mSynchronizeView;
    LinearLayout mLayoutFilter;
    ImageView mBtnSearch;
    EditText mEdtSearch;
    RecyclerView mListXML, mListGraph;
    ArrayList<FXConfig> mConfigs;
    /**
     * Question id to config, built beside mConfigs so doSearch can look up each answer's question
     * type; if two configs share an id, the later one wins here.
     */
    Map<Long, FXConfig> mConfigsMap;
    /**
     * One entry per stored response: the response id, then a map of question id to that question's
     * answers.
     */
    ArrayList<Pair<Long, Map<Long, ArrayList<FormQuestionResponse>>>> mData;
    /**
     * Question id to the answer text chosen in that question's filter dialog; cleared only by a
     * reload.
     */
    Map<Long, String> mFilters = new TreeMap<>();
    FXItemAdapter mItemAdapter;
    /**
     * Raw, un-lowercased text of the last search, written back into the search box by showData.
     */
    String mKeyword;
    CRMDigitalGroupXMLGraphAdapter mGraphAdapter;
    NestedScrollView mScrollView;
    View mFrameSearch;
    private TextView mTabChart, mTabData;
    private TextView mSelectedTab;
    private View mLayoutData, mLayoutGraph;
    GridSpacingItemDecoration mGridSpacingItemDecoration;

    /**
     * Group and type ride in the arguments, so a fragment the system re-creates reads them back
     * in onCreate.
     */
    public static FXFragment newInstance(DigitalGroup group, int type){
        FXFragment fragment = new FXFragment();
        Bundle args = new Bundle();
        args.putSerializable("group", group);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGroup = (DigitalGroup) getArguments().getSerializable("group");
        mType = getArguments().getInt("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so a fragment returning from the back stack reuses the same
        // widgets, adapters and state.
        if(mView == null){
            mView = inflater.inflate(R.layout.fragment_crm_digital_group_fx, container, false);
        }
        return mView;
    }

    @Override
    protected void initComponents() {
        mDialog = new LoadingDialog(getActivity());
        mDialog.setCancelable(false);
        mFrameSearch = getView().findViewById(R.id.layout_search);
        mLayoutFilter = (LinearLayout) getView().findViewById(R.id.layout_filter);
        mScrollView = (NestedScrollView) getView().findViewById(R.id.scrollview);
        mListXML = (RecyclerView) getView().findViewById(R.id.list_result);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setAutoMeasureEnabled(true);
        mListXML.setLayoutManager(layoutManager);
        mListXML.addItemDecoration(new DividerDecoration(getActivity(), 1));
        // An adapter from an earlier view is reattached so the list keeps its rows.
        if(mItemAdapter != null)
            mListXML.setAdapter(mItemAdapter);

        mListGraph = (RecyclerView) getView().findViewById(R.id.list_graph);

        GridLayoutManager mGrimLayoutManager =  new GridLayoutManager(getActivity(), 2);
        mGrimLayoutManager.setAutoMeasureEnabled(true);
        mListGraph.setLayoutManager(mGrimLayoutManager);
        int spacing = getResources().getDimensionPixelSize(R.dimen.grid_graphs_item);

        // Created and added once only, so running initComponents again on the cached view does not
        // stack a second decoration.
        if(mGridSpacingItemDecoration == null) {
            mGridSpacingItemDecoration = new GridSpacingItemDecoration(2, spacing,spacing*2, false, true);
            mListGraph.addItemDecoration(mGridSpacingItemDecoration);
        }

        if(mGraphAdapter == null){
            mGraphAdapter = new CRMDigitalGroupXMLGraphAdapter(getActivity(), new ArrayList<XMLGraph>(), new CRMDigitalGroupXMLGraphAdapter.IOnItemClicklistener() {
                @Override
                public void onItemClick(XMLGraph item) {

                }
            });

        }
        mListGraph.setAdapter(mGraphAdapter);
        mEdtSearch = (EditText) getView().findViewById(R.id.edt_search);
        mEdtSearch.setHint(TranslationsDataHelper.getInstance(getActivity())
                .getTranslation("keywords", "Keyword").getValue());
        mBtnSearch = (ImageView) getView().findViewById(R.id.btn_search);
        mTabChart = (TextView) getView().findViewById(R.id.tab_chart);
        mTabData = (TextView) getView().findViewById(R.id.tab_data);
        mTabData.setText(TranslationsDataHelper.getInstance(IApplication.getInstance())
                .getTranslation("xtc_datas", "Data").getValue());
        mTabChart.setText(TranslationsDataHelper.getInstance(IApplication.getInstance())
                .getTranslation("xtc_chat", "Chart").getValue());

        mLayoutGraph = getView().findViewById(R.id.layout_graph);
        mLayoutData = getView().findViewById(R.id.layout_data);

        // Defaults to the Data tab only on the first run; onClick keeps it current afterwards.
        if(mSelectedTab == null)
            mSelectedTab = mTabData;
        mSynchronizeView = getView().findViewById(R.id.layout_dialog_synchronize);

        btnSynchronize = (Button) getView().findViewById(R.id.btn_synchronize);
        btnSynchronize.setText(TranslationsDataHelper.getInstance(getContext()).getTranslation("crm_synchro", "crm_synchro").getValue());
        btnSynchronize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetches FX data for the current CRM user, with this fragment as listener, so the
                // dialog, stored date and reload are all handled in the callbacks below.
                GetFXDataTask task = new GetFXDataTask(getActivity(), FXFragment.this, SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId());
                task.execute();
            }
        });
        btnCancel = (Button) getView().findViewById(R.id.btn_cancel);
        btnCancel.setText(TranslationsDataHelper.getInstance(getContext()).getTranslation("crm_later", "crm_later").getValue());
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "Later" undoes the disabling done in loadData and hides the overlay, leaving the
                // data already stored on the device in view.
                mLayoutData.setEnabled(true);
                mLayoutGraph.setEnabled(true);
                mLayoutFilter.setEnabled(true);
                mTabChart.setEnabled(true);
                mTabData.setEnabled(true);
                mListGraph.setEnabled(true);
                mListXML.setEnabled(true);

                mSynchronizeView.setVisibility(View.GONE);
            }
        });

        TextView title = (TextView) getView().findViewById(R.id.tv_sync_title);
        title.setText(TranslationsDataHelper.getInstance(IApplication.getInstance())
                .getTranslation("crm_last_synchro", "Synchronization").getValue());
    }
    Button btnSynchronize, btnCancel;

    @Override
    public void loadData() {
        super.loadData();

        // Stored as epoch milliseconds; a value of 0 or less is treated as never synchronized.
        long date = SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMFXSynchronizedDate();
        // Content stays disabled while the overlay is up; the item click listener also checks
        // mLayoutData.isEnabled, so taps on rows do nothing until sync or "later".
        mLayoutData.setEnabled(false);
        mLayoutGraph.setEnabled(false);
        mListGraph.setEnabled(false);
        mListXML.setEnabled(false);
        mLayoutFilter.setEnabled(false);
        mTabChart.setEnabled(false);
        mTabData.setEnabled(false);
        mSynchronizeView.setVisibility(View.VISIBLE);
        if(date > 0) {
            Date lastSyncDate = new Date(date);

            String text = TranslationsDataHelper.getInstance(IApplication.getInstance())
                    .getTranslation("crm_last_synchro_date", "Synchronization date").getValue();
            // 24-hour clock, so a sync at 2:05 PM gives "14:05".
            String hour = new SimpleDateFormat("HH:mm").format(lastSyncDate);
            // The translated text carries [DATE] and [HOUR] placeholders, which are replaced by
            // the formatted day and the time above.
            text = text.replace("[DATE]", Configs.DATE_FORMATTER.format(lastSyncDate)).replace("[HOUR]", hour);
            TextView content = (TextView) getView().findViewById(R.id.tv_sync_content);
            content.setText(text + "");
            // "Later" is offered only when an earlier sync exists; the first time, the user can
            // only synchronize.
            btnCancel.setVisibility(View.VISIBLE);
        }else{
            TextView content = (TextView) getView().findViewById(R.id.tv_sync_content);
            content.setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("crm_synchro_message", "Synchronization date").getValue());
            btnCancel.setVisibility(View.GONE);
        }
        // false keeps lists already in memory, so returning to this fragment does not re-query the
        // database.
        loadAndShowData(false);

    }

    /**
     * With reload true, configs and responses are read again from the local tables and filters are
     * cleared; with false, any list already loaded is reused. Either way a fresh item adapter is
     * built and the list is redrawn through showData.
     */
    private void loadAndShowData(boolean reload){
        //Load data
        if(mConfigs == null || reload) {
            // Only configs for this group and this fragment's type.
            mConfigs = FXFormConfigTableAdapter.getInstance(IApplication.getInstance()).getByGroupId(mGroup.getId(), mType);
            mConfigsMap = new TreeMap<>();
            for (FXConfig config : mConfigs) {
                mConfigsMap.put(config.getQuestionId(), config);
            }
        }
        if(mData == null || reload) {
            mData = new ArrayList<>();
            // One query for the response ids, then one more query per id for its answers.
            ArrayList<Long> ids = FXFormDataTableAdapter.getInstance(IApplication.getInstance()).getResponseId(mGroup.getId(), mType);
            for (long responseId : ids) {
                Map<Long, ArrayList<FormQuestionResponse>> data = FXFormDataTableAdapter.getInstance(IApplication.getInstance()).getByResponseId(responseId);
                mData.add(new Pair<>(responseId, data));
            }
            // Filters are dropped with fresh data, since a chosen value may no longer occur.
            mFilters.clear();
        }
        // Starts with an empty list; showData then calls doSearch, which supplies the rows.
        mItemAdapter = new FXItemAdapter(mConfigs, new ArrayList<>(), new FXItemAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(Pair<Long, Map<Long, ArrayList<FormQuestionResponse>>> item) {

                // Ignored while the sync overlay has disabled the data layout.
                if(mLayoutData.isEnabled()) {
                    ((CRMMainActivity) getActivity())
                            .addFragment(FXDetailFragment.newInstance(mGroup, mConfigs, item), R.id.frame_main,
                                    R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                                    R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out
                            );
                }
            }
        });
        mListXML.setAdapter(mItemAdapter);
        showData();

    }

    /**
     * Filters first, then the keyword, rebuilding the adapter's list from the full mData each
     * time. mKeyword keeps the text as typed, and the match uses its lowercase form.
     */
    private void doSearch(@NonNull String keyword){
        mKeyword = keyword;
        keyword = keyword.toLowerCase();
        ArrayList<Pair<Long, Map<Long, ArrayList<FormQuestionResponse>>>> temp = new ArrayList<>();
        //If filter and keyword
        for(Pair<Long, Map<Long, ArrayList<FormQuestionResponse>>> current: mData){
            boolean pass = true;
            // A response passes if at least one non-empty filter equals, exactly and
            // case-sensitively, one of its answers to that question. For example, with filters
            // {5:"Yes", 7:"North"}, a response answering "Yes" to 5 and "South" to 7 still passes.
            if(mFilters.size() > 0) {
                pass = false;
                for (Long filterId : mFilters.keySet()) {
                    String filterValue = mFilters.get(filterId);
                    if(!TextUtils.isEmpty(filterValue)) {
                        if (current.second.containsKey(filterId)) {
                            ArrayList<FormQuestionResponse> responses = current.second.get(filterId);
                            for (FormQuestionResponse response : responses) {
                                if (response.getRespText().equals(filterValue)) {
                                    pass = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            if(pass){
                // Only questions that have a config are searched, and each answer is rendered by
                // its question type. The text is lowercased both as is and with accents removed,
                // so the keyword "cafe" matches "Café" through the stripped form.
                if(!TextUtils.isEmpty(mKeyword)) {
                    pass = false;
                    Set<Long> questionIds = current.second.keySet();
                    for (long id : questionIds) {
                        FXConfig config = mConfigsMap.get(id);
                        if (config != null) {
                            ArrayList<FormQuestionResponse> seconds = current.second.get(id);
                            for (FormQuestionResponse second : seconds) {
                                String response = second.getResponse(config.getQuestionType());
                                String question = response.toLowerCase();
                                String question2 = StringUtils.removeAccent(response).toLowerCase();
                                if (question.contains(keyword) || question2.contains(keyword)) {
                                    pass = true;
                                    break;
                                }
                            }
                        }
                        // Stops at the first question with a matching answer.
                        if(pass)
                            break;
                    }
                }
            }
            if(pass)
                temp.add(current);
        }
        // mData is left whole, so the next search starts again from every response.
        mItemAdapter.setData(temp);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void showData(){
        // Chips are rebuilt each time so they reflect the current configs and mFilters.
        mLayoutFilter.removeAllViews();

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Puts the last searched text back into the box when the view is rebuilt.
        mEdtSearch.setText(mKeyword);

        for(FXConfig config: mConfigs){
            if(config.isFilter()) {
                View filter = inflater.inflate(R.layout.item_crm_xml_filter, mLayoutFilter, false);
                TextView title = (TextView) filter.findViewById(R.id.text);
                title.setTextColor(((BaseActivity) getActivity()).getColorNavText());
                title.setText(config.getQuestionTitle());
                // A chip with a chosen value shows that value at full opacity; otherwise it shows
                // the question title, dimmed.
                if(mFilters.containsKey(config.getQuestionId())) {
                    title.setText( mFilters.get(config.getQuestionId()));
                    title.setAlpha(1f);
                }else{
                    title.setAlpha(0.5f);
                }
                ImageView imgBackground = (ImageView) filter.findViewById(R.id.img_background);
                ImageView icDropdown = (ImageView) filter.findViewById(R.id.ic_dropdown);
                imgBackground.setColorFilter(((BaseActivity) getActivity()).getColorNavText());
                icDropdown.setColorFilter(((BaseActivity) getActivity()).getColorNavText());
                // The config rides in the tag so the shared click handler can recover which
                // question was tapped.
                filter.setTag(config);
                filter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FXConfig config = (FXConfig) v.getTag();
                        showDialogChooseFilter(config, v);
                    }
                });
                mLayoutFilter.addView(filter);
            }
        }
        //Just init data before show
        doSearch("");
    }

    /**
     * Entry 0 is the question title and stands for "no filter"; the rest are the values the filter
     * table returns for this question and group.
     */
    private void showDialogChooseFilter(FXConfig config, View view){
        ArrayList<String> items_ = new ArrayList<>();
        items_.add(config.getQuestionTitle());
        items_.addAll(FXFormDataTableAdapter.getInstance(IApplication.getInstance()).getFilter(config.getQuestionId(), config.getGroupId()));
        final String[] items = new String[items_.size()];
        items_.toArray(items);
        final TextView title = (TextView) view.findViewById(R.id.text);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        title.setText(items[which]);
                        // Choosing the title removes the filter and dims the chip; any other entry
                        // stores that value. The list changes only when doSearch next runs.
                        if(which == 0) {
                            title.setAlpha(0.5f);
                            mFilters.remove(config.getQuestionId());
                        }else {
                            title.setAlpha(1f);
                            mFilters.put(config.getQuestionId(), items[which]);
                        }
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void addListener() {
        mEdtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_ACTION_UNSPECIFIED also covers Enter from a hardware keyboard; the mConfigs
                // check skips searching before data has loaded. The keyboard is hidden and the
                // event consumed for every action.
                if((actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEARCH) && mConfigs != null){
                    doSearch(mEdtSearch.getText().toString());
                }
                ((BaseActivity) getActivity()).hideKeyboard();
                return true;
            }
        });
        mBtnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the editor action, this click has no mConfigs check, so it relies on
                // loadAndShowData having already built mItemAdapter.
                doSearch(mEdtSearch.getText().toString());
            }
        });
        mTabChart.setOnClickListener(this);
        mTabData.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The selected tab is drawn white with black text and the other in the CRM color with
        // white text; only the matching layout stays visible.
        switch (v.getId()) {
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
        // The dialog is not cancelable, so it blocks the screen until success or error dismisses
        // it.
        mDialog.show();
    }

    @Override
    public void onConnectionSuccess(BaseTask task, Object object) {
        mDialog.dismiss();

        mLayoutData.setEnabled(true);
        mLayoutGraph.setEnabled(true);
        mLayoutFilter.setEnabled(true);
        mTabChart.setEnabled(true);
        mTabData.setEnabled(true);
        mListGraph.setEnabled(true);
        mListXML.setEnabled(true);

        // The task's result is taken to be the new sync time in milliseconds; storing it lets the
        // next loadData show that date and offer "later".
        SharedPreferenceHelper.getInstance(IApplication.getInstance()).setCRMFXSynchronizedDate((Long) object);

        //Hide layout
        mSynchronizeView.setVisibility(View.GONE);
        // true re-reads the freshly synced rows and clears the old filters.
        loadAndShowData(true);
    }

    @Override
    public void onConnectionError(BaseTask task, Exception ex) {
        // The overlay stays up with the content disabled, so the user can retry, or choose "later"
        // if an earlier sync exists.
        mDialog.dismiss();
        ((BaseActivity) getActivity()).showNetworkError();
    }
}
