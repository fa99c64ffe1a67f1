/*
 * Shows each language's title in a single TextView row, colored from the "color_text" config or
 * black when that key is absent.
 */
package com.pribedor.placeapp.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pribedor.placeapp.objects.Language;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.stopebolawhoofficial.R;

import java.util.List;

public class LanguageAdapter extends ArrayAdapter<Language> {

	private int mTextColor;

	public LanguageAdapter(Context context, List<Language> objects) {
		super(context, R.layout.language_item, objects);
		String strColor = ConfigsDataHelper.getInstance(getContext()).getConfig("color_text");
		if (strColor != null) {
			mTextColor = Color.parseColor("#" + strColor);
		}else{
			mTextColor = Color.BLACK;
		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv;
		if (convertView == null) {
			// The cast requires the root of language_item to be a TextView, because the row is
			// that view itself.
			tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.language_item, parent, false);
		} else {
			tv = (TextView) convertView;
		}
		// The color is reapplied on every call, including for recycled views.
		tv.setTextColor(mTextColor);
		Language language = getItem(position);
		tv.setText(language.getTitle());
		return tv;
	}
}
