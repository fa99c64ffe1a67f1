/*
 * Shows a list of event and news items under a header row of social icons, taking the items from
 * the local events table when it has any and otherwise requesting them from the home event-news
 * web service. The web-service callbacks toggle the progress layout, replace the table contents
 * with the parsed items and hand them to setAdapter. A failed request turns the no-data text into
 * a retry button. Tapping a row opens the details activity with that item, a social icon opens the
 * in-app browser with its configured address, and the language icon opens the language screen.
 */
package com.pribedor.placeapp.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.BrowserActivity;
import com.pribedor.placeapp.activities.LanguageActivity;
import com.pribedor.placeapp.activities.SliderVerticalDetailsActivity;
import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.SliderVerticalAdapter;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.db.EventsNewsTableAdapter;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.HomeEventNewsWSControl;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.EventNews;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.pribedor.placeapp.utils.WebServiceCommunicator;
import com.stopebolawhoofficial.R;

import java.io.Serializable;
import java.util.List;

public class SliderVerticalFragment extends BaseFragment implements WebServiceCommunicatorListener, View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView mListView;

	private HomeEventNewsWSControl mWSGetEventsNewsHome;

	private TextView mTvNodata;

	/**
	 * Article id sent with the web-service request; it stays "0" unless initComponents reads an
	 * "articleid" config, whose fallback is also "0".
	 */
	private String articleID = "0";

	private View mLayoutProgressBar;
	private SessionManager mSessionManager;
	private View mHeaderView;
	private ImageView mImvFacebook;
	private ImageView mImvTwitter;
	private ImageView mImvGooglePlus;
	private ImageView mImvDailyMotion;
	private ImageView mImvYoutube;
	private ImageView mImvLinked;
	private ImageView mImvInstagram;
	private ImageView mImvVine;

	/**
	 * Social addresses read from config in addSocialMenu; a null value means the key gave nothing
	 * and the matching icon is hidden.
	 */
	private String mSFacebookURL;
	private String mSTwitterURL;
	private String mSGooglePlusURL;
	private String mSDailyMotionURL;
	private String mSYoutubeURL;
	private String mSLinkedURL;
	private String mSInstagramURL;
	private String mSVineURL;

	private ConfigsDataHelper mTAConfigs;

	private EventsNewsTableAdapter mTableAdapter;
	/**
	 * Items currently shown; both row-click paths index into this list, so it must stay in the
	 * same order as the list the adapter was built from.
	 */
	private List<EventNews> mItems;
	private ImageView mImvSettingLanguage;
	private TranslationsDataHelper mTATranslations;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_list2, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// loadData uses mTableAdapter, mWSGetEventsNewsHome and mSessionManager, which
		// initComponents creates, so they must already be set when this runs.
		loadData();

	}

	@Override
	protected void initComponents() {
		mTAConfigs = ConfigsDataHelper.getInstance(getActivity());

		mWSGetEventsNewsHome = new HomeEventNewsWSControl(getActivity(), this);
		mTableAdapter = new EventsNewsTableAdapter(getActivity());
		mSessionManager = new SessionManager(getActivity());
		mTATranslations = TranslationsDataHelper.getInstance(getActivity());

		mListView = (ListView) getView().findViewById(R.id.listview);
		mLayoutProgressBar = getView().findViewById(R.id.ln_progressbar);

		mTvNodata = (TextView) getView().findViewById(R.id.tv_nodata);
		mTvNodata.setText(mTATranslations.getTranslation("no_news", "No data available").getValue());
		articleID = mTAConfigs.getConfig("articleid", "0");

		// The same dp-based padding goes above and below the list, with the float result truncated
		// by the int cast.
		int padding = (int) Utils.convertDpToPixel(10, getActivity());
		mListView.setPadding(0, padding, 0, padding);

		// The header is added here, before setAdapter ever runs; older Android ListView versions
		// reject addHeaderView once an adapter is set.
		addSocialMenu();
	}

	@Override
	protected void addListener() {
		mListView.setOnItemClickListener(this);
	}

	// use cached items if present, otherwise fetch from the web service
	@Override
	public void loadData() {
		mItems = mTableAdapter.getAll();

		if (mItems == null || mItems.isEmpty()) {
			// Language comes from the session with "en" as fallback, and the region argument is
			// always "CH"; the result arrives in onConnectionDone or onConnectionError.
			mWSGetEventsNewsHome.getEventNews(articleID, mSessionManager.getLanguage("en"), "CH");
		} else {
			setAdapter(mItems);
		}
	}

	private void setAdapter(List<EventNews> mItems) {
		// A null or empty list only reveals the no-data text and leaves any previous adapter and
		// the list's visibility as they were.
		if (mItems == null || mItems.size() == 0) {
			mTvNodata.setVisibility(View.VISIBLE);
			return;
		}

		this.mItems = mItems;

		if (mItems.size() == 0) {
			mTvNodata.setVisibility(View.VISIBLE);
		} else {
			mTvNodata.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			// A new adapter is built on every call; its click callback reads the field through
			// SliderVerticalFragment.this, not this parameter, so it uses whatever list the
			// fragment holds at click time.
			SliderVerticalAdapter adapter = new SliderVerticalAdapter(getActivity(), mItems, new SliderVerticalAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(int position) {
					Intent intent = new Intent(getActivity(), SliderVerticalDetailsActivity.class);
					intent.putExtra("item", (Serializable) SliderVerticalFragment.this.mItems.get(position));
					intent.putExtra("title", ((BaseActivity) getActivity()).getNavTitle());
					getActivity().startActivity(intent);
					getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
			});
			mListView.setAdapter(adapter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// ListView positions count the social header, so they are shifted to list indexes: with
		// the one header from addSocialMenu, the first news row arrives as position 1 and becomes
		// index 0, while a tap on the header gives -1 and is ignored.
		int index = position - mListView.getHeaderViewsCount();
		if (index >= 0) {
			Intent intent = new Intent(getActivity(), SliderVerticalDetailsActivity.class);
			intent.putExtra("item", mItems.get(index));
			intent.putExtra("title", ((BaseActivity) getActivity()).getNavTitle());
			getActivity().startActivity(intent);

			getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}

	@Override
	public void onConnectionOpen(BaseWSControl control, WebServiceCommunicator.WebServiceFlag flag) {
		// Shown while the request runs; both the error and done callbacks hide it again.
		mLayoutProgressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onConnectionError(BaseWSControl control, WebServiceCommunicator.WebServiceFlag flag, String errorMessage) {
		mLayoutProgressBar.setVisibility(View.GONE);
		setError(errorMessage);
	}

	/**
	 * Hides the list, shows the no-data text with the message as its error indicator and makes
	 * that text clickable, so a tap calls loadData again through onClick.
	 */
	private void setError(String errorMessage) {
		mListView.setVisibility(View.GONE);
		mTvNodata.setVisibility(View.VISIBLE);
		mTvNodata.setError(errorMessage);
		mTvNodata.setOnClickListener(this);
	}

	@Override
	public void onConnectionDone(BaseWSControl control, WebServiceCommunicator.WebServiceFlag flag, String response) {
		mLayoutProgressBar.setVisibility(View.GONE);

		// Only the home event-news response is handled; other flags leave the cache and the list
		// untouched.
		if (flag == WebServiceCommunicator.WebServiceFlag.GET_EVENT_NEWS_HOME) {
			mItems = mWSGetEventsNewsHome.parseEventNews(response);

			// The cached table is emptied before the fresh items are written with their list
			// positions, so three parsed items are added with 0, 1 and 2, and the next loadData
			// reads this set instead of calling the service.
			mTableAdapter.clear();

			int size = mItems.size();
			for (int i = 0; i < size; i++) {
				mTableAdapter.addEvent(mItems.get(i), i);
			}
			setAdapter(mItems);
		}
	}

	@Override
	public void onDestroyView() {
		// The pending request is cancelled because its callbacks touch view fields that go away
		// with the view; the control is then dropped.
		if (mWSGetEventsNewsHome != null) {
			mWSGetEventsNewsHome.cancel();
			mWSGetEventsNewsHome = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		// Views are told apart by identity; a social icon's tag holds the translated label set in
		// addSocialMenu and becomes the browser title, or an empty title when the tag is missing.
		if (v == mTvNodata) {
			loadData();
		} else if (v == mImvFacebook) {
			openBrowser(v.getTag() == null ? "" : v.getTag().toString(), mSFacebookURL);
		} else if (v == mImvDailyMotion) {
			// Only the Dailymotion address gets "/#/" appended, so a configured "X" opens "X/#/".
			openBrowser(v.getTag() == null ? "" : v.getTag().toString(), mSDailyMotionURL + "/#/");
		} else if (v == mImvGooglePlus) {
			openBrowser(v.getTag() == null ? "" : v.getTag().toString(), mSGooglePlusURL);
		} else if (v == mImvLinked) {
			openBrowser(v.getTag() == null ? "" : v.getTag().toString(), mSLinkedURL);
		} else if (v == mImvTwitter) {
			openBrowser(v.getTag() == null ? "" : v.getTag().toString(), mSTwitterURL);
		} else if (v == mImvYoutube) {
			openBrowser(v.getTag() == null ? "" : v.getTag().toString(), mSYoutubeURL);
		} else if (v == mImvInstagram) {
			openBrowser(v.getTag() == null ? "" : v.getTag().toString(), mSInstagramURL);
		} else if (v == mImvVine) {
			openBrowser(v.getTag() == null ? "" : v.getTag().toString(), mSVineURL);
		} else if (v == mImvSettingLanguage) {
			// Opens the language screen with request code 1, using the same slide transition as
			// the item details.
			startActivityForResult(new Intent(getActivity(), LanguageActivity.class), 1);
			getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}

	private void addSocialMenu() {
		// Inflated with the list as parent but not attached, so it gets list layout parameters;
		// addHeaderView attaches it below.
		mHeaderView = getActivity().getLayoutInflater().inflate(R.layout.layout_social_menu, mListView, false);
		mImvDailyMotion = (ImageView) mHeaderView.findViewById(R.id.imv_dailymotion);
		mImvFacebook = (ImageView) mHeaderView.findViewById(R.id.imv_facebook);
		mImvGooglePlus = (ImageView) mHeaderView.findViewById(R.id.imv_googleplus);
		mImvLinked = (ImageView) mHeaderView.findViewById(R.id.imv_linked);
		mImvTwitter = (ImageView) mHeaderView.findViewById(R.id.imv_twitter);
		mImvYoutube = (ImageView) mHeaderView.findViewById(R.id.imv_youtube);
		mImvInstagram = (ImageView) mHeaderView.findViewById(R.id.imv_instagram);
		mImvVine = (ImageView) mHeaderView.findViewById(R.id.imv_vine);
		mImvSettingLanguage = (ImageView) mHeaderView.findViewById(R.id.imv_setting_language);

		mListView.addHeaderView(mHeaderView);

		// Each key is read with a null default, and the checks below rely on that default to hide
		// icons whose address is not configured.
		mSFacebookURL = mTAConfigs.getConfig("PlaceAppFB", null);
		mSDailyMotionURL = mTAConfigs.getConfig("PlaceAppDM", null);
		mSGooglePlusURL = mTAConfigs.getConfig("PlaceAppGP", null);
		mSLinkedURL = mTAConfigs.getConfig("PlaceAppLK", null);
		mSTwitterURL = mTAConfigs.getConfig("PlaceAppTW", null);
		mSYoutubeURL = mTAConfigs.getConfig("PlaceAppYT", null);
		mSInstagramURL = mTAConfigs.getConfig("PlaceAppIG", null);
		mSVineURL = mTAConfigs.getConfig("PlaceAppVI", null);

		// A hidden icon gets no tag and no listener, so onClick never reaches its branch with a
		// null address.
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
	}

	/**
	 * Opens the in-app browser, passing the title and address under the extras "_title" and
	 * "_url".
	 */
	private void openBrowser(String title, String url) {
		Intent intent = new Intent(getActivity(), BrowserActivity.class);
		intent.putExtra("_title", title);
		intent.putExtra("_url", url);
		getActivity().startActivity(intent);
	}
}
