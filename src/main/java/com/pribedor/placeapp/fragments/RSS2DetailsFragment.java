/*
 * Shows the RSS items held in RSS2Fragment.mItems in a swipeable pager and adds a share button to
 * the activity's nav bar that acts on whichever page is showing. The pager opens at the "position"
 * intent extra, which RSS2Fragment sets from the tapped list row. The share dialog offers SMS,
 * mail, Facebook and Twitter. Each option builds its text from the item's title, link, description
 * and image plus the fragment's mShareUrl. The Twitter option first shortens one or two URLs
 * asynchronously and composes the tweet only in the success callback.
 */
package com.pribedor.placeapp.fragments;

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
import com.pribedor.placeapp.adapters.RSS2ItemDetailAdapter;
import com.pribedor.placeapp.objects.RSS2Item;
import com.pribedor.placeapp.objects.ShareKitMessage;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.ShortenUrlTask;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.stopebolawhoofficial.R;

import java.io.File;

public class RSS2DetailsFragment extends BaseFragment {
	private ViewPager mPager;
	private RSS2ItemDetailAdapter mAdapter;
	/**
	 * Set in initComponents; onShare relies on it, and onShare can only be reached through the
	 * button that initComponents installs.
	 */
	private TranslationsDataHelper mTATranslations;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View homeView = inflater.inflate(R.layout.fragment_pager, container,
				false);
		return homeView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}

	@Override
	protected void addListener() {
	}

	@Override
	protected void initComponents() {
		mTATranslations = TranslationsDataHelper.getInstance(getActivity());
		mPager = (ViewPager) getView().findViewById(R.id.viewpager);
		// The adapter wraps the same static list that RSS2Fragment's rows were built from, so the
		// "position" extra indexes the same item here.
		mAdapter = new RSS2ItemDetailAdapter(getActivity(), RSS2Fragment.mItems);
		mPager.setAdapter(mAdapter);
		// With no items there is no page to share, so neither the starting page nor the share
		// button is set.
		if (mAdapter.getCount() > 0) {
			mPager.setCurrentItem(getActivity().getIntent().getIntExtra(
					"position", 0));
			((BaseActivity) getActivity())
					.showNavBtnRight(
							ConfigsDataHelper.getInstance(getActivity())
									.getConfig("TabLogoShare"),
							R.drawable.ic_share, new View.OnClickListener() {

								// The current page is read at click time, so after swiping the
								// share acts on the page now showing, not the page the pager
								// opened on.
								public void onClick(View v) {
									onShare(
											mAdapter.getItem(mPager
													.getCurrentItem()),
											mPager.getCurrentItem());
								}
							});
		}
	}
	
	@Override
	public void onDestroyView() {
		((BaseActivity)getActivity()).hideNavBtnRight();
		super.onDestroyView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onShare(final RSS2Item item, int position) {
		// The order of this array fixes the dialog index passed as `which`: 0 is SMS, 1 mail, 2
		// Facebook and 3 Twitter.
		String[] aOptions = new String[] {
				mTATranslations.getTranslation("sms", "SMS").getValue(),
				mTATranslations.getTranslation("mail", "Mail").getValue(),
				mTATranslations.getTranslation("menu_fb", "Facebook")
						.getValue(),
				mTATranslations.getTranslation("menu_tw", "Twitter")
						.getValue() };
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(mTATranslations.getTranslation("share_with ",
				"Partager avec").getValue());
		builder.setItems(aOptions, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					// Body is the title, the link if present, then mShareUrl, one per line.
					// startActivity throws if no app handles the intent, and the catch only logs
					// it.
					try {
						StringBuilder sb = new StringBuilder();
						sb.append(item.getTitle());
						if (!TextUtils.isEmpty(item.getLink())) {
							sb.append("\n").append(item.getLink());
						}
						sb.append("\n");
						sb.append(mShareUrl);
						// "smsto:" with no number lets the user pick the recipient in the SMS app.
						Uri smsUri = Uri.parse("smsto:");
						Intent sms = new Intent(Intent.ACTION_SENDTO, smsUri);
						sms.putExtra("sms_body", sb.toString());
						startActivity(sms);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 1:
					// Builds HTML with a bold title and the optional link, description and share
					// URL separated by <br/>, then Html.fromHtml turns it into styled text for
					// EXTRA_TEXT.
					StringBuilder sb = new StringBuilder();
					sb.append("<b>").append(item.getTitle()).append("</b>");
					if (!TextUtils.isEmpty(item.getLink())) {
						sb.append("<br/>").append(item.getLink());
					}
					if (item.getDescription() != null && item.getDescription().length() > 0) {
						sb.append("<br/>").append(item.getDescription().replaceAll("\n", "</b>"));
					}						
					sb.append("<br/>");
					sb.append(mShareUrl);
					Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
					emailIntent.setType("text/html");
					emailIntent.setData(Uri.parse("mailto:"));
					emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(sb.toString()));
					
					// The rename moves the file out of the image cache. A later share of the same
					// item then finds orFile missing but fileJpg still present, so the image is
					// still attached.
					if (item.getImageUrl() != null && item.getImageUrl().length() > 0) {
						// Attach the cached image, renamed with an image extension
						File orFile = ImageLoader.getInstance().getDiscCache().get(item.getImageUrl());
						File fileJpg = new File(orFile.getAbsolutePath()+".png");
						if (orFile.exists()) {
													
							orFile.renameTo(fileJpg);							
						}			
						
						if (fileJpg.exists()) {
							emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+fileJpg));
						}
					}
					
					// The chooser lets the user pick among the apps that accept the mail intent.
					startActivity(Intent.createChooser(emailIntent, "Send email..."));
					break;
				case 2:
					// Posts a story whose name is the title, caption the description and
					// description mShareUrl. The link falls back to mShareUrl when the item has no
					// link.
					ShareKitMessage info = new ShareKitMessage();
					info.setMessage("" + item.getTitle());
					
					if (item.getImageUrl() != null && item.getImageUrl().length() > 0) {
						info.setPicture(item.getImageUrl());						
					}

					info.setType(ShareKitMessage.MessageType.NMShareTypeStory);
					info.setName(item.getTitle());
					info.setCaption(item.getDescription());
					info.setDescription(mShareUrl);
					String title = TextUtils.isEmpty(item.getLink()) ? mShareUrl
							: item.getLink();
					info.setLink(title);
					((BaseActivity) getActivity()).shareFB(info);
					break;
				case 3:
					// mShareUrl is shortened first. Items without a link tweet only that short
					// URL. Items with a link start a second shortening inside the first callback,
					// so both short URLs are known before the tweet is built.
					new ShortenUrlTask(getActivity(), mShareUrl,
							new ShortenUrlTask.ShortenSuccessListener() {

								@Override
								public void onSuccess(String longUrl,
										String shortUrl) {
									if (TextUtils.isEmpty(item.getLink())) {
										ShareKitMessage info = new ShareKitMessage();
										// A picture is attached only if the image is already in
										// the disc cache; otherwise the tweet is a text-only
										// status, which gets the larger length limit.
										if (item.getImageUrl() != null && item.getImageUrl().length() > 0) {
											File image = ImageLoader.getInstance().getDiscCache().get(item.getImageUrl());
											if (image != null && image.exists()) {
												info.setType(ShareKitMessage.MessageType.NMShareTypeStory);
												info.setPicture(image.getPath());
											} else {
												info.setType(ShareKitMessage.MessageType.NMShareTypeStatus);
											}
										} else {
											info.setType(ShareKitMessage.MessageType.NMShareTypeStatus);
										}

										// Tweet length limit, reduced when a picture is attached
										int lenTW = info.getType()==ShareKitMessage.MessageType.NMShareTypeStory ? 113 : 140;
										// Room left for text after the short URL and the newline
										// before it. For example, a story with a 20-character
										// short URL gives 113 - 21 = 92.
										int len = lenTW - (shortUrl.length() + 1);
										String mess = item.getTitle();
										if (item.getDescription() != null) {
											mess += "\n"+item.getDescription();
										}
										// A 100-character text with len 92 becomes its first 89
										// characters plus "...\n", so 93 + 21 = 113. When len is 3
										// or less, the text is dropped and only the URL is sent.
										if (mess.length() > len || len <= 0) {
											if (len > 3) {
												mess = mess
														.substring(0, len - 3) + "...\n";
											} else {
												mess = "";
											}
										} else {
											// Text that fits keeps its full length and gets the
											// newline that separates it from the URL.
											mess += "\n";
										}
										mess += shortUrl;
										info.setMessage(mess.toString());
										((BaseActivity) getActivity())
												.shareTwitter(info);
									} else {
										// Keeps the first short URL, because the inner callback's
										// shortUrl parameter hides the outer one.
										final String shareUrl = shortUrl;
										new ShortenUrlTask(getActivity(),
												item.getLink(),
												new ShortenUrlTask.ShortenSuccessListener() {

													@Override
													public void onSuccess(
															String longUrl,
															String shortUrl) {
														ShareKitMessage info = new ShareKitMessage();
														if (item.getImageUrl() != null && item.getImageUrl().length() > 0) {
															File image = ImageLoader.getInstance().getDiscCache().get(item.getImageUrl());
															if (image != null && image.exists()) {
																info.setType(ShareKitMessage.MessageType.NMShareTypeStory);
																info.setPicture(image.getPath());
															} else {
																info.setType(ShareKitMessage.MessageType.NMShareTypeStatus);
															}
														} else {
															info.setType(ShareKitMessage.MessageType.NMShareTypeStatus);
														}
														int lenTW = info.getType()==ShareKitMessage.MessageType.NMShareTypeStory ? 113 : 140;
														// Reserves space for both short URLs, each with its
														// own newline. With two 20-character URLs and no
														// picture, 140 - 21 - 21 = 98 characters remain for
														// text.
														int len = lenTW - (shortUrl.length()+1) - (shareUrl.length()+1);
														String mess = item.getTitle();
														if (item.getDescription() != null) {
															mess += "\n"+item.getDescription();
														}	
														if (mess.length() > len || len <= 0) {
															if (len > 3) {
																mess = mess
																		.substring(
																				0,
																				len - 3) + "...\n";
															} else {
																mess = "";
															}
														} else {
															mess += "\n";
														}														
														// The tweet ends with the item link's short URL,
														// then mShareUrl's short URL on the last line.
														mess += shortUrl;
														mess += "\n";
														mess += shareUrl;
														info.setMessage(mess.toString());
														((BaseActivity) getActivity())
																.shareTwitter(info);
													}
												}).execute();
									}
								}
							}).execute();
					break;
				}
			}
		});
		// Tapping an option runs the listener above, and the builder's default behavior closes the
		// dialog.
		AlertDialog alert = builder.create();
		alert.show();
	}
}
