/*
 * Shows a swipeable pager of RSS items and lets the user share the item on screen. The host hands
 * over the list with setItems and the page to open with setCurrentPosition. initComponents then
 * builds the adapter and adds a share button to the activity's navigation bar. Tapping that button
 * opens onShare for the page showing at that moment. The share dialog offers SMS, mail, Facebook
 * and Twitter, and each choice builds its own message from the item and mShareUrl; the Twitter
 * choice first shortens one or two URLs through ShortenUrlTask callbacks.
 */
package com.pribedor.placeapp.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.RSS5ItemDetailAdapter;
import com.pribedor.placeapp.objects.RSS5Item;
import com.pribedor.placeapp.objects.ShareKitMessage;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.ShortenUrlTask;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RSS5DetailsFragment extends BaseFragment {

	private TranslationsDataHelper mTATranslations;
	/**
	 * Read only in initComponents; when it is null or empty, no adapter is set and no share button
	 * appears.
	 */
	private List<RSS5Item> mItems;
	private RSS5ItemDetailAdapter mAdapter;
	private ViewPager mPager;
	/**
	 * Index of the page to show; 0 unless setCurrentPosition is called before initComponents runs.
	 */
	private int position = 0;

	/**
	 * Only takes effect if called before initComponents, because that is where the pager is moved
	 * to this index.
	 */
	public void setCurrentPosition(int p) {
		position = p;
	}

	/**
	 * Stored as given, not copied, and read when initComponents builds the adapter.
	 */
	public void setItems(List<RSS5Item> items) {
		mItems = items;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_pager, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	protected void initComponents() {
		mTATranslations = TranslationsDataHelper.getInstance(getActivity());

		mPager = (ViewPager) getView().findViewById(R.id.viewpager);

		// With no items the pager stays empty and the share button is never shown.
		if (mItems != null && mItems.size() > 0) {
			// The adapter is kept in mAdapter because the share click listener below reads items
			// from it.
			mPager.setAdapter(mAdapter = new RSS5ItemDetailAdapter(
					getActivity(), mItems));

			// The share button's label is the "TabLogoShare" config value; it stays on the
			// navigation bar until onDestroyView hides it.
			if (mAdapter.getCount() > 0) {
				// get back current page
				mPager.setCurrentItem(getActivity().getIntent().getIntExtra(
						"position", 0));
				((BaseActivity) getActivity()).showNavBtnRight(
						ConfigsDataHelper.getInstance(getActivity()).getConfig(
								"TabLogoShare"), R.drawable.ic_share,
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The page index is read at click time, so the item shared is the
								// one on screen now, not the one shown first.
								onShare(
										mAdapter.getItem(mPager
												.getCurrentItem()), mPager
												.getCurrentItem());
							}
						});
			}

			// This runs after the intent-based setCurrentItem above, so the page set through
			// setCurrentPosition is the one left showing.
			mPager.setCurrentItem(position);
		}
	}

	@Override
	protected void addListener() {

	}

	/**
	 * Hides the share button so it does not outlive this pager on the activity's navigation bar.
	 */
	@Override
	public void onDestroyView() {
		((BaseActivity) getActivity()).hideNavBtnRight();
		super.onDestroyView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds and shows a four-choice dialog; nothing is sent until the user picks a choice.
	 */
	public void onShare(RSS5Item RSS5Item, int position) {
		// The order of these labels must match the switch cases below: 0 SMS, 1 mail, 2 Facebook,
		// 3 Twitter. Each label falls back to the given default text when no translation is found.
		final String shareOptions[] = {
				mTATranslations.getTranslation("sms", "SMS").getValue(),
				mTATranslations.getTranslation("mail", "Mail").getValue(),
				mTATranslations.getTranslation("menu_fb", "Facebook")
						.getValue(),
				mTATranslations.getTranslation("menu_tw", "Twitter")
						.getValue(), };
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(mTATranslations.getTranslation("share_with ",
				"Partager avec").getValue());
		builder.setItems(shareOptions,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						// Shared by the Facebook caption and both Twitter texts, which turn the
						// item's publish time in milliseconds into day/month/year.
						@SuppressLint("SimpleDateFormat")
						final SimpleDateFormat dateFormater = new SimpleDateFormat(
								"dd/MM/yyyy");
						switch (item) {
						case 0:
							// If no app can take the smsto: intent, startActivity throws, and the
							// error is only printed.
							try {
								// Body lines: title, then the link only when it is non-empty, then
								// mShareUrl.
								StringBuilder sb = new StringBuilder();
								sb.append(RSS5Item.getTitle());
								if (!TextUtils.isEmpty(RSS5Item.getLink())) {
									sb.append("\n");
									sb.append(RSS5Item.getLink());
								}
								sb.append("\n").append(mShareUrl);
								Uri uri = Uri.parse("smsto:");
								Intent i = new Intent(Intent.ACTION_SENDTO, uri);
								// The body is passed as plain text, so any markup in the title or
								// link is kept as written.
								i.putExtra("sms_body", sb.toString());
								startActivity(i);
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						case 1:
							// share by mail
							StringBuilder shareMessage = new StringBuilder();

							// Built as HTML: bold title, then link, description and mShareUrl,
							// each after a <br/>.
							shareMessage
									.append("<b>")
									.append(RSS5Item.getTitle())
									.append("</b>");
							if (!TextUtils.isEmpty(RSS5Item.getLink())) {
								shareMessage.append("<br/>");
								shareMessage
										.append(RSS5Item.getLink());
								
							}
							if (RSS5Item.getDescription() != null
									&& RSS5Item.getDescription().length() > 0) {
								shareMessage.append("<br/>");
								shareMessage
										.append(RSS5Item
												.getDescription()
												.replaceAll("\n","</b>"));
							}
							shareMessage.append("<br/>");
							shareMessage.append(mShareUrl);
							Intent sendIntent = new Intent(
									Intent.ACTION_SENDTO);
							sendIntent.setType("text/html");
							sendIntent.setData(Uri.parse("mailto:"));
							// Html.fromHtml turns the markup into styled text, so the mail app
							// receives formatting, not raw tags.
							sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(shareMessage.toString()));
							startActivity(Intent.createChooser(sendIntent,
									"Send email..."));
							break;
						case 2:
							// FaceBook share
							ShareKitMessage sharePoiMessage = new ShareKitMessage();
							// The string concatenation makes the message a String even when
							// getTitle returns null.
							sharePoiMessage.setMessage(""+RSS5Item.getTitle());
							sharePoiMessage
									.setType(ShareKitMessage.MessageType.NMShareTypeStory);

							// Attachment
							sharePoiMessage.setName(RSS5Item.getTitle());
							sharePoiMessage.setCaption(dateFormater.format(new Date(RSS5Item
									.getPublishDate())));
							sharePoiMessage.setDescription(mShareUrl);
							// Falls back to mShareUrl when the item has no link, so the story
							// always carries a link.
							sharePoiMessage.setLink(TextUtils.isEmpty(RSS5Item.getLink()) ? mShareUrl : RSS5Item.getLink());
							((BaseActivity)getActivity()).shareFB(sharePoiMessage);
							break;
						// Chain: shorten mShareUrl first; if the item has a link, shorten it too
						// in a second task, then post. Each callback returns early if the fragment
						// is detached by then.
						case 3:
							// twitter share
							final RSS5Item i = RSS5Item;
							// shorten main share url before
							new ShortenUrlTask(getActivity(), mShareUrl,
									new ShortenUrlTask.ShortenSuccessListener() {

										@Override
										public void onSuccess(String longUrl,
												String shortUrl) {
											// The shortening is asynchronous, so the fragment may
											// have left its activity before this runs.
											if (getActivity() == null) {
												return;
											}
											if(TextUtils.isEmpty(i.getLink())){
												// share message with the main share url only
												ShareKitMessage twitterMessage = new ShareKitMessage();
												// The message type is set to status, so the length
												// check below uses the 140 limit, not 113.
												twitterMessage
														.setType(ShareKitMessage.MessageType.NMShareTypeStatus);
												
												// 140 twitter maximum message
												// length
												// - shorten url - blank between
												// is post content
												final int maxPostContentLength = (twitterMessage
														.getType() == ShareKitMessage.MessageType.NMShareTypeStory ? 113
														: 140)
														- (shortUrl.length() + 1);
												// The title and the formatted date are joined with
												// no separator.
												String twitterMessageStr = i
														.getTitle() +  dateFormater.format(new Date(i
			                                            		.getPublishDate()));
												if (i.getDescription() != null) {
													twitterMessageStr += "\n"
															+ i.getDescription();
												}
												// Example with a 22-character short URL: budget 140
												// - 23 = 117. A 100-character text fits and gets
												// "\n" plus the URL, which comes to 123 in all.
												if (twitterMessageStr.length() <= maxPostContentLength
														&& maxPostContentLength > 0) {
													twitterMessageStr += "\n"
															+ shortUrl;
												} else {
													// Example: a 200-character text with budget 117
													// keeps 114 characters, then adds "...\n" (4) and
													// the 22-character URL, exactly 140.
													if (maxPostContentLength > 3) {
														twitterMessageStr = twitterMessageStr
																.substring(
																		0,
																		maxPostContentLength - 3)
																.concat("...\n")
																.concat(shortUrl);
													}
													else{
														// When the URL leaves no room for text plus "...",
														// only the short URL is posted.
														twitterMessageStr = shortUrl;
													}
												}
												twitterMessage.setMessage(twitterMessageStr.toString());
												((BaseActivity)getActivity()).shareTwitter(twitterMessage);
											}
											else{
												// The first short URL (for mShareUrl) is kept here,
												// because the inner callback's shortUrl is the
												// shortened item link.
												final String shareUrl = shortUrl;
												// shorten item link
												new ShortenUrlTask(getActivity(), i.getLink(),
														new ShortenUrlTask.ShortenSuccessListener() {
															
															@Override
															public void onSuccess(String longUrl,
																	String shortUrl) {
																if (getActivity() == null) {
																	return;
																}
																// share message with item link and main share url
																ShareKitMessage twitterMessage = new ShareKitMessage();
																// The budget is cut by both URLs and their newlines;
																// for two 22-character URLs that is 140 - 23 - 23 =
																// 94.
																twitterMessage
																		.setType(ShareKitMessage.MessageType.NMShareTypeStatus);
																
																// 140 twitter maximum message
																// length
																// - shorten url - blank between
																// is post content
																// one more blank between message and link url
																final int maxPostContentLength = (twitterMessage
																		.getType() == ShareKitMessage.MessageType.NMShareTypeStory ? 113
																		: 140)
																		- (shortUrl.length() + 1) - (shareUrl.length()+1);
																String twitterMessageStr = i
																		.getTitle() + dateFormater.format(new Date(i
					                                                    		.getPublishDate()));
																if (i.getDescription() != null) {
																	twitterMessageStr += "\n"
																			+ i.getDescription();
																}
																// Item link first, then the main share URL, each on
																// its own line.
																if (twitterMessageStr.length() <= maxPostContentLength
																		&& maxPostContentLength > 0) {
																	twitterMessageStr += "\n"
																			+ shortUrl + "\n" + shareUrl;
																} else {
																	// Example with budget 94: the text is cut to 91
																	// characters, then "...\n" (4) and the two URLs with
																	// newlines (45) are added, 140 in total.
																	if (maxPostContentLength > 3) {
																		twitterMessageStr = twitterMessageStr
																				.substring(
																						0,
																						maxPostContentLength - 3)
																				.concat("...\n")
																				.concat(shortUrl)
																				.concat("\n" + shareUrl);
																	}
																	else{
																		twitterMessageStr = shortUrl + "\n" + shareUrl;
																	}
																}
																twitterMessage.setMessage(twitterMessageStr.toString());
																((BaseActivity)getActivity()).shareTwitter(twitterMessage);
															}
														}).execute();
											}
										}
									}).execute();
							break;
						default:
							break;
						}
					}
				});
		// create alert dialog
		AlertDialog alertDialog = builder.create();
		// show it
		alertDialog.show();
	}

}
