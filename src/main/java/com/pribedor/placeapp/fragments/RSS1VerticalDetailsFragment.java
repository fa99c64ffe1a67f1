/*
 * Shows one feed item, passed to the hosting activity as the serializable extra "item", in a
 * single-row list with a social-links header, and lets the user share that item. initComponents
 * fetches the translation and config helpers, finds the list and adds the header through
 * addSocialMenu. onActivityCreated then wraps the item in a one-element list for the adapter,
 * whose share callback leads to onShare. Header icons open BrowserActivity with a configured URL,
 * or open LanguageActivity. Sharing goes out by SMS, mail, Facebook or Twitter; the Twitter path
 * chains one or two ShortenUrlTask callbacks before it builds the tweet.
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
import com.pribedor.placeapp.adapters.RSS1ItemVerticalDetailAdapter;
import com.pribedor.placeapp.objects.RSS1Item;
import com.pribedor.placeapp.objects.ShareKitMessage;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.ShortenUrlTask;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.stopebolawhoofficial.R;

import java.io.File;
import java.util.ArrayList;

public class RSS1VerticalDetailsFragment extends BaseFragment implements View.OnClickListener
{
	
	/**
	 * Social icon row, added to mListView as a list header in addSocialMenu.
	 */
	private View mHeaderView;
	private ListView mListView;
	private RSS1ItemVerticalDetailAdapter mAdapter;
	private ImageView mImvDailyMotion, mImvFacebook, mImvGooglePlus, mImvLinked, mImvTwitter, mImvYoutube, mImvSettingLanguage, mImvInstagram, mImvVine;
	private ConfigsDataHelper mTAConfigs;
	private TranslationsDataHelper mTATranslations;
	/**
	 * Page URLs read from the config helper; a null value hides the matching icon, so only icons
	 * with a URL get this fragment as their click listener.
	 */
	private String mSFacebookURL, mSDailyMotionURL, mSGooglePlusURL, mSLinkedURL, mSTwitterURL, mSYoutubeURL, mSInstagramURL, mSVineURL;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_list2, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// The adapter takes a list, so the single item from the intent is wrapped in a list of
		// size one.
		ArrayList<RSS1Item> items = new ArrayList<>();
		RSS1Item item = (RSS1Item)getActivity().getIntent().getSerializableExtra("item");
		items.add(item);

		// Share taps in a row are forwarded to this fragment's onShare with the tapped item and
		// its position.
		mAdapter = new RSS1ItemVerticalDetailAdapter(getActivity(), items, new RSS1ItemVerticalDetailAdapter.OnButtonClickListener() {
			@Override
			public void onShare(RSS1Item rss1Item, int pos) {
				RSS1VerticalDetailsFragment.this.onShare(rss1Item, pos);
			}
		});
		// mListView must already be assigned by initComponents, or this call fails with a null
		// reference.
		mListView.setAdapter(mAdapter);
	}
	
	@Override
	protected void initComponents()
	{
		mTATranslations = TranslationsDataHelper.getInstance(getActivity());
		mTAConfigs = ConfigsDataHelper.getInstance(getActivity());
		mListView = (ListView) getView().findViewById(R.id.listview);
		// Ten dp, converted to pixels, of padding above and below the list content.
		int padd = (int)Utils.convertDpToPixel(10, getActivity());
		mListView.setPadding(0, padd, 0, padd);
		
		// Needs mTAConfigs and mTATranslations, which are assigned just above, before the icons
		// are configured.
		addSocialMenu();
	}
	
	@Override
	protected void addListener()
	{

	}
	
	@Override
	public void onClick(View v)
	{
		// Each social icon's tag holds its translated label, set in addSocialMenu, and that label
		// becomes the browser title; a missing tag gives an empty title.
		if (v == mImvFacebook)
			openBrowser(v.getTag() == null ? "" : v.getTag().toString(), mSFacebookURL);
		else if (v == mImvDailyMotion)
			openBrowser(v.getTag() == null ? "" : v.getTag().toString(), mSDailyMotionURL + "/#/");
		else if (v == mImvGooglePlus)
			openBrowser(v.getTag() == null ? "" : v.getTag().toString(), mSGooglePlusURL);
		else if (v == mImvLinked)
			openBrowser(v.getTag() == null ? "" : v.getTag().toString(), mSLinkedURL);
		else if (v == mImvTwitter)
			openBrowser(v.getTag() == null ? "" : v.getTag().toString(), mSTwitterURL);
		else if (v == mImvYoutube)
			openBrowser(v.getTag() == null ? "" : v.getTag().toString(), mSYoutubeURL);
		else if (v == mImvInstagram)
			openBrowser(v.getTag() == null ? "" : v.getTag().toString(), mSInstagramURL);
		else if (v == mImvVine)
			openBrowser(v.getTag() == null ? "" : v.getTag().toString(), mSVineURL);
		else if (v == mImvSettingLanguage) {
			// Language settings open with request code 1 and a slide-in-from-right transition.
			Intent intent = new Intent(getActivity(), LanguageActivity.class);
			startActivityForResult(intent, 1);
			getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}
	
	private void addSocialMenu()
	{
		// The header is inflated against mListView without attaching it; it is attached only by
		// addHeaderView below.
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
		// On older platform versions ListView needs header views added before setAdapter, so this
		// must run before the adapter is set.
		mListView.addHeaderView(mHeaderView);
		
		// A null default means that an absent config key leaves the field null, and the icon is
		// hidden below.
		mSFacebookURL = mTAConfigs.getConfig("PlaceAppFB", null);
		mSDailyMotionURL = mTAConfigs.getConfig("PlaceAppDM", null);
		mSGooglePlusURL = mTAConfigs.getConfig("PlaceAppGP", null);
		mSLinkedURL = mTAConfigs.getConfig("PlaceAppLK", null);
		mSTwitterURL = mTAConfigs.getConfig("PlaceAppTW", null);
		mSYoutubeURL = mTAConfigs.getConfig("PlaceAppYT", null);
		mSInstagramURL = mTAConfigs.getConfig("PlaceAppIG", null);
		mSVineURL = mTAConfigs.getConfig("PlaceAppVI", null);
		
		
		// Every icon follows the same pattern: hidden when it has no URL, otherwise shown, tagged
		// with a translated label (the second argument is the fallback text) and wired to onClick.
		if (mSFacebookURL == null)
			mImvFacebook.setVisibility(View.GONE);
		else
		{
			mImvFacebook.setVisibility(View.VISIBLE);
			mImvFacebook.setTag(mTATranslations.getTranslation("menu_fb", "Facebook").getValue());
			mImvFacebook.setOnClickListener(this);
		}
		
		if (mSDailyMotionURL == null)
			mImvDailyMotion.setVisibility(View.GONE);
		else
		{
			mImvDailyMotion.setVisibility(View.VISIBLE);
			mImvDailyMotion.setTag(mTATranslations.getTranslation("menu_dm", "DailyMotion").getValue());
			mImvDailyMotion.setOnClickListener(this);
		}
		
		if (mSYoutubeURL == null)
			mImvYoutube.setVisibility(View.GONE);
		else
		{
			mImvYoutube.setVisibility(View.VISIBLE);
			mImvYoutube.setTag(mTATranslations.getTranslation("menu_yt", "Youtube").getValue());
			mImvYoutube.setOnClickListener(this);
		}
		
		if (mSTwitterURL == null)
			mImvTwitter.setVisibility(View.GONE);
		else
		{
			mImvTwitter.setVisibility(View.VISIBLE);
			mImvTwitter.setTag(mTATranslations.getTranslation("menu_tw", "Twitter").getValue());
			mImvTwitter.setOnClickListener(this);
		}
		
		if (mSLinkedURL == null)
			mImvLinked.setVisibility(View.GONE);
		else
		{
			mImvLinked.setVisibility(View.VISIBLE);
			mImvLinked.setTag(mTATranslations.getTranslation("menu_lk", "Linkedin").getValue());
			mImvLinked.setOnClickListener(this);
		}
		
		if (mSGooglePlusURL == null)
			mImvGooglePlus.setVisibility(View.GONE);
		else
		{
			mImvGooglePlus.setVisibility(View.VISIBLE);
			mImvGooglePlus.setTag(mTATranslations.getTranslation("menu_gp", "Google +").getValue());
			mImvGooglePlus.setOnClickListener(this);
		}
		
		if (mSInstagramURL == null)
			mImvInstagram.setVisibility(View.GONE);
		else
		{
			mImvInstagram.setVisibility(View.VISIBLE);
			mImvInstagram.setTag(mTATranslations.getTranslation("menu_ig", "Instagram").getValue());
			mImvInstagram.setOnClickListener(this);
		}
		
		if (mSVineURL == null)
			mImvVine.setVisibility(View.GONE);
		else
		{
			mImvVine.setVisibility(View.VISIBLE);
			mImvVine.setTag(mTATranslations.getTranslation("menu_vine", "Vine").getValue());
			mImvVine.setOnClickListener(this);
		}

	}

	/**
	 * Passes the title and target URL to BrowserActivity under the "_title" and "_url" extras.
	 */
	private void openBrowser(String title, String url)
	{
		Intent intent = new Intent(getActivity(), BrowserActivity.class);
		intent.putExtra("_title", title);
		intent.putExtra("_url", url);

		getActivity().startActivity(intent);
	}
	
	@Override
	public void onDestroyView() {
		((BaseActivity) getActivity()).hideNavBtnRight();
		// Before the view goes away, the hosting activity's right nav button is hidden, which
		// requires the activity to be a BaseActivity.
		super.onDestroyView();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only forwards; the result of the language screen (request code 1) gets no handling here.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The pos argument is not read; inside the dialog listener, pos is the chosen menu index.
	 */
	public void onShare(final RSS1Item item, int pos) {
		// Menu order fixes the switch cases below: 0 SMS, 1 Mail, 2 Facebook, 3 Twitter.
		final String items[] = new String[] {
				mTATranslations.getTranslation("sms", "SMS").getValue(),
				mTATranslations.getTranslation("mail", "Mail").getValue(),
				mTATranslations.getTranslation("menu_fb", "Facebook").getValue(),
				mTATranslations.getTranslation("menu_tw", "Twitter").getValue()
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(mTATranslations.getTranslation("share_with ", "Partager avec").getValue());
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int pos) {
				switch (pos) {
					case 0:
						try {
							// SMS text is the title, then the link on its own line if it is
							// non-empty, then mShareUrl.
							StringBuilder sb = new StringBuilder();
							sb.append(item.getTitle());
							if (!TextUtils.isEmpty(item.getLink())) {
								sb.append("\n");
								sb.append(item.getLink());
							}
							StringBuilder sb2 = sb.append("\n").append(mShareUrl);

							Uri uri = Uri.parse("smsto:");
							Intent i = new Intent(Intent.ACTION_SENDTO, uri);
							i.putExtra("sms_body", sb2.toString());
							startActivity(i);
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case 1: {
						// Mail body is built as HTML: the title in bold, then the link and the
						// description, each only if non-empty, with description newlines turned
						// into breaks, then mShareUrl.
						StringBuilder sb = new StringBuilder();
						sb.append("<b>");
						sb.append(item.getTitle());
						sb.append("</b>");
						if (!TextUtils.isEmpty(item.getLink())) {
							sb.append("<br/>");
							sb.append(item.getLink());
						}
						if (item.getDescription() != null && item.getDescription().length() > 0) {
							sb.append("<br/>");
							sb.append(item.getDescription().replaceAll("\n", "<br/>"));
						}
						StringBuilder sb2 = sb.append("<br/>").append(mShareUrl);

						final Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO);
						emailIntent.setType("text/html");

						String emailTo = "";
						//需要发邮件的邮件地址
						emailIntent.setData(Uri.parse("mailto:"+ emailTo));
						// Html.fromHtml turns the markup into styled text, so the mail app
						// receives formatted text, not raw tags.
						emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(sb2.toString()));
						if (item.getImageUrl() != null && item.getImageUrl().length() > 0) {
							// Looks up the image's file in the image loader's disk cache by its
							// URL.
							File urlHash = ImageLoader.getInstance().getDiscCache().get(item.getImageUrl());

							// Attach the cached image with a .png extension so mail apps recognise it
							File saveHashFile = new File(urlHash.getAbsolutePath() + ".png");
							// Renaming moves the cached file to the ".png" path, so the attachment
							// is added only if that file exists after the rename or from an
							// earlier share.
							if (urlHash.exists()) {
								urlHash.renameTo(saveHashFile);
							}
							if (saveHashFile.exists()) {
								emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + saveHashFile));
							}
						}
						startActivity(Intent.createChooser(emailIntent, "Send email..."));
					}
					break;
					case 2: {
						// Facebook story: the title is the message and the name, the description
						// is the caption, mShareUrl is the description, and the link falls back to
						// mShareUrl when the item has none.
						ShareKitMessage message = new ShareKitMessage();
						message.setMessage(""+item.getTitle());
						if (item.getImageUrl() != null && item.getImageUrl().length() > 0) {
							message.setPicture(item.getImageUrl());
						}
						message.setType(ShareKitMessage.MessageType.NMShareTypeStory);
						message.setName(item.getTitle());
						message.setCaption(item.getDescription());
						message.setDescription(mShareUrl);
						message.setLink(TextUtils.isEmpty(item.getLink()) ? mShareUrl : item.getLink());

						((BaseActivity)getActivity()).shareFB(message);
						break;
					}
					case 3: {
						// mShareUrl is shortened first; the tweet is built only in the success
						// callback, so nothing is tweeted if shortening does not succeed.
						new ShortenUrlTask(getActivity(), mShareUrl, new ShortenUrlTask.ShortenSuccessListener() {
							@Override
							public void onSuccess(String longUrl, String url) {
								// With no item link, the tweet holds one URL; otherwise the item
								// link is shortened too, and the tweet holds both.
								if (TextUtils.isEmpty(item.getLink())) {
									ShareKitMessage tweetMsg = new ShareKitMessage();
									// A picture is attached, and the type becomes a story, only
									// when the cached image file exists; otherwise it is a plain
									// status.
									if (item.getImageUrl() != null && item.getImageUrl().length() > 0) {
										File imgFile = ImageLoader.getInstance().getDiscCache().get(item.getImageUrl());
										if (imgFile != null && imgFile.exists()) {
											tweetMsg.setType(ShareKitMessage.MessageType.NMShareTypeStory);
											tweetMsg.setPicture(imgFile.getPath());
										} else {
											tweetMsg.setType(ShareKitMessage.MessageType.NMShareTypeStatus);
										}
									} else {
										tweetMsg.setType(ShareKitMessage.MessageType.NMShareTypeStatus);
									}

									// Tweets with a picture leave less room for text
									int lenShare = url.length();
									int maxCount = (tweetMsg.getType() == ShareKitMessage.MessageType.NMShareTypeStory) ? 113 : 140;
									// Room for text is the limit minus the URL and its newline;
									// for example, a 22-character URL in a status gives 140 - 23 =
									// 117.
									int maxLength = maxCount - (lenShare + 1);
									String txtTweet = item.getTitle();
									if (item.getDescription() != null)
										txtTweet = txtTweet + "\n" + item.getDescription();
									// Overlong text is cut to maxLength - 3 characters plus "...";
									// with maxLength 117, a 200-character text becomes 117
									// characters, and adding the newline and the 22-character URL
									// makes exactly 140.
									if (txtTweet.length() > maxLength || maxLength <= 0) {
										if (maxLength > 3) {
											txtTweet = txtTweet.substring(0, maxLength - 3) + "...";
											txtTweet = txtTweet + "\n" + url;
										} else {
											// When three or fewer characters are free, no text
											// fits, so the tweet is just the URL.
											txtTweet = url;
										}
									} else {
										txtTweet = txtTweet + "\n" + url;
									}
									tweetMsg.setMessage(txtTweet.toString());
									((BaseActivity) getActivity()).shareTwitter(tweetMsg);
								} else {
									// Keeps the first callback's URL so that the nested callback
									// can append it after the item link.
									final String shortLink = url;
									new ShortenUrlTask(getActivity(), item.getLink(), new ShortenUrlTask.ShortenSuccessListener() {
										@Override
										public void onSuccess(String shortMShareLink, String linkUrl) {
											ShareKitMessage tweetMsg = new ShareKitMessage();
											if (item.getImageUrl() != null && item.getImageUrl().length() > 0) {
												File imgFile = ImageLoader.getInstance().getDiscCache().get(item.getImageUrl());
												if (imgFile != null && imgFile.exists()) {
													tweetMsg.setType(ShareKitMessage.MessageType.NMShareTypeStory);
													tweetMsg.setPicture(imgFile.getPath());
												} else {
													tweetMsg.setType(ShareKitMessage.MessageType.NMShareTypeStatus);
												}
											} else {
												tweetMsg.setType(ShareKitMessage.MessageType.NMShareTypeStatus);
											}

											// Two URLs and the newline between them; with both at
											// 22 characters, lenShare is 45 and a status leaves
											// 140 - 46 = 94 for text.
											int lenShare = linkUrl.length()  + shortLink.length() + 1;
											int maxCount = (tweetMsg.getType() == ShareKitMessage.MessageType.NMShareTypeStory) ? 113 : 140;
											int maxLength = maxCount - (lenShare + 1);
											String txtTweet = item.getTitle();
											if (item.getDescription() != null)
												txtTweet = txtTweet + "\n" + item.getDescription();
											if (txtTweet.length() > maxLength || maxLength <= 0) {
												if (maxLength > 3) {
													// Truncated text fills the free room exactly: 91
													// characters plus "..." make 94, and the two
													// newlines and two 22-character URLs bring the total
													// to 140.
													txtTweet = txtTweet.substring(0, maxLength - 3) + "...";
													txtTweet = txtTweet + "\n" + linkUrl + "\n" + shortLink;
												} else {
													// With no room for text, the tweet carries only the
													// two URLs.
													txtTweet = linkUrl + "\n" + shortLink;
												}
											} else {
												txtTweet = txtTweet + "\n" + linkUrl + "\n" + shortLink;
											}
											tweetMsg.setMessage(txtTweet.toString());
											((BaseActivity) getActivity()).shareTwitter(tweetMsg);
										}
									}).execute();
								}
							}
						}).execute();
						break;
					}
				}
			}
		});
		// The dialog is built on the hosting activity, and each choice starts its own activity,
		// share call or task.
		builder.create().show();
	}
}
