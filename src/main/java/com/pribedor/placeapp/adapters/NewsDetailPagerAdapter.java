/*
 * Builds the swipeable full-screen pages of a news detail pager, one inflated page per item in the
 * news list. The constructor reads colours, a date pattern and a default photo size from
 * configuration and translations, then initViews fills each page with title, photo, HTML
 * description, date and optional link and video buttons. Pages currently attached are tracked in a
 * SparseArray so text-size changes can be pushed to them directly. Callers change text size
 * through increaseTextSize, which records the delta and then runs the overridden
 * notifyDataSetChanged to apply it. Photo loads report back to this adapter as the listener, and
 * onLoadingComplete resizes the image view to the bitmap's aspect ratio.
 */
package com.pribedor.placeapp.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribedor.placeapp.activities.BrowserActivity;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.objects.News;
import com.pribedor.placeapp.objects.Translation;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.HtmlImageGetter;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own ImageLoadingListener, so every photo load started in initViews calls back into
 * the onLoading methods below.
 */
public class NewsDetailPagerAdapter extends PagerAdapter implements
		ImageLoadingListener {

	private Context mContext;

	private List<News> mNewsList;

	// Options for Image Loader
	private DisplayImageOptions mOptions;

	// Translation Helper
	private TranslationsDataHelper mTranslationsDataHelper;

	// TA Config
	private ConfigsDataHelper mTAConfigs;

	/**
	 * totalSizeIncrease is the running sum of all deltas and is applied to freshly inflated pages;
	 * sizeIncrease is the latest delta only, applied to live pages and reset to 0 once
	 * notifyDataSetChanged has used it.
	 */
	private float totalSizeIncrease, sizeIncrease;

	/**
	 * Translated publish-date template holding a "[DATE]" placeholder that initViews replaces per
	 * item.
	 */
	private String txtDate;

	/**
	 * Boxed so that null can mean "no nav colour configured", in which case the buttons keep their
	 * layout background.
	 */
	private Integer mButtonColor;
	private int mButtonTextColor;
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat mDateFormater;

	private int mTextColor;

	/**
	 * One LayoutParams instance shared by every page's photo view as its size before the real
	 * bitmap arrives.
	 */
	private LinearLayout.LayoutParams mDefaultImageLayout;

	SparseArray<View> views = new SparseArray<View>();

	public float getTotalSizeIncrease() {
		return totalSizeIncrease;
	}

	public NewsDetailPagerAdapter(Context context, List<News> newsList) {
		mContext = context;
		mNewsList = newsList;

		// Get TA Configurations
		mTAConfigs = ConfigsDataHelper.getInstance(context);

		// Init ImageLoader
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888).showImageOnLoading(R.drawable.bg_img_default)
				.showImageOnFail(R.drawable.bg_img_default)
				.showImageForEmptyUri(R.drawable.bg_img_default)
				.displayer(new SimpleBitmapDisplayer()).build();

		mTranslationsDataHelper = TranslationsDataHelper.getInstance(context);
		// Falls back to "Published on [DATE]" when no translation exists; a trailing space is
		// appended to the result.
		txtDate = mTranslationsDataHelper.getTranslation("publish_date",
				"Published on [DATE]").getValue() + " ";
		// Config colours are stored as hex digits without the leading '#', which is added here
		// before Color.parseColor.
		String strButtonColor = mTAConfigs.getConfig("color_nav");
		if (strButtonColor != null) {
			mButtonColor = Color.parseColor("#" + strButtonColor);
		}

		String strTextColor = mTAConfigs.getConfig("color_text");
		if (strTextColor != null) {
			mTextColor = Color.parseColor("#" + strTextColor);
		} else {
			mTextColor = Color.BLACK;
		}

		String strButtonTextColor = mTAConfigs.getConfig("color_nav_text");
		if (strButtonTextColor != null) {
			mButtonTextColor = Color.parseColor("#" + strButtonTextColor);
		} else {
			mButtonTextColor = Color.BLACK;
		}

		String lang = new SessionManager(context).getLanguage("en");

		// English dates are formatted month first, every other language day first, both with the
		// full month name in that language's locale.
		if ("en".equals(lang))
			mDateFormater = new SimpleDateFormat("MMMM dd yyyy", new Locale(
					new SessionManager(context).getLanguage("en")));
		else {

			mDateFormater = new SimpleDateFormat("dd MMMM yyyy", new Locale(
					lang));
		}

		// Photo width is the screen width minus a 20dp margin and the height is two thirds of
		// that; if 20dp converts to 60px on a 1080px screen, the result is 1020 by 680.
		int imgWidth = IApplication.SCREEN_WIDTH
				- (int) Utils.convertDpToPixel(20f, mContext);
		int imgHeight = imgWidth * 2 / 3;
		mDefaultImageLayout = new LinearLayout.LayoutParams(imgWidth, imgHeight);
	}

	/**
	 * Increase text size.
	 * 
	 * @param sizeIncrease
	 *            The delta size which needed to increase text size. < 0 means
	 *            decrease text size
	 */
	public void increaseTextSize(float sizeIncrease) {
		// The total is kept for pages inflated later, while the single delta is handed to
		// notifyDataSetChanged, which applies it to pages already on screen.
		totalSizeIncrease += sizeIncrease;
		this.sizeIncrease = sizeIncrease;
		notifyDataSetChanged();
	}

	@Override
	@SuppressLint("SimpleDateFormat")
	public Object instantiateItem(View container, int position) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewPager vPager = (ViewPager) container;
		// Inflated with attachToRoot false so that the explicit addView below is the only attach
		// to the pager.
		View view = inflater.inflate(R.layout.news_details_page, vPager, false);

		initViews(view, position);

		vPager.addView(view);

		// Records the live page by position so notifyDataSetChanged can resize its text;
		// destroyItem removes the entry again.
		views.put(position, view);
		return view;
	}

	@Override
	public int getCount() {
		// A null list is replaced with an empty one, so the count is 0 instead of failing.
		if (mNewsList == null) {
			mNewsList = new ArrayList<News>();
		}
		return mNewsList.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);

		// Keeps the views map in step with the pages the pager actually holds.
		views.remove(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key object, so identity with the
		// view decides the match.
		return view.equals(object);
	}

	private void initViews(View view, final int position) {
		// Get news from list
		News news = mNewsList.get(position);

		// --Init Text Size
		// Title
		TextView txtTitle = (TextView) view.findViewById(R.id.tv_news_title);
		TextView txtDescription = (TextView) view
				.findViewById(R.id.tv_news_description);
		TextView txtTime = (TextView) view.findViewById(R.id.tv_news_time);
		// A newly inflated page still has the layout's default size, so the result is default plus
		// the cumulative change; a 16dp title with a total of +4 becomes 20dp.
		txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				Utils.convertPixelsToDp(txtTitle.getTextSize(), mContext)
						+ totalSizeIncrease);
		txtDescription.setTextSize(
				TypedValue.COMPLEX_UNIT_DIP,
				Utils.convertPixelsToDp(txtDescription.getTextSize(), mContext)
						+ totalSizeIncrease);
		txtTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				Utils.convertPixelsToDp(txtTime.getTextSize(), mContext)
						+ totalSizeIncrease);

		// Set news content
		txtTitle.setText(news.getTitle());
		txtTitle.setTextColor(mTextColor);
		// Set photo
		ImageView photoImageView = (ImageView) view
				.findViewById(R.id.iv_news_photo);
		View imageLayout = view.findViewById(R.id.layout_news_photo);
		// Every page starts at the default two-thirds size until onLoadingComplete replaces the
		// params with the bitmap's real proportions.
		photoImageView.setLayoutParams(mDefaultImageLayout);
		// The photo block is shown only when the item has a non-empty file name; otherwise the
		// whole layout is removed from the flow.
		if (news.getPhoto() != null && news.getPhoto().length() != 0) {
			imageLayout.setVisibility(View.VISIBLE);
			// ...Display
			String imageUri = ConfigsDataHelper.getInstance(
					IApplication.getInstance()).getConfig("urlpicture")
					+ "/upload/news/" + news.getID() + "/" + news.getPhoto();
			ImageLoader.getInstance().displayImage(imageUri, photoImageView,
					mOptions, this);
		} else {
			// Hide image
			imageLayout.setVisibility(View.GONE);
		}

		// Set description
		txtDescription.setTextColor(mTextColor);
		// Line breaks are converted to <br/> first because Html.fromHtml treats raw newlines as
		// plain whitespace.
		txtDescription.setText(
				Html.fromHtml(
						news.getDescription().replaceAll("\r\n", "<br/>")
								.replaceAll("\n", "<br/>"),
						new HtmlImageGetter(txtDescription), null),
				TextView.BufferType.SPANNABLE);
		// Needed so links inside the HTML description respond to taps.
		txtDescription.setMovementMethod(LinkMovementMethod.getInstance());

		// Set date
		txtTime.setTextColor(mTextColor);
		// A custom publish text on the item wins; otherwise the formatted date is substituted into
		// the translated template.
		if (news.getNewsTextPublish() != null
				&& news.getNewsTextPublish().length() != 0) {
			txtTime.setText(news.getNewsTextPublish());
		} else {
			txtTime.setText(txtDate.replace("[DATE]",
					mDateFormater.format(news.getDate())));
		}

		// Set button style
		Button btnMoreInfo = (Button) view.findViewById(R.id.btn_more_info);
		// Without a configured nav colour the button keeps the drawable from the layout.
		if (mButtonColor != null) {
			btnMoreInfo
					.setBackgroundDrawable(Utils.generateStalistButton(mButtonColor));
		}
		btnMoreInfo.setTextColor(mButtonTextColor);
		// Check url
		if (news.getUrl() != null && news.getUrl().length() != 0) {
			// Show more information button
			btnMoreInfo.setVisibility(View.VISIBLE);
			btnMoreInfo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try {
						// The item is looked up again at click time, so it reflects whatever the
						// list holds at this position then.
						News _news = mNewsList.get(position);

						Intent _intent = new Intent(mContext, BrowserActivity.class);
						_intent.putExtra("_url", _news.getUrl());
						_intent.putExtra("_title", _news.getTitle());

						mContext.startActivity(_intent);
					} catch (Exception ex) {
					}
				}
			});
		} else {
			// Hide more informtion button
			btnMoreInfo.setVisibility(View.GONE);
		}

		Button btnVideo = (Button) view.findViewById(R.id.btn_video);
		if (mButtonColor != null) {
			btnVideo.setBackgroundDrawable(Utils.generateStalistButton(mButtonColor));
		}
		btnVideo.setTextColor(mButtonTextColor);
		// Check video
		if (news.getVideo() != null && news.getVideo().length() != 0) {
			// Show video button
			btnVideo.setVisibility(View.VISIBLE);
			btnVideo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					News _news = mNewsList.get(position);

					String _url = ConfigsDataHelper.getInstance(
							IApplication.getInstance()).getConfig("urlpicture")
							+ "/upload/news/" + _news.getID() + "/" + _news.getVideo();

					Intent intent = new Intent();
					intent.setAction(android.content.Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse(_url), "video/*");

					mContext.startActivity(intent);
				}
			});
		} else {
			// Hide video button
			btnVideo.setVisibility(View.GONE);
		}

		// Set more info translation
		Translation moreInfoTran = mTranslationsDataHelper.getTranslation("more_info");
		// Without a "more_info" translation the button keeps its layout text; the same holds for
		// the video button below.
		if (moreInfoTran != null) {
			btnMoreInfo.setText(moreInfoTran.getValue());
		}

		Translation videoInfoTran = mTranslationsDataHelper.getTranslation("view_video");
		if (videoInfoTran != null) {
			btnVideo.setText(videoInfoTran.getValue());
		}

	}

	/**
	 * Returns null for any position outside the list instead of throwing.
	 */
	public News getItem(int position) {
		if (position < 0 || position >= mNewsList.size()) {
			return null;
		}

		return mNewsList.get(position);
	}

	/**
	 * The pager sees the new count only after notifyDataSetChanged is called.
	 */
	public void addItem(News news) {
		mNewsList.add(news);
	}

	@Override
	public void notifyDataSetChanged() {
		View view;
		// Only pages currently attached are in views, so just those are resized; others pick up
		// the total when next inflated.
		for (int i = 0; i < views.size(); i++) {
			int key = views.keyAt(i);

			view = views.get(key);

			TextView txtTitle = (TextView) view.findViewById(R.id.tv_news_title);
			TextView txtDescription = (TextView) view
					.findViewById(R.id.tv_news_description);
			TextView txtTime = (TextView) view.findViewById(R.id.tv_news_time);

			// When shrinking, a page whose smallest text is already at most 3px is skipped and
			// totalSizeIncrease is raised by 1 for each such page.
			if (sizeIncrease < 0) {
				float min = Utils.min(txtTitle.getTextSize(),
						txtDescription.getTextSize(), txtTime.getTextSize());
				if (min <= 3f) {
					totalSizeIncrease += 1f;
					continue;
				}
			}
			// A zero delta, such as a plain refresh call, leaves text sizes untouched.
			if (sizeIncrease == 0)
				continue;

			txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					Utils.convertPixelsToDp(txtTitle.getTextSize(), mContext)
							+ sizeIncrease);
			txtDescription.setTextSize(
					TypedValue.COMPLEX_UNIT_DIP,
					Utils.convertPixelsToDp(txtDescription.getTextSize(),
							mContext) + sizeIncrease);
			txtTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					Utils.convertPixelsToDp(txtTime.getTextSize(), mContext)
							+ sizeIncrease);
		}
		// Clears the pending delta so a later refresh does not apply the same change a second
		// time.
		sizeIncrease = 0f;
		super.notifyDataSetChanged();
	}

	/**
	 * No adapter state is saved, and restoreState below ignores whatever it is given.
	 */
	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {

		// The width uses the same 20dp-margin rule as the constructor.
		int w = IApplication.SCREEN_WIDTH - (int) Utils.convertDpToPixel(20f, mContext);
		// Height keeps the bitmap's aspect ratio: an 800x600 bitmap at width 1020 gives 600 * 1020
		// / 800 = 765.
		int h = bitmap.getHeight() * w / bitmap.getWidth();

		view.setLayoutParams(new LinearLayout.LayoutParams(w, h));
		view.requestLayout();

		((ImageView) view).setImageBitmap(bitmap);
		((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);

	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {

	}

	@Override
	public void finishUpdate(View container) {

	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	@Override
	public void startUpdate(View container) {

	}

}
