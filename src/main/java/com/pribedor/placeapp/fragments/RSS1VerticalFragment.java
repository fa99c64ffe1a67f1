/*
 * Shows a vertical list of feed items loaded from the address given to setRss, with a header row
 * of social icons and a language icon above the rows. onActivityCreated starts GetRssItemTask,
 * which parses the feed off the main thread into RSS1Item objects; onPostExecute stores them in
 * mItems and binds an adapter. Taps on rows, whether through the ListView listener or the
 * adapter's own callback, open RSS1VerticalDetailsActivity with the chosen item. Header icons
 * appear only when a matching config URL exists, and they open BrowserActivity. setRss must be
 * called before onActivityCreated; otherwise the task receives null and nothing loads.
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
import com.pribedor.placeapp.activities.RSS1VerticalDetailsActivity;
import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.RSS1ItemVerticalAdapter;
import com.pribedor.placeapp.objects.RSS1Item;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.stopebolawhoofficial.R;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.client.ClientProtocolException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class RSS1VerticalFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * URLs read from config in addSocialMenu. A null value hides the matching icon and gives it no
	 * click listener, so onClick only ever sees icons whose URL is set.
	 */
	private String mSFacebookURL;
	private String mSTwitterURL;
	private String mSGooglePlusURL;
	private String mSLinkedURL;
	private String mSDailyMotionURL;
	private String mSYoutubeURL;
	private String mSInstagramURL;
	private String mSVineURL;

	/**
	 * The task's only parameter. When it is null, doInBackground returns null and the list gets no
	 * adapter.
	 */
	private String mRSSUrl;

	private ListView mList;
	private View mProgressBar;
	/**
	 * Shared between onPostExecute, which fills it, and the click handlers, which read it. It is
	 * null until the first successful load and again after onDestroy.
	 */
	private List<RSS1Item> mItems;

	private ConfigsDataHelper mTAConfigs;
	private TranslationsDataHelper mTATranslations;
	/**
	 * Holds the single in-flight load. onActivityCreated checks its status so a running load is
	 * not started twice, and onDestroyView cancels and clears it.
	 */
	private GetRssItemTask mTask;

	private View mHeaderView;
	private ImageView mImvDailyMotion, mImvFacebook, mImvGooglePlus, mImvLinked, mImvTwitter, mImvYoutube, mImvInstagram, mImvVine, mImvSettingLanguage;

	public void setRss(String str) {
		mRSSUrl = str;
	}

	@Override
	public void onDestroy() {
		mItems = null;
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		((DashboardFragmentActivity) getActivity()).setChildMove(true);
		return inflater.inflate(R.layout.fragment_list2, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// An AsyncTask instance can run only once, so a finished or cancelled task is replaced
		// with a new one rather than executed again.
		if (mTask == null || mTask.getStatus() != AsyncTask.Status.RUNNING) {
			mTask = new GetRssItemTask();
			mTask.execute(mRSSUrl);
		}
	}

	@Override
	protected void initComponents() {
		mTAConfigs = ConfigsDataHelper.getInstance(getActivity());
		mTATranslations = TranslationsDataHelper.getInstance(getActivity());

		mList = (ListView) getView().findViewById(R.id.listViewMain);
		mProgressBar = getView().findViewById(R.id.ln_progressbar);

		// Converts 10dp to pixels for the top and bottom padding; at a density of 2.0 this gives
		// 20 px.
		int newSzie = (int) Utils.convertDpToPixel(10.0f, getActivity());
		mList.setPadding(0, newSzie, 0, newSzie);

		addSocialMenu();
	}

	@Override
	protected void addListener() {
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// ListView positions count header rows, and the social menu added in addSocialMenu
				// is one of them. With one header, position 3 maps to mItems index 2, while a tap
				// on the header gives -1 and is ignored.
				int index = position - mList.getHeaderViewsCount();
				if (mItems == null || index < 0 || index >= mItems.size()) {
					return;
				}
				Intent detailIntent = new Intent(getActivity(),
						RSS1VerticalDetailsActivity.class);
				// The extra needs a Serializable, so RSS1Item must implement it or this cast fails
				// at runtime.
				detailIntent.putExtra("item", (Serializable) mItems
						.get(index));
				detailIntent.putExtra("title",
						((BaseActivity) getActivity()).getNavTitle());
				getActivity().startActivity(detailIntent);
				getActivity().overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);

			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == mImvFacebook) {
			// The tag holds the translated label set in addSocialMenu and becomes the browser
			// title; an untagged icon gets an empty title.
			String value = v.getTag() == null ? "" : v.getTag().toString();
			openBrowser(value, mSFacebookURL);
		} else if (v == mImvDailyMotion) {
			String value = v.getTag() == null ? "" : v.getTag().toString();

			// Only the DailyMotion URL gets "/#/" appended before it is opened.
			openBrowser(value, mSDailyMotionURL + "/#/");
		} else if (v == mImvGooglePlus) {
			String value = v.getTag() == null ? "" : v.getTag().toString();
			openBrowser(value, mSGooglePlusURL);
		} else if (v == mImvLinked) {
			String value = v.getTag() == null ? "" : v.getTag().toString();
			openBrowser(value, mSLinkedURL);
		} else if (v == mImvTwitter) {
			String value = v.getTag() == null ? "" : v.getTag().toString();
			openBrowser(value, mSTwitterURL);
		} else if (v == mImvYoutube) {
			String value = v.getTag() == null ? "" : v.getTag().toString();
			openBrowser(value, mSYoutubeURL);
		} else if (v == mImvInstagram) {
			String value = v.getTag() == null ? "" : v.getTag().toString();
			openBrowser(value, mSInstagramURL);
		} else if (v == mImvVine) {
			String value = v.getTag() == null ? "" : v.getTag().toString();
			openBrowser(value, mSVineURL);
		}else if(v ==mImvSettingLanguage){
			// Opens the language picker with request code 1, sliding it in from the right.
			startActivityForResult(new Intent(getActivity(),LanguageActivity.class),1);
            getActivity().overridePendingTransition(R.anim.slide_in_right,
                    R.anim.slide_out_left);
		}

	}

	private void addSocialMenu() {
		// mList is passed only so the header gets the right layout params; attachToRoot is false
		// because addHeaderView attaches it. The header is added here, before onPostExecute calls
		// setAdapter, which older ListView versions require.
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
		mImvInstagram = (ImageView) mHeaderView
				.findViewById(R.id.imv_instagram);
		mImvVine = (ImageView) mHeaderView
				.findViewById(R.id.imv_vine);
		mImvSettingLanguage = (ImageView) mHeaderView.findViewById(R.id.imv_setting_language);
		mList.addHeaderView(mHeaderView);

		// The null default makes a missing key hide its icon in the checks below.
		mSFacebookURL = mTAConfigs.getConfig("PlaceAppFB", null);
		mSDailyMotionURL = mTAConfigs.getConfig("PlaceAppDM", null);
		mSGooglePlusURL = mTAConfigs.getConfig("PlaceAppGP", null);
		mSLinkedURL = mTAConfigs.getConfig("PlaceAppLK", null);
		mSTwitterURL = mTAConfigs.getConfig("PlaceAppTW", null);
		mSYoutubeURL = mTAConfigs.getConfig("PlaceAppYT", null);
		mSInstagramURL = mTAConfigs.getConfig("PlaceAppIG", null);
		mSVineURL = mTAConfigs.getConfig("PlaceAppVI", null);

		// Each icon follows the same rule: hidden when its URL is null, otherwise shown, tagged
		// with its translated label (falling back to the given English text) and wired to onClick.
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
			mImvYoutube.setTag(mTATranslations
					.getTranslation("menu_yt", "Youtube").getValue());
			mImvYoutube.setOnClickListener(this);
		}

		if (mSTwitterURL == null) {
			mImvTwitter.setVisibility(View.GONE);
		} else {
			mImvTwitter.setVisibility(View.VISIBLE);
			mImvTwitter.setTag(mTATranslations
					.getTranslation("menu_tw", "Twitter").getValue());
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

	private void openBrowser(String navigationTitle, String webUrl) {
		// BrowserActivity reads the title and address under the "_title" and "_url" keys.
		Intent intent = new Intent(getActivity(), BrowserActivity.class);
		intent.putExtra("_title", navigationTitle);
		intent.putExtra("_url", webUrl);
		getActivity().startActivity(intent);
	}
	
	@Override
	public void onDestroyView() {
		// Cancelling means onPostExecute is not called for this task, so it never touches views
		// after they are destroyed; true also interrupts the worker thread.
		if (mTask != null) {
			mTask.cancel(true);
			mTask = null;
		}  
		// onPostExecute checks this for null before reading the background colour.
		mTAConfigs = null;
		super.onDestroyView();
	}

	private class GetRssItemTask extends AsyncTask<String, Void, List<RSS1Item>> {
		@Override
		protected List<RSS1Item> doInBackground(String... params) {
			// A missing or null address skips parsing and returns null.
			if (params.length > 0 && params[0] != null) {
				try {
					List<RSS1Item> list = new ArrayList<RSS1Item>();
					// DocumentBuilder.parse(String) treats the argument as a URI and fetches it,
					// so the network read happens here on the worker thread.
					Document doc = DocumentBuilderFactory.newInstance()
							.newDocumentBuilder().parse(params[0]);
					// Matches every element named item at any depth, in document order, so the
					// list keeps the feed's order.
					NodeList elements = doc.getElementsByTagName("item");
					for (int i = 0; i < elements.getLength(); i++) {
						Element e = (Element) elements.item(i);
						NodeList nodeList = e.getChildNodes();
						RSS1Item newFeed = new RSS1Item();
						// Only direct children are checked, and names must match exactly, so a
						// prefixed name such as "dc:title" is ignored. Fields with no matching
						// child keep RSS1Item's defaults, and a repeated child overwrites the
						// earlier value. getTextContent joins the text of all descendants.
						for (int j = 0; j < nodeList.getLength(); j++) {
							Node node = nodeList.item(j);
							String content = node.getTextContent();
							if (node.getNodeName().equals("title")) {
								newFeed.setTitle(content);
							} else if (node.getNodeName().equals("description")) {
								newFeed.setDescription(content);
							} else if (node.getNodeName().equals("link")) {
								newFeed.setLink(content);
							} else if (node.getNodeName().equals("image")) {
								newFeed.setImageUrl(content);
							}
						}
						list.add(newFeed);
					}
					return list;
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the background work: the spinner is shown and the list
			// hidden until the result arrives.
			mProgressBar.setVisibility(View.VISIBLE);
            // On the home screen the splash drawable becomes the background and the frame is made
            // transparent; any exception here, such as a view not being found, is ignored.
            if(DashboardFragmentActivity.isHome){
                try {
                    getActivity().findViewById(R.id.main_content_layout).setBackgroundResource(R.drawable.bg_splash);
                    getActivity().findViewById(R.id.frame_main).setBackgroundColor(Color.TRANSPARENT);
                }catch (Exception ex){}
            }
			mList.setVisibility(View.GONE);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(List<RSS1Item> result) {
			// The list is shown again even on a null result. In that case no adapter is set and
			// mItems keeps whatever it held before.
			mProgressBar.setVisibility(View.GONE);
			mList.setVisibility(View.VISIBLE);
			if (result != null) {
				mItems = result;
				// The adapter's callback indexes mItems directly with the position it reports,
				// without the header offset or bounds check used by the handler in addListener.
				RSS1ItemVerticalAdapter adapter = new RSS1ItemVerticalAdapter(
						getActivity(), mItems,
						new RSS1ItemVerticalAdapter.OnItemClickListener() {

							@Override
							public void onItemClick(int position) {
								Intent detailIntent = new Intent(
										getActivity(),
										RSS1VerticalDetailsActivity.class);
								detailIntent.putExtra("item",
										(Serializable) mItems.get(position));
								detailIntent
										.putExtra("title",
												((BaseActivity) getActivity())
														.getNavTitle());
								getActivity().startActivity(detailIntent);
								getActivity().overridePendingTransition(
										R.anim.slide_in_right,
										R.anim.slide_out_left);

							}
						});
				mList.setAdapter(adapter);
				// Applies the configured background only when at least one item loaded and the
				// configs are still held. A "color_bg" value such as "FF0000" becomes "#FF0000"; a
				// value that Color.parseColor rejects, or a missing frame, is silently skipped.
				if(result.size()>0&&mTAConfigs!=null) {
					String color = mTAConfigs.getConfig("color_bg");
                    try {
                        getActivity().findViewById(R.id.frame_main).setBackgroundColor(Color.parseColor("#"+color));
                    }catch (Exception ex){}
				}
			}
			super.onPostExecute(result);
		}
	}
}
