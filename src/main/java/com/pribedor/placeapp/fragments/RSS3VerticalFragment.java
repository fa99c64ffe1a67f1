/*
 * Shows a remote XML feed as a vertical list under a header row of social-network icons and a
 * language button. onActivityCreated starts GetRssItemTask on the URL given to setRss. The task
 * downloads and parses the feed off the main thread, then hands the items to an adapter and stores
 * them in mItems for the click handlers. Tapping an item opens RSS3VerticalDetailsActivity.
 * Tapping an icon opens BrowserActivity with a URL read from ConfigsDataHelper. onDestroyView
 * cancels the task and restores the frame background colour.
 */
package com.pribedor.placeapp.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.pribedor.placeapp.activities.BrowserActivity;
import com.pribedor.placeapp.activities.DashboardFragmentActivity;
import com.pribedor.placeapp.activities.LanguageActivity;
import com.pribedor.placeapp.activities.RSS3VerticalDetailsActivity;
import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.RSS3ItemVerticalAdapter;
import com.pribedor.placeapp.objects.RSS3Item;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.stopebolawhoofficial.R;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.client.ClientProtocolException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class RSS3VerticalFragment extends BaseFragment implements
		View.OnClickListener {
	/**
	 * Shows the header view plus the feed rows; it stays hidden while the task is loading.
	 */
	private ListView mList;
	private View mHeaderView;
	/**
	 * Feed address passed to the parser. It is null unless setRss was called before
	 * onActivityCreated, and a null address makes the task return no list.
	 */
	private String mRSSUrl;
	/**
	 * Items from the last successful load, shared by both click handlers. It stays null until
	 * onPostExecute receives a non-null result.
	 */
	private List<RSS3Item> mItems;

	private ImageView mImvFacebook, mImvGooglePlus, mImvLinked, mImvTwitter,
			mImvDailyMotion, mImvYoutube,mImvInstagram,mImvVine, mImvSettingLanguage;
	private View mProgressBar;
	private String mSFacebookURL, mSGooglePlusURL, mSLinkedURL, mSTwitterURL,
			mSYoutubeURL, mSDailyMotionURL,mSInstagramURL,mSVineURL;

	/**
	 * Kept so onDestroyView can cancel a load that is still running.
	 */
	private GetRssItemTask mTask;
	private ConfigsDataHelper mTAConfigs;
	private TranslationsDataHelper mTATranslations;

	/**
	 * Must be called before the fragment reaches onActivityCreated, because that is when the URL
	 * is read.
	 */
	public void setRss(String mRSS) {
		mRSSUrl = mRSS;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		((DashboardFragmentActivity) getActivity()).setChildMove(true);
		return inflater.inflate(R.layout.fragment_list2, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mTask = new GetRssItemTask();
		mTask.execute(mRSSUrl);
	}

	@Override
	protected void initComponents() {
		// getView() is used below, so this has to run after onCreateView has returned the inflated
		// layout.
		mTAConfigs = ConfigsDataHelper.getInstance(getActivity());
		mTATranslations = TranslationsDataHelper.getInstance(getActivity());

		mList = (ListView) getView().findViewById(R.id.list);
		mProgressBar = getView().findViewById(R.id.ln_progressbar);

		int mPaddingTopBottom = (int) Utils.convertDpToPixel(10,
				getActivity());
		mList.setPadding(0, mPaddingTopBottom, 0, mPaddingTopBottom);

		// Needs mTAConfigs and mList, so it must stay after both are set above. It adds the header
		// before onPostExecute sets any adapter.
		addSocialMenu();
	}

	@Override
	protected void addListener() {
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// find the selected item
				int index = position - mList.getHeaderViewsCount();
				if (mItems == null || index < 0 || index >= mItems.size()) {
					return;
				}
				Intent mIntent = new Intent(getActivity(),
						RSS3VerticalDetailsActivity.class);
				mIntent.putExtra("item", mItems.get(index));
				mIntent.putExtra("title",
						((BaseActivity) getActivity()).getNavTitle());
				getActivity().startActivity(mIntent);
				getActivity().overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Each icon's tag holds its translated label, which becomes the browser title. A missing
		// tag gives an empty title.
		if (v == mImvFacebook) {
			openBrowser(v.getTag() == null ? "" : v.getTag().toString(),
					mSFacebookURL);
		} else if (v == mImvDailyMotion) {
			// The configured DailyMotion address gets "/#/" appended before it is opened.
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
		}else if (v == mImvInstagram) {
			openBrowser(v.getTag() == null ? "" : v.getTag().toString(),
				mSInstagramURL);
		}else if (v == mImvVine) {
			openBrowser(v.getTag() == null ? "" : v.getTag().toString(),
					mSVineURL);
		} else if (v == mImvSettingLanguage) {
			// Request code 1 is only passed back to onActivityResult, which just forwards it.
			startActivityForResult(new Intent(getActivity(),
					LanguageActivity.class), 1);
			getActivity().overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
		}
	}

	/**
	 * For each network, a null config hides its icon and leaves it without a click listener, so
	 * onClick can only see icons whose URL is non-null.
	 */
	private void addSocialMenu() {
		mHeaderView = getActivity().getLayoutInflater().inflate(
				R.layout.layout_social_menu, mList, false);
		mImvDailyMotion = (ImageView) mHeaderView
				.findViewById(R.id.imv_dailymotion);
		mImvFacebook = (ImageView) mHeaderView.findViewById(R.id.imv_facebook);
		mImvGooglePlus = (ImageView) mHeaderView
				.findViewById(R.id.imv_googleplus);
		mImvLinked = (ImageView) mHeaderView.findViewById(R.id.imv_linked);
		mImvTwitter = (ImageView) mHeaderView.findViewById(R.id.imv_twitter);
		mImvYoutube = (ImageView) mHeaderView.findViewById(R.id.imv_youtube);
		mImvInstagram = (ImageView) mHeaderView.findViewById(R.id.imv_instagram);
		mImvVine = (ImageView) mHeaderView.findViewById(R.id.imv_vine);
		mImvSettingLanguage = (ImageView) mHeaderView
				.findViewById(R.id.imv_setting_language);
		mList.addHeaderView(mHeaderView);

		// Config keys are looked up with a null default. A key that is absent therefore counts as
		// "not configured" in the checks below.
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
			mImvFacebook.setTag(mTATranslations.getTranslation("menu_fb",
					"Facebook").getValue());
			mImvFacebook.setOnClickListener(this);
		}
		if (mSDailyMotionURL == null) {
			mImvDailyMotion.setVisibility(View.GONE);
		} else {
			mImvDailyMotion.setVisibility(View.VISIBLE);
			mImvDailyMotion.setTag(mTATranslations.getTranslation("menu_dm",
					"DailyMotion").getValue());
			mImvDailyMotion.setOnClickListener(this);
		}

		if (mSYoutubeURL == null) {
			mImvYoutube.setVisibility(View.GONE);
		} else {
			mImvYoutube.setVisibility(View.VISIBLE);
			mImvYoutube.setTag(mTATranslations.getTranslation("menu_yt",
					"Youtube").getValue());
			mImvYoutube.setOnClickListener(this);
		}

		if (mSTwitterURL == null) {
			mImvTwitter.setVisibility(View.GONE);
		} else {
			mImvTwitter.setVisibility(View.VISIBLE);
			mImvTwitter.setTag(mTATranslations.getTranslation("menu_tw",
					"Twitter").getValue());
			mImvTwitter.setOnClickListener(this);
		}

		if (mSLinkedURL == null) {
			mImvLinked.setVisibility(View.GONE);
		} else {
			mImvLinked.setVisibility(View.VISIBLE);
			mImvLinked.setTag(mTATranslations.getTranslation("menu_lk",
					"Linkedin").getValue());
			mImvLinked.setOnClickListener(this);
		}

		if (mSGooglePlusURL == null) {
			mImvGooglePlus.setVisibility(View.GONE);
		} else {
			mImvGooglePlus.setVisibility(View.VISIBLE);
			mImvGooglePlus.setTag(mTATranslations.getTranslation("menu_gp",
					"Google +").getValue());
			mImvGooglePlus.setOnClickListener(this);
		}
		
		if (mSInstagramURL == null) {
			mImvInstagram.setVisibility(View.GONE);
		} else {
			mImvInstagram.setVisibility(View.VISIBLE);
			mImvInstagram.setTag(mTATranslations.getTranslation("menu_ig",
					"Instagram").getValue());
			mImvInstagram.setOnClickListener(this);
		}
		
		if (mSVineURL == null) {
			mImvVine.setVisibility(View.GONE);
		} else {
			mImvVine.setVisibility(View.VISIBLE);
			mImvVine.setTag(mTATranslations.getTranslation("menu_vine",
					"Vine").getValue());
			mImvVine.setOnClickListener(this);
		}

		
	}

	// open browser
	private void openBrowser(String pTitle, String pURL) {
		Intent mIBrowser = new Intent(getActivity(), BrowserActivity.class);
		mIBrowser.putExtra("_title", pTitle);
		mIBrowser.putExtra("_url", pURL);
		getActivity().startActivity(mIBrowser);
	}

	@Override
	public void onDestroyView() {
		// cancel(true) makes AsyncTask skip onPostExecute, so the views are not touched after they
		// have been torn down.
		if (mTask != null) {
			mTask.cancel(true);
			mTask = null;
		}
		if (mTAConfigs != null) {
			// The stored value is prefixed with "#", so "336699" becomes "#336699". A missing or
			// malformed value makes parseColor throw, and the empty catch leaves the background
			// unchanged.
			String i = mTAConfigs.getConfig("color_bg");
		
				try {
					getActivity().findViewById(R.id.frame_main)
							.setBackgroundColor(Color.parseColor("#" + i));
				} catch (Exception e) {
				}
		
		}
		// Clearing this stops onPostExecute, if it still runs, from applying the colour again.
		mTAConfigs = null;
		((BaseActivity) getActivity()).hideNavBtnRight();
		
		super.onDestroyView();
	}

	/**
	 * Result is the parsed list, or null when there is no URL or when download or parsing fails.
	 */
	private class GetRssItemTask extends AsyncTask<String, Void, List<RSS3Item>> {

		@Override
		protected List<RSS3Item> doInBackground(String... params) {
			if (params.length > 0 && params[0] != null) {
				try {
					// Local item list; within this method it shadows the ListView field of the
					// same name.
					List<RSS3Item> mList = new ArrayList<RSS3Item>();
					DocumentBuilderFactory dbFactory = DocumentBuilderFactory
							.newInstance();
					// keep the remote feed from pulling in external entities
					try {
						dbFactory.setFeature(
								"http://xml.org/sax/features/external-general-entities",
								false);
						dbFactory.setFeature(
								"http://xml.org/sax/features/external-parameter-entities",
								false);
					} catch (ParserConfigurationException e) {
						// the parser does not support these features
					}
					DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
					// The builder fetches and parses the address itself. The whole network read
					// happens here, on the background thread.
					Document doc = dBuilder.parse(params[0]);
					// Every "item" element in the document becomes one RSS3Item, whatever its
					// depth.
					NodeList mNodeList = doc.getElementsByTagName("item");
					for (int i = 0; i < mNodeList.getLength(); i++) {
						NodeList childs = mNodeList.item(i).getChildNodes();
						RSS3Item mItem = new RSS3Item();
						// Child names are matched exactly and unknown children are skipped. If a
						// name repeats within one item, the later child overwrites the earlier
						// value.
						for (int j = 0; j < childs.getLength(); j++) {
							Node node = childs.item(j);
							String value = node.getTextContent();
							if (node.getNodeName().equals("title")) {
								mItem.setTitle(value);
							} else if (node.getNodeName().equals("description")) {
								mItem.setDescription(value);
							} else if (node.getNodeName().equals("beginDate")) {
								try {
									// Read as RSS3Fragment reads it: in Locale.ENGLISH, so day and month names
									// parse on any device locale, with the zone when one is given.
									// Example: "Mon, 05 Jan 2015 09:30:00 +0100".
									mItem.setBeginDate(RSS3Fragment.parseFeedDate(value));
								} catch (ParseException e) {
									e.printStackTrace();
									// An unparsable begin date falls back to the current time in
									// milliseconds, so the item is still listed.
									mItem.setBeginDate(new Date().getTime());
								}
							} else if (node.getNodeName().equals("bendDate")) {
								try {
									mItem.setEndDate(RSS3Fragment.parseFeedDate(value));
								} catch (ParseException e) {
									e.printStackTrace();
									mItem.setEndDate(new Date().getTime());
								}
							} else if (node.getNodeName().equals("image")) {
								mItem.setImageUrl(value);
							} else if (node.getNodeName().equals("link")) {
								mItem.setLink(value);
							}
						}
						mList.add(mItem);
					}
					return mList;
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
				}
				// Any failure drops the whole feed rather than returning the items parsed so far.
				return null;
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			// Runs on the main thread before the download: the spinner is shown and the list is
			// hidden.
			mProgressBar.setVisibility(View.VISIBLE);
			// On the home screen, the splash drawable goes behind a transparent frame while
			// loading. Missing views are ignored by the empty catch.
			if (DashboardFragmentActivity.isHome) {
				// set the default image in the activity
				try {
					getActivity().findViewById(R.id.main_content_layout)
							.setBackgroundResource(R.drawable.bg_splash);
					getActivity().findViewById(R.id.frame_main)
							.setBackgroundColor(0x00000000);
				} catch (Exception e) {
				}

			}
			mList.setVisibility(View.GONE);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(final List<RSS3Item> result) {
			mProgressBar.setVisibility(View.GONE);
			// The list is shown even on failure, so a null result leaves only the social header
			// visible.
			mList.setVisibility(View.VISIBLE);
			if (result != null) {
				mItems = result;
				// The adapter gets its own click listener, whose position is used directly as an
				// index into mItems, with no header offset.
				mList.setAdapter(new RSS3ItemVerticalAdapter(getActivity(),
						result, new RSS3ItemVerticalAdapter.OnItemClickListener() {

							@Override
							public void onItemClick(int position) {
								// find the selected item
								Intent mIntent = new Intent(getActivity(),
										RSS3VerticalDetailsActivity.class);
								mIntent.putExtra("item", mItems.get(position));
								mIntent.putExtra("title",
										((BaseActivity) getActivity())
												.getNavTitle());
								getActivity().startActivity(mIntent);
								getActivity().overridePendingTransition(
										R.anim.slide_in_right,
										R.anim.slide_out_left);

							}
						}));
				// The configured background colour is applied only after a non-empty load, and
				// only while the fragment still holds its config helper.
				if (result.size() > 0 && mTAConfigs != null) {
					String i = mTAConfigs.getConfig("color_bg");
				
						try {
							getActivity().findViewById(R.id.frame_main).setBackgroundColor(Color.parseColor("#"+ i));
						} catch (Exception e) {
						}
			
				}
			}
			super.onPostExecute(result);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
