/*
 * Loads a data set through GetDataTask and lets the user search it by keyword and narrow it with
 * per-field filters chosen from dialogs. On success showData builds one filter chip per filter
 * config and installs an adapter whose rows open XmlActivity. doSearch then fills that adapter
 * from mData, combining the chosen filters in mFilters with the typed keyword. A gradient
 * background behind the transparent title bar and search box is resized on scroll and on
 * filter-layout changes so it shrinks as the search box scrolls away. While resumed the fragment
 * hides the activity's own nav bar and draws its own.
 */
package com.pribedor.placeapp.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribedor.placeapp.activities.DashboardFragmentActivity;
import com.pribedor.placeapp.activities.XmlActivity;
import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.XmlItemAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.ws.xml.GetDataTask;
import com.pribedor.placeapp.objects.xml.ConfigObject;
import com.pribedor.placeapp.objects.xml.DataObject;
import com.pribedor.placeapp.objects.xml.XMLData;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.StringUtils;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.views.DividerDecoration;
import com.pribedor.placeapp.views.XMLGradientView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class XMLFragment extends BaseFragment implements ApiListener {
    /**
     * Data-set selector passed to GetDataTask; restored from arguments in initComponents.
     */
    int type;

    /**
     * The type is also kept in arguments, so it survives if the fragment is recreated by the
     * system.
     */
    public static XMLFragment newInstance(int type) {
        XMLFragment xmlFragment = new XMLFragment();
        xmlFragment.type = type;
        Bundle args = new Bundle();
        args.putInt("type", type);
        xmlFragment.setArguments(args);
        return xmlFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_xml, container, false);
    }

    @Override
    protected void initComponents() {
        mFrameSearch = getView().findViewById(R.id.layout_search);
        mLayoutFilter = (LinearLayout) getView().findViewById(R.id.layout_filter);
        mScrollView = (NestedScrollView) getView().findViewById(R.id.scrollview);

        mProgressBar = (ProgressBar) getView().findViewById(R.id.progressbar);
        // Tinting an indeterminate progress bar needs API 21, so older devices keep the default
        // color.
        if(Build.VERSION.SDK_INT >= 21) mProgressBar.setIndeterminateTintList(ColorStateList.valueOf(((BaseActivity) getActivity()).getTextColor()));

        // The argument value wins, and the field value is used only as the default when the key is
        // absent.
        if (getArguments() != null) type = getArguments().getInt("type", type);
        // The task's open callback touches mScrollView and mProgressBar, both of which are looked
        // up above this call.
        new GetDataTask(getActivity(), this, type).execute();

        mBackgroundView = (XMLGradientView) getView().findViewById(R.id.backgroundView);
        mBackgroundView.setColor(((BaseActivity) getActivity()).getColorNav());

        mRecyclerView = (RecyclerView) getView().findViewById(R.id.list_result);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(llm);
        mRecyclerView.addItemDecoration(new DividerDecoration(getActivity(), LinearLayoutManager.VERTICAL));

        mEdtSearch = (EditText) getView().findViewById(R.id.edt_search);
        mEdtSearch.setHint(TranslationsDataHelper.getInstance(getActivity()).getTranslation("keywords", "Keyword").getValue());
        mBtnSearch = (ImageView) getView().findViewById(R.id.btn_search);

        navBar = getView().findViewById(R.id.rl_title_bar);
        navBtnLeft = (ImageView) getView().findViewById(R.id.nav_btn_left);
        navTitle = (TextView) getView().findViewById(R.id.nav_title);

        navTitle.setTextColor(((BaseActivity) getActivity()).getColorNavText());
        navTitle.setText(((BaseActivity) getActivity()).getNavTitle());

        final String logoTabNav = (ConfigsDataHelper.getInstance(IApplication.getInstance())).getConfig("PlaceTabLogo");

        // The left menu button is shown when the position config is "D", which is also the default
        // when it is not set. It displays the "PlaceTabLogo" image, or the three-line icon when
        // there is none, and toggles the dashboard menu.
        String positionNavNoLogo = (ConfigsDataHelper.getInstance(IApplication.getInstance())).getConfig("PlaceAppPositionTab", "D");
        if (positionNavNoLogo.equals("D") || TextUtils.isEmpty(positionNavNoLogo)) {
            showNavBtnLeft(logoTabNav, R.drawable.ic_three_line, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ((DashboardFragmentActivity) getActivity()).openOrCloseMenu();
                }
            });
        } else {
            navBtnLeft.setVisibility(View.GONE);
        }

        // The bar is transparent so the gradient view behind it shows through.
        navBar.setBackgroundColor(Color.TRANSPARENT);

        mBtnSearch.setColorFilter(((BaseActivity) getActivity()).getColorNav());
    }

    @Override
    public void onPause() {
        super.onPause();
        ((BaseActivity) getActivity()).showNavBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((BaseActivity) getActivity()).hideNavBar();
    }

    @Override
    protected void addListener() {
        mEdtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int id, KeyEvent event) {
                // IME_NULL covers the hardware Enter key. Searches are skipped until mData has
                // loaded.
                if (id == EditorInfo.IME_NULL || id == EditorInfo.IME_ACTION_SEARCH) {
                    if (mData != null) {
                        doSearch(mEdtSearch.getText().toString());
                    }
                }
                ((BaseActivity) getActivity()).hideKeyboard();
                // Returns true for every action id, so the editor never applies its default
                // handling, and the keyboard is hidden either way.
                return true;
            }
        });

        mBtnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mData != null) {
                    doSearch(mEdtSearch.getText().toString());
                }
            }
        });

        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int i, int i1, int i2, int i3) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBackgroundView.getLayoutParams();
                // Height is navBar + search box minus the scroll, clamped at the search box
                // height. With a 56 bar and 48 box, scrollY 20 gives 84 and scrollY 100 gives 56,
                // so it never gets smaller than the bar.
                params.height = navBar.getHeight() + mFrameSearch.getHeight() - ((i1 > mFrameSearch.getHeight()) ? mFrameSearch.getHeight() : i1);
                mBackgroundView.setLayoutParams(params);
                mBackgroundView.requestLayout();
            }
        });
    }

    /**
     * An object is kept when none of its fields contradicts a chosen filter and at least one field
     * contains the lowercased keyword, in raw or accent-stripped form.
     */
    private void doSearch(@NonNull String key) {
        key = key.toLowerCase();
        ArrayList<DataObject> dataObjects = new ArrayList<>();
        for (DataObject dataObject : mData.getData()) {
            boolean isMatchFilter = true;
            boolean isMatch = false;
            for (String name : dataObject.getKeys()) {
                String value = dataObject.getData().get(name);
                // Filters are checked only for names the object actually has; a filter on a field
                // it lacks does not exclude it. One mismatch rejects the object at once.
                if (mFilters.containsKey(name) && !mFilters.get(name).equals(value)) {
                    isMatchFilter = false;
                    break;
                } else if (!isMatch && (key.length() == 0 ||  value.toLowerCase().contains(key) || StringUtils.removeAccent(value).toLowerCase().contains(key))) {
                    isMatch = true;
                }
            }
            if (isMatchFilter && isMatch) dataObjects.add(dataObject);
        }

        // The adapter's rows are replaced wholesale by the matches, so an empty result clears the
        // list.
        mAdapter.setData(dataObjects);
    }

    private void showData() {
        // Filters are reset on every load and old chips are removed, so repeated results start
        // clean, with selections kept in insertion order.
        mFilters = new LinkedHashMap<>();
        mLayoutFilter.removeAllViews();

        // Filter chips change the header height, so the background height is recomputed here with
        // the same clamp as on scroll. The gradient edge is set in a post so it runs after the new
        // layout pass.
        mLayoutFilter.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int oldLeft, int oldTop, int oldRight, int oldBottom, int left, int top, int right, int bottom) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBackgroundView.getLayoutParams();
                params.height = navBar.getHeight() + mFrameSearch.getHeight() - ((mScrollView.getScrollY() > mFrameSearch.getHeight())
                        ? mFrameSearch.getHeight() : mScrollView.getScrollY());
                mBackgroundView.setLayoutParams(params);
                mBackgroundView.requestLayout();

                mBackgroundView.post(new Runnable() {
                    @Override
                    public void run() {
                        mBackgroundView.setBottomGradient(navBar.getHeight() + mFrameSearch.getHeight());
                    }
                });
            }
        });

        LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (ConfigObject configObject : mData.getFilterObjects()) {
            View layout = li.inflate(R.layout.item_xml_filter, mLayoutFilter, false);
            TextView textView = (TextView) layout.findViewById(R.id.text);
            textView.setTextColor(((BaseActivity) getActivity()).getColorNavText());
            textView.setAlpha(0.5f);
            textView.setText(configObject.getDisplayName());
            ImageView background = (ImageView) layout.findViewById(R.id.img_background);
            ImageView dropdownIc = (ImageView) layout.findViewById(R.id.ic_dropdown);
            background.setColorFilter(((BaseActivity) getActivity()).getColorNavText());
            dropdownIc.setColorFilter(((BaseActivity) getActivity()).getColorNavText());

            // The ConfigObject is carried in the tag so the click handler knows which field the
            // chip filters.
            layout.setTag(configObject);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConfigObject configObject = (ConfigObject) v.getTag();
                    showDialogChooseFilter(configObject, v);
                }
            });

            mLayoutFilter.addView(layout);
        }

        // The adapter starts with an empty row list; doSearch supplies the rows. A selected row is
        // sent to XmlActivity together with the whole data set as extras.
        mAdapter = new XmlItemAdapter(mData, new ArrayList<DataObject>(), new XmlItemAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(DataObject object) {
                Intent intent = new Intent(getActivity(), XmlActivity.class);
                intent.putExtra("xml_data", mData);
                intent.putExtra("data", object);
                startActivity(intent);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    private void showDialogChooseFilter(ConfigObject configObject, View view) {
        ArrayList<String> list = new ArrayList<>();
        // Entry 0 is the field's display name and acts as the "no filter" choice ahead of the
        // field's distinct values.
        list.add(configObject.getDisplayName());
        list.addAll(mData.getFilterData().get(configObject.getName()));
        final String[] items = new String[list.size()];
        list.toArray(items);

        final View filterView = view;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                TextView textView = (TextView) filterView.findViewById(R.id.text);
                textView.setText(items[which]);
                // Choosing entry 0 dims the chip and drops the filter, while any other entry
                // brightens it and stores the value. The list is refreshed only on the next
                // search.
                if (which == 0) {
                    textView.setAlpha(0.5f);
                    mFilters.remove(configObject.getName());
                } else {
                    textView.setAlpha(1);
                    mFilters.put(configObject.getName(), items[which]);
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    XMLData mData;
    XmlItemAdapter mAdapter;
    /**
     * Maps a filter field name to the value chosen for it; showData replaces this map with a
     * LinkedHashMap.
     */
    Map<String, String> mFilters = new TreeMap<>();

    public void showNavBtnLeft(String urlImg, int defaultIcon, View.OnClickListener handler) {
        showNavBtn(navBtnLeft, urlImg, defaultIcon, handler);
    }

    /**
     * Null buttons are ignored. With a URL the image is loaded and cached, with defaultIcon shown
     * while loading, on failure and for an empty URI. Without one, defaultIcon is set directly.
     */
    protected void showNavBtn(ImageView navBtn, String urlImg, int defaultIcon, View.OnClickListener handler) {
        if (navBtn != null) {
            if (urlImg != null) {
                DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisc(true).cacheInMemory(true)
                        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ARGB_8888)
                        .showImageOnLoading(defaultIcon).showImageOnFail(defaultIcon).showImageForEmptyUri(defaultIcon)
                        .displayer(new SimpleBitmapDisplayer()).build();
                ImageLoader.getInstance().displayImage(urlImg, navBtn, options);

            } else {
                navBtn.setImageResource(defaultIcon);
            }

            if (handler != null) {
                navBtn.setOnClickListener(handler);
            } else {
                // A null handler gets a no-op listener, so any earlier listener on the button is
                // replaced.
                navBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // do nothing here
                    }
                });
            }

            navBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onConnectionOpen(BaseTask task) {
        // The content is hidden while loading, so no stale data is visible behind the spinner.
        mScrollView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onConnectionSuccess(BaseTask task, Object result) {
        mProgressBar.setVisibility(View.GONE);
        mScrollView.setVisibility(View.VISIBLE);
        // The result is cast to XMLData, and showData rebuilds the filters and adapter from it.
        mData = (XMLData) result;
        showData();
    }

    @Override
    public void onConnectionError(BaseTask task, Exception e) {
        // On failure the scroll view stays hidden and the activity shows its network error.
        mProgressBar.setVisibility(View.GONE);
        ((BaseActivity) getActivity()).showNetworkError();
    }

    View mFrameSearch;
    LinearLayout mLayoutFilter;
    NestedScrollView mScrollView;
    ProgressBar mProgressBar;
    RecyclerView mRecyclerView;
    EditText mEdtSearch;
    ImageView mBtnSearch;
    XMLGradientView mBackgroundView;

    View navBar;
    TextView navTitle;
    ImageView navBtnLeft;
}
