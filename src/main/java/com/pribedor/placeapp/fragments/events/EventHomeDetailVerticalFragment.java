/*
 * Shows one event, taken from the hosting activity's intent extra "item", as a one-row list with a
 * row of social-network icons as its header, and lets the user share that event. loadData wraps
 * the event in a one-element list and hands it to EventDetailVerticalAdapter, whose share callback
 * leads into onShare. An icon is shown only when its network has a configured URL, and tapping it
 * opens BrowserActivity with the icon's translated label as the title. onShare builds a date
 * string and a dialog of translated choices, then sends the event by SMS, mail, Facebook or
 * Twitter through the host BaseActivity, or stores it as a favorite. Labels come from
 * TranslationsDataHelper, and URLs and flags come from ConfigsDataHelper; both are fetched in
 * initComponents and used by every later step.
 */
package com.pribedor.placeapp.fragments.events;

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
import com.pribedor.placeapp.adapters.EventDetailVerticalAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.db.EventsFavTableAdapter;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.Event;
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
import java.util.Calendar;
import java.util.List;

/**
 * Implements View.OnClickListener itself, so a single onClick tells the header icons apart by
 * reference identity.
 */
public class EventHomeDetailVerticalFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Among these, each network icon is hidden and gets no click listener when its URL config is
	 * null, so onClick only sees network icons whose URL is non-null.
	 */
	private ImageView mImvFacebook, mImvDailyMotion, mImvGooglePlus,
			mImvInstagram, mImvLinked, mImvSettingLanguage, mImvVine,
			mImvTwitter, mImvYoutube;
	private ListView mListEvent;
	private View mHeaderView;
	private TextView mTvNodata;
	/**
	 * Read once in addSocialMenu from config keys; null means the network is not configured.
	 */
	private String mSFacebookURL, mSDailyMotionURL, mSGooglePlusURL,
			mSInstagramURL, mSLinkedURL, mSYoutubeURL, mSTwitterURL, mSVineURL;
	/**
	 * Supplies the app code that is stored with a favorite event.
	 */
	private SessionManager mSessionManager;

	/**
	 * Both helpers are set in initComponents and must exist before addSocialMenu and onShare run.
	 */
	private ConfigsDataHelper mTAConfigs;
	private TranslationsDataHelper mTATranslations;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Not attached here, because attachToRoot is false; the returned view is added to the
		// container later.
		View rootView = inflater.inflate(R.layout.fragment_list2, container,
				false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loads the event only once the activity exists, because loadData reads the activity's
		// intent.
		loadData();
	}

	@Override
	protected void addListener() {

	}

	@Override
	protected void initComponents() {

		// getView() is non-null only after onCreateView has returned, so these lookups must run
		// after it.
		mListEvent = (ListView) getView().findViewById(R.id.list);
		mTvNodata = (TextView) getView().findViewById(R.id.tv_nodata);

		mTAConfigs = ConfigsDataHelper.getInstance(getActivity());
		mSessionManager = new SessionManager(getActivity());

		mTATranslations = TranslationsDataHelper.getInstance(getActivity());

		// Text shown when setAdapter gets no events; "No data available" is passed as the default.
		mTvNodata.setText(mTATranslations.getTranslation("no_event",
				"No data available").getValue());

		int padding = (int) Utils.convertDpToPixel(10, getActivity());
		// Only top and bottom are padded; left and right stay at zero.
		mListEvent.setPadding(0, padding, 0, padding);
		
		// Comes last because it needs mListEvent, mTAConfigs and mTATranslations, which are all
		// set above.
		addSocialMenu();
	}

	@Override
	public void loadData() {
		// The list always holds exactly one entry. If the extra is absent, that entry is null, and
		// setAdapter still takes the adapter branch because the size is 1.
		ArrayList<Event> list = new ArrayList<Event>();
		list.add((Event) getActivity().getIntent().getSerializableExtra("item"));
		setAdapter(list);
	}

	/**
	 * Shows the no-data text for a null or empty list. Otherwise it hides that text and installs
	 * an adapter whose share button calls onShare with the tapped event and its position.
	 */
	private void setAdapter(List<Event> result) {
		if (result == null || result.size() == 0) {
			mTvNodata.setVisibility(View.VISIBLE);
		} else {
			mTvNodata.setVisibility(View.GONE);
			mListEvent.setAdapter(new EventDetailVerticalAdapter(getActivity(),
					result, new EventDetailVerticalAdapter.OnButtonClickListener() {

						@Override
						public void onShare(Event item, int position) {
							// Qualified with the outer class because an unqualified onShare here
							// would resolve to this anonymous listener's own method and recurse.
							EventHomeDetailVerticalFragment.this.onShare(item,
									position);
						}
					}));
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onClick(View view) {
		// Dispatch compares the clicked view with the stored fields. For network icons, the tag
		// set in addSocialMenu (the translated label) becomes the browser title, and an empty
		// title is used when no tag is set.
		if (view == mTvNodata) {
			loadData();
		} else if (view == mImvFacebook) {
			openBrowser(
					view.getTag() == null ? "" : view.getTag().toString(),
					mSFacebookURL);
		} else if (view == mImvDailyMotion) {
			// DailyMotion is the only network that gets "/#/" appended to its configured URL.
			openBrowser(
					view.getTag() == null ? "" : view.getTag().toString(),
					mSDailyMotionURL + "/#/");
		} else if (view == mImvGooglePlus) {
			openBrowser(
					view.getTag() == null ? "" : view.getTag().toString(),
					mSGooglePlusURL);
		} else if (view == mImvLinked) {
			openBrowser(view.getTag() == null ? "" : view.getTag().toString(),
					mSLinkedURL);
		} else if (view == mImvTwitter) {
			openBrowser(view.getTag() == null ? "" : view.getTag().toString(),
					mSTwitterURL);
		} else if (view == mImvYoutube) {
			openBrowser(view.getTag() == null ? "" : view.getTag().toString(),
					mSYoutubeURL);
		} else if (view == mImvInstagram) {
			openBrowser(view.getTag() == null ? "" : view.getTag().toString(),
					mSInstagramURL);
		} else if (view == mImvVine) {
			openBrowser(view.getTag() == null ? "" : view.getTag().toString(),
					mSVineURL);
		}else if (view == mImvSettingLanguage) {
			// Request code 1 marks the language screen's result. The slide animation is set right
			// after starting, so it replaces the default transition.
			startActivityForResult(new Intent(getActivity(),
					LanguageActivity.class), 1);
			getActivity().overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
		}
	}

	@SuppressLint("InflateParams")
	private void addSocialMenu() {

		// Inflated with a null parent because the ListView adopts it as a header below, which is
		// why InflateParams is suppressed.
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
		// ListView on platform versions before 4.4 accepts header views only before an adapter is
		// set, so this call must come before any setAdapter on mListEvent.
		mListEvent.addHeaderView(mHeaderView);

		// Each network reads its own config key with null as the default, and a null result
		// decides the icon's visibility below.
		mSFacebookURL = mTAConfigs.getConfig("PlaceAppFB", null);
		mSDailyMotionURL = mTAConfigs.getConfig("PlaceAppDM", null);
		mSGooglePlusURL = mTAConfigs.getConfig("PlaceAppGP", null);
		mSLinkedURL = mTAConfigs.getConfig("PlaceAppLK", null);
		mSTwitterURL = mTAConfigs.getConfig("PlaceAppTW", null);
		mSYoutubeURL = mTAConfigs.getConfig("PlaceAppYT", null);
		mSInstagramURL = mTAConfigs.getConfig("PlaceAppIG", null);
		mSVineURL = mTAConfigs.getConfig("PlaceAppVI", null);

		// Every network follows the same rule: with no URL the icon is hidden; otherwise it is
		// shown, tagged with its translated label for openBrowser's title, and wired to onClick.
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
			mImvYoutube.setTag(mTATranslations.getTranslation("menu_yt", "Youtube")
					.getValue());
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
			mImvLinked.setVisibility(android.view.View.GONE);
		} else {
			mImvLinked.setVisibility(android.view.View.VISIBLE);
			mImvLinked.setTag(mTATranslations.getTranslation("menu_lk",
					"Linkedin").getValue());
			mImvLinked.setOnClickListener(this);
		}

		if (mSGooglePlusURL == null) {
			mImvGooglePlus.setVisibility(View.GONE);
		} else {
			mImvGooglePlus.setVisibility(View.VISIBLE);
			mImvGooglePlus
					.setTag(mTATranslations.getTranslation("menu_gp", "Google +")
							.getValue());
			mImvGooglePlus.setOnClickListener(this);
		}
		if (mSGooglePlusURL == null) {
			mImvGooglePlus.setVisibility(View.GONE);
		} else {
			mImvGooglePlus.setVisibility(View.VISIBLE);
			mImvGooglePlus
					.setTag(mTATranslations.getTranslation("menu_gp", "Google +")
							.getValue());
			mImvGooglePlus.setOnClickListener(this);
		}
		
		
		if (mSInstagramURL == null) {
			mImvInstagram.setVisibility(View.GONE);
		} else {
			mImvInstagram.setVisibility(View.VISIBLE);
			mImvInstagram
					.setTag(mTATranslations.getTranslation("menu_ig", "Instagram")
							.getValue());
			mImvInstagram.setOnClickListener(this);
		}
		
		if (mSVineURL == null) {
			mImvVine.setVisibility(View.GONE);
		} else {
			mImvVine.setVisibility(View.VISIBLE);
			mImvVine.setTag(mTATranslations.getTranslation("menu_vine", "Vine")
					.getValue());
			mImvVine.setOnClickListener(this);
		}
	}



	/**
	 * Passes the title and URL to BrowserActivity as the "_title" and "_url" extras, unchanged.
	 */
	private void openBrowser(String pName, String pURL) {
		Intent intent = new Intent(getActivity(), BrowserActivity.class);
		intent.putExtra("_title", pName);
		intent.putExtra("_url", pURL);
		getActivity().startActivity(intent);
	}

	@SuppressLint("SimpleDateFormat")
	public void onShare(final Event item, int position) {

		// Both calendars start at the current time and are then overwritten with the event's start
		// and end in milliseconds.
		Calendar start = Calendar.getInstance();
		Calendar end = Calendar.getInstance();
		start.setTimeInMillis(item.getStartDate());
		end.setTimeInMillis(item.getEndDate());

		String fromText = mTATranslations.getTranslation("from", "").getValue();
		String toText = mTATranslations.getTranslation("to", "").getValue();

		final String dateString;
		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");

		// A single date is shown only when start and end are the exact same millisecond. Otherwise
		// the string is fromText, a space, the start date, then toText, a space and the end date,
		// with both dates formatted as dd/MM/yyyy.
		if (start.compareTo(end) == 0) {
			dateString = formatter.format(start.getTime());
		} else {
			dateString = fromText + " " + formatter.format(start.getTime())
					+ toText + " " + formatter.format(end.getTime());
		}

		String[] item_list;

		// The favorite choice appears only when the PlaceIsFavoris config equals "true" and
		// DashboardFragmentActivity.isFav is false. In that case the array gets a fifth slot,
		// filled here, while slots 0 to 3 are filled the same way for both sizes.
		if ("true".equals(mTAConfigs.getConfig("PlaceIsFavoris"))
				&& !DashboardFragmentActivity.isFav) {
			item_list = new String[5];
			item_list[4] = mTATranslations.getTranslation("add_favorite",
					"Add to Favorite").getValue();
		} else {
			item_list = new String[4];
		}

		item_list[0] = mTATranslations.getTranslation("sms", "SMS").getValue();
		item_list[1] = mTATranslations.getTranslation("mail", "Mail")
				.getValue();
		item_list[2] = mTATranslations.getTranslation("menu_fb", "Facebook")
				.getValue();
		item_list[3] = mTATranslations.getTranslation("menu_tw", "Twitter")
				.getValue();

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(mTATranslations.getTranslation("share_with ",
				"Partager avec").getValue());
		// which is the index into item_list: 0 is SMS, 1 mail, 2 Facebook and 3 Twitter, and 4
		// exists only when the favorite entry was added.
		builder.setItems(item_list, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Picture URL built as the configured base URL followed by "upload/EventGroup/",
				// the event ID and its photo file name. It is used for both the Facebook picture
				// and the disk-cache lookups.
				final String url = ConfigsDataHelper.getInstance(
						IApplication.getInstance()).getConfig("urlpicture")
						+ "upload/EventGroup/"
						+ item.getID()
						+ "/" + item.getPhoto();
				switch (which) {
				case 0:
					try {

						// Plain-text body: the title, the date line, the description only when it
						// is non-empty, and then mShareUrl, each on its own line.
						StringBuilder mailBodyBuilder = new StringBuilder();
						mailBodyBuilder.append(item.getTitle());
						mailBodyBuilder.append("\n" + dateString);
						if (item.getDescription() != null
								&& item.getDescription().length() > 0) {
							mailBodyBuilder.append("\n");
							mailBodyBuilder.append(item.getDescription());
						}
						mailBodyBuilder.append("\n" + mShareUrl);
						// An smsto: URI with no recipient, with the text carried in the sms_body
						// extra.
						Uri uri = Uri.parse("smsto:");
						Intent sms_intent = new Intent(
								android.content.Intent.ACTION_SENDTO, uri);
						sms_intent.putExtra("sms_body",
								mailBodyBuilder.toString());
						startActivity(sms_intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 1:
					// HTML body: a bold title, then the date, the description with newlines turned
					// into <br/>, and the link. Html.fromHtml converts it before it goes into
					// EXTRA_TEXT.
					StringBuilder mailBodyBuilder = new StringBuilder();
					mailBodyBuilder.append("<b>");
					mailBodyBuilder.append(item.getTitle());
					mailBodyBuilder.append("</b>");
					mailBodyBuilder.append("<br/>");
					mailBodyBuilder.append(dateString);
					if (item.getDescription() != null
							&& item.getDescription().length() > 0) {
						mailBodyBuilder.append("<br/>");
						mailBodyBuilder.append(item.getDescription()
								.replaceAll("\n", "<br/>"));
					}
					mailBodyBuilder.append("<br/>").append(mShareUrl);
					Intent email = new Intent(Intent.ACTION_SENDTO);
					email.setType("text/html");
					email.setData(Uri.parse("mailto:"));
					email.putExtra(Intent.EXTRA_TEXT,
							Html.fromHtml(mailBodyBuilder.toString()));
					if (item.getPhoto() != null && item.getPhoto().length() > 0) {
						File imagefile = ImageLoader.getInstance()
								.getDiscCache().get(url);
						File newFileName = new File(
								imagefile.getAbsolutePath() + ".png");
						if (imagefile.exists())
							imagefile.renameTo(newFileName);
						if (newFileName.exists()) {
							Uri path = Uri.parse("file://" + newFileName);
							email.putExtra(Intent.EXTRA_STREAM, path);
						}
					}
					startActivity(Intent.createChooser(email, "Send email..."));
					break;
				case 2:
					// Facebook story: the same body as the SMS but without the link, the remote
					// picture url only when a photo exists, and as link the event's own URL, or
					// mShareUrl when that URL is null or empty.
					final ShareKitMessage msg = new ShareKitMessage();
					// mailBodyBuilder is the variable declared in case 1, whose scope covers the
					// whole switch block, so it must be assigned here before use.
					mailBodyBuilder = new StringBuilder();
					mailBodyBuilder.append(item.getTitle());
					mailBodyBuilder.append("\n" + dateString);
					if (item.getDescription() != null
							&& item.getDescription().length() > 0) {
						mailBodyBuilder.append("\n");
						mailBodyBuilder.append(item.getDescription());
					}
					msg.setMessage(mailBodyBuilder.toString());
					msg.setType(ShareKitMessage.MessageType.NMShareTypeStory);
					if (item.getPhoto() != null && item.getPhoto().length() > 0) {
						msg.setPicture(url);
					}
					msg.setName(item.getTitle());
					msg.setCaption(item.getDescription());
					msg.setDescription(item.getDescription());
					msg.setLink(item.getUrl() == null
							|| item.getUrl().length() == 0 ? mShareUrl : item
							.getUrl());

					((BaseActivity) getActivity()).shareFB(msg);
					break;
				case 3:
					// Twitter first shortens mShareUrl in a ShortenUrlTask; everything below runs
					// only inside its success callback.
					new ShortenUrlTask(getActivity(), mShareUrl,
							new ShortenUrlTask.ShortenSuccessListener() {
								@Override
								public void onSuccess(String longUrl,
										final String shortUrl) {
									// Without an event URL, one short link is appended. With one,
									// a second ShortenUrlTask shortens it, and both links are
									// appended.
									if (item.getUrl() == null
											|| item.getUrl().length() == 0) {
										ShareKitMessage twitter_msg = new ShareKitMessage();

										String mailBody = item.getTitle();

										// A story with a picture is used only when the photo's
										// cached file exists locally; otherwise a text-only status
										// is sent.
										if (item.getPhoto() != null
												&& item.getPhoto().length() > 0) {
											File imagefile = ImageLoader
													.getInstance().getDiscCache()
													.get(url);
											if (imagefile != null
													&& imagefile.exists()) {
												twitter_msg
														.setType(ShareKitMessage.MessageType.NMShareTypeStory);
												twitter_msg.setPicture(imagefile
														.getPath());
											} else {
												twitter_msg
														.setType(ShareKitMessage.MessageType.NMShareTypeStatus);
											}
										} else {
											twitter_msg
													.setType(ShareKitMessage.MessageType.NMShareTypeStatus);
										}

										// Characters left for the text once the link is appended
										int nb_char_to_show = (twitter_msg
												.getType() == ShareKitMessage.MessageType.NMShareTypeStory) ? 113
												: 140;

										// Reserves room for the short URL plus its newline.
										// Example: the story limit of 113 with a 20-character link
										// leaves 92. A 150-character body then fails the first
										// test, and since 92 is over 3 it keeps 89 characters plus
										// "...", which makes exactly 113 once the link is added.
										nb_char_to_show -= (shortUrl.length() + 1);

										// The description line is added only when it is non-null;
										// an empty description still adds a newline.
										mailBody = mailBody
												+ "\n"
												+ dateString
												+ (item.getDescription() == null ? ""
														: "\n" + item.getDescription());

										// When the budget is 3 or less, the text is dropped and
										// only the link is sent.
										if (mailBody.length() <= nb_char_to_show
												&& nb_char_to_show > 0) {
											mailBody = mailBody + "\n" + shortUrl;
										} else if (nb_char_to_show > 3) {
											mailBody = mailBody.substring(0,
													(nb_char_to_show - 3))
													+ "...\n" + shortUrl;
										} else {
											mailBody = shortUrl;
										}

										twitter_msg.setMessage(mailBody
												.toString());
										((BaseActivity) getActivity())
												.shareTwitter(twitter_msg);
									} else {
										// The short share link from the outer task; the inner task
										// shortens the event's own URL, and both end up in the
										// message.
										final String shareLink = shortUrl;
										// The message is built in this nested callback, so the two
										// shortening tasks complete one after the other before
										// anything is shared.
										new ShortenUrlTask(getActivity(), item
												.getUrl(),
												new ShortenUrlTask.ShortenSuccessListener() {

													@Override
													public void onSuccess(
															String longUrl,
															String shortUrl2) {
														ShareKitMessage twitter_msg = new ShareKitMessage();

														String mailBody = item
																.getTitle();

														if (item.getPhoto() != null
																&& item.getPhoto()
																		.length() > 0) {
															File imagefile = ImageLoader
																	.getInstance()
																	.getDiscCache()
																	.get(url);
															if (imagefile != null
																	&& imagefile
																			.exists()) {
																twitter_msg
																		.setType(ShareKitMessage.MessageType.NMShareTypeStory);
																twitter_msg
																		.setPicture(imagefile
																				.getPath());
															} else {
																twitter_msg
																		.setType(ShareKitMessage.MessageType.NMShareTypeStatus);
															}
														} else {
															twitter_msg
																	.setType(ShareKitMessage.MessageType.NMShareTypeStatus);
														}

														// Characters left for the text once both links are appended
														int nb_char_to_show = (twitter_msg
																.getType() == ShareKitMessage.MessageType.NMShareTypeStory) ? 113
																: 140;

														// Reserves both links and their separators. Example:
														// the story limit of 113 with two 20-character links
														// leaves 113 - 21 - 21 = 71, so a longer body is cut
														// to 68 characters plus "..." to total 113.
														nb_char_to_show -= (shortUrl2
																.length() + 1);
														nb_char_to_show -= (shareLink
																.length() + 1);

														mailBody = mailBody
																+ "\n"
																+ dateString
																+ (item.getDescription() == null ? ""
																		: "\n" + item.getDescription());

														// The event's short link comes first, then the share
														// link, separated by a newline.
														String links = shortUrl2
																+ "\n"
																+ shareLink;
														if (mailBody.length() <= nb_char_to_show
																&& nb_char_to_show > 0) {
															mailBody = mailBody
																	+ "\n"
																	+ links;
														} else if (nb_char_to_show > 3) {
															mailBody = mailBody
																	.substring(
																			0,
																			(nb_char_to_show - 3))
																	+ "...\n"
																	+ links;
														} else {
															mailBody = links;
														}

														twitter_msg
																.setMessage(mailBody
																		.toString());
														((BaseActivity) getActivity())
																.shareTwitter(twitter_msg);

													}
												}).execute();

									}
								}
							}).execute();

					break;
				default:
					// Stores the event as a favorite under the session's app code; this branch is
					// reachable only through the fifth choice.
					EventsFavTableAdapter adapter = new EventsFavTableAdapter(
							getActivity());
					adapter.addEvent(item,
							mSessionManager.getAppCode());
					break;
				}
			}
		});
		// Created and shown immediately; all the sharing work happens in the item listener above.
		AlertDialog alert = builder.create();

		alert.show();
	}
}
