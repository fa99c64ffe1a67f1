/*
 * Shows the detail of a single news item, passed in through the hosting activity's intent, as a
 * one-row list with a social-link header, and offers a share dialog for it. The flow is: loadData
 * wraps the item in a list, and setAdapter binds it to NewsDetailVerticalAdapter, whose share
 * callback leads into onShare. Header icons are shown only for networks that have a configured
 * URL, and a tap opens BrowserActivity. Shared text is built per channel (SMS, mail, Facebook,
 * Twitter), and Twitter text is trimmed to fit a character budget once its links have been
 * shortened asynchronously.
 */
package com.pribedor.placeapp.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.BrowserActivity;
import com.pribedor.placeapp.activities.DashboardFragmentActivity;
import com.pribedor.placeapp.activities.LanguageActivity;
import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.NewsDetailVerticalAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.db.NewsFavTableAdapter;
import com.pribedor.placeapp.objects.News;
import com.pribedor.placeapp.objects.ShareKitMessage;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.ShortenUrlTask;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.stopebolawhoofficial.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Handles clicks for itself, both for the no-data label and for every header icon that
 * addSocialMenu wires up.
 */
public class NewsHomeDetailVerticalFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * These view references stay null until initComponents and addSocialMenu fill them in, so
	 * onClick only matches views that were found in the layouts.
	 */
	private ListView mListView;
	private View mHeaderView;
	private TextView mTvNodata;
	private ImageView mImvFacebook, mImvTwitter, mImvInstagram, mImvYoutube,
			mImvLinked, mImvVine, mImvDailyMotion, mImvGooglePlus,
			mImvSettingLanguage;

	/**
	 * Supplies both the per-network URLs and the favourites flag that onShare checks.
	 */
	private ConfigsDataHelper mTAConfigs;

	/**
	 * Each URL stays null when its config key is absent, and a null value hides the matching icon
	 * in addSocialMenu.
	 */
	private String mSFacebookURL, mSTwitterURL, mSYoutubeURL, mSVineURL,
			mSInstagramURL, mSLinkedURL, mSDailyMotionURL, mSGooglePlusURL;
	private TranslationsDataHelper mTATranslations;

	/**
	 * Supplies the app code that is stored with a favourite in the default branch of onShare.
	 */
	private SessionManager mSessionManager;

	public NewsHomeDetailVerticalFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_list2, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadData();
	}

	@Override
	protected void initComponents() {
		// Both lookups need the view returned by onCreateView, so this must run only after the
		// fragment layout is inflated.
		mListView = (ListView) getView().findViewById(R.id.lv_news);
		mTvNodata = (TextView) getView().findViewById(R.id.tv_nodata);

		mTAConfigs = ConfigsDataHelper.getInstance(getActivity());

		mSessionManager = new SessionManager(getActivity());

		mTATranslations = TranslationsDataHelper.getInstance(getActivity());
		// The "no_event" translation falls back to "No data available" when no translation exists.
		mTvNodata.setText(mTATranslations.getTranslation("no_event",
				"No data available").getValue());

		// The 10 dp padding is converted to pixels, so a screen with a density factor of 2 gets 20
		// px above and below the list.
		int padding = (int) Utils.convertDpToPixel(10, getActivity());
		mListView.setPadding(0, padding, 0, padding);

		addSocialMenu();

	}

	@Override
	protected void addListener() {
	}

	@Override
	public void loadData() {
		// The list always holds exactly one entry, even when the intent carries no "item" extra,
		// in which case that entry is null.
		ArrayList<News> mNews = new ArrayList<News>();
		News item = (News) getActivity().getIntent().getSerializableExtra(
				"item");
		mNews.add(item);
		setAdapter(mNews);
	}

	private void setAdapter(List<News> mNews) {
		// The no-data label is shown only for a null or empty list, and the list built by loadData
		// is never empty.
		if (mNews != null && mNews.size() != 0) {
			mTvNodata.setVisibility(View.GONE);
			mListView.setAdapter(new NewsDetailVerticalAdapter(getActivity(),
					mNews, new NewsDetailVerticalAdapter.OnButtonClickListener() {
						@Override
						public void onShare(News item, int position) {
							NewsHomeDetailVerticalFragment.this.onShare(item,
									position);
						}
					}));
		} else
			mTvNodata.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

	@Override
	public void onClick(View v) {
		// Tapping the no-data label retries loading, and each icon branch passes its tag as the
		// title and its config URL as the page.
		if (v == mTvNodata)
			loadData();
		else if (v == mImvFacebook) {
			// The tag holds the translated network name set in addSocialMenu, and a missing tag
			// gives an empty title instead of a NullPointerException.
			openBrowser(v.getTag() == null ? "" : v.getTag()
					.toString(), mSFacebookURL);
		} else if (v == mImvDailyMotion) {
			// Only DailyMotion gets the "/#/" suffix appended to its configured URL before it is
			// opened.
			openBrowser(v.getTag() == null ? "" : v.getTag()
					.toString(), mSDailyMotionURL + "/#/");
		} else if (v == mImvGooglePlus) {
			openBrowser(v.getTag() == null ? "" : v.getTag()
					.toString(), mSGooglePlusURL);
		} else if (v == mImvLinked) {
			openBrowser(v.getTag() == null ? "" : v.getTag()
					.toString(), mSLinkedURL);
		} else if (v == mImvTwitter) {
			openBrowser(v.getTag() == null ? "" : v.getTag()
					.toString(), mSTwitterURL);
		} else if (v == mImvYoutube) {
			openBrowser(v.getTag() == null ? "" : v.getTag()
					.toString(), mSYoutubeURL);
		} else if (v == mImvInstagram) {
			openBrowser(v.getTag() == null ? "" : v.getTag()
					.toString(), mSInstagramURL);
		} else if (v == mImvVine) {
			openBrowser(v.getTag() == null ? "" : v.getTag()
					.toString(), mSVineURL);
		} else if (v == mImvSettingLanguage) {
			// Opens the language picker with request code 1, and the slide animation is applied to
			// the hosting activity.
			Intent intent = new Intent(getActivity(), LanguageActivity.class);
			startActivityForResult(intent, 1);
			getActivity().overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
		}
	}

	@SuppressLint("InflateParams")
	private void addSocialMenu() {
		// Inflated with no parent because ListView.addHeaderView attaches it itself.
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
		mImvInstagram = (ImageView) mHeaderView.findViewById(R.id.imv_instagram);
		mImvVine = (ImageView) mHeaderView.findViewById(R.id.imv_vine);
		mImvSettingLanguage = (ImageView) mHeaderView
				.findViewById(R.id.imv_setting_language);

		mListView.addHeaderView(mHeaderView);

		// Each network reads its own config key, and a null default means an absent key hides that
		// icon.
		mSFacebookURL = mTAConfigs.getConfig("PlaceAppFB", null);
		mSDailyMotionURL = mTAConfigs.getConfig("PlaceAppDM", null);
		mSGooglePlusURL = mTAConfigs.getConfig("PlaceAppGP", null);
		mSLinkedURL = mTAConfigs.getConfig("PlaceAppLK", null);
		mSTwitterURL = mTAConfigs.getConfig("PlaceAppTW", null);
		mSYoutubeURL = mTAConfigs.getConfig("PlaceAppYT", null);
		mSInstagramURL = mTAConfigs.getConfig("PlaceAppIG", null);
		mSVineURL = mTAConfigs.getConfig("PlaceAppVI", null);

		// Each block follows one rule: a null URL hides the icon and attaches no listener, while a
		// present URL shows the icon, stores its translated name as the tag for onClick and
		// registers this fragment as the listener.
		if (mSFacebookURL == null)
			mImvFacebook.setVisibility(View.GONE);
		else {
			mImvFacebook.setVisibility(View.VISIBLE);
			mImvFacebook.setTag(mTATranslations.getTranslation("menu_fb",
					"Facebook").getValue());
			mImvFacebook.setOnClickListener(this);
		}

		if (mSDailyMotionURL == null)
			mImvDailyMotion.setVisibility(View.GONE);
		else {
			mImvDailyMotion.setVisibility(View.VISIBLE);
			mImvDailyMotion.setTag(mTATranslations.getTranslation("menu_dm",
					"DailyMotion").getValue());
			mImvDailyMotion.setOnClickListener(this);
		}

		if (mSYoutubeURL == null)
			mImvYoutube.setVisibility(View.GONE);
		else {
			mImvYoutube.setVisibility(View.VISIBLE);
			mImvYoutube.setTag(mTATranslations.getTranslation("menu_yt",
					"Youtube").getValue());
			mImvYoutube.setOnClickListener(this);
		}

		if (mSTwitterURL == null)
			mImvTwitter.setVisibility(View.GONE);
		else {
			mImvTwitter.setVisibility(View.VISIBLE);
			mImvTwitter.setTag(mTATranslations.getTranslation("menu_tw",
					"Twitter").getValue());
			mImvTwitter.setOnClickListener(this);
		}

		if (mSLinkedURL == null)
			mImvLinked.setVisibility(View.GONE);
		else {
			mImvLinked.setVisibility(View.VISIBLE);
			mImvLinked.setTag(mTATranslations.getTranslation("menu_lk",
					"Linkedin").getValue());
			mImvLinked.setOnClickListener(this);
		}

		if (mSGooglePlusURL == null)
			mImvGooglePlus.setVisibility(View.GONE);
		else {
			mImvGooglePlus.setVisibility(View.VISIBLE);
			mImvGooglePlus.setTag(mTATranslations.getTranslation("menu_gp",
					"Google +").getValue());
			mImvGooglePlus.setOnClickListener(this);
		}

		if (mSGooglePlusURL == null)
			mImvGooglePlus.setVisibility(View.GONE);
		else {
			mImvGooglePlus.setVisibility(View.VISIBLE);
			mImvGooglePlus.setTag(mTATranslations.getTranslation("menu_gp",
					"Google +").getValue());
			mImvGooglePlus.setOnClickListener(this);
		}

		if (mSInstagramURL == null)
			mImvInstagram.setVisibility(View.GONE);
		else {
			mImvInstagram.setVisibility(View.VISIBLE);
			mImvInstagram.setTag(mTATranslations.getTranslation("menu_ig",
					"Instagram").getValue());
			mImvInstagram.setOnClickListener(this);
		}

		if (mSVineURL == null)
			mImvVine.setVisibility(View.GONE);
		else {
			mImvVine.setVisibility(View.VISIBLE);
			mImvVine.setTag(mTATranslations.getTranslation("menu_vine", "Vine")
					.getValue());
			mImvVine.setOnClickListener(this);
		}
	}

	/**
	 * BrowserActivity receives the page through the "_title" and "_url" extras.
	 */
	private void openBrowser(String name, String url) {
		Intent i = new Intent(getActivity(), BrowserActivity.class);
		i.putExtra("_title", name);
		i.putExtra("_url", url);
		getActivity().startActivity(i);
	}
	
	@SuppressLint("SimpleDateFormat")
	public void onShare(final News item, final int position) {
		// The position of each label in this array is the "which" index that the dialog listener
		// switches on: 0 SMS, 1 Mail, 2 Facebook, 3 Twitter.
		String[] items = { mTATranslations.getTranslation("sms", "SMS")
				.getValue(),
				mTATranslations.getTranslation("mail", "Mail").getValue(),
				mTATranslations.getTranslation("menu_fb", "Facebook")
						.getValue(),
				mTATranslations.getTranslation("menu_tw", "Twitter").getValue() };

		// A fifth "Add to Favorite" option is added only when the PlaceIsFavoris config is exactly
		// "true" and DashboardFragmentActivity.isFav is false, and it is served by the default
		// branch.
		if ("true".equals(mTAConfigs.getConfig("PlaceIsFavoris"))
				&& !DashboardFragmentActivity.isFav) {
			items = new String[] {
					mTATranslations.getTranslation("sms", "SMS").getValue(),
					mTATranslations.getTranslation("mail", "Mail").getValue(),
					mTATranslations.getTranslation("menu_fb", "Facebook")
							.getValue(),
					mTATranslations.getTranslation("menu_tw", "Twitter")
							.getValue(),
					mTATranslations.getTranslation("add_favorite",
							"Add to Favorite").getValue() };
		}

		// The template has a space appended, so "Published on [DATE]" becomes "Published on [DATE]
		// " before the date is substituted.
		String strtPublish = mTATranslations.getTranslation("publish_date",
				"Published on [DATE]").getValue()
				+ " ";
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		// The item's own publish text wins when it is non-empty. Otherwise the item date, read as
		// epoch milliseconds, fills the template, giving for example "Published on 05/03/2015 ".
		final String sPublish = item.getNewsTextPublish() != null
				&& item.getNewsTextPublish().length() > 0 ? item
				.getNewsTextPublish() : strtPublish.replace("[DATE]",
				dateFormat.format(new Date(item.getDate())));

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(mTATranslations.getTranslation("share_with ",
				"Partager avec").getValue());
		// set the items in builder
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Builds the picture URL from the urlpicture config, giving for example that value
				// followed by "/upload/news/42/a.jpg" for ID 42 and photo "a.jpg". The same string
				// is the key used to find the cached image file for mail and Twitter.
				final String url = ConfigsDataHelper.getInstance(
						IApplication.getInstance()).getConfig("urlpicture")
						+ "/upload/news/"
						+ item.getID()
						+ "/"
						+ item.getPhoto();

				switch (which) {
				case 0: // SMS

					// Any exception, such as no app handling the smsto: intent, is printed and
					// swallowed, so the dialog closes without a share.
					try {
						StringBuilder strBuilder = new StringBuilder();
						strBuilder.append(item.getTitle());
						strBuilder.append("\n" + sPublish);

						if (item.getDescription() != null
								&& item.getDescription().length() > 0) {
							strBuilder.append("\n");
							strBuilder.append(item.getDescription());
						}

						// The SMS body is the title, the publish line, the description if present
						// and then mShareUrl, each on its own line.
						strBuilder.append("\n").append(mShareUrl);

						// prepare message and share
						final Uri smsUri = Uri.parse("smsto:");
						// ACTION_SENDTO with "smsto:" limits the choice to SMS apps, and the body
						// travels in the "sms_body" extra.
						Intent intent = new Intent(Intent.ACTION_SENDTO,
								smsUri);
						intent.putExtra("sms_body", strBuilder.toString());
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 1: // Mail
					StringBuilder sb = new StringBuilder();
					// The mail body is built as HTML, then converted with Html.fromHtml, so the
					// title shows in bold and <br/> tags become line breaks.
					sb.append("<b>");
					sb.append(item.getTitle());
					sb.append("</b>");
					sb.append("<br/>");
					sb.append(sPublish);
					if (item.getDescription() != null
							&& item.getDescription().length() > 0) {
						sb.append("<br/>");
						sb.append(item.getDescription().replaceAll("\n",
								"</b>"));
					}
					sb.append("<br/>").append(mShareUrl);

					Intent i = new Intent(Intent.ACTION_SENDTO);
					i.setType("text/html");
					i.setData(Uri.parse("mailto:"));
					// Html.fromHtml returns styled text, so EXTRA_TEXT carries a Spanned rather
					// than the raw HTML string.
					i.putExtra(Intent.EXTRA_TEXT,
							Html.fromHtml(sb.toString()));
					if (item.getPhoto() != null
							&& item.getPhoto().length() > 0) {
						File f = ImageLoader.getInstance().getDiscCache()
								.get(url);
						File f2 = new File(f.getAbsolutePath() + ".png");
						if (f.exists())
							f.renameTo(f2);

						if (f2.exists())
							i.putExtra(Intent.EXTRA_STREAM,
									Uri.parse("file://" + f2));
					}

					// The chooser is shown even when no picture is attached.
					startActivity(Intent.createChooser(i, "Send email..."));

					break;
				case 2: // Facebook
					// The Facebook post is a story type, with the title as name and the
					// description as both caption and description.
					ShareKitMessage fbMessage = new ShareKitMessage();
					StringBuilder sBuilderFB = new StringBuilder();
					sBuilderFB.append(item.getTitle());
					sBuilderFB.append("\n" + sPublish);
					if (item.getDescription() != null
							&& item.getDescription().length() > 0) {
						sBuilderFB.append("\n");
						sBuilderFB.append(item.getDescription());
					}

					fbMessage.setMessage(sBuilderFB.toString());
					fbMessage
							.setType(ShareKitMessage.MessageType.NMShareTypeStory);
					fbMessage.setName(item.getTitle());
					fbMessage.setCaption(item.getDescription());
					fbMessage.setDescription(item.getDescription());
					// The item's own URL is the link, and mShareUrl is used only when that URL is
					// null or empty.
					fbMessage
							.setLink(item.getUrl() == null
									|| item.getUrl().length() == 0 ? mShareUrl
									: item.getUrl());
					// Unlike mail and Twitter, Facebook gets the remote picture URL rather than a
					// cached file.
					if (item.getPhoto() != null
							&& item.getPhoto().length() > 0) {
						fbMessage.setPicture(ConfigsDataHelper.getInstance(
								IApplication.getInstance()).getConfig(
								"urlpicture")
								+ "/upload/news/"
								+ item.getID()
								+ "/"
								+ item.getPhoto());
					}
					((BaseActivity) getActivity()).shareFB(fbMessage);
					break;
				case 3: // Twitter
					// Shortening is asynchronous. mShareUrl is shortened first, and when the item
					// has its own URL, a second task shortens that one inside the first callback,
					// so the tweet is built only after both short URLs are known.
					new ShortenUrlTask(getActivity(), mShareUrl,
							new ShortenUrlTask.ShortenSuccessListener() {
								@Override
								public void onSuccess(String longUrl,
										final String tinyUrlPlaceapp) {
									// With an item URL, the tweet must carry two short links.
									// Without one, only the shortened mShareUrl is added, in the
									// else branch.
									if (item.getUrl() != null
											&& item.getUrl().length() != 0) {
										final String tinyUrlPlaceapp2 = tinyUrlPlaceapp;
										new ShortenUrlTask(getActivity(), item
												.getUrl(),
												new ShortenUrlTask.ShortenSuccessListener() {

													@Override
													public void onSuccess(
															String longItemUrl,
															String tinyUrlItem) {
														ShareKitMessage twitterMessageLinked = new ShareKitMessage();
														String sTitle = item
																.getTitle();
														// A story with a picture is used only when the image
														// is cached on disk. Otherwise the tweet falls back
														// to a plain status.
														if (item.getPhoto() != null
																&& item.getPhoto()
																		.length() > 0) {
															File f = ImageLoader
																	.getInstance()
																	.getDiscCache()
																	.get(url);
															if (f != null
																	&& f.exists()) {
																twitterMessageLinked
																		.setType(ShareKitMessage.MessageType.NMShareTypeStory);
																twitterMessageLinked
																		.setPicture(f
																				.getPath());
															} else
																twitterMessageLinked
																		.setType(ShareKitMessage.MessageType.NMShareTypeStatus);
														} else
															twitterMessageLinked
																	.setType(ShareKitMessage.MessageType.NMShareTypeStatus);

														// The budget is 113 characters for a story or 140
														// for a status, minus each short URL and its
														// newline. For example, two 20-character URLs on a
														// status give 140 - 21 - 21 = 98.
														int maxlength = (twitterMessageLinked
																.getType() == ShareKitMessage.MessageType.NMShareTypeStory ? 113
																: 140)
																- (tinyUrlItem
																		.length() + 1)
																- (tinyUrlPlaceapp2
																		.length() + 1);

														StringBuilder sb = new StringBuilder();
														sb.append(sTitle);
														sb.append("\n"
																+ sPublish);
														sb.append("\n"
																+ item.getDescription());
														// With that 98 budget, text of 98 characters or less
														// keeps everything plus both links, for at most 140
														// characters. Longer text is cut at 95 and "...\n"
														// plus the links are added, for exactly 140. A
														// budget of 3 or less leaves only the two links.
														if (sb.length() <= maxlength
																&& maxlength > 0)
															sb.append("\n"
																	+ tinyUrlItem
																	+ "\n"
																	+ tinyUrlPlaceapp2);
														else if (maxlength > 3)
															sb.replace(
																	maxlength - 3,
																	sb.length(),
																	"...\n"
																			+ tinyUrlItem
																			+ "\n"
																			+ tinyUrlPlaceapp2);
														else
															sb.replace(0,
																	sb.length(),
																	tinyUrlItem
																			+ "\n"
																			+ tinyUrlPlaceapp2);

														twitterMessageLinked
																.setMessage(sb
																		.toString());
														// The callback may arrive after the fragment has
														// been detached, when getActivity returns null, so
														// in that case the tweet is dropped.
														if (getActivity() != null)
															((BaseActivity) getActivity())
																	.shareTwitter(twitterMessageLinked);
													}
												}).execute();
									} else {
										// The same picture rule applies as in the two-link branch,
										// but the budget reserves room for the single shortened
										// share URL only.
										ShareKitMessage twitterMessage = new ShareKitMessage();
										String sTitle = item.getTitle();
										if (item.getPhoto() != null
												&& item.getPhoto().length() > 0) {
											File f = ImageLoader.getInstance()
													.getDiscCache().get(url);
											if (f != null && f.exists()) {
												twitterMessage
														.setType(ShareKitMessage.MessageType.NMShareTypeStory);
												twitterMessage.setPicture(f
														.getPath());
											} else
												twitterMessage
														.setType(ShareKitMessage.MessageType.NMShareTypeStatus);
										} else
											twitterMessage
													.setType(ShareKitMessage.MessageType.NMShareTypeStatus);

										// For example, a story with a 20-character short URL gives
										// 113 - 21 = 92 characters for the title, publish line and
										// description.
										int maxlength = (twitterMessage
												.getType() == ShareKitMessage.MessageType.NMShareTypeStory ? 113
												: 140)
												- (tinyUrlPlaceapp.length() + 1);

										StringBuilder sb = new StringBuilder();
										sb.append(sTitle);
										sb.append("\n" + sPublish);
										sb.append("\n"
												+ item.getDescription());
										// The same three outcomes apply: the full text plus the
										// link, the text cut to maxlength - 3 with "...\n" and the
										// link, or the link alone.
										if (sb.length() <= maxlength
												&& maxlength > 0)
											sb.append("\n"
													+ tinyUrlPlaceapp);
										else if (maxlength > 3)
											sb.replace(maxlength - 3,
													sb.length(),
													"...\n" + tinyUrlPlaceapp);
										else
											sb.replace(0, sb.length(),
													tinyUrlPlaceapp);

										twitterMessage.setMessage(sb
												.toString());
										// This checks for a detached fragment for the same reason
										// as in the two-link branch.
										if (getActivity() != null)
											((BaseActivity) getActivity())
													.shareTwitter(twitterMessage);
									}
								}
							}).execute();
					break;
				// This branch is reached only through index 4, which exists only when the
				// favourite option was added to the dialog items.
				default: // Add to Favorite
					new NewsFavTableAdapter(getActivity()).addNew(item,
							mSessionManager.getAppCode());
					break;
				}
			}
		});

		// create alert dialog
		AlertDialog alertDialog = builder.create();

		// show alert dialog
		alertDialog.show();
	}
}
