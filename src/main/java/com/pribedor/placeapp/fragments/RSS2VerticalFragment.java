/*
 * Shows an RSS feed as a vertical list topped by a header row of social link icons. setRss stores
 * the feed address, and onActivityCreated starts GetRssItemTask, which downloads and parses the
 * XML off the main thread. The task hands a list of RSS2Item objects to onPostExecute, where they
 * become both the list adapter's data and the shared mItems. initComponents fills the header from
 * the config and translation helpers, and tapping a row or an icon opens a details, browser or
 * language screen. While the feed loads the host's background is swapped, and onDestroyView
 * cancels the task and restores the configured background color.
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
import com.pribedor.placeapp.activities.RSS2VerticalDetailsActivity;
import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.RSS2ItemVerticalAdapter;
import com.pribedor.placeapp.controls.ws.BaseWSControlImpl;
import com.pribedor.placeapp.objects.RSS2Item;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.stopebolawhoofficial.R;

import java.io.IOException;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.client.ClientProtocolException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class RSS2VerticalFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Running feed download; onDestroyView cancels and clears it, so onPostExecute never runs
	 * against a destroyed view.
	 */
	private GetRssItemTask mTask;
	/**
	 * Parsed feed items, assigned only when a download returns a non-null list; until then it
	 * stays null, which the row click handler checks for.
	 */
	private List<RSS2Item> mItems;
	private View mProgressBar;
	private ListView mList;
	/**
	 * Feed address from setRss; if it is still null when the task starts, doInBackground returns
	 * null and the list stays empty.
	 */
	private String mRSSUrl;
	
	private ConfigsDataHelper mTAConfigs;
	private TranslationsDataHelper mTATranslations;
	
	/**
	 * Must be called before onActivityCreated, which passes this value straight to the task.
	 */
	public void setRss(String rssUrl) {
		mRSSUrl = rssUrl;
	}

	/**
	 * The cast requires the host to be a DashboardFragmentActivity and throws for any other
	 * activity.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		((DashboardFragmentActivity) getActivity()).setChildMove(true);
		return inflater.inflate(R.layout.fragment_list2, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// execute calls onPreExecute right away on this thread, so mProgressBar and mList must
		// already be assigned by this point.
		mTask = new GetRssItemTask();
		mTask.execute(mRSSUrl);
	}

	@Override
	protected void initComponents() {
		// Both helpers must be set before addSocialMenu runs, because it reads the config URLs and
		// translated labels through them.
		mTAConfigs = ConfigsDataHelper.getInstance(getActivity());
		mTATranslations = TranslationsDataHelper.getInstance(getActivity());
		mList = (ListView) getView().findViewById(R.id.list);
		mProgressBar = getView().findViewById(R.id.ln_progressbar);

		// 10 dp of top and bottom padding, converted to pixels for the device density.
		int padding = (int) Utils.convertDpToPixel(10, getActivity());
		mList.setPadding(0, padding, 0, padding);
		
		addSocialMenu();
	}

	@Override
	protected void addListener() {
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row positions count header views, so with the one social header, position 3 maps
				// to mItems index 2, and the header itself (position 0) gives -1 and is ignored.
				int index = position - mList.getHeaderViewsCount();
				if (mItems == null || index < 0 || index >= mItems.size()) {
					return;
				}
				Intent intent = new Intent(getActivity(), RSS2VerticalDetailsActivity.class);
				// The cast requires RSS2Item to be Serializable, or it throws here.
				intent.putExtra("item", (Serializable) mItems.get(index));
				intent.putExtra("title", ((BaseActivity) getActivity()).getNavTitle());
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
	}

	/**
	 * Runs the download and the XML parsing in the background, then swaps the progress bar and the
	 * list visibility on the main thread around that work.
	 */
	private class GetRssItemTask extends
			AsyncTask<String, Void, List<RSS2Item>> {

		@Override
		protected List<RSS2Item> doInBackground(String... arg0) {
			// A missing or null URL skips parsing and gives a null result.
			if (arg0.length > 0 && arg0[0] != null) {
				try {
					ArrayList<RSS2Item> items = new ArrayList<RSS2Item>();
					DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory
							.newInstance();
					// The feed comes from the network: do not resolve external entities
					documentBuilderFactory.setExpandEntityReferences(false);
					try {
						documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
						documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					} catch (ParserConfigurationException e) {
						// Feature not supported by this parser
					}
					DocumentBuilder documentBuilder = documentBuilderFactory
							.newDocumentBuilder();
					// parse(String) treats its argument as a URI and fetches it, so the network
					// read happens here and a failed download surfaces as an IOException.
					Document document = documentBuilder.parse(arg0[0]);
					NodeList newsNodes = document
							.getElementsByTagName("item");
					for (int location = 0; location < newsNodes.getLength(); location++) {
						NodeList itemNodes = newsNodes.item(location).getChildNodes();
						RSS2Item item = new RSS2Item();
						int postion = 0;
						// Only direct children are checked, with exact, case-sensitive name
						// matches; whitespace text nodes and unknown tags match nothing and are
						// skipped.
						for (postion = 0; postion < itemNodes.getLength(); postion++) {
							Node nodeCurrent = itemNodes.item(postion);
							String nodeValue = nodeCurrent.getTextContent();
							if (nodeCurrent.getNodeName().equals("title")) {
								item.setTitle(nodeValue);
							} else if (nodeCurrent.getNodeName().equals("description")) {
								item.setDescription(nodeValue);
							} else if (nodeCurrent.getNodeName().equals("publishDate")) {
								// The formatter is created for each date node and never shared.
								// Locale.ENGLISH is needed so English day and month names parse on
								// devices set to other languages. "HH" reads the hour on a 0 to 23
								// scale.
								SimpleDateFormat format = new SimpleDateFormat(
										"EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
								try {
									// If the English RSS date pattern fails, the same text is
									// handed to the shared SOAP date parser instead of leaving the
									// date unset.
									item.setPublishDate(format.parse(nodeValue).getTime());
								} catch (ParseException e) {
									e.printStackTrace();
									item.setPublishDate(BaseWSControlImpl.getSOAPDateLong(nodeValue));
								}
							} else if (nodeCurrent.getNodeName().equals("image")) {
								item.setImageUrl(nodeValue);
							}
							
							// This is a separate check, not another else-if, and it sets the link
							// only for a child named link.
							if (nodeCurrent.getNodeName().equals("link")) {
								item.setLink(nodeValue);
							}
						}						
						items.add(item);
					}
					// Every caught failure falls through to return null, which onPostExecute
					// treats as no data.
					return items;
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
			// The spinner shows and the list hides until onPostExecute reverses both.
			mProgressBar.setVisibility(View.VISIBLE);
			
			// On the home screen the splash drawable goes behind the content and the main frame
			// turns transparent during loading; any exception, such as a missing view, is
			// swallowed.
			if (DashboardFragmentActivity.isHome) {
				try {
					getActivity().findViewById(R.id.main_content_layout).setBackgroundResource(
							R.drawable.bg_splash);
					getActivity().findViewById(R.id.frame_main).setBackgroundColor(Color.TRANSPARENT);
				} catch (Exception e) {
					;
				}
			}
			
			mList.setVisibility(View.GONE);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(List<RSS2Item> result) {
			mProgressBar.setVisibility(View.GONE);
			mList.setVisibility(View.VISIBLE);
			// On a null result only the visibility changes; the adapter and mItems keep their
			// earlier values.
			if (result != null) {
				mItems = result;
				// This callback indexes mItems directly, with no header offset subtracted, unlike
				// the list's own item listener.
				mList.setAdapter(new RSS2ItemVerticalAdapter(getActivity(), mItems, new RSS2ItemVerticalAdapter.OnItemClickListener() {
					
					@Override
					public void onItemClick(int position) {
						Intent intent = new Intent(getActivity(), RSS2VerticalDetailsActivity.class);
						intent.putExtra("item", (Serializable) mItems.get(position));
						intent.putExtra("title", ((BaseActivity) getActivity()).getNavTitle());
						getActivity().startActivity(intent);
						getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);						
					}
				}));
				
				// The configured color is applied only when the feed has items. The value is
				// prefixed with "#", and whatever Color.parseColor rejects, including a null
				// config that becomes "#null", is ignored.
				if (result.size() > 0 && mTAConfigs != null) {
					String color = mTAConfigs.getConfig("color_bg");
					try {
						getActivity().findViewById(R.id.frame_main).setBackgroundColor(Color.parseColor("#"+color));
					} catch (Exception e) {
						;
					}
				}
			}
			super.onPostExecute(result);
		}
	}

	@Override
	public void onDestroyView() {
		// cancel(true) may interrupt the background thread, and once a task is cancelled AsyncTask
		// skips onPostExecute.
		if (mTask != null) {
			mTask.cancel(true);
			mTask = null;
		}
		// The configured frame color is restored whether or not any items were loaded, undoing the
		// transparent frame set during loading.
		if (mTAConfigs != null) {
			String color = mTAConfigs.getConfig("color_bg");
			try {
				getActivity().findViewById(R.id.frame_main).setBackgroundColor(Color.parseColor("#"+color));
			} catch (Exception e) {
				;
			}
		}
		mTAConfigs = null;
		((BaseActivity) getActivity()).hideNavBtnRight();

		super.onDestroyView();
	}
	
	/**
	 * Header icons; each one stays hidden unless its URL below is configured.
	 */
	private ImageView mImvDailyMotion;
	private ImageView mImvFacebook;
	private ImageView mImvGooglePlus;
	private ImageView mImvLinked;
	private ImageView mImvTwitter;
	private ImageView mImvYoutube;
	private ImageView mImvInstagram;
	private ImageView mImvVine;
	private ImageView mImvSettingLanguage;
	
	/**
	 * Links read from config in addSocialMenu; a null value means the matching icon is hidden and
	 * gets no click listener.
	 */
	private String mSDailyMotionURL;
	private String mSFacebookURL;
	private String mSGooglePlusURL;
	private String mSLinkedURL;
	private String mSTwitterURL;
	private String mSYoutubeURL;
	private String mSInstagramURL;
	private String mSVineURL;
	
	private View mHeaderView;
	
	// SOCIAL PICTURES
	
	@Override
	public void onClick(View v) {
		// The tag holds the translated label set in addSocialMenu and becomes the browser title; a
		// view without a tag gets an empty title.
		if (v == mImvFacebook) {
			openBrowser(v.getTag() == null ? "" : v.getTag().toString(), mSFacebookURL);
		} else if (v == mImvDailyMotion) {
			// The DailyMotion link gets "/#/" appended, while the other links are opened as
			// stored.
			openBrowser(v.getTag() == null ? "" : v.getTag().toString(), mSDailyMotionURL+"/#/");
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
		}  else if (v == mImvVine) {
			openBrowser(v.getTag() == null ? "" : v.getTag().toString(), mSVineURL);
		} else if (v == mImvSettingLanguage) {
			// Request code 1 is the only one used here; the result arrives in onActivityResult.
			Intent intent = new Intent(getActivity(), LanguageActivity.class);
			startActivityForResult(intent, 1);
			getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);		
		}
	}
	
	private void addSocialMenu() {
		// Inflating with mList as the parent gives the header list layout params without attaching
		// it; addHeaderView attaches it below.
		mHeaderView = getActivity().getLayoutInflater().inflate(
				R.layout.layout_social_menu, mList, false);
		mImvDailyMotion = (ImageView) mHeaderView
				.findViewById(R.id.imv_dailymotion);
		mImvFacebook = (ImageView) mHeaderView.findViewById(R.id.imv_facebook);
		mImvGooglePlus = (ImageView) mHeaderView.findViewById(R.id.imv_googleplus);
		mImvLinked = (ImageView) mHeaderView.findViewById(R.id.imv_linked);
		mImvTwitter = (ImageView) mHeaderView.findViewById(R.id.imv_twitter);
		mImvYoutube = (ImageView) mHeaderView.findViewById(R.id.imv_youtube);
		mImvInstagram = (ImageView) mHeaderView.findViewById(R.id.imv_instagram);
		mImvVine = (ImageView) mHeaderView.findViewById(R.id.imv_vine);
		mImvSettingLanguage = (ImageView) mHeaderView.findViewById(R.id.imv_setting_language);

		// Adding the header shifts every row position up by one, which the row click handler
		// undoes with getHeaderViewsCount.
		mList.addHeaderView(mHeaderView);
		
		// Passing a null default makes a missing key come back as null, which hides the icon
		// below.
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
			// The label falls back to the given English text when no translation exists, and
			// onClick later reads it back from the tag.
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
	 * Opens BrowserActivity with the title and URL under the "_title" and "_url" extras, using no
	 * custom transition.
	 */
	private void openBrowser(String title, String url) {
		Intent intent = new Intent(getActivity(), BrowserActivity.class);
		intent.putExtra("_title", title);
		intent.putExtra("_url", url);
		getActivity().startActivity(intent);
	}
	
	/**
	 * Results from the language screen are only passed through to the parent class.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
