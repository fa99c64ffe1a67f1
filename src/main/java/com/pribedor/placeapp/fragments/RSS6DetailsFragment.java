/*
 * Shows a list of feed items as swipeable pages and shares the visible item by SMS, mail, Facebook
 * or Twitter. setItems must be called before initComponents runs. initComponents then builds the
 * pager adapter, picks the starting page and adds a share button to the activity's nav bar.
 * onDestroyView removes that button again. Tapping the button opens onShare's chooser dialog for
 * the page that is current at that moment, and each choice builds its own message from the item's
 * fields and mShareUrl.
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
import com.pribedor.placeapp.adapters.RSS6ItemDetailAdapter;
import com.pribedor.placeapp.objects.RSS4Item;
import com.pribedor.placeapp.objects.ShareKitMessage;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.ShortenUrlTask;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RSS6DetailsFragment extends BaseFragment {
	private TranslationsDataHelper mTATranslations;
	private ViewPager mPager;
	private List<RSS4Item> mItems = null;
	private RSS6ItemDetailAdapter mAdapter;
	/**
	 * Page index that initComponents applies last, after the intent's "position" extra, so it
	 * decides the page shown; left at its default 0, the pager opens on the first page whatever
	 * the extra held.
	 */
	private int position = 0;
	
	public void setCurrentPosition(int position){
		this.position = position;
	}
	
	/**
	 * Must be called before initComponents; otherwise mItems is still null there and the pager
	 * gets no adapter and no share button.
	 */
	public void setItems(List<RSS4Item> items) {
		mItems = items;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
		// With no items, the method stops here: no adapter is set, mAdapter stays null and the
		// share button is not added.
		if (mItems == null || mItems.size() <= 0) {
			return;
		}
		mPager.setAdapter(mAdapter = new RSS6ItemDetailAdapter(getActivity(),
				mItems));
		// The listener reads mPager.getCurrentItem() when it is clicked, not when it is set up, so
		// it always shares the page the user is looking at.
		if (mAdapter.getCount() > 0) {
			mPager.setCurrentItem(getActivity().getIntent().getIntExtra(
					"position", 0));

			((BaseActivity) getActivity()).showNavBtnRight(
					ConfigsDataHelper.getInstance(getActivity()).getConfig(
							"TabLogoShare"), R.drawable.ic_share,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onShare(mAdapter.getItem(mPager.getCurrentItem()),
									mPager.getCurrentItem());
						}
					});
		}
		mPager.setCurrentItem(position);
	}

	@Override
	protected void addListener() {
	}
	
	/**
	 * Removes the nav-bar share button that initComponents added, so it does not stay on screen
	 * after this view is gone.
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
	
	@SuppressLint("SimpleDateFormat")
	public void onShare(final RSS4Item item, int pos) {
		// The order of these labels fixes the dialog indices used by the switch below: 0 is SMS, 1
		// is Mail, 2 is Facebook and 3 is Twitter.
		String[] strDialogs = new String[] {
				mTATranslations.getTranslation("sms", "SMS").getValue(),
				mTATranslations.getTranslation("mail", "Mail").getValue(),
				mTATranslations.getTranslation("menu_fb", "Facebook").getValue(),
				mTATranslations.getTranslation("menu_tw", "Twitter").getValue() };

		AlertDialog.Builder building = new AlertDialog.Builder(getActivity());
		building.setTitle(mTATranslations.getTranslation("share_with ", "Partager avec").getValue());
		building.setItems(strDialogs, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Day/month/year format used for the Facebook caption and the tweet text, applied
				// to the item's publish time in milliseconds.
				SimpleDateFormat dateFormater = new SimpleDateFormat("dd/MM/yyyy");
				switch (which) {
					case 0:
						try {
							// SMS body is the title, then the link on its own line when present,
							// then mShareUrl on the last line.
							StringBuilder sb = new StringBuilder();
							sb.append(item.getTitle());
							if (!TextUtils.isEmpty(item.getLink())) {
								sb.append("\n");
								sb.append(item.getLink());
							}
							sb.append("\n").append(mShareUrl);
							
							Uri smsToUri = Uri.parse("smsto:");
							Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
							// The body is passed as plain text, so any markup in the title is
							// kept as written.
							sendIntent.putExtra("sms_body", sb.toString());
							startActivity(sendIntent);
						} catch (Exception ex) {
							// If no installed app handles "smsto:", startActivity throws, and the
							// error is only printed.
							ex.printStackTrace();
						}
						break;
					case 1:
						StringBuilder sb = new StringBuilder();
						// Mail body is built as HTML with a bold title, and Html.fromHtml turns it
						// into styled text for EXTRA_TEXT.
						sb.append("<b>").append(item.getTitle()).append("</b>");
						
						if(!TextUtils.isEmpty(item.getLink())) {
							sb.append("<br/>").append(item.getLink());
						}
						if (item.getDescription() != null
								&& (item.getDescription().length() > 0)) {
							sb.append("<br/>").append(item.getDescription().replaceAll("\n", "</b>"));
						}
						sb.append("<br/>").append(mShareUrl);
						
						Intent in = new Intent(Intent.ACTION_SENDTO); 
						in.setType("text/html"); 
			            in.setData(Uri.parse("mailto:")); 
			            in.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(sb.toString()));
			            startActivity(Intent.createChooser(in, "Send email..."));
						break;
					case 2:
						// Share with FB
						 final ShareKitMessage message1 = new ShareKitMessage();
						  message1.setMessage(item.getTitle() + ""); // Arbitrary
																		// text
																		// of your
																		// choosing
						  message1.setType(ShareKitMessage.MessageType.NMShareTypeStory);
						  message1.setName(item.getTitle());
						  message1.setCaption(dateFormater.format(new Date(item.getPublishDate())) + "|" +item.getCreator());
						  
						  message1.setDescription(mShareUrl); // Arbitrary text of
																// your choosing
						  message1.setLink(TextUtils.isEmpty(item.getLink())?mShareUrl:item.getLink());
						  ((BaseActivity)getActivity()).shareFB(message1);
						  
						break;
					case 3:
						// mShareUrl is shortened first. If the item also has a link, a second
						// ShortenUrlTask shortens that link inside the first callback, so the
						// tweet needs two round trips.
						new ShortenUrlTask(getActivity(), mShareUrl, new ShortenUrlTask.ShortenSuccessListener() {
							@Override
							public void onSuccess(String url, String shortUrl) {
								// The shortener answers asynchronously, and the fragment may have
								// been detached by then; getActivity() is then null and the share
								// is dropped.
								if (getActivity() == null) {
									return;
								}
								if(TextUtils.isEmpty(item.getLink())) {
									final ShareKitMessage message = new ShareKitMessage();
									message.setType(ShareKitMessage.MessageType.NMShareTypeStatus);
									int numCha = 140;
									int numTwitterThum = message.getType() == ShareKitMessage.MessageType.NMShareTypeStory ? 27 : 0;
									// The type was just set to Status, so numTwitterThum is 0. For
									// a 20-character short URL, max_length = 140 - (20 + 1 + 0) =
									// 119.
									int max_length = numCha - (shortUrl.length() + 1 + numTwitterThum);
									StringBuilder sb = new StringBuilder();
									sb.append(item.getTitle()).append(dateFormater.format(new Date(item.getPublishDate())) + "|" +item.getCreator());
									if (item.getDescription() != null){
										sb.append("\n").append(item.getDescription());
									}
									String desStr = sb.toString();
									sb = new StringBuilder();
									// With max_length 119 and a 200-character text, the result is
									// the first 116 characters, then "...\n", then the short URL.
									// When max_length is 3 or less, only the URL is sent.
									if (desStr.length() > max_length || max_length <= 0) {
										if(max_length > 3) {
											sb.append(desStr.substring(0, max_length - 3)).append("...\n");
										}
										sb.append(shortUrl);
									} else {
										sb.append(desStr).append("\n");
										sb.append(shortUrl);
									}
									message.setMessage(sb.toString());
									((BaseActivity)getActivity()).shareTwitter(message);
								} else {
									// Kept in a final local because the inner callback's own
									// shortUrl parameter hides this one.
									final String shareUrl = shortUrl;
									new ShortenUrlTask(getActivity(), item.getLink(), new ShortenUrlTask.ShortenSuccessListener() {
										@Override
										public void onSuccess(String url, String shortUrl) {
											if (getActivity() == null) {
												return;
											}
											final ShareKitMessage message = new ShareKitMessage();
											message.setType(ShareKitMessage.MessageType.NMShareTypeStatus);
											int numCha = 140;
											int numTwitterThum = message.getType() == ShareKitMessage.MessageType.NMShareTypeStory ? 27 : 0;
											// Both URLs and their newlines are reserved. With two
											// 20-character short URLs this gives 140 - 21 - 21 =
											// 98 characters for the text.
											int max_length = numCha - (shortUrl.length() + 1 + numTwitterThum) - (shareUrl.length() + 1);
											StringBuilder sb = new StringBuilder();
											sb.append(item.getTitle()).append(dateFormater.format(new Date(item.getPublishDate())) + "|" +item.getCreator());
											if (item.getDescription() != null){
												sb.append("\n").append(item.getDescription());
											}
											String desStr = sb.toString();
											sb = new StringBuilder();
											if (desStr.length() > max_length || max_length <= 0) {
												if(max_length > 3) {
													sb.append(desStr.substring(0, max_length - 3)).append("...\n");
												}
												sb.append(shortUrl).append("\n").append(shareUrl);
											} else {
												sb.append(desStr).append("\n");
												sb.append(shortUrl).append("\n").append(shareUrl);
											}
											message.setMessage(sb.toString());
											((BaseActivity)getActivity()).shareTwitter(message);
										}
									}).execute();
								}
							}
						}).execute();
						break;
				}
			}
		});
		building.create().show();
	}
}
