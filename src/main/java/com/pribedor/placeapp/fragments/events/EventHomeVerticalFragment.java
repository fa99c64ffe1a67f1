/*
 * Shows a list of home events under a header row of social links. loadData fills the list from the
 * in-memory list first, then from the local events table, and asks GetEventsHomeWSControl only
 * when both are empty. The web-service callbacks show and hide the progress layout, and on success
 * rewrite the table in response order before binding the list. Tapping a row opens a details
 * screen with the event and the activity's navigation title, and tapping a social icon opens
 * BrowserActivity with the configured link. After a failed request the no-data text becomes a
 * retry button.
 */
package com.pribedor.placeapp.fragments.events;

import android.annotation.SuppressLint;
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
import com.pribedor.placeapp.activities.EventVerticalDetailsActivity;
import com.pribedor.placeapp.activities.LanguageActivity;
import com.pribedor.placeapp.activities.NewsVerticalDetailsActivity;
import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.EventVerticalAdapter;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.db.EventsHomeTableAdapter;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.GetEventsHomeWSControl;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.Event;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.pribedor.placeapp.utils.WebServiceCommunicator;
import com.stopebolawhoofficial.R;

import java.io.Serializable;
import java.util.List;

public class EventHomeVerticalFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, WebServiceCommunicatorListener,
		View.OnClickListener {

	private View mLayoutProgressBar;
	private ListView mListEvent;
	private TextView mTvNodata;
	private EventsHomeTableAdapter mTAEventsHome;
	/**
	 * Created lazily on the first remote load; onDestroyView cancels it and drops it.
	 */
	private GetEventsHomeWSControl mWSGetEventsHome;
	/**
	 * Events currently bound; a non-empty list lets loadData rebind without touching the table or
	 * the network.
	 */
	private List<Event> mEvents;
	/**
	 * Parsed from the articleid config entry and sent with every remote request; the default
	 * string gives 0.
	 */
	private long articleID = 0;

	private SessionManager mSessionManager;
	private ConfigsDataHelper mTAConfigs;
	private TranslationsDataHelper mTATranslations;

	/**
	 * Link targets read from config in addSocialMenu; a null value hides the matching icon.
	 */
	private String mSTwitterURL, mSFacebookURL, mSInstagramURL, mSLinkedURL,
			mSGooglePlusURL, mSYoutubeURL, mSDailyMotionURL, mSVineURL;

	private View mHeaderView;
	/**
	 * Icons inside mHeaderView; each visible one carries its translated label as its tag, later
	 * used as the browser title.
	 */
	private ImageView mImvDailyMotion, mImvFacebook, mImvGooglePlus,
			mImvInstagram, mImvLinked, mImvTwitter, mImvVine, mImvYoutube,
			mImvSettingLanguage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_list2, container, false);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// loadData reads views and helpers assigned in initComponents, so those must already be
		// set by this point.
		loadData();
	}

	@Override
	protected void initComponents() {
		mListEvent = (ListView) getView().findViewById(R.id.list_event);
		mLayoutProgressBar = getView().findViewById(R.id.ln_progressbar);
		mTvNodata = (TextView) getView().findViewById(R.id.tv_nodata);
		mTAConfigs = ConfigsDataHelper.getInstance(getActivity());
		mTAEventsHome = new EventsHomeTableAdapter(getActivity());
		mSessionManager = new SessionManager(getActivity());
		mTATranslations = TranslationsDataHelper.getInstance(getActivity());
		mTvNodata.setText(mTATranslations.getTranslation("no_event",
				"No data available").getValue());
		// Long.parseLong throws NumberFormatException if the stored articleid is not a whole
		// number.
		articleID = Long.parseLong(mTAConfigs.getConfig("articleid", "0"));
		// AddPadding
		int padding = (int) Utils.convertDpToPixel(10f, getActivity());
		// The same 10 dp gap, converted to pixels for the device, goes above and below the list.
		mListEvent.setPadding(0, padding, 0, padding);
		// The header is attached during setup, before loadData sets any adapter, because older
		// ListView versions reject addHeaderView after setAdapter.
		addSocialMenu();
	}

	@Override
	protected void addListener() {
		mListEvent.setOnItemClickListener(this);
	}

	@Override
	public void loadData() {
		// Lookup order is the in-memory list, then the local table, then the web service; an empty
		// list counts as missing.
		if (mEvents == null || mEvents.size() == 0) {
			// Removes the retry click set by setError, so the no-data text stops acting as a
			// button while reloading.
			mTvNodata.setOnClickListener(null);
			mEvents = mTAEventsHome.getEvents();
			if (mEvents != null && !mEvents.isEmpty()) {
				setAdapter(mEvents);
			} else {
				if (mWSGetEventsHome == null) {
					mWSGetEventsHome = new GetEventsHomeWSControl(
							getActivity(), this);
				}
				// The result arrives later in onConnectionDone or onConnectionError; en is passed
				// as the language default and 40 as a fixed argument.
				mWSGetEventsHome
						.getEvents(
								articleID,
								mSessionManager
										.getLanguage("en"),
								40);
			}
		} else {
			// Rebinds the list already held, for example after the view was recreated.
			setAdapter(mEvents);
		}
	}

	/**
	 * The parameter shadows the field; copying it in keeps both click paths indexing the same
	 * list.
	 */
	private void setAdapter(List<Event> mEvents) {
		this.mEvents = mEvents;
		if (mEvents != null && mEvents.size() != 0) {
			mTvNodata.setVisibility(View.GONE);
			mListEvent.setVisibility(View.VISIBLE);
			mListEvent.setAdapter(new EventVerticalAdapter(getActivity(),
					this.mEvents, new EventVerticalAdapter.OnItemClickListener() {

						@Override
						public void onItemClick(int position) {
							// The adapter reports its own item position, so no header offset is
							// subtracted here, unlike in onItemClick.
							Intent intent = new Intent(getActivity(),
									EventVerticalDetailsActivity.class);
							// The Serializable cast picks the matching putExtra overload and
							// throws ClassCastException if the event object is not serializable.
							intent.putExtra("item",
									(Serializable) EventHomeVerticalFragment.this.mEvents.get(position));
							intent.putExtra(
									"title",
									((BaseActivity) getActivity()).getNavTitle());
							getActivity().startActivity(intent);
							// get activity to add transition
							getActivity().overridePendingTransition(
									R.anim.slide_in_right,
									R.anim.slide_out_left);
						}
					}));
		} else {
			// With an empty or null list only the no-data text is made visible.
			mTvNodata.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long index) {
		// Header rows take the first ListView positions; with the one social header, a tap at
		// position 1 maps to event 0 and a tap on the header gives -1, which is ignored.
		position -= mListEvent.getHeaderViewsCount();
		if (position < 0) {
			return;
		}
		Intent intent;

		intent = new Intent(getActivity(), NewsVerticalDetailsActivity.class);
		intent.putExtra("item", mEvents.get(position));
		intent.putExtra("title",
				((BaseActivity) getActivity()).getNavTitle());
		getActivity().startActivity(intent);

		// get activity to add transition
		getActivity().overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);
	}

	@Override
	public void onConnectionOpen(BaseWSControl caller,
			WebServiceCommunicator.WebServiceFlag wsFlag) {
		// Shown while the request runs; both completion callbacks hide it again.
		mLayoutProgressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onConnectionError(BaseWSControl caller,
			WebServiceCommunicator.WebServiceFlag wsFlag,
			String serviceResponse) {
		mLayoutProgressBar.setVisibility(View.GONE);
		setError(serviceResponse);
	}

	private void setError(String serviceResponse) {
		mListEvent.setVisibility(View.GONE);
		mTvNodata.setVisibility(View.VISIBLE);
		// The service message is set as the text's error, and the click listener turns the no-data
		// text into a retry that calls loadData.
		mTvNodata.setError(serviceResponse);
		mTvNodata.setOnClickListener(this);
	}

	@Override
	public void onConnectionDone(BaseWSControl caller,
			WebServiceCommunicator.WebServiceFlag wsFlag,
			String serviceResponse) {
		mLayoutProgressBar.setVisibility(View.GONE);
		// Only the home-events response is handled; any other flag just ends the progress display.
		if (wsFlag == WebServiceCommunicator.WebServiceFlag.GET_EVENT_HOME) {
			mEvents = mWSGetEventsHome.parseEvents(serviceResponse, true);
			// The table is emptied and refilled with each event's index i, so the stored rows
			// mirror response order: the third event is stored with index 2.
			mTAEventsHome.clearEvents();
			for (int i = 0; i < mEvents.size(); i++) {
				mTAEventsHome.addEvent(mEvents.get(i), i);
			}
			setAdapter(mEvents);
		}
	}

	@Override
	public void onDestroyView() {
		((BaseActivity) getActivity()).hideNavBtnRight();
		// Clearing the reference makes the next loadData build a new control instead of reusing
		// the cancelled one.
		if (mWSGetEventsHome != null) {
			mWSGetEventsHome.cancel();
			mWSGetEventsHome = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		// Dispatch is by view identity; the no-data text only has this listener after setError, so
		// this branch is a retry.
		if (v == mTvNodata) {
			loadData();
		} else if (v == mImvFacebook) {
			// The icon tag holds its translated label and becomes the browser title, or empty text
			// when no tag is set.
			openBrowser(v.getTag() == null ? "" : v.getTag().toString(),
					mSFacebookURL);
		} else if (v == mImvDailyMotion) {
			// Only this link gets /#/ appended; the other links are passed unchanged.
			openBrowser(v.getTag() == null ? "" : v.getTag().toString(),
					mSDailyMotionURL + "/#/");
		} else if (v == mImvGooglePlus) {
			openBrowser(v.getTag() == null ? "" : v.getTag().toString(),
					mSGooglePlusURL);
		} else if (v == mImvLinked) {
			openBrowser(v.getTag() == null ? "" : v.getTag().toString(),
					mSLinkedURL);
		} else if (v == mImvTwitter) {
			openBrowser(v.getTag() == null ? "" : v.getTag().toString(),
					mSTwitterURL);
		} else if (v == mImvYoutube) {
			openBrowser(v.getTag() == null ? "" : v.getTag().toString(),
					mSYoutubeURL);
		} else if (v == mImvInstagram) {
			openBrowser(v.getTag() == null ? "" : v.getTag().toString(),
					mSInstagramURL);
		} else if (v == mImvVine) {
			openBrowser(v.getTag() == null ? "" : v.getTag().toString(),
					mSVineURL);
		} else if (v == mImvSettingLanguage) {
			// Request code 1 marks the language screen's result; the language icon itself is
			// hidden at the end of addSocialMenu.
			startActivityForResult(new Intent(getActivity(),
					LanguageActivity.class), 1);
			getActivity().overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
		}
	}

	@SuppressLint("InflateParams")
	private void addSocialMenu() {
		// Inflated with no parent because addHeaderView attaches it; the SuppressLint silences the
		// lint warning about that null root.
		mHeaderView = getActivity().getLayoutInflater().inflate(
				R.layout.layout_social_menu, null);

		mImvDailyMotion = (ImageView) mHeaderView
				.findViewById(R.id.imv_dailymotion);
		mImvFacebook = (ImageView) mHeaderView.findViewById(R.id.imv_facebook);
		mImvGooglePlus = (ImageView) mHeaderView
				.findViewById(R.id.imv_googleplus);
		mImvLinked = (ImageView) mHeaderView.findViewById(R.id.imv_linked);
		mImvTwitter = (ImageView) mHeaderView.findViewById(R.id.imv_twitter);
		mImvYoutube = (ImageView) mHeaderView.findViewById(R.id.imv_youtube);
		mImvInstagram = (ImageView) mHeaderView
				.findViewById(R.id.imv_instagram);
		mImvVine = (ImageView) mHeaderView.findViewById(R.id.imv_vine);
		mImvSettingLanguage = (ImageView) mHeaderView
				.findViewById(R.id.imv_setting_language);

		mListEvent.addHeaderView(mHeaderView);

		// Each config key feeds one icon; the null default means a missing entry hides that icon
		// below.
		mSFacebookURL = mTAConfigs.getConfig("PlaceAppFB", null);
		mSDailyMotionURL = mTAConfigs.getConfig("PlaceAppDM", null);
		mSGooglePlusURL = mTAConfigs.getConfig("PlaceAppGP", null);
		mSLinkedURL = mTAConfigs.getConfig("PlaceAppLK", null);
		mSTwitterURL = mTAConfigs.getConfig("PlaceAppTW", null);
		mSYoutubeURL = mTAConfigs.getConfig("PlaceAppYT", null);
		mSInstagramURL = mTAConfigs.getConfig("PlaceAppIG", null);
		mSVineURL = mTAConfigs.getConfig("PlaceAppVI", null);

		// Each block either hides an icon or shows it, tags it with its translated label and
		// routes its clicks to onClick.
		if (mSFacebookURL == null) {
			mImvFacebook.setVisibility(View.GONE);
		} else {
			mImvFacebook.setVisibility(View.VISIBLE);
			mImvFacebook.setTag(mTATranslations.getTranslation(
					"menu_fb", "Facebook").getValue());
			mImvFacebook.setOnClickListener(this);
		}
		if (mSDailyMotionURL == null) {
			mImvDailyMotion.setVisibility(View.GONE);
		} else {
			mImvDailyMotion.setVisibility(View.VISIBLE);
			mImvDailyMotion
					.setTag(mTATranslations.getTranslation(
							"menu_dm", "DailyMotion")
							.getValue());
			mImvDailyMotion.setOnClickListener(this);
		}
		if (mSYoutubeURL == null) {
			mImvYoutube.setVisibility(View.GONE);
		} else {
			mImvYoutube.setVisibility(View.VISIBLE);
			mImvYoutube.setTag(mTATranslations.getTranslation(
					"menu_yt", "Youtube").getValue());
			mImvYoutube.setOnClickListener(this);
		}
		if (mSTwitterURL == null) {
			mImvTwitter.setVisibility(View.GONE);
		} else {
			mImvTwitter.setVisibility(View.VISIBLE);
			mImvTwitter.setTag(mTATranslations.getTranslation(
					"menu_tw", "Twitter").getValue());
			mImvTwitter.setOnClickListener(this);
		}
		if (mSLinkedURL == null) {
			mImvLinked.setVisibility(View.GONE);
		} else {
			mImvLinked.setVisibility(View.VISIBLE);
			mImvLinked.setTag(mTATranslations.getTranslation(
					"menu_lk", "Linkedin").getValue());
			mImvLinked.setOnClickListener(this);
		}
		if (mSGooglePlusURL == null) {
			mImvGooglePlus.setVisibility(View.GONE);
		} else {
			mImvGooglePlus.setVisibility(View.VISIBLE);
			mImvGooglePlus.setTag(mTATranslations.getTranslation(
					"menu_gp", "Google +").getValue());
			mImvGooglePlus.setOnClickListener(this);
		}
		if (mSGooglePlusURL == null) {
			mImvGooglePlus.setVisibility(View.GONE);
		} else {
			mImvGooglePlus.setVisibility(View.VISIBLE);
			mImvGooglePlus.setTag(mTATranslations.getTranslation(
					"menu_gp", "Google +").getValue());
			mImvGooglePlus.setOnClickListener(this);
		}
		if (mSInstagramURL == null) {
			mImvInstagram.setVisibility(View.GONE);
		} else {
			mImvInstagram.setVisibility(View.VISIBLE);
			mImvInstagram.setTag(mTATranslations.getTranslation(
					"menu_ig", "Instagram").getValue());
			mImvInstagram.setOnClickListener(this);
		}
		if (mSVineURL == null) {
			mImvVine.setVisibility(View.GONE);
		} else {
			mImvVine.setVisibility(View.VISIBLE);
			mImvVine.setTag(mTATranslations.getTranslation(
					"menu_vine", "Vine").getValue());
			mImvVine.setOnClickListener(this);
		}
		// The language icon stays hidden whatever the configuration holds.
		mImvSettingLanguage.setVisibility(View.GONE);
	}

	private void openBrowser(String title, String url) {
		Intent intent = new Intent(getActivity(), BrowserActivity.class);
		// Title and link are passed as the _title and _url extras.
		intent.putExtra("_title", title);
		intent.putExtra("_url", url);
		getActivity().startActivity(intent);
	}

}
