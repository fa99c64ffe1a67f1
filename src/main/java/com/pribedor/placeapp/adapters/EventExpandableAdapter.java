/*
 * Shows events in an ExpandableListView under two collapsible sections, events by date and events
 * by category, and hands each group's children to one of two wrapped adapters. Group 0 maps to the
 * date adapter only when one was supplied. Without it, the single remaining group maps to the
 * category adapter and its header text is hidden. Tapping a child opens EventsActivity with extras
 * taken from the tapped item, then plays a slide transition. Both section titles are looked up
 * once in the constructor through the translation helper, with English fallbacks.
 */
package com.pribedor.placeapp.adapters;

import android.content.Intent;
import android.database.DataSetObserver;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import com.pribedor.placeapp.activities.EventsActivity;
import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.io.Serializable;

public class EventExpandableAdapter implements ExpandableListAdapter {

	private BaseActivity mContext;
	private EventDateListAdapter mDateAdapter;
	private EventCategoryAdapter mCategoryAdapter;
	private String sectionDate;
	private String sectionCategory;

	/**
	 * dateAdapter may be null, which reduces the list to one category group. categoryAdapter
	 * serves every position that is not a present date group, so it must not be null.
	 */
	public EventExpandableAdapter(BaseActivity context,
			EventDateListAdapter dateAdapter,
			EventCategoryAdapter categoryAdapter) {
		mContext = context;
		mDateAdapter = dateAdapter;
		mCategoryAdapter = categoryAdapter;

		TranslationsDataHelper translationsDataHelper = TranslationsDataHelper
				.getInstance(context);
		sectionDate = translationsDataHelper.getTranslation("Event_by_date",
				"Events by date").getValue();
		sectionCategory = translationsDataHelper.getTranslation(
				"Event_by_category", "Events by categories").getValue();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Because of the null check, position 0 is served by the category adapter when there is no
		// date adapter.
		if (groupPosition == 0 && mDateAdapter != null) {
			return mDateAdapter.getItem(childPosition);
		} else {
			return mCategoryAdapter.getItem(childPosition);
		}
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View view;
		if (groupPosition == 0 && mDateAdapter != null) {
			view = mDateAdapter.getView(childPosition, convertView, parent);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext, EventsActivity.class);
					// Date items are read as pairs: the first element is the title and the second
					// is a Serializable event collection handed to EventsActivity.
					@SuppressWarnings("unchecked")
					Pair<String, Serializable> pair = (Pair<String, Serializable>) (Pair) mDateAdapter
							.getItem(childPosition);
					intent.putExtra("title", pair.first);
					intent.putExtra("is_date", pair.first);
					intent.putExtra("events", pair.second);
					mContext.startActivity(intent);
					mContext.overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
				}
			});
		} else {
			view = mCategoryAdapter.getView(childPosition, convertView, parent);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext, EventsActivity.class);
					// The category item itself becomes the extra, so it must be Serializable or
					// this cast throws ClassCastException.
					intent.putExtra("category",
							(Serializable) mCategoryAdapter
									.getItem(childPosition));
					mContext.startActivity(intent);
					mContext.overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
				}
			});
		}

		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if (groupPosition == 0 && mDateAdapter != null) {
			return mDateAdapter.getCount();
		} else {
			return mCategoryAdapter.getCount();
		}
	}

	@Override
	public long getCombinedChildId(long arg0, long arg1) {
		return 0;
	}

	@Override
	public long getCombinedGroupId(long arg0) {
		return 0;
	}

	@Override
	public String getGroup(int position) {
		if (position == 0 && mDateAdapter != null) {
			return sectionDate;
		} else {
			return sectionCategory;
		}
	}

	@Override
	public int getGroupCount() {
		// Returns one group when only categories exist and two when the date adapter is present.
		// The position checks in getGroup, getChild and getChildrenCount rely on this count.
		return mDateAdapter == null ? 1 : 2;
	}

	@Override
	public long getGroupId(int arg0) {
		return 0;
	}

	@Override
	public View getGroupView(int position, boolean isExpanded, View convertView,
			ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_event_section, parent, false);
		}

		TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
		// The text color comes from the hosting BaseActivity.
		tvTitle.setTextColor(mContext.getTextColor());
		tvTitle.setText(getGroup(position));
		// With a single category group, the title text is hidden, but the header view is still
		// returned and laid out.
		if (mDateAdapter == null) {
			tvTitle.setVisibility(View.GONE);
		}

		return view;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * The list never selects children; taps are handled by the click listeners attached in
	 * getChildView.
	 */
	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return false;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {

	}

	@Override
	public void onGroupExpanded(int groupPosition) {

	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {

	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {

	}
}
