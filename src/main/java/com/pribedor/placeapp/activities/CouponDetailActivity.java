/*
 * Shows a swipeable pager of coupons taken from the starting intent and lets the user share the
 * coupon on the current page. The intent supplies the coupon list under "items", the title under
 * "title" and the start page under "position". initComponents builds the adapter and pager and
 * wires the back and share buttons. The share button calls onShare with the visible coupon.
 * onShare opens a menu of SMS, mail, Facebook and Twitter, plus an add-to-favorite entry when
 * DashboardFragmentActivity.isFav is false, and each choice builds its message from the title, a
 * formatted date, the text and mShareUrl.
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

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.CouponDetailAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.db.CouponsFavTableAdapter;
import com.pribedor.placeapp.objects.Coupon;
import com.pribedor.placeapp.objects.ShareKitMessage;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.ShortenUrlTask;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.stopebolawhoofficial.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class CouponDetailActivity extends BaseActivity {

	private ViewPager mViewPager;
	private CouponDetailAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected int initLayout() {
		return R.layout.activity_viewpager;
	}

	@Override
	protected void initComponents() {
		// The pager gets one page per coupon in the "items" extra, which is cast to
		// ArrayList<Coupon>.
		mAdapter = new CouponDetailAdapter(
				this,
				(ArrayList<Coupon>) getIntent().getSerializableExtra("items"));
		mViewPager = (ViewPager) findViewById(R.id.vpg);
		
		showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		setNavTitle(getIntent().getStringExtra("title"));
		// The start page defaults to 0 when the extra is absent. It is applied after setAdapter,
		// because ViewPager ignores setCurrentItem while it has no adapter.
		int initPosition = getIntent().getIntExtra("position", 0);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(initPosition);
		showNavBtnRight(mTAConfigs.getConfig("TabLogoShare"), R.drawable.ic_share, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current item is read at click time, so the shared coupon follows the user's
				// swipes.
				onShare(
						mAdapter.getItem(mViewPager.getCurrentItem()),
						mViewPager.getCurrentItem()
					);
			}
		});
	}

	@Override
	protected void addListener() {

	}

	public void onBack(View v) {
		finish();
	}

	@Override
	public void finish() {
		// Every close, including onBack, goes through here and plays the slide animation.
		super.finish();
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}
	
	@SuppressLint("SimpleDateFormat")
	public void onShare(final Coupon item, final int itemPosition) {
		// The array length decides the menu entries: four sharing entries always, and a fifth,
		// handled by the default branch, only when not in favorites mode.
		String[] methods = new String[4];
		if (!DashboardFragmentActivity.isFav) {
			methods = new String[5];
			methods[4] = mTATranslations.getTranslation("add_favorite", "Add to Favorite").getValue();
		}
		Calendar s = Calendar.getInstance();
		Calendar e = Calendar.getInstance();
		s.setTimeInMillis(item.getStartDate());
		e.setTimeInMillis(item.getEndDate());
		String strDate = "";
		String from = mTATranslations.getTranslation("from", "").getValue();
		String to = mTATranslations.getTranslation("to", "").getValue();
		SimpleDateFormat sdf = new SimpleDateFormat(
				"dd/MM/yyyy");
		// compareTo returns 0 only when both times match to the millisecond. A single-day coupon
		// shows one dd/MM/yyyy date. Otherwise the text is from + " " + start + to + " " + end,
		// with no space inserted before the "to" word.
		if (s.compareTo(e) == 0) {
			strDate = sdf.format(s.getTime());
		} else {
			strDate = from + " " + sdf.format(s.getTime()) + to + " "
					+ sdf.format(e.getTime());
		}
		methods[0] = mTATranslations.getTranslation("sms", "SMS").getValue();
		methods[1] = mTATranslations.getTranslation("mail", "Mail").getValue();
		methods[2] = mTATranslations.getTranslation("menu_fb", "Facebook")
				.getValue();
		methods[3] = mTATranslations.getTranslation("menu_tw", "Twitter")
				.getValue();
		
		final String date = strDate;
		AlertDialog.Builder build = new AlertDialog.Builder(this);
		build.setTitle(mTATranslations.getTranslation("share_with ", "Partager avec").getValue());
		build.setItems(methods, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// This URL is both the shared picture link and the key looked up in ImageLoader's
				// disk cache in the mail and Twitter branches.
				final String strPathPicture = ConfigsDataHelper.getInstance(
						IApplication.getInstance()).getConfig("urlpicture")
						+ "upload/coupon/"
						+ item.getID()
						+ "/" + item.getPhoto();
				// arg1 is the tapped menu index, in the same order as the methods array.
				switch (arg1) {
					case 0:
						try {
							StringBuilder sb = new StringBuilder();
							sb.append(item.getTitle() + "\n");
							sb.append(date + "\n");
							sb.append(item.getText() + "\n");
							sb.append(mShareUrl);
	
							// smsto: without a number lets the user pick the recipient, and the
							// body travels in the "sms_body" extra. If no app handles it, the
							// exception is printed and the menu just closes.
							android.net.Uri SMS_URI = android.net.Uri.parse("smsto:");
							Intent intent = new Intent(Intent.ACTION_SENDTO, SMS_URI);
							intent.putExtra("sms_body", sb.toString());
							startActivity(intent);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						break;
					case 1:
						 
						StringBuilder sb = new StringBuilder();
						sb.append("<b>"+item.getTitle() + "</b><br/>");
						sb.append(date + "<br/>");
						sb.append(item.getText() + "<br/>");
						sb.append("<br/>" + mShareUrl);
						// The body is built as HTML and passed through Html.fromHtml, so the title
						// arrives bold, and the mailto: data limits the chooser to mail apps.
						Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
						emailIntent.setType("text/html");
		                emailIntent.setData(Uri.parse("mailto:"));
		                emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(sb.toString()));
		                
		                if (item.getPhoto() != null
								&& item.getPhoto().length() > 0) {
			                 // The cached download is renamed with a .png suffix, and it is
			                 // attached only if the renamed file exists.
			                 File image = ImageLoader.getInstance().getDiscCache().get(strPathPicture);
			                 File f = new File(image.getAbsolutePath() + ".png");
			                 if(image.exists())
			                	 image.renameTo(f);
			                 if (f.exists()) {
			                     emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + f));
			                 }
		                }
		                
		                startActivity(Intent.createChooser(emailIntent, "Send email..."));
						break;
					case 2:
						ShareKitMessage itemFB = new ShareKitMessage();
						StringBuilder sbFB = new StringBuilder();
						sbFB.append(item.getTitle() + "\n");
						sbFB.append(date + "\n");
						sbFB.append(item.getText() + "\n");
						sbFB.append(mShareUrl);
						itemFB.setMessage(sbFB.toString());
						if (item.getPhoto() != null
								&& item.getPhoto().length() > 0) {
							// With a photo, a story is posted that uses the picture URL as both
							// link and picture. Without one, a plain status is posted.
							itemFB.setType(ShareKitMessage.MessageType.NMShareTypeStory);
							itemFB.setName(item.getTitle());
							itemFB.setLink(strPathPicture);
							itemFB.setPicture(strPathPicture);
						} else {
							itemFB.setType(ShareKitMessage.MessageType.NMShareTypeStatus);
						}
						shareFB(itemFB);
						break;
					case 3:
						// The share URL is shortened first, and the tweet is only composed in
						// onSuccess, once the short form is known.
						new ShortenUrlTask(CouponDetailActivity.this, mShareUrl,
								new ShortenUrlTask.ShortenSuccessListener() {
									@Override
									public void onSuccess(String url,
											String shortUrl) {
										ShareKitMessage itemTwit = new ShareKitMessage();
										String title = item.getTitle();
										if (item.getPhoto() != null
												&& item.getPhoto().length() > 0) {
											File cachedFile = ImageLoader
													.getInstance().getDiscCache()
													.get(strPathPicture);
											// A picture is attached only when the image is already
											// in the disk cache; otherwise the tweet falls back to
											// a status.
											if (cachedFile == null
													|| !cachedFile.exists()) {
												itemTwit.setType(ShareKitMessage.MessageType.NMShareTypeStatus);
											} else {
												itemTwit.setType(ShareKitMessage.MessageType.NMShareTypeStory);
												itemTwit.setPicture(cachedFile
														.getPath());
											}
										} else {
											itemTwit.setType(ShareKitMessage.MessageType.NMShareTypeStatus);
										}
										final int MAX_CHAR = itemTwit.getType() == ShareKitMessage.MessageType.NMShareTypeStory ? 113
												: 140;
										String text = title + "\n" + date;
										String concat = text + "\n"
												+ item.getText();
										// maxMsg is the room left after a newline plus the short
										// URL. Example: a status with a 20-char URL gives 140 - 21
										// = 119. A 150-char concat is then cut to 116 chars,
										// followed by "...\n" and the URL, for 116 + 4 + 20 = 140
										// in total.
										int maxMsg = MAX_CHAR - (shortUrl.length() + 1);
										if (concat.length() <= maxMsg && maxMsg > 0) {
											concat += "\n" + shortUrl;
										} else {
											if (maxMsg > 3) {
												concat = concat.substring(0, maxMsg - 3) + "...\n"
														+ shortUrl;
											} else {
												// no room for any text, share only the link
												concat = shortUrl;
											}
										}
										itemTwit.setMessage(concat.toString());
										shareTwitter(itemTwit);
									}
								}).execute();
						break;
					default:
						// Reached only through the fifth entry. It stores the coupon in the
						// favorites table under the session's app code.
						new CouponsFavTableAdapter(
								CouponDetailActivity.this)
								.addCoupon(item, mSessionManager.getAppCode());
						break;
					}
			}
		});
		build.create().show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}

}
