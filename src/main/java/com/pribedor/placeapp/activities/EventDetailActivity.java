/*
 * Shows a swipeable detail view over the static EventsFragment.EVENTS list, opening at the
 * "position" index from the intent, with a back button and nav buttons for sharing, a
 * share-and-text-size popup menu, and a closing slide animation. The pager's current page is used
 * as an index into that same list whenever an event is shared. onShare builds the date and hour
 * text once, then offers a dialog of channels. Mail attaches a cached image, Facebook gets a
 * ShareKitMessage, Twitter first shortens one or two links and then trims the text to a length
 * budget, and the optional last entry saves the event as a favorite. mShareUrl, set in
 * initComponents, is the store link used as mail footer, Facebook fallback and first shortened
 * Twitter link.
 */
package com.pribedor.placeapp.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.PopupWindow;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.EventDetailPagerAdapter;
import com.pribedor.placeapp.adapters.MenuPopupAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.db.EventsFavTableAdapter;
import com.pribedor.placeapp.fragments.events.EventsFragment;
import com.pribedor.placeapp.objects.Event;
import com.pribedor.placeapp.objects.ShareKitMessage;
import com.pribedor.placeapp.objects.ShareKitMessage.MessageType;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.ShortenUrlTask;
import com.pribedor.placeapp.utils.ShortenUrlTask.ShortenSuccessListener;
import com.pribedor.placeapp.views.DetailPopupView;
import com.pribedor.placeapp.views.DetailPopupView.OnItemSelectedListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.stopebolawhoofficial.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class EventDetailActivity extends BaseActivity implements OnClickListener {

	private ViewPager mPager;
	/**
	 * Adapter built over EventsFragment.EVENTS, so a page index of mPager is also a valid index
	 * into that list while the list is unchanged.
	 */
	private EventDetailPagerAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityResult(int req, int res, Intent data) {
		super.onActivityResult(req, res, data);
	}

	@Override
	protected int initLayout() {
		return R.layout.activity_event_detail;
	}

	@Override
	protected void initComponents() {
		// Store-page link for this package; used as the mail footer, the Facebook fallback link
		// and the first URL shortened for Twitter.
		mShareUrl = "https://play.google.com/store/apps/details?id=" + getPackageName();
		setNavTitle(getIntent().getStringExtra("title"));

		mPager = (ViewPager) findViewById(R.id.viewpager);
		mPager.setAdapter((mAdapter = new EventDetailPagerAdapter(this, EventsFragment.EVENTS)));
		// A missing extra gives 0, which is already the pager's first page, so only positive
		// indexes are applied.
		int position = getIntent().getIntExtra("position", 0);
		if (position > 0) {
			mPager.setCurrentItem(position);
		}

		showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		showNavBtnRight(mTAConfigs.getConfig("TabLogoShare"), R.drawable.ic_share, new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Guards the get() below, which would throw on an empty list.
				if (EventsFragment.EVENTS.isEmpty()) {
					return;
				}
				onShare(EventsFragment.EVENTS.get(mPager.getCurrentItem()), mPager.getCurrentItem());
			}
		});

		// The menu button is only set up when the adapter has at least one page, which is why its
		// share item does not repeat the empty-list check.
		if (mAdapter.getCount() > 0) {
			showNavBtnRight(mTAConfigs.getConfig("TabLogoShare"), R.drawable.ic_setting_nav_menu, new OnClickListener() {

				@Override
				public void onClick(View v) {
					DetailPopupView pv = new DetailPopupView(EventDetailActivity.this, new MenuPopupAdapter(EventDetailActivity.this, new Integer[] {
							R.drawable.ic_share, R.drawable.ic_increase_size, R.drawable.ic_decrease_size }), new OnItemSelectedListener() {

						@Override
						public void onItemClick(PopupWindow pop, int p) {
							// Indexes follow the icon array order: 0 share, 1 larger text, 2
							// smaller text. Only sharing dismisses the popup, so the text size can
							// be stepped several times while it stays open.
							if (p == 0) {
								onShare(EventsFragment.EVENTS.get(mPager.getCurrentItem()), mPager.getCurrentItem());
								pop.dismiss();
							} else if (p == 1) {
								// Passes a signed step; the -2.0 at index 2 shrinks the text by
								// the same amount this grows it.
								mAdapter.increaseTextSize(2.0f);
							} else if (p == 2) {
								mAdapter.increaseTextSize(-2.0f);
							}
						}
					});
					pv.show(v, v.getWidth());
				}
			});
		}
	}

	@Override
	protected void addListener() {

	}

	@Override
	public void finish() {
		super.finish();
		// Applied after finish so the closing screen slides out to the right.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imv_menu:
			finish();
			break;
		}
	}

	@SuppressLint("SimpleDateFormat")
	public void onShare(final Event item, final int position) {

		Calendar cal1 = Calendar.getInstance();
		Calendar cal2 = Calendar.getInstance();
		cal1.setTimeInMillis(item.getStartDate());
		cal2.setTimeInMillis(item.getEndDate());

		final String dateStr;
		final String hourStr;
		String from = mTATranslations.getTranslation("from", "").getValue();
		String to = mTATranslations.getTranslation("to", "").getValue();
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		// compareTo is 0 only when both calendars hold the same millisecond, so a start and end on
		// the same day but at different times still give the from/to form, with that day written
		// twice.
		if (cal1.compareTo(cal2) == 0) {
			dateStr = sdf.format(cal1.getTime());
		} else {
			dateStr = from + " " + sdf.format(cal1.getTime()) + " " + to + " " + sdf.format(cal2.getTime());
		}

		// An hour of 0 means no time is shown and hourStr stays null, which every channel skips
		// through TextUtils.isEmpty. Minutes under 10 get a leading zero, so hour 9 minute 5 with
		// an "hour" text of "h" gives "At 9h05".
		if (item.getHour() > 0) {
			if (item.getEndhour() == 0) {
				hourStr = mTATranslations.getTranslation("at", "At").getValue() + " " + item.getHour() + mTATranslations.getTranslation("hour", "hour").getValue()
						+ (item.getMinute() >= 10 ? item.getMinute() : ("0" + item.getMinute()));
			} else {
				hourStr = mTATranslations.getTranslation("from2", "From").getValue() + " " + item.getHour() + mTATranslations.getTranslation("hour", "hour").getValue()
						+ (item.getMinute() >= 10 ? item.getMinute() : ("0" + item.getMinute())) + " " + mTATranslations.getTranslation("to2", "to").getValue() + " "
						+ item.getEndhour() + mTATranslations.getTranslation("hour", "hour").getValue() + (item.getEndmin() >= 10 ? item.getEndmin() : ("0" + item.getEndmin()));
			}
		} else {
			hourStr = null;
		}

		String[] s;
		// The fifth entry appears only when the favorites config is the string "true" and
		// DashboardFragmentActivity.isFav is false; picking it reaches the default case of the
		// switch below.
		if ("true".equals(mTAConfigs.getConfig("PlaceIsFavoris")) && !DashboardFragmentActivity.isFav) {
			s = new String[] { mTATranslations.getTranslation("sms", "SMS").getValue(), mTATranslations.getTranslation("mail", "Mail").getValue(),
					mTATranslations.getTranslation("menu_fb", "Facebook").getValue(), mTATranslations.getTranslation("menu_tw", "Twitter").getValue(),
					mTATranslations.getTranslation("add_favorite", "Add to Favorite").getValue() };
		} else {
			s = new String[] { mTATranslations.getTranslation("sms", "SMS").getValue(), mTATranslations.getTranslation("mail", "Mail").getValue(),
					mTATranslations.getTranslation("menu_fb", "Facebook").getValue(), mTATranslations.getTranslation("menu_tw", "Twitter").getValue() };
		}

		Builder b = new Builder(this);
		b.setTitle(mTATranslations.getTranslation("share_with ", "Partager avec").getValue());
		b.setItems(s, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Built from the "urlpicture" config plus the event ID and photo name; it is the
				// Facebook picture and the disc-cache key for the locally stored image.
				final String picture = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture") + "upload/EventGroup/" + item.getID() + "/"
						+ item.getPhoto();
				switch (which) {
				case 0:
					// SMS
					try {
						StringBuilder title = new StringBuilder();
						title.append(item.getTitle());
						title.append("\n" + dateStr);
						if (!TextUtils.isEmpty(hourStr)) {
							title.append("\n" + hourStr);
						}
						// An empty smsto: URI leaves the recipient to the user; the body holds
						// title, date and the optional hour but no location or description.
						Uri smsUri = Uri.parse("smsto:");
						Intent sms = new Intent(Intent.ACTION_SENDTO, smsUri);
						sms.putExtra("sms_body", title.toString());
						startActivity(sms);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				case 1:
					// Mail
					StringBuilder sb = new StringBuilder();
					sb.append("<b>");
					sb.append(item.getTitle());
					sb.append("</b>");
					sb.append("<br/>" + dateStr);
					if (!TextUtils.isEmpty(hourStr)) {
						sb.append("<br/>" + hourStr);
					}
					if (!TextUtils.isEmpty(item.getLocation())) {
						sb.append("<br/>");
						sb.append(item.getLocation());
					}
					if (item.getDescription() != null && item.getDescription().length() > 0) {
						sb.append("<br/>");
						// Newlines become <br/> because Html.fromHtml below would otherwise
						// collapse them into spaces.
						String inhalt = item.getDescription().replaceAll("\n", "<br/>");
						sb.append(inhalt);
					}
					sb.append("<br/>" + mShareUrl);
					Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
					emailIntent.setType("text/html");
					emailIntent.setData(Uri.parse("mailto:"));
					emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(sb.toString()));
					// The cached image is renamed with a .png suffix before attaching; on a later
					// share the original no longer exists, but the renamed .png does and is still
					// attached.
					if (item.getPhoto() != null && item.getPhoto().length() > 0) {
						File tmp = ImageLoader.getInstance().getDiscCache().get(picture);
						File file = new File(tmp.getAbsolutePath() + ".png");
						if (tmp.exists()) {
							tmp.renameTo(file);
						}
						if (file.exists()) {
							emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + file));
						}
					}
					startActivity(Intent.createChooser(emailIntent, "Send email..."));
					break;

				case 2:
					// Facebook
					ShareKitMessage model1 = new ShareKitMessage();

					StringBuilder fbStr = new StringBuilder();
					fbStr.append(item.getTitle());
					fbStr.append("\n" + dateStr);
					if (!TextUtils.isEmpty(hourStr)) {
						fbStr.append("\n" + hourStr);
					}

					if (!TextUtils.isEmpty(item.getLocation())) {
						fbStr.append("\n" + item.getLocation());
					}
					if (item.getDescription() != null && item.getDescription().length() > 0) {
						fbStr.append("\n");
						fbStr.append(item.getDescription());
					}

					model1.setMessage(fbStr.toString());
					model1.setType(MessageType.NMShareTypeStory);
					if (item.getPhoto() != null && item.getPhoto().length() > 0) {
						model1.setPicture(picture);
					}
					model1.setName(item.getTitle());
					model1.setCaption(item.getDescription());
					model1.setDescription(item.getDescription());
					// Falls back to the store link when the event URL is null or empty.
					model1.setLink(item.getUrl() != null && item.getUrl().length() != 0 ? item.getUrl() : mShareUrl);
					shareFB(model1);
					break;

				case 3:
					// Twitter
					ShortenUrlTask s = new ShortenUrlTask(EventDetailActivity.this, mShareUrl, new ShortenSuccessListener() {

						@Override
						public void onSuccess(final String shareUrl, final String shortShareUrl) {
							final String link;
							if (item.getUrl() != null && item.getUrl().length() != 0) {
								// link keeps the short store link from the outer task, because
								// inside the inner callback shortShareUrl is shadowed by the short
								// event link.
								link = shortShareUrl;
								ShortenUrlTask s = new ShortenUrlTask(EventDetailActivity.this, item.getUrl(), new ShortenSuccessListener() {

									@Override
									public void onSuccess(final String shareUrl, final String shortShareUrl) {
										ShareKitMessage model = new ShareKitMessage();
										String title = item.getTitle();
										if (item.getPhoto() != null && item.getPhoto().length() > 0) {
											File file = ImageLoader.getInstance().getDiscCache().get(picture);
											if (file != null && file.exists()) {
												model.setType(MessageType.NMShareTypeStory);
												model.setPicture(file.getPath());
											} else {
												model.setType(MessageType.NMShareTypeStatus);
											}
										} else {
											model.setType(MessageType.NMShareTypeStatus);
										}

										// A post with a picture gets 140 - 24 - 3 = 113 characters
										// and a plain status 140. Each link costs its length plus
										// one newline, so two 20-character links leave 113 - 21 -
										// 21 = 71 for the text of a picture post.
										int maxCharsLength;
										if (model.getType() == MessageType.NMShareTypeStory) {
											maxCharsLength = 140 - 24 - 3;
										} else {
											maxCharsLength = 140;
										}
										int linkLength = shortShareUrl.length() + 1;
										int shortLinkLength = link.length() + 1;
										final int maxChars = maxCharsLength - linkLength - shortLinkLength;

										String msg = title + "\n" + dateStr;
										if (!TextUtils.isEmpty(hourStr)) {
											msg += "\n" + hourStr;
										}
										if (!TextUtils.isEmpty(item.getLocation())) {
											msg += "\n" + item.getLocation();
										}
										msg += "\n" + item.getDescription();

										// Without room for the text only the links are sent
										if (msg.length() <= maxChars && maxChars > 0) {
											msg += "\n" + shortShareUrl + "\n" + link;
										} else if (maxChars > 3) {
											// Text is cut to maxChars - 3 and given a three-dot
											// ellipsis, so with 71 available the first 68
											// characters are kept before the links.
											msg = msg.substring(0, maxChars - 3) + "...\n" + shortShareUrl + "\n" + link;
										} else {
											msg = shortShareUrl + "\n" + link;
										}

										model.setMessage(msg.toString());
										shareTwitter(model);
									}
								});
								s.execute();
							} else {
								ShareKitMessage model = new ShareKitMessage();
								String title = item.getTitle();
								if (item.getPhoto() != null && item.getPhoto().length() > 0) {
									File file = ImageLoader.getInstance().getDiscCache().get(picture);
									if (file != null && file.exists()) {
										model.setType(MessageType.NMShareTypeStory);
										model.setPicture(file.getPath());
									} else {
										model.setType(MessageType.NMShareTypeStatus);
									}
								} else {
									model.setType(MessageType.NMShareTypeStatus);
								}

								int maxCharsLength;
								if (model.getType() == MessageType.NMShareTypeStory) {
									maxCharsLength = 140 - 24 - 3;
								} else {
									maxCharsLength = 140;
								}
								// Only the short store link is appended in this branch, so one
								// link is subtracted: a 20-character link leaves 140 - 21 = 119
								// for a plain status.
								int shortLinkLength = shortShareUrl.length() + 1;
								final int maxChars = maxCharsLength - shortLinkLength;

								String msg = title + "\n" + dateStr;
								if (!TextUtils.isEmpty(hourStr)) {
									msg += "\n" + hourStr;
								}
								if (!TextUtils.isEmpty(item.getLocation())) {
									msg += "\n" + item.getLocation();
								}
								msg += "\n" + item.getDescription();

								// Without room for the text only the link is sent
								if (msg.length() <= maxChars && maxChars > 0) {
									msg += "\n" + shortShareUrl;
								} else if (maxChars > 3) {
									// Same cut as the two-link branch, ending in the ellipsis and
									// the single short link.
									msg = msg.substring(0, maxChars - 3) + "...\n" + shortShareUrl;
								} else {
									msg = shortShareUrl;
								}

								model.setMessage(msg.toString());
								shareTwitter(model);
							}
						}
					});
					s.execute();

					break;

				default:
					// Add to favorites
					EventsFavTableAdapter adb = new EventsFavTableAdapter(EventDetailActivity.this);
					adb.addEvent(item, mSessionManager.getAppCode());
					break;
				}
			}
		});
		AlertDialog adialog = b.create();
		adialog.show();
	}
}
