/*
 * Shows a list of feed items as swipeable pages and lets the user share the visible item by SMS,
 * mail, Facebook or Twitter. setItems must have supplied a non-empty list by the time
 * initComponents runs. initComponents then attaches the pager adapter and puts a share button in
 * the host BaseActivity's nav bar, which onDestroyView hides again. Tapping the button calls
 * onShare, which opens a chooser dialog. The chosen entry either builds an intent or builds a
 * ShareKitMessage that is handed to BaseActivity. The Twitter entry first shortens mShareUrl, and
 * the item link when there is one, through ShortenUrlTask, then writes a message cut to fit a
 * length cap.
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
import com.pribedor.placeapp.adapters.RSS4ItemDetailAdapter;
import com.pribedor.placeapp.objects.RSS4Item;
import com.pribedor.placeapp.objects.ShareKitMessage;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.ShortenUrlTask;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RSS4DetailsFragment extends BaseFragment {
	private List<RSS4Item> mItems;
	private ViewPager mPager;
	private RSS4ItemDetailAdapter mAdapter;
	private TranslationsDataHelper mTATranslations;
	/**
	 * Page to open. It is applied last in initComponents, so it decides the final page even when
	 * the launching intent carries a position extra.
	 */
	private int position = 0;

	public void setCurrentPosition(int position) {
		this.position = position;
	}

	public void setItems(List<RSS4Item> mItems) {
		this.mItems = mItems;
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
		// With a null or empty list nothing is set up: there is no adapter, no share button, and
		// the position is not applied.
		if (mItems != null && mItems.size() > 0) {
			mPager.setAdapter(mAdapter = new RSS4ItemDetailAdapter(
					getActivity(), mItems));
			if (mAdapter.getCount() > 0) {
				// Jumps to the launcher's "position" extra, or 0 when it is absent; the
				// setCurrentItem(position) call further down runs after this and wins.
				mPager.setCurrentItem(getActivity().getIntent().getIntExtra(
						"position", 0));
				((BaseActivity) getActivity()).showNavBtnRight(
						ConfigsDataHelper.getInstance(getActivity()).getConfig(
								"TabLogoShare"),
						R.drawable.ic_share, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The item and index are read from the page current at tap time,
								// not at setup, so swiping changes what gets shared.
								onShare(mAdapter.getItem(mPager
										.getCurrentItem()),
										 mPager.getCurrentItem());
							}
						});
			}
			mPager.setCurrentItem(position);
		}
	}

	@Override
	protected void addListener() {

	}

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
	public void onShare(final RSS4Item item, int position) {

		// The order of these labels fixes the switch cases below: 0 SMS, 1 Mail, 2 Facebook, 3
		// Twitter.
		final String[] data = new String[] {
				mTATranslations.getTranslation("sms", "SMS").getValue(),
				mTATranslations.getTranslation("mail", "Mail").getValue(),
				mTATranslations.getTranslation("menu_fb", "Facebook")
						.getValue(),
				mTATranslations.getTranslation("menu_tw", "Twitter")
						.getValue() };
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(mTATranslations.getTranslation("share_with ",
				"Partager avec").getValue());
		builder.setItems(data, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Made on each tap; the Facebook and Twitter branches use it to render the publish
				// time as day/month/year.
				SimpleDateFormat dateFormater = new SimpleDateFormat(
						"dd/MM/yyyy");
				switch (which) {
				case 0:
					// share via SMS
					try {
						// The body is the title, then the link when it is non-empty, then
						// mShareUrl, each on its own line.
						StringBuilder smsBody = new StringBuilder();
						smsBody.append(item.getTitle());
						if (!TextUtils.isEmpty(item.getLink())) {
							smsBody.append("\n").append(item.getLink());
						}
						smsBody.append("\n").append(mShareUrl);
						Uri smsUri = Uri.parse("smsto:");
						Intent intent = new Intent(Intent.ACTION_SENDTO, smsUri);
						// The body is passed as plain text, so any markup in the title or
						// link is kept as written.
						intent.putExtra("sms_body", smsBody.toString());
						startActivity(intent);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					break;
				case 1:
					// share via Mail
					StringBuilder mailBody = new StringBuilder();
					// The body is built as HTML; Html.fromHtml below turns it into styled text, so
					// the <b> tags render bold and each <br/> becomes a line break in EXTRA_TEXT.
					mailBody.append("<b>").append(item.getTitle()).append("</b>");
					if (!TextUtils.isEmpty(item.getLink())) {
						mailBody.append("<br/>").append(item.getLink());
					}
					if (item.getDescription() != null
							&& item.getDescription().length() > 0) {
						mailBody.append("<br/>").append(
								item.getDescription().replaceAll("\n", "</b>"));
					}
					mailBody.append("<br/>").append(mShareUrl);
					// ACTION_SENDTO with a mailto: URI limits the chooser to apps that handle mail
					// addresses.
					Intent intent = new Intent(Intent.ACTION_SENDTO);
					intent.setType("text/html");
					Uri mailUri = Uri.parse("mailto:");
					intent.setData(mailUri);
					intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml( mailBody.toString()));
					startActivity(Intent.createChooser(intent,
							"Send email..."));


					break;
				case 2:
					// share via Facebook
					ShareKitMessage sKitMessage = new ShareKitMessage();
					sKitMessage.setMessage("" + item.getTitle());
					sKitMessage.setType(ShareKitMessage.MessageType.NMShareTypeStory);
					sKitMessage.setName(item.getTitle());
					// Caption is the formatted date, a bar and the creator; a publish time on 5
					// March 2014 gives "05/03/2014|" followed by the creator.
					sKitMessage
							.setCaption(dateFormater.format(new Date(item
									.getPublishDate()))
									+ "|" + item.getCreator());
					sKitMessage.setDescription(mShareUrl);
					// Falls back to mShareUrl when the item has no link.
					sKitMessage
							.setLink(TextUtils.isEmpty(item.getLink()) ? mShareUrl
									: item.getLink());

					((BaseActivity) getActivity()).shareFB(sKitMessage);
					break;
				case 3:
					// share via Twitter
					new ShortenUrlTask(getActivity(), mShareUrl,
							new ShortenUrlTask.ShortenSuccessListener() {

								@Override
								public void onSuccess(String longUrl,
										final String shortUrl) {
									// The shortening finishes asynchronously and may complete
									// after the fragment has left its activity; returning early
									// keeps the cast and share call from touching a null activity.
									if (getActivity() == null) {
										return;
									}
									if (TextUtils.isEmpty(item.getLink())) {
										ShareKitMessage tKitMessage = new ShareKitMessage();
										tKitMessage
												.setType(ShareKitMessage.MessageType.NMShareTypeStatus);

										// The type was just set to Status, so the cap is 140. The
										// short URL and its newline are then taken off; a
										// 20-character short URL leaves 119.
										int maxLength = tKitMessage.getType() == ShareKitMessage.MessageType.NMShareTypeStory ? 113
												: 140;
										maxLength -= shortUrl.length() + 1;
										String message = item.getTitle()
												+ dateFormater.format(new Date(
														item.getPublishDate()))
												+ "|" + item.getCreator();
										if (item.getDescription() != null) {
											message += "\n"
													+ item.getDescription();
										}
										// With a cap of 119 and a 200-character message, the first
										// 116 characters are kept, followed by "...", a newline
										// and the 20-character URL, for 140 in total. A cap of 3
										// or less leaves room only for the URL.
										if (message.length() > maxLength
												|| maxLength <= 0) {
											if (maxLength > 3) {
												message = message.substring(0,
														maxLength - 3)
														+ "...\n" + shortUrl;
											} else {
												message = shortUrl;
											}
										} else {
											message += "\n" + shortUrl;
										}

										tKitMessage.setMessage(message
												.toString());

										((BaseActivity) getActivity())
												.shareTwitter(tKitMessage);

									} else {
										// if link share is available
										// short link share url
										new ShortenUrlTask(
												getActivity(),
												item.getLink(),
												new ShortenUrlTask.ShortenSuccessListener() {

													@Override
													public void onSuccess(
															String referUrl,
															String shortReferUrl) {
														if (getActivity() == null) {
															return;
														}
														// Reached only after both shortenings have
														// succeeded, so the short share URL and the short
														// item link are both available here.
														ShareKitMessage tKitMessage = new ShareKitMessage();
														tKitMessage
																.setType(ShareKitMessage.MessageType.NMShareTypeStatus);

														int maxLength = tKitMessage
																.getType() == ShareKitMessage.MessageType.NMShareTypeStory ? 113
																: 140;
														// Each short URL takes its length plus one newline;
														// two 20-character URLs bring the cap to 140 - 21 -
														// 21 = 98.
														maxLength -= shortReferUrl
																.length() + 1;
														maxLength -= shortUrl
																.length() + 1;

														String message = item
																.getTitle()
																+ dateFormater
																		.format(new Date(
																				item.getPublishDate()))
																+ "|"
																+ item.getCreator();
														if (item.getDescription() != null) {
															message += "\n"
																	+ item.getDescription();
														}
														// In the example above, an overlong message keeps 95
														// characters plus "...", then each URL goes on its
														// own line, for exactly 140.
														if (message.length() > maxLength
																|| maxLength <= 0) {
															if (maxLength > 3) {
																message = message
																		.substring(
																				0,
																				maxLength - 3)
																		+ "...";
																message += "\n"
																		+ shortReferUrl
																		+ "\n"
																		+ shortUrl;
															} else {
																message = shortReferUrl
																		+ "\n"
																		+ shortUrl;
															}
														} else {
															message += "\n"
																	+ shortReferUrl
																	+ "\n"
																	+ shortUrl;
														}

														tKitMessage
																.setMessage(message
																		.toString());

														((BaseActivity) getActivity())
																.shareTwitter(tKitMessage);
													}
												}).execute();
									}

								}
							}).execute();
					break;
				}
			}
		});
		// Showing the dialog does not block; the chosen entry is handled in the listener above.
		builder.create().show();
	}

}
