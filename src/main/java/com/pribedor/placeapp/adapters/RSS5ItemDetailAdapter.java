package com.pribedor.placeapp.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.pribedor.placeapp.activities.BrowserActivity;
import com.pribedor.placeapp.objects.RSS5Item;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.views.IStateListDrawable;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Supplies ViewPager pages for RSS5Item details, one page per item. Each page renders the item's
 * HTML description in a WebView and adds a "more info" button that opens the item's link in
 * BrowserActivity. Links tapped inside the description are redirected to the same activity. Button
 * colors and label come from configs and translations read once in the constructor, before any
 * page is built.
 */
public class RSS5ItemDetailAdapter extends PagerAdapter {

	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat mDateFormater = new SimpleDateFormat(
			"dd/MM/yyyy");
	private Activity context;
	private List<RSS5Item> items;
	private LayoutInflater inflater;

	private String mSMoreInfo;

	// Button
	private String normalColor;
	private String pressedColor;

	private int mButtonTextColor;

	public RSS5ItemDetailAdapter(Activity context, List<RSS5Item> items) {
		this.context = context;
		this.items = items;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		initConfigs();
		initTranslations();
	}

	@Override
	public int getCount() {
		if (items != null)
			return items.size();
		return 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page object is the page's root view itself, as returned by instantiateItem.
		return view == ((View) object);
	}

	public RSS5Item getItem(int position) {
		return items.get(position);
	}

	/**
	 * Counterpart to the addView in instantiateItem; the pager calls this when a page leaves its
	 * cached range.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		View view = (View) object;
		((ViewPager) container).removeView(view);
	}

	@SuppressWarnings("deprecation")
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	@Override
	public View instantiateItem(final ViewGroup container, final int position) {
		RSS5Item item = getItem(position);
		View view = inflater.inflate(R.layout.item_rss5_detail, container,
				false);

		WebView webView = (WebView) view.findViewById(R.id.webview);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setBlockNetworkImage(false);
		// Renders text at 120 percent of normal size.
		webView.getSettings().setTextZoom(120);
		// Alpha 1 of 255 keeps the background nearly invisible.
		webView.setBackgroundColor(Color.argb(1, 0, 0, 0));

		String data = "<html><head><meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\"> "
				+ " </head><body>"
				+ item.getDescription().replaceAll("src=\"//", "src=\"http://")
				+ "</body></html>";

		webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);

		// Open links from the description in the in-app browser
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				RSS5Item item = getItem(position);
				Intent intent = new Intent(context, BrowserActivity.class);
				intent.putExtra("_url", url);
				intent.putExtra("_title", item.getTitle());
				context.startActivity(intent);
				return true;
			}
		});

		Button btnViewMore = (Button) view.findViewById(R.id.btn_more_info);
		
		btnViewMore.setTextColor(mButtonTextColor);
		
		btnViewMore.setTextColor(mButtonTextColor);

		// setBackground exists only from API 16; older devices use the deprecated
		// setBackgroundDrawable with the same drawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// A new drawable is built for each page from the configured normal and pressed colors.
			btnViewMore
					.setBackground(new IStateListDrawable(normalColor,
							pressedColor));
		} else {
			btnViewMore
					.setBackgroundDrawable(new IStateListDrawable(normalColor,
							pressedColor));
		}
		btnViewMore.setText(mSMoreInfo);
		btnViewMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RSS5Item item = getItem(position);
				Intent intent = new Intent(context, BrowserActivity.class);
				intent.putExtra("_url", item.getLink());
				intent.putExtra("_title", item.getTitle());
				context.startActivity(intent);
			}
		});

		((ViewPager) container).addView(view);
		return view;
	}

	private void initConfigs() {
		ConfigsDataHelper helper = ConfigsDataHelper.getInstance(context);
		String sColor = helper.getConfig("color_text");
		String sButtonColor = helper.getConfig("color_nav_text");
		// The button text takes the "color_nav_text" hex value, or the color_blue resource when
		// that key is absent.
		if (sButtonColor != null) {
			mButtonTextColor = Color.parseColor("#" + sButtonColor);
		} else {
			mButtonTextColor = context.getResources().getColor(R.color.color_blue);
		}
		// Either value may be null when the key is missing.
		normalColor = helper.getConfig("color_nav", null);
		pressedColor = helper.getConfig("color_active", null);
		sColor = helper.getConfig("color_nav_text");
	}

	private void initTranslations() {
		TranslationsDataHelper helper = TranslationsDataHelper
				.getInstance(context);
		// Button label, read once and applied to every page.
		mSMoreInfo = helper.getTranslation("more_info", "More information")
				.getValue();
	}

}
