/*
 * Shows one RSS3Item, passed in the hosting activity's intent under "item", as a single-row list
 * whose header is a row of social icons plus a language button. initComponents gets the
 * translation and config helpers, finds the ListView and builds the header through addSocialMenu.
 * onActivityCreated then wraps the item in a list and attaches the adapter, so mListView must
 * already be set by then. Header icons route through onClick to BrowserActivity or
 * LanguageActivity. The adapter's share button reaches onShare, which offers SMS, mail, Facebook
 * and Twitter sharing built from the item and mShareUrl.
 */
package com.pribedor.placeapp.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.pribedor.placeapp.activities.BrowserActivity;
import com.pribedor.placeapp.activities.LanguageActivity;
import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.RSS3ItemVerticalDetailAdapter;
import com.pribedor.placeapp.objects.RSS3Item;
import com.pribedor.placeapp.objects.ShareKitMessage;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.ShortenUrlTask;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.stopebolawhoofficial.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Implements View.OnClickListener so all header icons share one handler, onClick, which tells them
 * apart by object identity.
 */
public class RSS3VerticalDetailsFragment extends BaseFragment implements View.OnClickListener {
	private ListView mListView;
	private RSS3ItemVerticalDetailAdapter mAdapter;
	private View mHeaderView;
	private ConfigsDataHelper mTAConfigs;
	// Header view
	private ImageView mImvYoutube, mImvInstagram,
			mImvGooglePlus, mImvTwitter, mImvFacebook, mImvDailyMotion,
			mImvLinked, mImvVine, mImvSettingLanguage;
	/**
	 * Profile links read from configuration in addSocialMenu; a null value means that network's
	 * icon is hidden and never gets a click listener.
	 */
	private String mSInstagramURL, mSGooglePlusURL,
			mSTwitterURL, mSFacebookURL, mSDailyMotionURL, mSLinkedURL,
			mSYoutubeURL, mSVineURL;
	private TranslationsDataHelper mTATranslations;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The false flag leaves attaching the layout to the fragment framework; only the root view
		// is created here.
		return inflater.inflate(R.layout.fragment_list2, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The list always holds exactly one element; if the intent carries no "item" extra, that
		// element is null.
		ArrayList<RSS3Item> list = new ArrayList<RSS3Item>();
		list.add((RSS3Item) getActivity().getIntent().getSerializableExtra(
				"item"));
		// The adapter's share button is forwarded to this fragment's onShare with the tapped item
		// and its row position.
		mAdapter = new RSS3ItemVerticalDetailAdapter(getActivity(), list,
				new RSS3ItemVerticalDetailAdapter.OnButtonClickListener() {
					@Override
					public void onShare(RSS3Item item, int position) {
						RSS3VerticalDetailsFragment.this.onShare(item, position);
					}
				});
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void addListener() {
	}

	@Override
	protected void initComponents() {
		mTATranslations = TranslationsDataHelper.getInstance(getActivity());
		mTAConfigs = ConfigsDataHelper.getInstance(getActivity());
		mListView = (ListView) getView().findViewById(R.id.listView);
		// 10 dp is converted to pixels for the current screen density and applied as top and
		// bottom padding only.
		int padding = (int) Utils.convertDpToPixel(10, getActivity());
		mListView.setPadding(0, padding, 0, padding);
		// Must come after mListView is found, since the header is inflated against the list and
		// added to it.
		addSocialMenu();
	}

	@Override
	public void onClick(View v) {
		// Each icon's tag holds its translated label, set in addSocialMenu, and becomes the
		// browser title; a missing tag gives an empty title.
		if (v == mImvFacebook) {
			openBrowser((mImvFacebook.getTag() == null ? "" : mImvFacebook.getTag().toString()), mSFacebookURL);
		} else if (v == mImvDailyMotion) {
			// The DailyMotion link gets "/#/" appended, unlike the other networks.
			openBrowser((mImvDailyMotion.getTag() == null ? "" : mImvDailyMotion.getTag().toString()), mSDailyMotionURL + "/#/");
		} else if (v == mImvGooglePlus) {
			openBrowser((mImvGooglePlus.getTag() == null ? "" : mImvGooglePlus.getTag().toString()), mSGooglePlusURL);
		} else if (v == mImvLinked) {
			openBrowser((mImvLinked.getTag() == null ? "" : mImvLinked.getTag().toString()), mSLinkedURL);
		} else if (v == mImvTwitter) {
			openBrowser((mImvTwitter.getTag() == null ? "" : mImvTwitter.getTag().toString()), mSTwitterURL);
		} else if (v == mImvYoutube) {
			openBrowser((mImvYoutube.getTag() == null ? "" : mImvYoutube.getTag().toString()), mSYoutubeURL);
		} else if (v == mImvInstagram) {
			openBrowser((mImvInstagram.getTag() == null ? "" : mImvInstagram.getTag().toString()), mSInstagramURL);
		} else if (v == mImvVine) {
			openBrowser((mImvVine.getTag() == null ? "" : mImvVine.getTag().toString()), mSVineURL);
		} else if (v == mImvSettingLanguage) {
			// Request code 1; onActivityResult only passes results on to the superclass.
			startActivityForResult(new Intent(getActivity(), LanguageActivity.class), 1);
			getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}

	@SuppressWarnings("deprecation")
	private void addSocialMenu() {
		// Inflated with the list as parent so its layout params suit a list row, but not attached;
		// addHeaderView below attaches it.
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
		// ListView on older platform versions accepts headers only before setAdapter, which
		// onActivityCreated calls, so this must run first.
		mListView.addHeaderView(mHeaderView);

		// Each network has a fixed config key; the null default is what hides an icon when its key
		// is absent.
		mSFacebookURL = mTAConfigs.getConfig("PlaceAppFB", null);
		mSDailyMotionURL = mTAConfigs.getConfig("PlaceAppDM", null);
		mSGooglePlusURL = mTAConfigs.getConfig("PlaceAppGP", null);
		mSLinkedURL = mTAConfigs.getConfig("PlaceAppLK", null);
		mSTwitterURL = mTAConfigs.getConfig("PlaceAppTW", null);
		mSYoutubeURL = mTAConfigs.getConfig("PlaceAppYT", null);
		mSInstagramURL = mTAConfigs.getConfig("PlaceAppIG", null);
		mSVineURL = mTAConfigs.getConfig("PlaceAppVI", null);

		// Every network below follows the same rule: no link gives View.GONE; a link makes the
		// icon visible, tags it with the translated name, falling back to the English default, and
		// registers this fragment as its click listener.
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
	 * Starts BrowserActivity from the hosting activity, passing the label and link under the
	 * "_title" and "_url" extras.
	 */
	private void openBrowser(String title, String link) {
		Intent intent = new Intent(getActivity(), BrowserActivity.class);
		intent.putExtra("_title", title);
		intent.putExtra("_url", link);
		getActivity().startActivity(intent);
	}

	@Override
	public void onDestroyView() {
		((BaseActivity) getActivity()).hideNavBtnRight();
		// The host is cast to BaseActivity, so this fragment only works inside one; the right nav
		// button is hidden before the view is torn down.
		super.onDestroyView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds a four-choice dialog whose order, SMS, Mail, Facebook, Twitter, matches switch cases
	 * 0 to 3 below; reordering the labels requires reordering the cases.
	 */
	public void onShare(final RSS3Item item, final int position) {
		String items[] = { mTATranslations.getTranslation("sms", "SMS").getValue(),
				mTATranslations.getTranslation("mail", "Mail").getValue(),
				mTATranslations.getTranslation("menu_fb", "Facebook").getValue(),
				mTATranslations.getTranslation("menu_tw", "Twitter").getValue() };
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(mTATranslations.getTranslation("share_with ", "Partager avec").getValue());
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item_) {
				switch (item_) {
				case 0:
					// Errors while starting the SMS intent, such as no app handling smsto:, are
					// printed and swallowed so the dialog click does not crash.
					try {
						StringBuilder message = new StringBuilder();
						String message2 = item.getTitle();
						if (!TextUtils.isEmpty(item.getLink())) {
							message2 += "\n" + item.getLink();
						}
						// The SMS body is the title, then the link if present, then mShareUrl,
						// each on its own line.
						message.append(message2).append("\n").append(mShareUrl);
						Uri uri = Uri.parse("smsto:");
						Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
						sendIntent.putExtra("sms_body", message.toString());
						startActivity(sendIntent);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 1:
					StringBuilder message = new StringBuilder();
					// Mail text is built as HTML and converted with Html.fromHtml, so the mail app
					// receives styled text with the title in bold.
					message.append("<b>").append(item.getTitle()).append("</b>");
					if (!TextUtils.isEmpty(item.getLink())) {
						message.append("<br/>").append(item.getLink());
					}
					if (item.getDescription() != null && item.getDescription().length() > 0) {
						message.append("<br/>").append(item.getDescription().replaceAll("\n", "</b>"));
					}
					message.append("<br/>").append(mShareUrl);
					Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
					emailIntent.setType("text/html");
					emailIntent.setData(Uri.parse("mailto:"));
					emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(message.toString()));
					// If the image sits in the image loader's disc cache, the cached file is
					// renamed with a ".png" suffix; it is attached only if the renamed file
					// exists.
					if (item.getImageUrl() != null && item.getImageUrl().length() > 0) {
						File cacheDir = ImageLoader.getInstance().getDiscCache().get(item.getImageUrl());
						File file = new File(cacheDir.getAbsolutePath() + ".png");
						if (cacheDir.exists())
							cacheDir.renameTo(file);
						if (file.exists()) {
							emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + file));
						}
					}
					// A chooser lets the user pick the mail app each time instead of using a
					// default.
					startActivity(Intent.createChooser(emailIntent, "Send email..."));
					break;
				case 2:
					// Share to facebook
					ShareKitMessage fbMessage = new ShareKitMessage();
					// Concatenating with "" turns a null title into the text "null" rather than
					// passing null.
					fbMessage.setMessage("" + item.getTitle());
					if (item.getImageUrl() != null && item.getImageUrl().length() > 0) {
						fbMessage.setPicture(item.getImageUrl());
					}
					fbMessage.setType(ShareKitMessage.MessageType.NMShareTypeStory);
					fbMessage.setName(item.getTitle());
					fbMessage.setCaption(item.getDescription());
					fbMessage.setDescription(mShareUrl);
					// Falls back to mShareUrl as the link when the item has none of its own.
					fbMessage.setLink(TextUtils.isEmpty(item.getLink()) ? mShareUrl : item.getLink());
					((BaseActivity) getActivity()).shareFB(fbMessage);
					break;
				case 3:
					// Twitter gets short links: mShareUrl is shortened first, and if the item has
					// its own link that is shortened in a nested task, so the tweet is posted only
					// after every shortening succeeds.
					new ShortenUrlTask(getActivity(), mShareUrl, new ShortenUrlTask.ShortenSuccessListener() {
						
						@Override
						public void onSuccess(String url, String shortUrl) {
							// The task completes asynchronously; if the fragment was detached
							// meanwhile, nothing is posted.
							if (getActivity() == null) {
								return;
							}
							if (TextUtils.isEmpty(item.getLink())) {
								ShareKitMessage twitterMessage = new ShareKitMessage();
								if (item.getImageUrl() != null && item.getImageUrl().length() > 0) {
									File cacheDir = ImageLoader.getInstance().getDiscCache().get(item.getImageUrl());
									// A photo is attached only when the image file is already in
									// the disc cache; otherwise the tweet is a plain status.
									if (cacheDir != null && cacheDir.exists()) {
										twitterMessage.setType(ShareKitMessage.MessageType.NMShareTypeStory);
										twitterMessage.setPicture(cacheDir.getPath());
									} else {
										twitterMessage.setType(ShareKitMessage.MessageType.NMShareTypeStatus);
									}
								} else {
									twitterMessage.setType(ShareKitMessage.MessageType.NMShareTypeStatus);
								}

								// Tweet length limit, smaller when a photo is attached
								int remainingCharsCount = -1;
								if (twitterMessage.getType() == ShareKitMessage.MessageType.NMShareTypeStory) {
									// Budget is the limit minus the short URL and its newline; a
									// 20-char short URL leaves 113 - 21 = 92 chars with a photo,
									// or 140 - 21 = 119 without.
									remainingCharsCount = 113 - (shortUrl.length() + 1);
								} else {
									remainingCharsCount = 140 - (shortUrl.length() + 1);
								}
								String title = item.getTitle();
								if (item.getDescription() != null) {
									title += "\n" + item.getDescription();
								}

								// If title plus description fit the budget, the link is simply
								// appended. Otherwise, with a budget of 92 and 100 chars of text,
								// substring(0, 89) plus "...\n" plus the 20-char link gives 89 + 4
								// + 20 = 113 chars, exactly the limit.
								if (title.length() <= remainingCharsCount && remainingCharsCount > 0) {
									title += "\n" + shortUrl;

								} else if (remainingCharsCount > 3) { // At least 3 characters to put '...' to the end

									title = title.substring(0, remainingCharsCount - 3) + "...\n" + shortUrl;
								} else {
									// When the budget is 3 or less, the tweet holds only the link.
									title = shortUrl;
								}
								twitterMessage.setMessage(title.toString());
								((BaseActivity) getActivity()).shareTwitter(twitterMessage);

							} else {
								// Keeps the short form of mShareUrl, because the inner callback's
								// parameter shortUrl shadows it and there holds the short form of
								// the item's link.
								final String shareUrl = shortUrl;
								new ShortenUrlTask(getActivity(), item.getLink(), new ShortenUrlTask.ShortenSuccessListener() {
									
									@Override
									public void onSuccess(String url, String shortUrl) {
										if (getActivity() == null) {
											return;
										}
										ShareKitMessage twitterMessage = new ShareKitMessage();
										if (item.getImageUrl() != null && item.getImageUrl().length() > 0) {
											File cacheDir = ImageLoader.getInstance().getDiscCache().get(item.getImageUrl());
											if (cacheDir != null && cacheDir.exists()) {
												twitterMessage.setType(ShareKitMessage.MessageType.NMShareTypeStory);
												twitterMessage.setPicture(cacheDir.getPath());
											} else {
												twitterMessage.setType(ShareKitMessage.MessageType.NMShareTypeStatus);
											}
										} else {
											twitterMessage.setType(ShareKitMessage.MessageType.NMShareTypeStatus);
										}

										int remainingCharsCount = -1;
										if (twitterMessage.getType() == ShareKitMessage.MessageType.NMShareTypeStory) {
											// Both links and their newlines are reserved; with two
											// 20-char URLs and no photo the text gets 140 - 21 -
											// 21 = 98 chars.
											remainingCharsCount = 113 - (shortUrl.length() + 1) - (shareUrl.length() + 1);
										} else {
											remainingCharsCount = 140 - (shortUrl.length() + 1) - (shareUrl.length() + 1);
										}
										String title = item.getTitle();
										if (item.getDescription() != null) {
											title += "\n" + item.getDescription();
										}
										// Same three cases as the single-link tweet, ending with
										// the item's short link followed by the short share link.
										if (title.length() <= remainingCharsCount && remainingCharsCount > 0) {
											// append
											title += "\n" + shortUrl + "\n" + shareUrl;

										} else if (remainingCharsCount > 3) { // At
											// least
											// 3 characters to put '...' to the end 
											title = title.substring(0, remainingCharsCount - 3) + "...\n" + shortUrl + "\n" + shareUrl;
										} else {
											title = shortUrl + "\n" + shareUrl;
										}
										twitterMessage.setMessage(title);
										((BaseActivity) getActivity()).shareTwitter(twitterMessage);
									}
								}).execute();
							}
						}
					}).execute();
					break;
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

}
