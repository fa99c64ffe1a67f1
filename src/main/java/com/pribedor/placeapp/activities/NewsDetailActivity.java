/*
 * Shows a swipeable detail view over the shared NewsFragment.NEWS list, opened at the intent's
 * "position", with a nav menu for sharing the current item or changing text size. onShare builds a
 * localized choice list (SMS, Mail, Facebook, Twitter and sometimes Add to Favorite) and a
 * publish-date line, then sends each choice to an intent, shareFB, shareTwitter or the favorites
 * table. The popup reads NewsFragment.NEWS at the pager's current index, so that list must stay
 * the one the adapter pages over. The Twitter choice shortens mShareUrl first, and if the item has
 * its own URL it shortens that in a nested task before composing a length-limited message.
 */
package com.pribedor.placeapp.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.PopupWindow;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.MenuPopupAdapter;
import com.pribedor.placeapp.adapters.NewsDetailPagerAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.db.NewsFavTableAdapter;
import com.pribedor.placeapp.fragments.NewsFragment;
import com.pribedor.placeapp.objects.News;
import com.pribedor.placeapp.objects.ShareKitMessage;
import com.pribedor.placeapp.objects.ShareKitMessage.MessageType;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.ShortenUrlTask;
import com.pribedor.placeapp.utils.ShortenUrlTask.ShortenSuccessListener;
import com.pribedor.placeapp.views.DetailPopupView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.stopebolawhoofficial.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NewsDetailActivity extends BaseActivity implements OnClickListener {

	/**
	 * Pager adapter built over NewsFragment.NEWS; the popup's text-size steps are sent through it.
	 */
	private NewsDetailPagerAdapter mAdapter;
	private ViewPager mPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int initLayout() {
		return R.layout.activity_event_detail;
	}

	@Override
	protected void initComponents() {
		setNavTitle(getIntent().getStringExtra("title"));
		mPager = (ViewPager) findViewById(R.id.viewpager);
		mAdapter = new NewsDetailPagerAdapter(this,
				NewsFragment.NEWS);
		mPager.setAdapter(mAdapter);
		// A missing extra gives 0, which is already the pager's first page, so the pager is moved
		// only for a positive index.
		int pos = getIntent().getIntExtra("position", 0);
		
		if (pos > 0) {
			mPager.setCurrentItem(pos);
		}
		
		showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		
		// The share/menu button is added only when there are items, so
		// NEWS.get(mPager.getCurrentItem()) in the popup has an element to read.
		if (mAdapter.getCount() > 0) {
			showNavBtnRight(mTAConfigs.getConfig("TabLogoShare"), R.drawable.ic_setting_nav_menu, new OnClickListener() {
				@Override
				public void onClick(View view) {
					new DetailPopupView(
							NewsDetailActivity.this,
							new MenuPopupAdapter(
									NewsDetailActivity.this,
									new Integer[] { R.drawable.ic_share,
											R.drawable.ic_increase_size,
											R.drawable.ic_decrease_size }),
							new DetailPopupView.OnItemSelectedListener() {
								@Override
								public void onItemClick(PopupWindow popup,
										int position) {
									// Positions follow the icon array order: 0 share, 1 larger
									// text, 2 smaller text. Only sharing dismisses the popup, so
									// the size can be stepped several times in a row, each step
									// being 2 up or down.
									if (position == 0) {
										onShare(
												NewsFragment.NEWS
														.get(mPager.getCurrentItem()),
												mPager.getCurrentItem());
										popup.dismiss();
									} else if (position == 1) {
										mAdapter.increaseTextSize(2);
									} else if (position == 2) {
										mAdapter.increaseTextSize(-2);
									}
								}
							}).show(view, view.getWidth());
				}
			});
		}
	}

	@Override
	protected void addListener() {
	}

	/**
	 * Plays the left-slide pair of animations when the screen closes; overridePendingTransition
	 * has to come right after super.finish to apply to this exit.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/**
	 * A view with id imv_menu closes the screen; any other id is ignored.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.imv_menu:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Opens a titled chooser for one news item; the item is captured as final because the dialog
	 * and the URL-shortening callbacks use it after this method returns. The position argument is
	 * not read here.
	 */
	@SuppressLint("SimpleDateFormat")
	public void onShare(final News item, int position) {
		String[] list;
		// The favorite entry becomes a fifth choice only when config "PlaceIsFavoris" is the exact
		// string "true" and DashboardFragmentActivity.isFav is false. Index 4 has no case of its
		// own and reaches the switch's default branch.
		if ("true".equals(mTAConfigs.getConfig("PlaceIsFavoris")) && !DashboardFragmentActivity.isFav) {
			list = new String[5];
			list[4] = mTATranslations.getTranslation("add_favorite", "Add to Favorite").getValue();
		} else {
			list = new String[4];
		}
		
		list[0] = mTATranslations.getTranslation("sms", "SMS").getValue();
		list[1] = mTATranslations.getTranslation("mail", "Mail").getValue();
		list[2] = mTATranslations.getTranslation("menu_fb", "Facebook").getValue();
		list[3] = mTATranslations.getTranslation("menu_tw", "Twitter").getValue();
		
		// The item's own publish text wins if non-empty. Otherwise the translated template gets a
		// trailing space and "[DATE]" replaced by item.getDate() in dd/MM/yyyy. For example,
		// "Published on [DATE] " becomes "Published on 05/03/2015 " for that day.
		String date_format = mTATranslations.getTranslation("publish_date",
				"Published on [DATE]").getValue();
		date_format += " ";
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		final String dateString;
		if (item.getNewsTextPublish() != null
				&& item.getNewsTextPublish().length() > 0) {
			dateString = item.getNewsTextPublish();
		} else {
			dateString = date_format.replace("[DATE]",
					sdf.format(new Date(item.getDate())));
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(mTATranslations.getTranslation("share_with ",
				"Partager avec").getValue());

		builder.setItems(list, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, final int which) {
				// Image URL is built as base + "/upload/news/" + id + "/" + photo; it is both the
				// Facebook picture link and the disc-cache key used to find the local image file.
				final String url = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture") 
					+ "/upload/news/"
					+ item.getID()
					+ "/" + item.getPhoto();
				
				switch (which) {
				// Text is title, date line, the description if non-empty, then mShareUrl. Any
				// exception, such as no app handling smsto:, is printed and the dialog just
				// closes.
				case 0: // sms
					try {
						StringBuilder b = new StringBuilder();
						b.append(item.getTitle());
						b.append("\n" + dateString);
						if (item.getDescription() != null && item.getDescription().length() > 0) {
							b.append("\n");
							b.append(item.getDescription());
						}
						b.append("\n").append(mShareUrl);
						Uri smsToUri = Uri.parse("smsto:");
						Intent smsIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
						smsIntent.putExtra("sms_body", b.toString());
						startActivity(smsIntent);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					break;
				case 1:
					// The body is built as HTML and turned into styled text by Html.fromHtml
					// before it goes into EXTRA_TEXT.
					StringBuilder builder = new StringBuilder();
					builder.append("<b>");
					builder.append(item.getTitle());
					builder.append("</b>");
					builder.append("<br/>");
					builder.append(dateString);
					if (item.getDescription() != null && item.getDescription().length() > 0) {
						builder.append("<br/>");
						builder.append(item.getDescription().replaceAll("\n", "</b>"));
					}
					builder.append("<br/>").append(mShareUrl);

					Intent emailIntent = new Intent(
							android.content.Intent.ACTION_SENDTO);
					emailIntent.setType("text/html");
					emailIntent.setData(Uri.parse("mailto:"));
					emailIntent.putExtra(Intent.EXTRA_TEXT,
							Html.fromHtml(builder.toString()));
					if (item.getPhoto() != null && item.getPhoto().length() > 0) {
						// The cached image is renamed with a ".png" suffix so the attachment
						// carries an image extension. Because the rename moves the file, a later
						// share finds only file1 and attaches that.
						File file = ImageLoader.getInstance().getDiscCache().get(url);
						File file1 = new File(file.getAbsolutePath() + ".png");
						if (file.exists()) {
							file.renameTo(file1);
						}
						if (file1.exists()) {
							emailIntent.putExtra(Intent.EXTRA_STREAM,
									Uri.parse("file://" + file1));
						}
					}
					startActivity(Intent.createChooser(emailIntent, "Send email..."));
					break;
				case 2:
					// Facebook story: the link is the item's own URL, falling back to mShareUrl.
					// The picture is the remote image URL and is set only when the item has a
					// photo.
					ShareKitMessage message = new ShareKitMessage();
					StringBuilder b = new StringBuilder();
					b.append(item.getTitle());
					b.append("\n" + dateString);// date_format value
					if (item.getDescription() != null && item.getDescription().length() > 0) {
						b.append("\n");
						b.append(item.getDescription());
					}
					message.setMessage(b.toString());
					message.setType(MessageType.NMShareTypeStory);
					message.setName(item.getTitle()); // title
					message.setCaption(item.getDescription());
					message.setDescription(item.getDescription());
					String appUrl;
					if (item.getUrl() == null || item.getUrl().length() == 0) {
						appUrl = mShareUrl;
					} else {
						appUrl = item.getUrl();
					}
					message.setLink(appUrl);
					if (item.getPhoto() != null && item.getPhoto().length() > 0) {
						message.setPicture(url);
					}
					shareFB(message);
					break;
				case 3:
					// The Twitter text is composed only inside onSuccess, after mShareUrl has been
					// shortened; nothing is posted if shortening does not report success.
					new ShortenUrlTask(NewsDetailActivity.this, mShareUrl, new ShortenSuccessListener() {
						@Override
						public void onSuccess(String longUrl, final String shortenUrl) {
							if (item.getUrl() == null || item.getUrl().length() == 0) {
								ShareKitMessage message1 = new ShareKitMessage();
								
								String title = item.getTitle();
								String content = null;
								
								// A story with a local picture path is used only when the cached
								// image file exists. Otherwise the message falls back to a plain
								// status.
								if (item.getPhoto() != null
										&& item.getPhoto().length() > 0) {
									File file = ImageLoader.getInstance().getDiscCache().get(url);
									if (file != null && file.exists()) {
										message1.setType(MessageType.NMShareTypeStory);
										message1.setPicture(file.getPath());
									} else {
										message1.setType(MessageType.NMShareTypeStatus);
									}
								} else {
									message1.setType(MessageType.NMShareTypeStatus);
								}
								
								// The limit is 113 for a story and 140 for a status, minus the
								// link and its newline. For a status with a 20-character link,
								// charactersLeft is 140 - 21 = 119. A 150-character text is cut to
								// 116 characters plus "...", making 119, and adding "\n" plus the
								// link gives exactly 140.
								int maxCharacters = message1.getType() == MessageType.NMShareTypeStory ? 113 : 140;
								int charactersLeft = maxCharacters
										- (shortenUrl.length() + 1);
								
								StringBuilder b = new StringBuilder();
								b.append(title);
								b.append("\n" + dateString);
								b.append("\n" + item.getDescription());
								content = b.toString();
								
								if (content.length() <= charactersLeft
										&& charactersLeft > 0) {
									// space for shortLink
									content = String.format("%s\n%s",
											content, shortenUrl);
								} else if (charactersLeft > 3) {
									content = String.format("%s...",
											content.substring(0, charactersLeft - 3));
									content += "\n" + shortenUrl;
								} else {
									content = shortenUrl;
								}
								message1.setMessage(content.toString());
								shareTwitter(message1);
							} else {
								// The item has its own URL, so that URL is shortened too, and the
								// message carries both links: the item's short link first, then
								// the shortened share URL.
								new ShortenUrlTask(NewsDetailActivity.this, item.getUrl(),
										new ShortenSuccessListener() {
											@Override
											public void onSuccess(String itemUrl,
													String shortenUrl2) {
												ShareKitMessage message = new ShareKitMessage();
												String title = item.getTitle();
												String content = null;
												if (item.getPhoto() != null
														&& item.getPhoto().length() > 0) {
													File file = ImageLoader.getInstance()
															.getDiscCache().get(url);
													if (file != null && file.exists()) {
														message.setType(MessageType.NMShareTypeStory);
														message.setPicture(file.getPath());
													} else {
														message.setType(MessageType.NMShareTypeStatus);
													}
												} else {
													message.setType(MessageType.NMShareTypeStatus);
												}
												
												int maxCharacters = message.getType() == MessageType.NMShareTypeStory ? 113
														: 140;
												// Both links and their newlines are reserved. For a
												// story with two 20-character links, 113 - 42 leaves
												// 71, so a longer text keeps 68 characters plus
												// "...".
												int charactersLeft = maxCharacters
														- ((shortenUrl2.length() + 1) + (shortenUrl.length() + 1));
												StringBuilder b = new StringBuilder();
												b.append(title);
												b.append("\n" + dateString);
												b.append("\n" + item
														.getDescription());
												content = b.toString();
												if (content.length() <= charactersLeft
														&& charactersLeft > 0) {
													// space for shortLink
													content = String.format(
															"%s\n%s\n%s",
															content, shortenUrl2, shortenUrl);
												} else if (charactersLeft > 3) {
													content = String
															.format("%s...",
																	content.substring(
																			0,
																			charactersLeft - 3));
													content += "\n"
															+ shortenUrl2
															+ "\n"
															+ shortenUrl;
												} else {
													content = shortenUrl2 + "\n" + shortenUrl;
												}
												message.setMessage(content.toString());
												shareTwitter(message);
											}
										}).execute();
							}
						}
					}).execute();
					break;
				default:
					// Stores the item in the favorites table under the session's app code. It is
					// reached only through the fifth choice.
					new NewsFavTableAdapter(NewsDetailActivity.this).addNew(item,
							mSessionManager.getAppCode());
					break;
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
}
