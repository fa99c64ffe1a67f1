/*
 * Searches locally stored ads by keyword, category, subcategory and filter, and shows the results
 * either as a list or as a month calendar whose days carry the ads that cover them. initComponents
 * finds the views, picks the row style and starting mode from the ads display-type config, and
 * loads the category and filter choices. addListener needs the views found by initComponents, so
 * it must run after it. The search button queries AdsTableAdapter on the calling thread, stores
 * the result in mData and, for calendar display types, starts a TaskGetData pass. That pass builds
 * a day-to-ads map in the background through getData and put and installs it as mMaps for the grid
 * adapter.
 */
package com.pribedor.placeapp.fragments.crm.annonceo;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.adapters.crm.AdsDateAdapter;
import com.pribedor.placeapp.adapters.crm.CRMAdsAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.db.crm.ads.AdsCategoryTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ads.AdsFilterTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ads.AdsTableAdapter;
import com.pribedor.placeapp.dialogs.crm.OvourageAdsChosenDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.MyDate;
import com.pribedor.placeapp.objects.crm.Ads;
import com.pribedor.placeapp.objects.crm.AdsCategory;
import com.pribedor.placeapp.utils.CRMConfigsHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.squareup.picasso.Picasso;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class SearchFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Result of the last search; null until the search button is first pressed. Kept so month
     * navigation and onResume can rebuild the calendar without querying again.
     */
    private List<Ads> mData;
    /**
     * Day of the shown month (Calendar.DATE) to the ads covering that day. The grid click handler
     * reads it, and AdsDateAdapter receives it.
     */
    private LinkedHashMap<Integer,List<Ads>> mMaps = null;
    /**
     * Each choice list gets a synthetic "All" entry with id -1 at index 0, added after loading
     * from the database.
     */
    private List<AdsCategory> mCategories, mSubCategories, mFilters;
    /**
     * An id below zero marks the "All" entry, which the search sends as null, meaning no
     * restriction on that field.
     */
    private AdsCategory mSelectedCategory, mSelectedSubCategory, mSelectedFilter;
    private ImageView mBtnChangeViewType;
    private GridView mGridView;
    private View mLayoutCalendar, mLayoutSearch;
    private TextView mTvMonth, mBtnNext, mBtnPrevious;
    /**
     * Month shown by the calendar and its label; only its month and year are compared when ads are
     * mapped onto days.
     */
    private Calendar mCalendar = Calendar.getInstance();
    AdsDateAdapter mDayAdapter;
    private RecyclerView mList;
    private CRMAdsAdapter mAdapter;
    private Button mBtnSearch;
    private EditText mEdtKeyword, mEdtCategory, mEdtSubcategory, mEdtFilter;
    /**
     * True when the calendar is the visible mode and the list is hidden; set once from config,
     * then flipped by the toggle button.
     */
    private boolean isShowCalendar;
    /**
     * Calendar pass now running, if any, so that loadCalendar can cancel it before starting
     * another.
     */
    private TaskGetData mTask;
    /**
     * Set only on a TaskGetData worker thread for the length of doInBackground, so that put()
     * called from getData writes into that task's own map. On every other thread it reads null.
     */
    private final ThreadLocal<LinkedHashMap<Integer,List<Ads>>> mPendingMaps = new ThreadLocal<>();
    NestedScrollView mScrollView;

    public static SearchFragment newInstance() {
        SearchFragment fragment = new SearchFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_crm_ads_search,
                container, false);
        return view;
    }

    /**
     * Sets the nav title, logo and fields, then restores the earlier selections or loads fresh
     * ones, and finally shows the mode given by isShowCalendar.
     */
    @Override
    protected void initComponents() {
        ((CRMMainActivity) getActivity()).setNavTitle(TranslationsDataHelper
                .getInstance(getActivity()).getTranslation("search_adds",
                        "Rechercher une offre").getValue());
        ((CRMMainActivity) getActivity()).hideMenuButton();

        ImageView imvLogo = (ImageView) getView().findViewById(R.id.imv_logo);
        String logoUrl = CRMConfigsHelper.getInstance(getActivity())
                .getData("CRMLogo");
        if (!TextUtils.isEmpty(logoUrl)) {
            Picasso.with(getActivity())
                    .load(logoUrl)
                    .placeholder(R.drawable.logo_crm_ads)
                    .error(R.drawable.logo_crm_ads)
                    .into((ImageView) imvLogo);
        }
        imvLogo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((CRMMainActivity) getActivity()).replaceFragment(
                        new HomeFragment(), R.id.frame_main);
            }
        });

        mBtnSearch = (Button)getView().findViewById(R.id.btn_search);
        mEdtKeyword = (EditText)getView().findViewById(R.id.edt_keyword);
        mEdtCategory = (EditText)getView().findViewById(R.id.edt_category);
        mEdtSubcategory = (EditText)getView().findViewById(R.id.edt_sub_category);
        mEdtFilter = (EditText)getView().findViewById(R.id.edt_filter);
        mBtnChangeViewType = (ImageView)getView().findViewById(R.id.btn_change_view_type);
        mGridView = (GridView)getView().findViewById(R.id.gr_calendar);
        mScrollView = (NestedScrollView) getView().findViewById(R.id.scrollview);
        mLayoutCalendar = getView().findViewById(R.id.layout_calendar);
        mLayoutSearch = getView().findViewById(R.id.layout_search_fields);
        mBtnNext = (TextView)getView().findViewById(R.id.btn_next);
        mBtnPrevious = (TextView)getView().findViewById(R.id.btn_previous);
        mTvMonth = (TextView)getView().findViewById(R.id.tv_month);
        mList = (RecyclerView)getView().findViewById(R.id.list_item);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setAutoMeasureEnabled(true);
        mList.setLayoutManager(llm);

        // Plain list rows by default. Display types LI2, LCL and CAL switch to the LCL row style
        // on a white background; any other type uses the nav colour.
        CRMAdsAdapter.ViewType type = CRMAdsAdapter.ViewType.LIS;
        String displayType = CRMConfigsHelper.getInstance(IApplication.getInstance()).getAdsDisplayType();
        if("LI2".equals(displayType) || "LCL".equals(displayType) || "CAL".equals(displayType)){
            type = CRMAdsAdapter.ViewType.LCL;
            mList.setBackgroundColor(Color.WHITE);
            setTime();
        }else{
            mList.setBackgroundColor(((BaseActivity)getActivity()).getColorNav());
        }

        // The adapter and the mode flag outlive the view, so when the view is created again the
        // current toggle state is kept. The mode is worked out from config only the first time.
        if(mAdapter == null){
            mAdapter = new CRMAdsAdapter(getActivity(), new ArrayList<Ads>(), type, new CRMAdsAdapter.IOnItemClicklistener() {
                @Override
                public void onItemClick(Ads item) {
                    ((CRMMainActivity)getActivity()).addFragment(AdsDetailFragment.newInstance(item), R.id.frame_main,
                            R.anim.trans_right_to_left_in,
                            R.anim.trans_right_to_left_out,
                            R.anim.trans_left_to_right_in,
                            R.anim.trans_left_to_right_out);
                }

                @Override
                public void onView(Ads item) {

                    ((CRMMainActivity)getActivity()).addFragment(AdsDetailFragment.newInstance(item), R.id.frame_main,
                            R.anim.trans_right_to_left_in,
                            R.anim.trans_right_to_left_out,
                            R.anim.trans_left_to_right_in,
                            R.anim.trans_left_to_right_out);
                }

                @Override
                public void onClose(Ads item) {

                }

                @Override
                public void onRemove(Ads item) {

                }
            });
            // LCL offers both modes and starts in the calendar only when the default display
            // config is "CAL". CAL always starts in the calendar, and every other type starts in
            // the list.
            if("LCL".equals(displayType)){
                String val = CRMConfigsHelper.getInstance(IApplication
                        .getInstance()).getAdsDefaultDisplay();
                if ("CAL".equals(val)) {
                    isShowCalendar = true;
                } else {
                    isShowCalendar = false;
                }
            }
            else if("CAL".equals(displayType)){
                isShowCalendar = true;
            }
            else{
                isShowCalendar = false;
            }
        }
        // Attached on every call because each inflated view has a new RecyclerView.
        mList.setAdapter(mAdapter);

        mEdtKeyword.setHint(TranslationsDataHelper.getInstance(getActivity()).getTranslation("keywords", "Mots Clefs").getValue());
        mBtnSearch.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("tosearch", "Rechercher").getValue());

        // Earlier selections are shown again only when the category list and both selections
        // exist. Otherwise the categories are reloaded and the default is reset.
        if(mCategories != null && mSelectedSubCategory != null && mSelectedCategory != null){
            mEdtCategory.setText(mSelectedCategory.getName());
            mEdtSubcategory.setText(mSelectedSubCategory.getName());
        }else{
            mCategories = AdsCategoryTableAdapter.getInstance(IApplication.getInstance()).getCategories();
            AdsCategory categoryAll = new AdsCategory();
            categoryAll.setPereId(0);
            categoryAll.setId(-1);
            categoryAll.setName(TranslationsDataHelper
                    .getInstance(IApplication.getInstance())
                    .getTranslation("crm_ads_allcat", "All").getValue());
            // Putting "All" at index 0 makes setCategory(mCategories.get(0)) select it, which also
            // loads its subcategories and selects their own "All" entry.
            mCategories.add(0, categoryAll);
            if(mCategories.size() > 0){
                setCategory(mCategories.get(0));
            }
            else{
                mSelectedCategory = null;
                mSelectedSubCategory = null;
                mEdtCategory.setText("");
                mEdtSubcategory.setText("");
            }
        }

        // Same rule as for categories: keep the chosen filter, or reload the filters and select
        // the "All" entry (id -1).
        if(mFilters != null && mSelectedFilter != null){
            mEdtFilter.setText(mSelectedFilter.getName());
        }else{
            mFilters = AdsFilterTableAdapter.getInstance(IApplication.getInstance()).getAll();
            AdsCategory categoryAll = new AdsCategory();
            categoryAll.setPereId(0);
            categoryAll.setId(-1);
            categoryAll.setName(TranslationsDataHelper
                    .getInstance(IApplication.getInstance())
                    .getTranslation("all", "All").getValue());
            mFilters.add(0, categoryAll);
            if(mFilters.size() > 0){
                mSelectedFilter = categoryAll;
                mEdtFilter.setText(mSelectedFilter.getName());
            }
            else{
                mSelectedFilter = null;
                mEdtFilter.setText("");
            }
        }

        // The filter row is shown only when the config enables filtering; mSelectedFilter still
        // defaults to "All" either way.
        if(CRMConfigsHelper.getInstance(IApplication.getInstance())
                .isAdsIsFilter()){
            getView().findViewById(R.id.layout_filter).setVisibility(View.VISIBLE);
        }else{
            getView().findViewById(R.id.layout_filter).setVisibility(View.GONE);
        }

        // The toggle between list and calendar only makes sense for LCL, the one display type that
        // can show both.
        if("LCL".equals(displayType)){
            mBtnChangeViewType.setVisibility(View.VISIBLE);
        }else{
            mBtnChangeViewType.setVisibility(View.GONE);
        }

        // The calendar is hidden with INVISIBLE rather than GONE, so it keeps its layout space
        // while the list shows.
        if(isShowCalendar){
            mLayoutCalendar.setVisibility(View.VISIBLE);
            mList.setVisibility(View.GONE);
            mBtnChangeViewType.setImageResource(R.drawable.crm_ads_ic_cal);
        }else{
            mLayoutCalendar.setVisibility(View.INVISIBLE);
            mList.setVisibility(View.VISIBLE);
            mBtnChangeViewType.setImageResource(R.drawable.crm_ads_ic_list);
        }
        mLayoutSearch.setBackgroundColor(((BaseActivity)getActivity()).getColorNav());
        // Writes the month label for mCalendar, so the calendar header is filled even before any
        // search.
        setTime();
    }

    /**
     * Rebuilds the calendar for the current month on return. LCL does so every time, even with
     * mData still null, which gives an empty grid; CAL does so only once a search has produced
     * data.
     */
    @Override
    public void onResume() {
        super.onResume();
        String displayType = CRMConfigsHelper.getInstance(IApplication.getInstance()).getAdsDisplayType();
        if("LCL".equals(displayType) || ("CAL".equals(displayType) && mData != null)){
            setTime();
            loadCalendar();
        }
    }

    /**
     * The category and filter fields open choice dialogs, while the search, month and toggle
     * buttons share this fragment's onClick.
     */
    @Override
    protected void addListener() {
        getView().findViewById(R.id.btn_search).setOnClickListener(this);
        mEdtCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCategories.size() > 0){
                    showDialogChooseCategory();
                }
            }
        });

        mEdtSubcategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mSubCategories is filled by setCategory, which initComponents runs whenever it
                // reloads the categories.
                if(mSubCategories.size() > 0){
                    showDialogChooseSubCategory();
                }
            }
        });

        mEdtFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mFilters.size() > 0){
                    showDialogChooseFilter();
                }
            }
        });

        mBtnNext.setOnClickListener(this);
        mBtnPrevious.setOnClickListener(this);
        mBtnChangeViewType.setOnClickListener(this);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyDate time = mDayAdapter.getItem(position);
                // Grid cells from the neighbouring months are split by position: with 35 cells,
                // 35/2 is 17, so position 3 goes to the previous month and position 33 to the
                // next. performClick reuses the same path as the month buttons.
                if (!mDayAdapter.isDayOfMonth(time)) {
                    // Days outside the shown month move to the previous or next month
                    if(position < mDayAdapter.getCount()/2){
                        mBtnPrevious.performClick();
                    }else{
                        mBtnNext.performClick();
                    }
                } else {
                    // Keys are the day numbers that getData gave to put(). A day with no ads does
                    // nothing, one ad opens its detail page at once, and more than one opens a
                    // chooser first.
                    if(mMaps.containsKey(time.getDate())){
                        List<Ads> list = mMaps.get(time.getDate());
                        if(list.size() > 1){
                            new OvourageAdsChosenDialog(getActivity(), list, new OvourageAdsChosenDialog.OnFormChosenListener() {
                                @Override
                                public void onAdsChosen(Ads ads) {
                                    ((CRMMainActivity)getActivity()).addFragment(AdsDetailFragment.newInstance(ads), R.id.frame_main,
                                            R.anim.trans_right_to_left_in,
                                            R.anim.trans_right_to_left_out,
                                            R.anim.trans_left_to_right_in,
                                            R.anim.trans_left_to_right_out);
                                }
                            }).show();
                        }else{
                            ((CRMMainActivity)getActivity()).addFragment(AdsDetailFragment.newInstance(list.get(0)), R.id.frame_main,
                                    R.anim.trans_right_to_left_in,
                                    R.anim.trans_right_to_left_out,
                                    R.anim.trans_left_to_right_in,
                                    R.anim.trans_left_to_right_out);
                        }
                    }

                }
            }
        });
    }

    /**
     * One handler for search, view toggle and month navigation, dispatched by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_search:
                ((BaseActivity)getActivity()).hideKeyboard();
                String category = null;
                String subCategory = null;
                String filter = null;
                // "All" entries have id -1, so a negative id leaves that field as null and the
                // search ignores it. The keyword is trimmed first.
                if(mSelectedCategory.getId() >= 0){
                    category = mSelectedCategory.getName();
                }
                if(mSelectedSubCategory != null && mSelectedSubCategory.getId() >= 0){
                    subCategory = mSelectedSubCategory.getName();
                }
                if(mSelectedFilter != null && mSelectedFilter.getId() >= 0){
                    filter = mSelectedFilter.getName();
                }
                // The search runs on the calling thread, and its result replaces the list contents
                // and becomes the input for later calendar passes.
                mData = AdsTableAdapter.getInstance(IApplication.getInstance()).search(mEdtKeyword.getText().toString().trim(),
                        category,
                        subCategory,
                        filter);
                mAdapter.replaceData(mData);
                String displayType = CRMConfigsHelper.getInstance(IApplication.getInstance()).getAdsDisplayType();
                // Only display types that can show a calendar rebuild it. The pass covers the
                // month already in mCalendar; the month is not reset to today.
                if("LCL".equals(displayType) || "CAL".equals(displayType)){
                    setTime();
                    loadCalendar();
                }
                break;
            case R.id.btn_change_view_type:
                // The same view changes as in initComponents, applied to the new value of the
                // flag.
                isShowCalendar = !isShowCalendar;
                if(isShowCalendar){
                    mLayoutCalendar.setVisibility(View.VISIBLE);
                    mList.setVisibility(View.GONE);
                    mBtnChangeViewType.setImageResource(R.drawable.crm_ads_ic_cal);
                }else{
                    mLayoutCalendar.setVisibility(View.INVISIBLE);
                    mList.setVisibility(View.VISIBLE);
                    mBtnChangeViewType.setImageResource(R.drawable.crm_ads_ic_list);
                }
                break;
            case R.id.btn_next:
                // Calendar.add carries the month over into the year, so moving on from the twelfth
                // month gives the first month of the next year. The day of month is clamped when
                // needed, for example day 31 moving into a 30-day month becomes day 30.
                mCalendar.add(Calendar.MONTH, 1);
                setTime();
                loadCalendar();
                break;
            case R.id.btn_previous:
                mCalendar.add(Calendar.MONTH, -1);
                setTime();
                loadCalendar();
                break;
        }
    }

    /**
     * Passes the current mData, which may be null; getData then returns an empty map and the grid
     * has no ads.
     */
    private void loadCalendar(){
        // Only one calendar pass runs at a time: a pending one is cancelled before a new one
        // starts, and only a pass that completes installs its day map into mMaps.
        if(mTask != null){
            mTask.cancel(true);
            mTask = null;
        }
        mTask = new TaskGetData();
        mTask.execute(mData);
    }

    /**
     * Selects a category, loads its subcategories and puts a fresh "All" entry first. Picking any
     * category therefore always resets the subcategory to "All".
     */
    private void setCategory(AdsCategory category){
        mSelectedCategory = category;
        mEdtCategory.setText(mSelectedCategory.getName());
        mSubCategories = AdsCategoryTableAdapter.getInstance(IApplication.getInstance()).getSubCategories(mSelectedCategory.getId());
        AdsCategory categoryAll = new AdsCategory();
        categoryAll.setPereId(0);
        categoryAll.setId(-1);
        categoryAll.setName(TranslationsDataHelper
                .getInstance(IApplication.getInstance())
                .getTranslation("crm_ads_allcat", "All").getValue());
        mSubCategories.add(0, categoryAll);
        if(mSubCategories.size() > 0){
            mSelectedSubCategory = mSubCategories.get(0);
            mEdtSubcategory.setText(mSelectedSubCategory.getName());
        }
    }

    /**
     * Names are listed in the same order as mCategories, so the dialog's index maps straight back
     * to the category.
     */
    private void showDialogChooseCategory(){
        ((BaseActivity)getActivity()).hideKeyboard();
        String[] list = new String[mCategories.size()];
        for(int i = 0; i < mCategories.size(); i++){
            list[i] = mCategories.get(i).getName();
        }
        new AlertDialog.Builder(getActivity()).setItems(list, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setCategory(mCategories.get(which));
            }
        }).create().show();
    }

    private void showDialogChooseFilter(){
        ((BaseActivity)getActivity()).hideKeyboard();
        String[] list = new String[mFilters.size()];
        for(int i = 0; i < mFilters.size(); i++){
            list[i] = mFilters.get(i).getName();
        }
        new AlertDialog.Builder(getActivity()).setItems(list, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mSelectedFilter = mFilters.get(which);
                mEdtFilter.setText(mSelectedFilter.getName());
            }
        }).create().show();
    }

    /**
     * Same index mapping as the category dialog, applied to the subcategories of the current
     * category.
     */
    private void showDialogChooseSubCategory(){
        ((BaseActivity)getActivity()).hideKeyboard();
        String[] list = new String[mSubCategories.size()];
        for(int i = 0; i < mSubCategories.size(); i++){
            list[i] = mSubCategories.get(i).getName();
        }
        new AlertDialog.Builder(getActivity()).setItems(list, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mSelectedSubCategory = mSubCategories.get(which);
                mEdtSubcategory.setText(mSelectedSubCategory.getName());
            }
        }).create().show();
    }

    /**
     * Shows mCalendar as the full French month name and four-digit year in capitals, so the third
     * month appears as "MARS" followed by the year.
     */
    private void setTime() {
        final String format = "MMMM yyyy";
        final SimpleDateFormat sdf = new SimpleDateFormat(format,
                Locale.FRENCH);
        final String s = sdf.format(mCalendar.getTime());
        mTvMonth.setText(s.toUpperCase(Locale.FRENCH));
    }

    /**
     * Maps each ad onto the days of the shown month (mCalendar) it covers and records them
     * through put(); the returned map holds true for each day of month that has at least one
     * ad. Null data gives an empty map.
     */
    private LinkedHashMap<Integer, Boolean> getData(List<Ads> data){
        LinkedHashMap<Integer,Boolean> hashMap = new LinkedHashMap<>();
        if(data != null){
            Calendar calStart;
            Calendar calEnd;
            for(Ads item : data){
                calStart = Calendar.getInstance();
                calStart.clear();
                calStart.setTimeInMillis(item.getBeginDate());
                calEnd = Calendar.getInstance();
                calEnd.clear();
                calEnd.setTimeInMillis(item.getEndDate());
                // An ad whose begin and end are the same instant counts only on that day, and only
                // if the day falls in the shown month and year.
                if(item.getBeginDate() == item.getEndDate() && calStart.get(Calendar.MONTH) == mCalendar.get(Calendar.MONTH) && calStart.get(Calendar.YEAR) == mCalendar.get(Calendar.YEAR)){
                    put(calStart.get(Calendar.DATE), item);
                    hashMap.put(calStart.get(Calendar.DATE), true);
                }
                else{
                    // Steps one day at a time from the begin time, keeping the begin time of day,
                    // and records every step that lands in the shown month and year. Days of other
                    // months are walked over but not recorded.
                    while (calStart.getTimeInMillis() <= calEnd.getTimeInMillis()){
                        if(calStart.get(Calendar.MONTH) == mCalendar.get(Calendar.MONTH) && calStart.get(Calendar.YEAR) == mCalendar.get(Calendar.YEAR)){
                            put(calStart.get(Calendar.DATE), item);
                            hashMap.put(calStart.get(Calendar.DATE), true);
                        }
                        calStart.add(Calendar.DATE, 1);
                    }
                    // Catches the end day when the end time of day is earlier than the begin time
                    // of day. For example, begin at 10:00 on the 30th of the month before and end
                    // at 09:00 on the 2nd: the walk records the 1st, then reaches the 2nd at
                    // 10:00, which is past the end, so it stops. Here the dates match and the step
                    // is past the end, so the 2nd is recorded.
                    if(calStart.get(Calendar.DATE) == calEnd.get(Calendar.DATE) && calStart.getTimeInMillis() > calEnd.getTimeInMillis() && calStart.get(Calendar.MONTH) == mCalendar.get(Calendar.MONTH) && calStart.get(Calendar.YEAR) == mCalendar.get(Calendar.YEAR)){
                        put(calStart.get(Calendar.DATE), item);
                        hashMap.put(calStart.get(Calendar.DATE), true);
                    }
                }
            }
        }
        return hashMap;
    }

    /**
     * Adds the ad to the list for the given day, creating the list the first time that day is
     * seen.
     */
    public void put(int date, Ads item){
        // During a calendar pass the ad goes into that pass's own map; otherwise into mMaps,
        // which must be set before this runs.
        LinkedHashMap<Integer,List<Ads>> maps = mPendingMaps.get();
        if(maps == null){
            maps = mMaps;
        }
        if(!maps.containsKey(date)){
            maps.put(date, new ArrayList<Ads>());
        }
        maps.get(date).add(item);
    }

    /**
     * One calendar pass: takes the ad list, returns day to true for each day that has ads, and
     * collects the full day-to-ads lists in mTaskMaps.
     */
    private class TaskGetData extends AsyncTask<List<Ads>,Void,LinkedHashMap<Integer, Boolean>> {
        /**
         * Owned by this task alone, so entries put by a cancelled pass never reach the map that a
         * later pass installs.
         */
        private final LinkedHashMap<Integer,List<Ads>> mTaskMaps = new LinkedHashMap<>();

        @Override
        protected LinkedHashMap<Integer, Boolean> doInBackground(List<Ads>... params) {
            mPendingMaps.set(mTaskMaps);
            try {
                return getData(params[0]);
            } finally {
                // Cleared so that a reused worker thread does not keep sending later put() calls
                // into this task's map.
                mPendingMaps.remove();
            }
        }

        @Override
        protected void onPostExecute(LinkedHashMap<Integer, Boolean> data) {
            // The map is published before the adapter is built, so the grid click handler and
            // AdsDateAdapter read the same map.
            mMaps = mTaskMaps;
            // When the fragment is no longer attached, the UI is left alone, but mMaps has still
            // been replaced.
            if(getActivity() != null){
                if(data != null){
                    mDayAdapter = new AdsDateAdapter(getActivity(), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.YEAR), mMaps);
                    mGridView.post(new Runnable() {
                        @Override
                        public void run() {
                            mGridView.setAdapter(mDayAdapter);
                        }
                    });
                }
                // Undoes the hiding done in onPreExecute, showing only the view of the current
                // mode.
                if(!isShowCalendar){
                    mList.setVisibility(View.VISIBLE);
                }else{
                    mLayoutCalendar.setVisibility(View.VISIBLE);
                }
            }
            super.onPostExecute(data);
        }

        /**
         * Hides both views while the pass runs, so a stale grid or list is not shown during the
         * rebuild.
         */
        @Override
        protected void onPreExecute() {
            mLayoutCalendar.setVisibility(View.INVISIBLE);
            mList.setVisibility(View.INVISIBLE);
            // A fresh empty day map is set here on the UI thread; the background pass fills its
            // own map through put(), which replaces this one when the pass completes, so a
            // cancelled task cannot leave its entries in the one the new adapter reads.
            mMaps = new LinkedHashMap<>();
            super.onPreExecute();
        }
    }
}
