/*
 * Shows SurveyQuestion titles in the same item_question row layout, with text coloured from
 * "color_text" or the color_blue resource. Recycled rows come from convertView, and the title view
 * is found on each call.
 */
package com.pribedor.placeapp.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pribedor.placeapp.objects.SurveyQuestion;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.stopebolawhoofficial.R;

import java.util.List;

public class SurveyReportQuestionsAdapter extends ArrayAdapter<SurveyQuestion> {

	private int mTextColor;

	public SurveyReportQuestionsAdapter(Context context,
			List<SurveyQuestion> objects) {
		super(context, R.layout.item_question, objects);
		String color = ConfigsDataHelper.getInstance(context).getConfig(
				"color_text");
		// A missing key means the color_blue resource; a present value is prefixed with '#' before
		// parsing.
		if (color != null)
			mTextColor = Color.parseColor("#" + color);
		else
			mTextColor = context.getResources().getColor(R.color.color_blue);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		// Inflates only when no recycled row is given; colour and text are reapplied on every
		// bind.
		if (convertView == null)
			v = LayoutInflater.from(getContext()).inflate(
					R.layout.item_question, parent, false);
		else
			v = convertView;
		SurveyQuestion item = getItem(position);
		TextView tv = (TextView) v.findViewById(R.id.tv_title);
		tv.setTextColor(mTextColor);
		tv.setText(item.getTitle());
		return v;
	}

}
