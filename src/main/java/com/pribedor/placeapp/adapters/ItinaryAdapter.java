/*
 * Renders itinerary rows: a title in navigation-bar colors, a description, and optional level and
 * duration lines with translated labels. Colors come from ConfigsDataHelper hex strings, with
 * defaults when a key is absent. Colors and labels are read once in the constructor, applied when
 * a row is inflated, and reused through a ViewHolder tag.
 */
package com.pribedor.placeapp.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pribedor.placeapp.objects.Itinary;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.util.List;

public class ItinaryAdapter extends ArrayAdapter<Itinary> {

	// text color
	private int mTextColor;
	
	private int mNavBG; 
	private int mNavTextColor; 

	// text view level
	private String mStringPublic;
	
	// text view time 
	private String mStringDuration;
	
	/**
	 * Creates the adapter and reads the colors and translations.
	 * 
	 * @param context
	 * @param objects
	 */
	public ItinaryAdapter(Context context, List<Itinary> objects) {
		// The layout id is handed to ArrayAdapter, but getView below inflates its own rows.
		super(context, R.layout.item_itinary, objects);

		// get style itinary level color tet
		String strColor = ConfigsDataHelper.getInstance(context).getConfig(
				"color_text");
		// Config colors are hex without "#". A null value falls back to black. A non-null value
		// that isn't a valid color makes parseColor throw from the constructor.
		if (strColor != null) {
			mTextColor = Color.parseColor("#" + strColor);
		} else {
			mTextColor = Color.BLACK;
		}

		// get style color navigation bar
		String strNavColor = ConfigsDataHelper.getInstance(context).getConfig("color_nav");
		// The nav background defaults to green and the nav text to white when their keys are
		// absent.
		if (strNavColor != null) {
			mNavBG = Color.parseColor("#" + strNavColor);
		} else {
			mNavBG = Color.GREEN;
		}
		String strNavTextColor = ConfigsDataHelper.getInstance(context).getConfig("color_nav_text");
		if (strNavTextColor != null) {
			mNavTextColor = Color.parseColor("#" + strNavTextColor);
		} else {
			mNavTextColor = Color.WHITE;
		}
		
		// Labels are fetched once, with "Public" and "Duration" as fallbacks.
		TranslationsDataHelper translationsDataHelper = TranslationsDataHelper
				.getInstance(getContext());

		// get tranlation string public
		mStringPublic = translationsDataHelper.getTranslation(
				"public", "Public").getValue();
		// get tranlation string duration.
		mStringDuration = translationsDataHelper.getTranslation(
				"duration", "Duration").getValue();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.item_itinary, parent, false);
			viewHolder = new ViewHolder();
			// get view
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_title);

			viewHolder.tvDescription = (TextView) convertView
					.findViewById(R.id.tv_description);
			viewHolder.tvLevelTitle = (TextView) convertView
					.findViewById(R.id.tv_level_title);
			viewHolder.tvLevel = (TextView) convertView
					.findViewById(R.id.tv_level);

			viewHolder.tvDurationTitle = (TextView) convertView
					.findViewById(R.id.tv_duration_title);

			viewHolder.tvDuration = (TextView) convertView
					.findViewById(R.id.tv_duration);
			// ser text color
			viewHolder.tvTitle.setTextColor(mNavTextColor);
			// The title is styled like the navigation bar, while the other texts share the general
			// text color.
			viewHolder.tvTitle.setBackgroundColor(mNavBG);
			viewHolder.tvDescription.setTextColor(mTextColor);
			viewHolder.tvLevel.setTextColor(mTextColor);
			viewHolder.tvLevelTitle.setTextColor(mTextColor);
			viewHolder.tvDuration.setTextColor(mTextColor);
			viewHolder.tvDurationTitle.setTextColor(mTextColor);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// get item in itinary
		Itinary itinary = getItem(position);
		viewHolder.tvTitle.setText(itinary.getTitle());
		viewHolder.tvDescription.setText(itinary.getDescription());
		// the level may be can null
		if (TextUtils.isEmpty(itinary.getLevel())) {
			((View) viewHolder.tvLevel.getParent()).setVisibility(View.GONE);
		} else {
			((View) viewHolder.tvLevel.getParent())
					.setVisibility(View.VISIBLE);
			// Runs only for a non-empty level. The branch above toggles tvLevel's parent, so a
			// null or empty level hides that whole container and a recycled row is shown again
			// here. The label reads, for example, "Public: " followed by the level.
			viewHolder.tvLevelTitle.setText(mStringPublic + ": ");
			viewHolder.tvLevel.setText(itinary.getLevel());
		}
		if (TextUtils.isEmpty(itinary.getTime())) {
			((View) viewHolder.tvDuration.getParent())
					.setVisibility(View.GONE);
		} else {
			((View) viewHolder.tvDuration.getParent()).setVisibility(View.VISIBLE);
			// Duration follows the same rule: an empty time hides tvDuration's parent, otherwise
			// the label becomes "Duration: " plus the time.
			viewHolder.tvDurationTitle.setText(mStringDuration + ": ");
			viewHolder.tvDuration.setText(itinary.getTime());
		}
		return convertView;
	}

	private class ViewHolder {
		TextView tvTitle;
		TextView tvDescription;
		TextView tvLevelTitle;
		TextView tvLevel;
		TextView tvDurationTitle;
		TextView tvDuration;
	}
}
