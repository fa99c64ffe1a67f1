/*
 * Shows a swipeable pager of EventNews items passed in the launching Intent and lets the user
 * share the item on screen by SMS, mail, Facebook or Twitter. Its initComponents override reads
 * the "items" and "position" extras, gives the list to the pager adapter, and wires a back button
 * and a share button into the navigation bar. The share button passes the pager's current item to
 * onShare, whose dialog choice index picks one of four message builders. Closing the screen plays
 * a slide-out-right animation.
 */
package com.pribedor.placeapp.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.SliderDetailPagerAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.objects.EventNews;
import com.pribedor.placeapp.objects.ShareKitMessage;
import com.pribedor.placeapp.objects.ShareKitMessage.MessageType;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.stopebolawhoofficial.R;

import java.io.File;
import java.util.List;

public class SliderDetailActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Deserialized from the "items" extra and null when that extra is absent; the share button
	 * indexes it by the pager's current position.
	 */
	private List<EventNews> mItems;
	private ViewPager mPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void addListener() {

	}

	@Override
	protected int initLayout() {
		return R.layout.activity_event_detail;
	}

	@Override
	protected void initComponents() {
		setNavTitle(R.string.app_name);

		// Unchecked cast of the serialized extra; no copy is taken here, so the adapter and share
		// handler see the same list object.
		mItems = (List<EventNews>) this.getIntent().getSerializableExtra(
				"items");
		mPager = (ViewPager) findViewById(R.id.viewpager);
		mPager.setAdapter(new SliderDetailPagerAdapter(this, mItems));

		int pos = this.getIntent().getIntExtra("position", 0);
		// The pager already starts at page 0, so only a positive position needs moving to.
		if (pos > 0) {
			mPager.setCurrentItem(pos);
		}

		showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"),
				R.drawable.ic_back, new OnClickListener() {
					@Override
					public void onClick(View view) {
						onBackPressed();
					}
				});

		// Selects the requested page again, but only when the list has at least one entry.
		if (mItems != null && mItems.size() > 0) {
			mPager.setCurrentItem(this.getIntent().getIntExtra(
					"position", 0));
		}

		showNavBtnRight(mTAConfigs.getConfig("TabLogoShare"),
				R.drawable.ic_share, new OnClickListener() {
					@Override
					public void onClick(View view) {
						// Reads the pager position at click time, so the shared item follows any
						// swipes made since setup.
						onShare(mItems.get(mPager.getCurrentItem()),
								mPager.getCurrentItem());
					}
				});

	}

	@Override
	public void finish() {
		super.finish();
		// Called after super.finish so this exit animation replaces the default one for the
		// closing activity.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();

		if (id == R.id.imv_menu) {
			finish();
		}
	}

	public void onShare(final EventNews event, int position) {

		// Array order must match the switch cases in the dialog listener: index 0 SMS, 1 Mail, 2
		// Facebook, 3 Twitter; each label falls back to the default given when no translation
		// exists.
		String[] buttons = new String[] {
				mTATranslations.getTranslation("sms", "SMS").getValue(),
				mTATranslations.getTranslation("mail", "Mail").getValue(),
				mTATranslations.getTranslation("menu_fb", "Facebook")
						.getValue(),
				mTATranslations.getTranslation("menu_tw", "Twitter")
						.getValue() };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(mTATranslations.getTranslation("share_with ",
				"Partager avec").getValue());

		builder.setItems(buttons, new DialogInterface.OnClickListener() {
			/**
			 * 0: SMS 1: Mail 2: Facebook 3: Twitter
			 */
			public void onClick(DialogInterface dialog, int which) {

				switch (which) {
				case 0:
					try {
						StringBuilder sb = new StringBuilder();
						sb.append(event.getTitle());
						if (event.getDescription() != null
								&& event.getDescription().length() > 0) {
							sb.append("\n");
							sb.append(event.getDescription());
						}
						String message = sb.toString();
						// An smsto: URI with no number lets the user pick a recipient; the text
						// travels in the sms_body extra. Example: title "Fair", description "Sat"
						// gives "Fair\nSat".
						Uri smsUri = Uri.parse("smsto:");
						Intent sendIntent = new Intent(Intent.ACTION_SENDTO,
								smsUri);
						sendIntent.putExtra("sms_body", message);
						startActivity(sendIntent);
					} catch (Exception e) {
						// Any failure, such as no app handling SENDTO, is only printed and the
						// dialog just closes.
						e.printStackTrace();
					}
					break;
				case 1: {
					// The body is HTML with a bold title; newlines become <br/> so Html.fromHtml
					// keeps the line breaks.
					StringBuilder sb = new StringBuilder();
					sb.append("<b>");
					sb.append(event.getTitle());
					sb.append("</b>");
					if (event.getDescription() != null
							&& event.getDescription().length() > 0) {
						sb.append("<br/>");
						sb.append(event.getDescription().replaceAll("\n",
								"<br/>"));
					}
					final Intent emailIntent = new Intent(
							android.content.Intent.ACTION_SENDTO);
					emailIntent.setType("text/html");
					emailIntent.setData(Uri.parse("mailto:"));
					emailIntent.putExtra(Intent.EXTRA_TEXT,
							Html.fromHtml(sb.toString()));
					if (event.getPhoto() != null
							&& event.getPhoto().length() > 0) {
						// The disc cache is looked up by the raw photo name here, and the photo is
						// attached only if that cached file exists.
						File imageFile = ImageLoader.getInstance()
								.getDiscCache().get(event.getPhoto());
						if (imageFile.exists()) {
							emailIntent.putExtra(Intent.EXTRA_STREAM,
									Uri.parse("file://" + imageFile));
						}
					}

					startActivity(Intent
							.createChooser(emailIntent, "Send email..."));
				}
					break;
				case 2: {
					ShareKitMessage content = new ShareKitMessage();
					StringBuilder sb = new StringBuilder();
					sb.append(event.getTitle());
					if (event.getDescription() != null
							&& event.getDescription().length() > 0) {
						sb.append("\n");
						sb.append(event.getDescription());
					}
					content.setMessage(sb.toString());
					if (event.getPhoto() != null
							&& event.getPhoto().length() > 0) {
						// With a photo the post becomes a story whose picture is the server image
						// URL; without one it is a plain status message.
						content.setType(MessageType.NMShareTypeStory);
						content.setName(event.getTitle());
						content.setCaption(event.getDescription());
						content.setDescription(event.getDescription());

						String imageUrl;
						// Events of type "EV" (any case) use the EventGroup folder, others the
						// news folder. Example: urlpicture "base/", id 7, photo "a.jpg" gives
						// "base/upload/EventGroup/7/a.jpg".
						if ("EV".equalsIgnoreCase(event.getType())) {
							imageUrl = ConfigsDataHelper.getInstance(
									IApplication.getInstance()).getConfig(
									"urlpicture")
									+ "upload/EventGroup/"
									+ event.getId()
									+ "/"
									+ event.getPhoto();
						} else {
							imageUrl = ConfigsDataHelper.getInstance(
									IApplication.getInstance()).getConfig(
									"urlpicture")
									+ "upload/news/"
									+ event.getId()
									+ "/"
									+ event.getPhoto();
						}
						// The link is the news URL when present, otherwise the image URL.
						content.setLink(event.getNewsUrl() == null ? imageUrl
								: event.getNewsUrl());
						content.setPicture(imageUrl);
					} else {
						content.setType(MessageType.NMShareTypeStatus);
					}
					shareFB(content);
				}
					break;
				case 3: {
					ShareKitMessage content = new ShareKitMessage();
					StringBuilder sb = new StringBuilder();
					sb.append(event.getTitle());
					// Built even when the photo is empty, but only read inside the photo check
					// below.
					String imageUrl = "";
					if ("EV".equalsIgnoreCase(event.getType())) {
						imageUrl = ConfigsDataHelper.getInstance(
								IApplication.getInstance()).getConfig(
								"urlpicture")
								+ "upload/EventGroup/"
								+ event.getId()
								+ "/"
								+ event.getPhoto();
					} else {
						imageUrl = ConfigsDataHelper.getInstance(
								IApplication.getInstance()).getConfig(
								"urlpicture")
								+ "upload/news/"
								+ event.getId()
								+ "/" + event.getPhoto();
					}

					if (event.getPhoto() != null
							&& event.getPhoto().length() > 0) {
						// Here the disc cache key is the full image URL; a cached file makes a
						// story with its local path as picture, otherwise a status.
						File imageFile = ImageLoader.getInstance()
								.getDiscCache().get(imageUrl);
						if (imageFile.exists()) {
							content.setType(MessageType.NMShareTypeStory);
							content.setPicture(imageFile.getPath());
						} else {
							content.setType(MessageType.NMShareTypeStatus);
						}
					} else {
						content.setType(MessageType.NMShareTypeStatus);
					}
					if (event.getDescription() != null
							&& event.getDescription().length() > 0) {
						// Tweet limit of 140 chars, minus room for a picture link
						int maxLength = 140 - sb.length() - 1;
						// Example: a 20-char title gives 140-20-1 = 119, and a story drops it to
						// 96; a 150-char description is then cut to 93 chars plus "...", for 117
						// chars in total.
						if (content.getType() == MessageType.NMShareTypeStory) {
							maxLength -= 23;
						}
						if (event.getDescription().length() <= maxLength) {
							sb.append("\n");
							sb.append(event.getDescription());
						} else {
							sb.append("\n");
							sb.append(event.getDescription().substring(0,
									Math.max(0, maxLength - 3)));
							sb.append("...");
						}
					}
					content.setMessage(sb.toString());
					shareTwitter(content);
				}
					break;
				}

			}
		});
		// The dialog is built only after all items and the listener are set on the builder.
		AlertDialog dialog = builder.create();
		dialog.show();
	}
}
