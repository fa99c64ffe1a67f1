/*
 * Supplies ViewPager pages for a list of RSS4Item entries. Each page shows the item's title and
 * its description rendered as HTML in a WebView. The constructor reads the configured text colour
 * once, and every page built in instantiateItem reuses it. Links tapped inside the page and the
 * more-info button both open BrowserActivity with a URL and the item's title, which is looked up
 * again by the page's position at tap time. The page view itself is the key object shared by
 * instantiateItem, isViewFromObject and destroyItem.
 */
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
import android.widget.TextView;

import com.pribedor.placeapp.activities.BrowserActivity;
import com.pribedor.placeapp.objects.RSS4Item;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.List;

public class RSS6ItemDetailAdapter extends PagerAdapter {

	private Activity context;
	private LayoutInflater inflater;
	private List<RSS4Item> items;

	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat mDateFormater = new SimpleDateFormat("dd/MM/yyyy");

	private int mTextColor;

	public RSS6ItemDetailAdapter(Activity context, List<RSS4Item> feedItem) {
		this.context = context;
		this.items = feedItem;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		initConfigs();
		initTranslations();
	}

	@Override
	public int getCount() {
		// A null list is reported as zero pages, so the pager shows nothing rather than failing.
		if (items != null) {
			return items.size();
		}
		return 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the inflated page view as its key, so a reference comparison is
		// enough to pair a view with its key.
		return (view == ((View) object));
	}

	public RSS4Item getItem(int position) {
		// Throws for a position outside the list; the pager only asks for positions below
		// getCount.
		return items.get(position);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		View view = (View) object;
		((ViewPager) container).removeView(view);
	}

	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	@Override
	public View instantiateItem(ViewGroup container, final int position) {

		RSS4Item item = getItem(position);

		View view = inflater.inflate(R.layout.item_rss6_detail, container,
				false);

		WebView webview = (WebView) view.findViewById(R.id.webview);
		webview.setBackgroundColor(Color.TRANSPARENT);

		webview.getSettings().setSupportZoom(false);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webview.getSettings().setBlockNetworkImage(false);
		// setTextZoom exists from API 14, so older devices keep the default text size.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			webview.getSettings().setTextZoom(120);
		}

		// The near-zero alpha of 1 out of 255 replaces the fully transparent background set above.
		webview.setBackgroundColor(Color.argb(1, 0, 0, 0));

		// An item without a description shows an empty page.
		String description = item.getDescription() == null ? "" : item.getDescription().replaceAll("src=\"//",
				"src=\"http://");
		// Splitting at the first "</p>" with limit 2 drops the first paragraph when something
		// follows it. For example, "<p>A</p><p>B</p>" becomes "<p>B</p>". For "<p>A</p>" alone the
		// second part is empty, so "<p>A" is shown. Text without "</p>" is kept whole.
		String[] split = description.split("</p>", 2);
		if (split.length > 1 && split[1].length() > 0) {
			description = split[1];
		} else {
			description = split[0];
		}

		webview.loadDataWithBaseURL(null, "<html><head>"
				+ "<meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\">"
				+ "  </head><body>" + description + "</body></html>",
				"text/html", "UTF-8", null);

		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				RSS4Item item = getItem(position);
				Intent intent = new Intent(context, BrowserActivity.class);
				intent.putExtra("_url", url);
				intent.putExtra("_title", item.getTitle());
				context.startActivity(intent);
				return true;
			}
		});

		// This button opens the item's own link rather than a link found inside the description.
		View btnMoreInfo = view.findViewById(R.id.btn_more_info);
		btnMoreInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RSS4Item item = getItem(position);
				Intent intent = new Intent(context, BrowserActivity.class);
				intent.putExtra("_url", item.getLink());
				intent.putExtra("_title", item.getTitle());
				context.startActivity(intent);
			}
		});
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
		tvTitle.setTextColor(mTextColor);
		tvTitle.setText(item.getTitle());

		((ViewPager) container).addView(view);
		return view;
	}

	private void initConfigs() {
		ConfigsDataHelper cDtHelper = ConfigsDataHelper.getInstance(context);
		String colorText = cDtHelper.getConfig("color_text");
		if (colorText != null) {
			// The configured colour is stored without the leading '#', so "FF0000" becomes
			// "#FF0000". Color.parseColor throws IllegalArgumentException for text it cannot
			// parse.
			mTextColor = Color.parseColor("#" + colorText);
		} else {
			mTextColor = context.getResources().getColor(R.color.color_blue);
		}
		cDtHelper.getConfig("color_nav_text");
	}

	private void initTranslations() {

	}
}
