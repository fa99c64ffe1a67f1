/*
 * Displays Survey rows with a title, an action label and a logo. The constructor reads the text
 * colour from "color_text" (black if missing) and two labels from translations with English
 * defaults. getView keeps a ViewHolder in each row's tag, so findViewById runs only when a row is
 * first inflated.
 */
package com.pribedor.placeapp.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.objects.Survey;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.stopebolawhoofficial.R;

import java.util.List;

public class SurveyAdapter extends ArrayAdapter<Survey> {

	private int mTextColor;
	/**
	 * Labels chosen per row in getView by the survey's isEng flag.
	 */
	private String participate, viewResult;
	private DisplayImageOptions options;

	public SurveyAdapter(Context context, List<Survey> objects) {
		super(context, R.layout.item_survey, objects);
		ConfigsDataHelper mConfigsHelper = ConfigsDataHelper
				.getInstance(context);
		String color = mConfigsHelper.getConfig("color_text");
		if (color != null)
			mTextColor = Color.parseColor("#" + color);
		else
			mTextColor = Color.BLACK;

		options = new DisplayImageOptions.Builder().cacheOnDisc(true)
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.showImageOnLoading(R.drawable.bg_img_default)
				.showImageOnFail(R.drawable.bg_img_default)
				.showImageForEmptyUri(R.drawable.bg_img_default)
				.displayer(new SimpleBitmapDisplayer()).build();

		TranslationsDataHelper mTranslationsHelper = TranslationsDataHelper
				.getInstance(context);
		participate = mTranslationsHelper.getTranslation("participate",
				"participate").getValue();
		viewResult = mTranslationsHelper.getTranslation("view_result",
				"View Result").getValue();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View mView;
		ViewHolder viewHolder;
		// Colours are applied only on first inflation because they are the same for every row;
		// recycled rows keep them.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			mView = inflater.inflate(R.layout.item_survey, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.tvTitle = (TextView) mView.findViewById(R.id.tv_title);
			viewHolder.tvViewResult = (TextView) mView
					.findViewById(R.id.tv_viewresult);
			viewHolder.tvTitle.setTextColor(mTextColor);
			viewHolder.tvViewResult.setTextColor(mTextColor);
			viewHolder.imageView = (ImageView) mView.findViewById(R.id.imv);

			mView.setTag(viewHolder);
		} else {
			mView = convertView;
			viewHolder = (ViewHolder) mView.getTag();
		}

		Survey item = getItem(position);
		viewHolder.tvTitle.setText(item.getTitle());
		// isEng true shows the "participate" label, otherwise the "View Result" label.
		viewHolder.tvViewResult.setText(item.isEng() ? participate : viewResult);
		// The logo string is used directly as the image URL; an empty one shows the placeholder
		// through showImageForEmptyUri.
		ImageLoader.getInstance().displayImage(item.getLogo(),
				viewHolder.imageView, options);
		return mView;
	}

	private class ViewHolder {
		TextView tvTitle, tvViewResult;
		ImageView imageView;
	}
}
