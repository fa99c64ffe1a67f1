/*
 * Builds a home screen with a sliding pager of event and news items, an optional grid of home tabs
 * and a row of social-link icons, all driven by stored config values and translations. Slider
 * items and home tabs are read from local tables first; if a table is empty, a web-service request
 * is sent instead, and onConnectionDone parses the reply, rewrites that table and fills the view.
 * loadData uses the table and web-service fields that initComponents creates, so initComponents
 * must run before it. The slide is stopped in onPause and restarted in onResume, and the pending
 * events request is cancelled when the view is destroyed.
 */
package com.pribedor.placeapp.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribedor.placeapp.activities.BrowserActivity;
import com.pribedor.placeapp.activities.DashboardFragmentActivity;
import com.pribedor.placeapp.activities.LanguageActivity;
import com.pribedor.placeapp.adapters.HomeTabAdapter;
import com.pribedor.placeapp.adapters.SliderAdapter;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.db.EventsNewsTableAdapter;
import com.pribedor.placeapp.controls.db.HomeItemTableAdapter;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.ConfigsWSControl;
import com.pribedor.placeapp.controls.ws.HomeEventNewsWSControl;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.EventNews;
import com.pribedor.placeapp.objects.HomeTabItem;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.WebServiceCommunicator.WebServiceFlag;
import com.pribedor.placeapp.views.FixedSpeedScroller;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.stopebolawhoofficial.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SliderFragment extends BaseFragment implements WebServiceCommunicatorListener, View.OnClickListener {
	private ViewPager mPager;
	private GridView mGridView;
	private View mLayoutProgressBar, mHeaderView;
	private TextView mTvNodata;
	private ImageView mImvDailyMotion, mImvFacebook, mImvGooglePlus, mImvLinked, mImvInstagram, mImvVine,
			mImvTwitter, mImvYoutube, mImvSettingLanguage, mImvMenu;
	private LinearLayout mLayoutIndicator;
	private List<EventNews> mItems;
	private List<HomeTabItem> mHomeTabItems;
	private SliderAdapter mAdapter;
	private EventsNewsTableAdapter mTableAdapter;
	private HomeItemTableAdapter mHomeItemTableAdapter;

	private SessionManager mSessionManager;
	private TranslationsDataHelper mTATranslations;
	private ConfigsDataHelper mTAConfigs;
	/**
	 * Replaced in initComponents by the "articleid" config value, falling back to "0"; it is sent
	 * with each events/news request.
	 */
	private String articleID = "0";

	private HomeEventNewsWSControl mWSGetEventsNewsHome;
	private FixedSpeedScroller mScroller;

	/**
	 * A null URL means the matching icon is hidden and gets no click listener, so onClick only
	 * opens links that exist.
	 */
	private String mSFacebookURL, mSDailyMotionURL, mSGooglePlusURL, mSLinkedURL, mSTwitterURL, mSYoutubeURL, mSInstagramURL, mSVineURL;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_slider, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadData();
	}

	@Override
	protected void initComponents() {
		mTAConfigs = ConfigsDataHelper.getInstance(getActivity());

		mWSGetEventsNewsHome = new HomeEventNewsWSControl(getActivity(), this);
		mTableAdapter = new EventsNewsTableAdapter(getActivity());
		mHomeItemTableAdapter = new HomeItemTableAdapter(getActivity());
		mSessionManager = new SessionManager(getActivity());
		mTATranslations = TranslationsDataHelper.getInstance(getActivity());

		mPager = (ViewPager) getView().findViewById(R.id.viewpager);

		mGridView = (GridView) getView().findViewById(R.id.gridView);

		// Slider takes the full screen width with a 3:2 aspect ratio
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mPager.getLayoutParams();
		// Example: a 1080 px wide display gives width 1080 and height 1080 * 2 / 3.00 = 720; a
		// 1000 px width gives 666.67, which the int cast truncates to 666.
		lp.width = getActivity().getWindowManager().getDefaultDisplay().getWidth() - 0;
		lp.height = (int) (lp.width * 2 / 3.00);
		mPager.setLayoutParams(lp);
		mPager.requestLayout();
		mLayoutProgressBar = getView().findViewById(R.id.ln_progressbar);
		mTvNodata = (TextView) getView().findViewById(R.id.tv_nodata);
		mLayoutIndicator = (LinearLayout) getView().findViewById(R.id.layout_indicator);
		mImvMenu = (ImageView) getView().findViewById(R.id.imv_menu);

		// The menu icon is loaded from a configured URL, with the three-line drawable shown while
		// loading, on failure and when the URI is empty.
		String urlIcon = mTAConfigs.getConfig("PlaceTabLogo");
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisc(true).cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.ic_three_line).showImageOnFail(R.drawable.ic_three_line).showImageForEmptyUri(R.drawable.ic_three_line)
				.displayer(new SimpleBitmapDisplayer()).build();
		ImageLoader.getInstance().displayImage(urlIcon, mImvMenu, options);
		DisplayImageOptions optionsSilder = new DisplayImageOptions.Builder().cacheOnDisc(true).cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.bg_splash).showImageOnFail(R.drawable.bg_splash).showImageForEmptyUri(R.drawable.bg_splash)
				.displayer(new SimpleBitmapDisplayer()).build();

		mTvNodata.setText(mTATranslations.getTranslation("no_event", "No data available").getValue());
		articleID = mTAConfigs.getConfig("articleid", "0");

		TextView txtMessage = (TextView) getView().findViewById(R.id.tv_message);
		// The config holds the color as hex without the leading '#', so "FF0000" becomes
		// "#FF0000"; if that fails to parse, the general "color_text" value is used instead.
		String colorHome = mTAConfigs.getConfig("color_text_home", null);
		if (colorHome != null) {
			try {
				txtMessage.setTextColor(Color.parseColor("#" + colorHome));
			} catch (Exception e) {
				txtMessage.setTextColor(Color.parseColor("#" + mTAConfigs.getConfig("color_text")));
			}
		}

		// Assumes the host activity is DashboardFragmentActivity; a null or empty title hides the
		// message view entirely.
		String messeage = ((DashboardFragmentActivity) getActivity()).homeTitle;
		txtMessage.setText(messeage);
		if (TextUtils.isEmpty(messeage))
			txtMessage.setVisibility(View.GONE);
		// Replace the ViewPager's internal scroller to control the slide speed
		try {
			// Reaches the support ViewPager's private mScroller and static sInterpolator by
			// reflection, so the custom scroller keeps the pager's own easing curve. If either
			// field is missing, the exceptions are swallowed, the default scroller stays and
			// mScroller stays null.
			Field scroller;
			scroller = ViewPager.class.getDeclaredField("mScroller");
			scroller.setAccessible(true);
			Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
			interpolator.setAccessible(true);
			mScroller = new FixedSpeedScroller(getActivity(), (Interpolator) interpolator.get(null));
			scroller.set(mPager, mScroller);
		} catch (NoSuchFieldException e) {} catch (IllegalArgumentException e) {} catch (IllegalAccessException e) {}

		initsSocialMenu();

		// The pager's grandparent is the container whose width is watched below.
		View view = (View) mPager.getParent().getParent();
		final ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();

		// Re-attach the slider container whenever the available width changes
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			// Starts at 0, so the first layout with a real width always triggers one re-attach.
			private int previousSize = 0;

			@Override
			public void onGlobalLayout() {
				ViewGroup temp = (ViewGroup) (mPager.getParent().getParent());
				// Layout passes before the container has been measured report width 0 and are
				// skipped.
				if (temp.getWidth() <= 0) {
					return;
				}

				if (temp.getWidth() != previousSize) {

					previousSize = temp.getWidth();

					View currentParent = (View) mPager.getParent();

					// Removing and re-adding the pager's parent forces it to be laid out again at
					// MATCH_PARENT width after a width change such as rotation. addView without an
					// index appends it, so it ends up as the container's last child.
					temp.removeView(currentParent);
					temp.addView(currentParent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				}
			}
		});

		// The home-tab grid is set up only when "PlaceIsHomeTab" is "true", compared without
		// regard to case.
		if ("true".equalsIgnoreCase(mTAConfigs.getConfig("PlaceIsHomeTab"))) {
			initGridView();

			List<HomeTabItem> home = mHomeItemTableAdapter.getAll();
			if (home.size() > 0) {
				// Place the stored items at their positions, leaving empty slots for gaps
				mHomeTabItems = new ArrayList<>();
				// Positions are 1-based and the list is sized to the last stored item's position,
				// so that item is expected to hold the highest one. Example: stored positions 1
				// and 3 give three slots, with slot 2 left as an empty HomeTabItem.
				for (int i = 0; i < home.get(home.size() - 1).getPosition(); i++) {
					mHomeTabItems.add(new HomeTabItem());
				}
				for (HomeTabItem homeTabItem : home) {
					// Items with position 0 or below are not placed.
					if (homeTabItem.getPosition() > 0)
						mHomeTabItems.set(homeTabItem.getPosition() - 1, homeTabItem);
				}
				setHomeTabAdapter(mHomeTabItems);
			} else
				new ConfigsWSControl(getActivity(), this).getHomeTab(mSessionManager.getAppCode(), mSessionManager.getLanguage());
		}
	}

	public void initGridView() {
		// The column count defaults to 3; a non-numeric config value throws NumberFormatException.
		// With a single column the grid's padding is removed.
		int nbTab = Integer.parseInt(mTAConfigs.getConfig("PlaceNbHomeTab", "3"));

		if (nbTab == 1) {
			mGridView.setPadding(0, 0, 0, 0);
		}
		mGridView.setNumColumns(nbTab);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void addListener() {
		mImvMenu.setOnClickListener(this);
	}

	@Override
	public void loadData() {
		// Stored items are shown without a network call. The request is sent only when the table
		// is null or empty, with the language defaulting to "en". onClick also calls this when the
		// no-data text is tapped, as a retry.
		mItems = mTableAdapter.getAll();
		if (mItems == null || mItems.isEmpty()) {
			mWSGetEventsNewsHome.getEventNews(articleID, mSessionManager.getLanguage("en"), "CH");
		} else {
			setAdapter(mItems);
		}
	}

	/**
	 * An empty list only shows the no-data text and leaves the pager and adapter untouched. The
	 * adapter is built from mItems, which both callers set to this same list first.
	 */
	private void setAdapter(List<EventNews> items) {
		if (items == null || items.size() == 0) {
			mTvNodata.setVisibility(View.VISIBLE);
			return;
		} else
			mTvNodata.setVisibility(View.GONE);
		mPager.setVisibility(View.VISIBLE);

		initIndicator();
		mAdapter = new SliderAdapter(getActivity(), mPager, mLayoutIndicator, mItems);
		mPager.setAdapter(mAdapter);

		// Sets the pager to page 1 before the slide starts, while initIndicator marks the first
		// indicator as selected.
		mPager.setCurrentItem(1);

		startSlide();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void initIndicator() {
		// Clearing first keeps repeated calls from stacking indicators; one indicator view is
		// added per item.
		mLayoutIndicator.removeAllViews();
		for (int i = 0; i < mItems.size(); i++) {
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.slider_indicator, mLayoutIndicator, false);
			mLayoutIndicator.addView(view);
			if (i == 0) {
				view.setSelected(true);
			}
		}
	}

	/**
	 * mAdapter must be non-null here, which holds because this is only reached from setAdapter
	 * after the adapter is set.
	 */
	public void startSlide() {
		mAdapter.startSlide();
	}

	@Override
	public void onResume() {
		super.onResume();
		// mAdapter stays null until items have been shown, so nothing runs before then. stopSlide
		// is called before startSlide, so the slide always restarts from a stopped state.
		if (mAdapter != null) {
			mAdapter.stopSlide();
			mAdapter.startSlide();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mAdapter != null)
			mAdapter.stopSlide();
	}

	@Override
	public void onConnectionOpen(BaseWSControl control, WebServiceFlag flag) {
		// Only the events/news request shows the progress bar; the home-tab request shows none.
		if (flag == WebServiceFlag.GET_EVENT_NEWS_HOME) {
			mLayoutProgressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onConnectionError(BaseWSControl control, WebServiceFlag flag, String error) {
		if (flag == WebServiceFlag.GET_EVENT_NEWS_HOME) {
			mLayoutProgressBar.setVisibility(View.GONE);
			setError(error);
		} else if (flag == WebServiceFlag.GET_HOME_TAB) {
		}
	}

	/**
	 * Hides the slider and shows the error on the no-data text. That text becomes clickable, and
	 * onClick maps the click to loadData for a retry.
	 */
	private void setError(String message) {
		mPager.setVisibility(View.GONE);
		mTvNodata.setVisibility(View.VISIBLE);
		mTvNodata.setError(message);
		mTvNodata.setOnClickListener(this);
	}

	@Override
	public void onConnectionDone(BaseWSControl control, WebServiceFlag flag, String result) {
		// The progress bar is hidden for every flag, including the home-tab reply, which never
		// showed it.
		mLayoutProgressBar.setVisibility(View.GONE);

		if (flag == WebServiceFlag.GET_EVENT_NEWS_HOME) {
			mItems = mWSGetEventsNewsHome.parseEventNews(result);

			// The table is cleared and refilled in list order, with each item's index passed
			// along, so the next loadData serves this reply from storage.
			mTableAdapter.clear();
			for (int i = 0; i < mItems.size(); i++) {
				mTableAdapter.addEvent(mItems.get(i), i);
			}
			setAdapter(mItems);
		} else if (flag == WebServiceFlag.GET_HOME_TAB) {
			try {
				// Parse or storage errors are caught and printed, leaving the grid without an
				// adapter and the table possibly half-filled.
				List<HomeTabItem> home = ConfigsWSControl.parseHomeTab(result);

				mHomeItemTableAdapter.clear();
				for (HomeTabItem homeTabItem : home) {
					mHomeItemTableAdapter.add(homeTabItem);
				}
				setHomeTabAdapter(home);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	private void setHomeTabAdapter(List<HomeTabItem> homeTabItems) {
		for (HomeTabItem homeTabItem : homeTabItems) {
			// Items with an empty id, such as the gap placeholders built in initComponents, get no
			// logo request.
			if (!TextUtils.isEmpty(homeTabItem.getId()))
				((DashboardFragmentActivity) getActivity()).getLogo(homeTabItem);
		}
		mHomeTabItems = homeTabItems;
		// The column count is read again from config with the same default of 3, matching
		// initGridView.
		mGridView.setAdapter(new HomeTabAdapter(getActivity(), mHomeTabItems, Integer.parseInt(mTAConfigs.getConfig("PlaceNbHomeTab", "3"))));
	}

	@Override
	public void onDestroyView() {
		// Cancelling stops the pending request from calling back after the views are gone; the
		// field is then nulled.
		if (mWSGetEventsNewsHome != null) {
			mWSGetEventsNewsHome.cancel();
			mWSGetEventsNewsHome = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onClick(View view) {
		// Clicks are matched by view identity. Each social icon's tag holds its translated title
		// from initsSocialMenu, and a missing tag becomes "".
		if (view == mTvNodata) {
			loadData();
		} else if (view == mImvFacebook) {
			String titleName = view.getTag() == null ? "" : view.getTag().toString();
			openBrowser(titleName, mSFacebookURL);
		} else if (view == mImvDailyMotion) {
			String titleName = view.getTag() == null ? "" : view.getTag().toString();
			// DailyMotion is the only link that gets a suffix, "/#/", before it is opened.
			openBrowser(titleName, mSDailyMotionURL + "/#/");
		} else if (view == mImvGooglePlus) {
			String titleName = view.getTag() == null ? "" : view.getTag().toString();
			openBrowser(titleName, mSGooglePlusURL);
		} else if (view == mImvLinked) {
			String titleName = view.getTag() == null ? "" : view.getTag().toString();
			openBrowser(titleName, mSLinkedURL);
		} else if (view == mImvTwitter) {
			String titleName = view.getTag() == null ? "" : view.getTag().toString();
			openBrowser(titleName, mSTwitterURL);
		} else if (view == mImvYoutube) {
			String titleName = view.getTag() == null ? "" : view.getTag().toString();
			openBrowser(titleName, mSYoutubeURL);
		} else if (view == mImvInstagram) {
			String titleName = view.getTag() == null ? "" : view.getTag().toString();
			openBrowser(titleName, mSInstagramURL);
		} else if (view == mImvVine) {
			String titleName = view.getTag() == null ? "" : view.getTag().toString();
			openBrowser(titleName, mSVineURL);
		} else if (view == mImvSettingLanguage) {
			Intent intent = new Intent(getActivity(), LanguageActivity.class);
			// Opens language selection with request code 1 and a right-to-left slide transition.
			startActivityForResult(intent, 1);
			getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		} else if (view == mImvMenu) {
			((DashboardFragmentActivity) getActivity()).onNavigation(view);
		}
	}

	private void initsSocialMenu() {
		// Six icons are looked up inside the social-menu header, while Instagram, Vine and the
		// language icon are looked up from the whole fragment view.
		mHeaderView = (View) getView().findViewById(R.id.social_menu);
		mImvDailyMotion = (ImageView) mHeaderView.findViewById(R.id.imv_dailymotion);
		mImvFacebook = (ImageView) mHeaderView.findViewById(R.id.imv_facebook);
		mImvGooglePlus = (ImageView) mHeaderView.findViewById(R.id.imv_googleplus);
		mImvLinked = (ImageView) mHeaderView.findViewById(R.id.imv_linked);
		mImvTwitter = (ImageView) mHeaderView.findViewById(R.id.imv_twitter);
		mImvYoutube = (ImageView) mHeaderView.findViewById(R.id.imv_youtube);
		mImvInstagram = (ImageView) getView().findViewById(R.id.imv_instagram);
		mImvVine = (ImageView) getView().findViewById(R.id.imv_vine);
		mImvSettingLanguage = (ImageView) getView().findViewById(R.id.imv_setting_language);

		// Each URL comes from its own config key with a null default. Only null hides an icon, so
		// an empty string still shows it.
		mSFacebookURL = mTAConfigs.getConfig("PlaceAppFB", null);
		mSDailyMotionURL = mTAConfigs.getConfig("PlaceAppDM", null);
		mSGooglePlusURL = mTAConfigs.getConfig("PlaceAppGP", null);
		mSLinkedURL = mTAConfigs.getConfig("PlaceAppLK", null);
		mSTwitterURL = mTAConfigs.getConfig("PlaceAppTW", null);
		mSYoutubeURL = mTAConfigs.getConfig("PlaceAppYT", null);
		mSInstagramURL = mTAConfigs.getConfig("PlaceAppIG", null);
		mSVineURL = mTAConfigs.getConfig("PlaceAppVI", null);

		if (mSFacebookURL == null) {
			mImvFacebook.setVisibility(View.GONE);
		} else {
			mImvFacebook.setVisibility(View.VISIBLE);
			mImvFacebook.setTag(mTATranslations.getTranslation("menu_fb", "Facebook").getValue());
			mImvFacebook.setOnClickListener(this);
		}

		if (mSDailyMotionURL == null) {
			mImvDailyMotion.setVisibility(View.GONE);
		} else {
			mImvDailyMotion.setVisibility(View.VISIBLE);
			mImvDailyMotion.setTag(mTATranslations.getTranslation("menu_dm", "DailyMotion").getValue());
			mImvDailyMotion.setOnClickListener(this);
		}

		if (mSYoutubeURL == null) {
			mImvYoutube.setVisibility(View.GONE);
		} else {
			mImvYoutube.setVisibility(View.VISIBLE);
			mImvYoutube.setTag(mTATranslations.getTranslation("menu_yt", "Youtube").getValue());
			mImvYoutube.setOnClickListener(this);
		}

		if (mSTwitterURL == null) {
			mImvTwitter.setVisibility(View.GONE);
		} else {
			mImvTwitter.setVisibility(View.VISIBLE);
			mImvTwitter.setTag(mTATranslations.getTranslation("menu_tw", "Twitter").getValue());
			mImvTwitter.setOnClickListener(this);
		}

		if (mSLinkedURL == null) {
			mImvLinked.setVisibility(View.GONE);
		} else {
			mImvLinked.setVisibility(View.VISIBLE);
			mImvLinked.setTag(mTATranslations.getTranslation("menu_lk", "Linkedin").getValue());
			mImvLinked.setOnClickListener(this);
		}

		if (mSGooglePlusURL == null) {
			mImvGooglePlus.setVisibility(View.GONE);
		} else {
			mImvGooglePlus.setVisibility(View.VISIBLE);
			mImvGooglePlus.setTag(mTATranslations.getTranslation("menu_gp", "Google +").getValue());
			mImvGooglePlus.setOnClickListener(this);
		}

		if (mSInstagramURL == null) {
			mImvInstagram.setVisibility(View.GONE);
		} else {
			mImvInstagram.setVisibility(View.VISIBLE);
			mImvInstagram.setTag(mTATranslations.getTranslation("menu_ig", "Instagram").getValue());
			mImvInstagram.setOnClickListener(this);
		}

		if (mSVineURL == null) {
			mImvVine.setVisibility(View.GONE);
		} else {
			mImvVine.setVisibility(View.VISIBLE);
			mImvVine.setTag(mTATranslations.getTranslation("menu_vine", "Vine").getValue());
			mImvVine.setOnClickListener(this);
		}

		// The language icon is always hidden and never given this fragment as its click listener.
		mImvSettingLanguage.setVisibility(View.GONE);
	}

	/**
	 * BrowserActivity receives the title under "_title" and the URL under "_url", and is started
	 * from the host activity.
	 */
	private void openBrowser(String value, String url) {
		Intent intent = new Intent(getActivity(), BrowserActivity.class);
		intent.putExtra("_title", value);
		intent.putExtra("_url", url);
		getActivity().startActivity(intent);
	}

}
