/*
 * Feeds a ListView with pairs of answer text and count, drawing each pair as the two lines of the
 * platform's simple_list_item_2 row. getCount guards against a null list so the view stays empty,
 * and getView relies on the list view asking only for positions below that count.
 */
package com.pribedor.placeapp.adapters;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Report rows of one group survey question: each answer text with the number of members who gave
 * it. A question whose report never arrived has a null list and shows no rows.
 */
public class GroupSurveyReportItemAdapter extends BaseAdapter {

	private Context mContext;
	private List<Pair<String, Integer>> mItems;

	public GroupSurveyReportItemAdapter(Context context, List<Pair<String, Integer>> items) {
		mContext = context;
		mItems = items;
	}

	@Override
	public int getCount() {
		// Null yields zero rows, so getItem and getView are not reached while the list is null.
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public Pair<String, Integer> getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list's contents change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row is reused as it is; both text lines are overwritten below, so nothing
			// of the previous answer remains.
			convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false);
		}

		// The count goes through String.valueOf, so 3 shows as "3"; an int passed straight to
		// setText would be read as a string resource id.
		Pair<String, Integer> item = getItem(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(item.first);
		((TextView) convertView.findViewById(android.R.id.text2)).setText(String.valueOf(item.second));

		return convertView;
	}
}
