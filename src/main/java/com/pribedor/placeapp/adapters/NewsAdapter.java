/*
 * Renders News items as rows with a photo, a title and a publication line. The constructor
 * prepares everything the rows share: the text color, one set of image options with a default
 * drawable, the translated date template and a date formatter chosen by the session language.
 * getView builds each photo URL from the urlpicture config and the news ID. It prefers the item's
 * own publish text over the formatted date.
 */
package com.pribedor.placeapp.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.objects.News;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NewsAdapter extends ArrayAdapter<News> {
	private DisplayImageOptions mOptions;
	private int mTextColor;
	/**
	 * Translated template with a trailing space added; its [DATE] token is replaced for each row.
	 */
	private String txtDate;
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat mDateFormater;

	private class ViewHolder {
		ImageView ivLogo;
		TextView tvTitle;
		TextView tvTime;
	}

	public NewsAdapter(Context context, List<News> objects) {
		super(context, R.layout.news_item, objects);

		ConfigsDataHelper helper = ConfigsDataHelper.getInstance(context);
		String color = helper.getConfig("color_text");
		if (color != null)
			mTextColor = Color.parseColor("#" + color);
		else 
			mTextColor = Color.BLACK;

		// One options object is reused for every row; bg_img_default is shown while loading, after
		// a failure and for an empty URL.
		mOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.showImageOnLoading(R.drawable.bg_img_default)
				.showImageOnFail(R.drawable.bg_img_default)
				.showImageForEmptyUri(R.drawable.bg_img_default)
				.considerExifParams(true).build();
		
		txtDate = new StringBuilder(TranslationsDataHelper.getInstance(context).getTranslation("publish_date", "Published on [DATE]").getValue()).append(" ").toString();

		String language = new SessionManager(context).getLanguage("en");
		// English puts the month name before the day; every other language puts the day first,
		// with month names in that language's locale.
		if("en".equals(language))
			mDateFormater = new SimpleDateFormat("MMMM dd yyyy", new Locale(language));
		else
			mDateFormater = new SimpleDateFormat("dd MMMM yyyy", new Locale(language));
		ImageLoader.getInstance().clearMemoryCache();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			convertView = inflater.inflate(R.layout.news_item, parent, false);

			holder = new ViewHolder();
			holder.ivLogo = (ImageView) convertView
					.findViewById(R.id.iv_news_photo);
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_news_title);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_news_time);

			// Colors are set once at inflation because every row shares them.
			holder.tvTitle.setTextColor(mTextColor);
			holder.tvTime.setTextColor(mTextColor);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		News temp = getItem(position);
		
		holder.tvTitle.setText(temp.getTitle());

		holder.ivLogo.setVisibility(View.VISIBLE);

		// Stays empty when the item has no photo, which makes ImageLoader show the default
		// drawable.
		String urlImg = "";
		if (temp.getPhoto() != null && temp.getPhoto().length() > 0) {
			// For ID 7 and photo a.jpg, the result is the urlpicture value followed by
			// /upload/news/7/a.jpg.
			urlImg = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture") + 
					"/" + "upload" + "/" + "news" + "/" + temp.getID() + "/" + temp.getPhoto();
		}
		
		ImageLoader.getInstance().displayImage(urlImg, holder.ivLogo, mOptions);
		
		// Publish text from the item wins when it is non-empty; otherwise the template gets the
		// date formatted by mDateFormater.
		if(temp.getNewsTextPublish() != null && temp.getNewsTextPublish().length() >0){
			holder.tvTime.setText(temp.getNewsTextPublish());
		} else 
		holder.tvTime.setText(txtDate.replace("[DATE]", mDateFormater.format(new Date(temp.getDate()))));

		return convertView;
	}


}
