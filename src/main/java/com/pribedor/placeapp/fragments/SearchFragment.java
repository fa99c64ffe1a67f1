/*
 * Searches locally stored store items for up to three stores, plus news and events, for a query
 * that comes from the fragment arguments or is typed into the search box. It shows one button per
 * category that has matches and hides the others. initComponents reads the config flags and store
 * ids, then runs the first search; doSearch depends on those fields being set first. Results stay
 * in fields shared with onClick, which hands the matched list to the screen for that category. The
 * "get all data" button downloads data and then searches again with the current query.
 */
package com.pribedor.placeapp.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pribedor.placeapp.activities.DashboardFragmentActivity;
import com.pribedor.placeapp.activities.EventsActivity;
import com.pribedor.placeapp.activities.NewsActivity;
import com.pribedor.placeapp.activities.StoreItemActivity;
import com.pribedor.placeapp.controls.db.EventsTableAdapter;
import com.pribedor.placeapp.controls.db.NewsTableAdapter;
import com.pribedor.placeapp.controls.db.StoreItemsTableAdapter;
import com.pribedor.placeapp.controls.ws.DownloadDataTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.objects.Event;
import com.pribedor.placeapp.objects.News;
import com.pribedor.placeapp.objects.StoreItem;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.pribedor.placeapp.views.IStateListDrawable;
import com.stopebolawhoofficial.R;

import java.io.Serializable;
import java.util.List;

/**
 * The five result lists are filled only by doSearch and read only by onClick, so a button always
 * opens the results of the most recent search.
 */
public class SearchFragment extends BaseFragment implements View.OnClickListener {

	private EditText mEdtSearch;
	private Button mBtnStore1;
	private Button mBtnStore2;
	private Button mBtnStore3;
	private Button mBtnNews;
	private Button mBtnEvent;
	private Button mBtnGetAllData;

	private ConfigsDataHelper mTAConfigs;
	private TranslationsDataHelper mTATranslations;

	private StoreItemsTableAdapter mStoreItemTableAdapter;
	private NewsTableAdapter mNewsTableAdapter;
	private EventsTableAdapter mEventTableApdapter;

	private List<StoreItem> mStore1Items;
	private List<StoreItem> mStore2Items;
	private List<StoreItem> mStore3Items;
	private List<News> mNewsList;
	private List<Event> mEvents;

	private View mLayoutContent;
	private View mProgressBar;

	private String mQuery;

	private int mStore1ID;
	private int mStore2ID;
	private int mStore3ID;

	private boolean isShowStore1;
	private boolean isShowStore2;
	private boolean isShowStore3;
	private boolean isShowNews;
	private boolean isShowEvent;

	private LoadingDialog mLoadingDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_search, container, false);
	}

	@SuppressLint("NewApi")
	@Override
	protected void initComponents() {

		// The initial query comes from the "key" argument, so the fragment must be created with
		// arguments that include it.
		mQuery          = getArguments().getString("key");
		mTATranslations = TranslationsDataHelper.getInstance(getActivity());
		mTAConfigs      = ConfigsDataHelper.getInstance(getActivity());

		mStoreItemTableAdapter = new StoreItemsTableAdapter(getActivity());
		mNewsTableAdapter      = new NewsTableAdapter(getActivity());
		mEventTableApdapter    = new EventsTableAdapter(getActivity());

		mLoadingDialog = new LoadingDialog(getActivity());
		mLoadingDialog.setCancelable(false);

		mEdtSearch = (EditText) getView().findViewById(R.id.edt_search);
		mEdtSearch.setText(mQuery);
		mEdtSearch.setHint(mTATranslations.getTranslation("search", "Search").getValue());
		mEdtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

				String query = mEdtSearch.getText().toString().trim();
				// IME_NULL (for example a hardware Enter key) starts a search even with an empty
				// query, but IME_ACTION_SEARCH needs text: "  " trims to "", the method returns
				// false and the editor handles the action itself.
				if (actionId == EditorInfo.IME_NULL || (actionId == EditorInfo.IME_ACTION_SEARCH && query.length() > 0)) {

					mQuery = mEdtSearch.getText().toString().trim();
					((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mEdtSearch.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					doSearch();
					return true;
				}
				return false;
			}
		});
		// Posting to the view's queue defers the focus request until the current setup pass has
		// finished, instead of requesting focus during it.
		mEdtSearch.post(new Runnable() {

			@Override
			public void run() {
				mEdtSearch.requestFocus();
			}
		});

		mBtnStore1 = (Button) getView().findViewById(R.id.btn_store1);
		mBtnStore2 = (Button) getView().findViewById(R.id.btn_store2);
		mBtnStore3 = (Button) getView().findViewById(R.id.btn_store3);
		mBtnNews = (Button) getView().findViewById(R.id.btn_news);
		mBtnEvent = (Button) getView().findViewById(R.id.btn_event);
		mBtnGetAllData = (Button) getView().findViewById(R.id.btn_getall_data);

		// The config stores colours as hex digits without '#', so "FF0000" becomes "#FF0000"
		// before parsing.
		String colorText = mTAConfigs.getConfig("color_nav_text");
		int textColor = Color.parseColor("#" + colorText);
		mBtnStore1.setTextColor(textColor);
		mBtnStore2.setTextColor(textColor);
		mBtnStore3.setTextColor(textColor);
		mBtnNews.setTextColor(textColor);
		mBtnEvent.setTextColor(textColor);
		mBtnGetAllData.setTextColor(textColor);
		mBtnGetAllData.setText(mTATranslations.getTranslation("get_all_datas", "Get All Data").getValue());

		String colorNav     = mTAConfigs.getConfig("color_nav");
		// The buttons get state-list backgrounds only when both colours are configured; otherwise
		// they keep the backgrounds from the layout.
		String colorActive  = mTAConfigs.getConfig("color_active", null);

		if (colorNav != null && colorActive != null) {

			// setBackground exists only from API 16; older devices use setBackgroundDrawable. Each
			// button gets its own drawable instance so the pressed state of one button is not
			// shown on another.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

				mBtnStore1.setBackground(new IStateListDrawable(colorNav, colorActive));
				mBtnStore2.setBackground(new IStateListDrawable(colorNav, colorActive));
				mBtnStore3.setBackground(new IStateListDrawable(colorNav, colorActive));
				mBtnNews.setBackground(new IStateListDrawable(colorNav, colorActive));
				mBtnEvent.setBackground(new IStateListDrawable(colorNav, colorActive));
				mBtnGetAllData.setBackground(new IStateListDrawable(colorNav, colorActive));
			} else {

				mBtnStore1.setBackgroundDrawable(new IStateListDrawable(colorNav, colorActive));
				mBtnStore2.setBackgroundDrawable(new IStateListDrawable(colorNav, colorActive));
				mBtnStore3.setBackgroundDrawable(new IStateListDrawable(colorNav, colorActive));
				mBtnNews.setBackgroundDrawable(new IStateListDrawable(colorNav, colorActive));
				mBtnEvent.setBackgroundDrawable(new IStateListDrawable(colorNav, colorActive));
				mBtnGetAllData.setBackgroundDrawable(new IStateListDrawable(colorNav, colorActive));
			}
		}

		// Each tab label is taken from config first, then falls back to a translation, which in
		// turn falls back to the key text itself.
		mBtnStore1.setText(mTAConfigs.getConfig("TabStore", mTATranslations.getTranslation("menu_store_default", "menu_store_default").getValue()));
		mBtnStore2.setText(mTAConfigs.getConfig("TabStore2", mTATranslations.getTranslation("menu_store_default", "menu_store_default").getValue()));
		mBtnStore3.setText(mTAConfigs.getConfig("TabStore3", mTATranslations.getTranslation("menu_store_default", "menu_store_default").getValue()));
		mBtnNews.setText(mTAConfigs.getConfig("TabNews", mTATranslations.getTranslation("menu_news", "menu_news").getValue()));
		mBtnEvent.setText(mTAConfigs.getConfig("TabEvent", mTATranslations.getTranslation("menu_event", "menu_event").getValue()));

		mLayoutContent = getView().findViewById(R.id.layout_content);
		mProgressBar = getView().findViewById(R.id.prg_loading);

		// An unconfigured store id defaults to "0".
		mStore1ID = Integer.parseInt(mTAConfigs.getConfig("StoreId1", "0"));
		mStore2ID = Integer.parseInt(mTAConfigs.getConfig("StoreId2", "0"));
		mStore3ID = Integer.parseInt(mTAConfigs.getConfig("StoreId3", "0"));
		// A flag is true only when the config value is exactly "true"; a missing (null) or any
		// other value gives false without a null check.
		isShowStore1 = "true".equals(mTAConfigs.getConfig("PlaceIsShowMag"));
		isShowStore2 = "true".equals(mTAConfigs.getConfig("PlaceIsShowMag2"));
		isShowStore3 = "true".equals(mTAConfigs.getConfig("PlaceIsShowMag3"));
		isShowNews = "true".equals(mTAConfigs.getConfig("PlaceIsShowNews"));
		isShowEvent = "true".equals(mTAConfigs.getConfig("PlaceIsShowEvent"));

		// The first search runs with the argument query as soon as all fields are ready.
		doSearch();
	}

	@Override
	protected void addListener() {

		mBtnStore1.setOnClickListener(this);
		mBtnStore2.setOnClickListener(this);
		mBtnStore3.setOnClickListener(this);
		mBtnNews.setOnClickListener(this);
		mBtnEvent.setOnClickListener(this);
		mBtnGetAllData.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// isCard is cleared for every button, so only the three store buttons can set it. They set
		// it to true when Utils.isShowCart returns a nonzero value for that store's id.
		DashboardFragmentActivity.isCard = false;
		switch (v.getId()) {
		case R.id.btn_event:

			Intent intent = new Intent(getActivity(), EventsActivity.class);
			// Events travel as an Intent extra, while news is handed over through the static
			// NewsFragment.NEWS field.
			intent.putExtra("events", (Serializable) mEvents);
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;

		case R.id.btn_news:

			intent = new Intent(getActivity(), NewsActivity.class);
			NewsFragment.NEWS = mNewsList;
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;

		case R.id.btn_store1:

			DashboardFragmentActivity.isCard = Utils.isShowCart(getActivity(), mStore1ID) == 0 ? false : true;
			intent = new Intent(getActivity(), StoreItemActivity.class);
			intent.putExtra("items", (Serializable) mStore1Items);
			// The store screen's title is the button's current label, so it matches the configured
			// or translated tab name.
			intent.putExtra("title", mBtnStore1.getText().toString());
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.btn_store2:

			DashboardFragmentActivity.isCard = Utils.isShowCart(getActivity(), mStore2ID) == 0 ? false : true;
			intent = new Intent(getActivity(), StoreItemActivity.class);
			intent.putExtra("items", (Serializable) mStore2Items);
			intent.putExtra("title", mBtnStore2.getText().toString());
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.btn_store3:

			DashboardFragmentActivity.isCard = Utils.isShowCart(getActivity(), mStore3ID) == 0 ? false : true;
			intent = new Intent(getActivity(), StoreItemActivity.class);
			intent.putExtra("items", (Serializable) mStore3Items);
			intent.putExtra("title", mBtnStore3.getText().toString());
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.btn_getall_data:

			getAllData(1);
			break;
		}
	}

	/**
	 * Queries every enabled category, then shows the content and hides the progress bar. A button
	 * is visible only when its list is non-null and non-empty. Lists for disabled categories are
	 * never assigned, so they stay null and their buttons stay hidden. For example, if store 1 is
	 * disabled and store 2 returns 3 items for "tea", the store 1 button is GONE and the store 2
	 * button is VISIBLE.
	 */
	private void doSearch() {

		if (isShowStore1) {
			mStore1Items = mStoreItemTableAdapter.searchStoreItem(mStore1ID, mQuery);
		}

		if (isShowStore2) {
			mStore2Items = mStoreItemTableAdapter.searchStoreItem(mStore2ID, mQuery);
		}

		if (isShowStore3) {
			mStore3Items = mStoreItemTableAdapter.searchStoreItem(mStore3ID, mQuery);
		}

		if (isShowNews) {
			mNewsList = mNewsTableAdapter.searchNews(mQuery);
		}

		if (isShowEvent) {
			mEvents = mEventTableApdapter.searchEvent(mQuery);
		}

		mLayoutContent.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);

		if (mStore1Items == null || mStore1Items.size() <= 0) {
			mBtnStore1.setVisibility(View.GONE);
		} else {
			mBtnStore1.setVisibility(View.VISIBLE);
		}

		if (mStore2Items == null || mStore2Items.size() <= 0) {
			mBtnStore2.setVisibility(View.GONE);
		} else {
			mBtnStore2.setVisibility(View.VISIBLE);
		}

		if (mStore3Items == null || mStore3Items.size() <= 0) {
			mBtnStore3.setVisibility(View.GONE);
		} else {
			mBtnStore3.setVisibility(View.VISIBLE);
		}

		if (mNewsList == null || mNewsList.size() <= 0) {
			mBtnNews.setVisibility(View.GONE);
		} else {
			mBtnNews.setVisibility(View.VISIBLE);
		}

		if (mEvents == null || mEvents.size() <= 0) {
			mBtnEvent.setVisibility(View.GONE);
		} else {
			mBtnEvent.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Shows the non-cancelable loading dialog, so the user cannot interact until a callback fires.
	 * On success it dismisses the dialog and reruns doSearch with the current query, so the
	 * buttons reflect the downloaded data. On error it only dismisses, which leaves the previous
	 * results and buttons unchanged.
	 */
	public void getAllData(int type) {

		mLoadingDialog.show();
		DownloadDataTask task = new DownloadDataTask(getActivity(), new DownloadDataTask.DowloadDataListener() {

			@Override
			public void onFinish() {

				mLoadingDialog.dismiss();
				doSearch();
			}

			@Override
			public void onError(String message) {
				mLoadingDialog.dismiss();
			}
		});

		task.execute();
	}
}
