/*
 * Feeds an expandable list of intranet events with one or two groups. When today's list is
 * non-empty, group 0 holds today's events under a translated "Today" header and group 1 holds all
 * events with its header hidden. Otherwise the single group 0 holds all events with no visible
 * header. getGroupCount makes that choice, and getChild, getChildrenCount and getGroup repeat the
 * same test so they stay in step. Each child row shows a photo, title, date or date range,
 * category and time, with the words loaded once from TranslationsDataHelper in the constructor.
 */
package com.pribedor.placeapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.objects.IntranetEvent;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class IntranetEventAdapter extends BaseExpandableListAdapter {

	private List<IntranetEvent> mEvents;
	private List<IntranetEvent> mTodayEvents;
	private Context mContext;

	private SimpleDateFormat mDateFormater;
	private Calendar mCalendar;
	private String mStringHour;
	private String mStringFrom;
	private String mStringTo;

	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).showImageOnLoading(R.drawable.bg_img_default)
			.showImageOnFail(R.drawable.bg_img_default).showImageForEmptyUri(R.drawable.bg_img_default).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();

	public IntranetEventAdapter(Context context, List<IntranetEvent> events, List<IntranetEvent> todayEvents) {
		mContext = context;
		mEvents = events;
		mTodayEvents = todayEvents;
		String lang = new SessionManager(context).getLanguage("en");
		// Dates print as two-digit day, two-digit month and four-digit year. The locale pairs the
		// session language, requested with "en" as its argument, with the country "CH".
		mDateFormater = new SimpleDateFormat("dd/MM/yyyy", new Locale(lang, "CH"));
		// One Calendar is reused for every row to turn millisecond timestamps into Date values for
		// the formatter.
		mCalendar = Calendar.getInstance();

		initMonthData();
	}

	public IntranetEvent getChild(int groupPosition, int childPosition) {
		// Example: with three events today, getChild(0, 2) returns the third of today's events and
		// getChild(1, 2) the third of all events. With none today, group 0 indexes all events.
		if (groupPosition == 0 && getGroupCount() > 1) {
			return mTodayEvents.get(childPosition);
		}

		return mEvents.get(childPosition);
	}

	public class ViewHolder {
		ImageView ivLogo;
		TextView tvGroup;
		TextView tvTitle;
		TextView tvTime;
		TextView tvDate;
		TextView tvEventCat;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Text colours are applied once per inflated row, and recycled rows keep them through the
		// holder in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.item_intranet_event, parent, false);
			holder.ivLogo = (ImageView) convertView.findViewById(R.id.img_photo);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_event);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tvEventCat = (TextView) convertView.findViewById(R.id.tv_event_cat);

			holder.tvTitle.setTextColor(Utils.getIntranetTextColor(mContext));
			holder.tvTime.setTextColor(Utils.getIntranetTextColor(mContext));
			holder.tvDate.setTextColor(Utils.getIntranetTextColor(mContext));
			holder.tvEventCat.setTextColor(Utils.getIntranetTextColor(mContext));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		IntranetEvent event = getChild(groupPosition, childPosition);

		ImageLoader.getInstance().displayImage(event.getPhoto(), holder.ivLogo, mOptions);
		holder.tvTitle.setText(event.getTitle());
		// An end of 0, or an end equal to the start, means a one-date event, so only the start
		// date is shown. Otherwise the row reads the translated "from", the start date, the
		// translated "to" and the end date.
		if (event.getDateEnd() == 0 || event.getDateEnd() == event.getDateBegin()) {
			mCalendar.setTimeInMillis(event.getDateBegin());
			holder.tvDate.setText(mDateFormater.format(mCalendar.getTime()));
		} else {
			mCalendar.setTimeInMillis(event.getDateBegin());
			holder.tvDate.setText(mStringFrom + " " + mDateFormater.format(mCalendar.getTime()));
			mCalendar.setTimeInMillis(event.getDateEnd());
			holder.tvDate.append(" " + mStringTo + " " + mDateFormater.format(mCalendar.getTime()));
		}
		holder.tvEventCat.setText(event.getEventCategoryName());
		// The hour and minute are joined by the translated "hour" word, so hour 9 and minute 30
		// with the default word give "9hour30".
		holder.tvTime.setText(event.getEventHour() + mStringHour + event.getEventMin());

		return convertView;
	}

	public int getChildrenCount(int groupPosition) {
		if (groupPosition == 0 && getGroupCount() > 1) {
			return mTodayEvents.size();
		}

		return mEvents.size();
	}

	public String getGroup(int groupPosition) {

		if (groupPosition == 0 && getGroupCount() > 1) {
			// Only group 0 of a two-group list has a title. Every other group returns null, and
			// its header is hidden by getGroupView.
			return TranslationsDataHelper.getInstance(mContext).getTranslation("today", "Today").getValue();
		}
		return null;
	}

	public int getGroupCount() {
		if (mTodayEvents == null || mTodayEvents.size() == 0) {
			return 1;
		} else
			return 2;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.item_intranet_event_group, parent, false);
		}

		((TextView) convertView).setText(getGroup(groupPosition));
		// The lone group's header and the all-events group's header are hidden, so only the
		// "Today" header ever shows.
		if (getGroupCount() == 1 || groupPosition == 1) {
			convertView.setVisibility(View.GONE);
		} else {
			convertView.setVisibility(View.VISIBLE);
		}
		// The empty listener consumes taps on the header view, so they never reach the list as
		// group clicks.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Consumes the click on the group header
			}
		});
		return convertView;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private void initMonthData() {
		TranslationsDataHelper mDataHelper = TranslationsDataHelper.getInstance(mContext);
		mStringHour = mDataHelper.getTranslation("hour", "hour").getValue();

		// Untranslated "from" and "to" become empty strings, which leaves only spaces around the
		// dates.
		mStringFrom = mDataHelper.getTranslation("from", "").getValue();
		mStringTo = mDataHelper.getTranslation("to", "").getValue();
	}
}
