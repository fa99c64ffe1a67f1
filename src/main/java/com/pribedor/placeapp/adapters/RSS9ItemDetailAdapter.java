/*
 * Supplies ViewPager pages for RSS2Item entries. Each page is a WebView showing the item's title,
 * centred and bold, followed by its description HTML, with a button below that opens the item's
 * link. Before any page is built, the constructor reads the button colours from configuration and
 * the button label from translations, and instantiateItem reuses them. Link taps inside the page
 * and button taps both start BrowserActivity with a URL and the title, looked up by page position.
 * The page view is the key object passed between instantiateItem, isViewFromObject and
 * destroyItem.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.pribedor.placeapp.activities.BrowserActivity;
import com.pribedor.placeapp.objects.RSS2Item;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.views.IStateListDrawable;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.List;

public class RSS9ItemDetailAdapter extends PagerAdapter {

	private Activity context;
	private LayoutInflater inflater;
	private List<RSS2Item> items;

	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat mDateFormater = new SimpleDateFormat("dd/MM/yyyy");

	private String mSMoreInfo;
	private int mButtonTextColor;
	
	/**
	 * These hold configured colour strings, passed unchanged to IStateListDrawable for the
	 * button's normal and pressed states. Either is null when that key is not configured.
	 */
	private String normalColor, pressedColor;

	public RSS9ItemDetailAdapter(Activity context, List<RSS2Item> feedItem) {
		this.context = context;
		this.items = feedItem;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		initConfigs();
		initTranslations();
	}

	@Override
	public int getCount() {
		// A null list yields zero pages instead of an exception.
		if (items != null) {
			return items.size();
		}
		return 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key returned from instantiateItem is the page view, so a reference comparison pairs
		// them.
		return (view == ((View) object));
	}

	public RSS2Item getItem(int position) {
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

		RSS2Item item = getItem(position);

		View view = inflater.inflate(R.layout.item_rss5_detail, container,
				false);

		WebView webview = (WebView) view.findViewById(R.id.webview);
		webview.setBackgroundColor(Color.TRANSPARENT);

		// These settings enable JavaScript, file access, DOM storage, the database, geolocation
		// and script-opened windows. They also enable pinch zoom while hiding the on-screen zoom
		// buttons.
		WebSettings webSettings = webview.getSettings();
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);

		webSettings.setLoadWithOverviewMode(false);
		webSettings.setBuiltInZoomControls(true);
		// setDisplayZoomControls exists from API 11, so older devices skip it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webSettings.setDisplayZoomControls(false);
		}
		webSettings.setSupportZoom(true);

		webSettings.setDatabaseEnabled(true);
		webSettings.setGeolocationEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDomStorageEnabled(true);

		// A wide viewport combined with overview mode lays content out at its own width and then
		// zooms out to fit the screen width.
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);

		// An item without a description shows only its title.
		String description = item.getDescription() == null ? "" : item.getDescription().replaceAll("src=\"//",
				"src=\"http://");

		// The title is HTML-encoded, so "A & B" shows as literal text, and a null title becomes
		// empty. The description is inserted as raw markup.
		webview.loadDataWithBaseURL(null,
				"<html><head>"
						+ "<meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\">"
						+ "  </head>"
						+ "<body>"
						+ "<div style=\"text-align:center\">" + "<b>"
						+ TextUtils.htmlEncode(item.getTitle() != null ? item.getTitle() : "")
						+ "</b>" + "</div>" + "<br/>" + "<br/>"
						+ description + "</body></html>",

				"text/html", "UTF-8", null);

		// The text zoom is 150 percent and applies to the page loaded just above.
		webSettings.setTextZoom(150);
		webview.setBackgroundColor(Color.argb(1, 0, 0, 0));

		// Returning true cancels in-page navigation, so every link tapped inside the description
		// opens in BrowserActivity with the item's title.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				RSS2Item item = getItem(position);
				Intent intent = new Intent(context, BrowserActivity.class);
				intent.putExtra("_url", url);
				intent.putExtra("_title", item.getTitle());
				context.startActivity(intent);
				return true;
			}
		});

		Button tvMoreInfo = (Button) view.findViewById(R.id.btn_more_info);
		tvMoreInfo.setTextColor(mButtonTextColor);
		tvMoreInfo.setTextColor(mButtonTextColor);
		// View.setBackground exists from API 16. Earlier releases use setBackgroundDrawable with
		// the same state drawable.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			tvMoreInfo.setBackground(new IStateListDrawable(normalColor, pressedColor));
		} else{
			tvMoreInfo.setBackgroundDrawable(new IStateListDrawable(normalColor, pressedColor));
		}
		tvMoreInfo.setText(mSMoreInfo);

		tvMoreInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RSS2Item item = getItem(position);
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
		ConfigsDataHelper cDtHelper = ConfigsDataHelper.getInstance(context);
		cDtHelper.getConfig("color_text");

		String navColorText = cDtHelper.getConfig("color_nav_text");
		if (navColorText != null) {
			// A configured value such as "FFFFFF" becomes "#FFFFFF". Without it, the button text
			// uses the color_blue resource.
			mButtonTextColor = Color.parseColor("#" + navColorText);
		} else {
			mButtonTextColor = context.getResources().getColor(
					R.color.color_blue);
		}

		// The second argument, null, is the value used when the key is missing, and it leaves the
		// colour field null.
		normalColor = cDtHelper.getConfig("color_nav", null);
		pressedColor = cDtHelper.getConfig("color_active", null);
		
		cDtHelper.getConfig("color_nav_text");
	}

	private void initTranslations() {
		TranslationsDataHelper tDtHlp = TranslationsDataHelper
				.getInstance(context);
		// The button label is the more_info translation, with "More information" passed as the
		// default text.
		mSMoreInfo = tDtHlp.getTranslation("more_info",
				"More information").getValue();
	}
}
