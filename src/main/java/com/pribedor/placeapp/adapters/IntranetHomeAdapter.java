/*
 * Feeds an expandable list that has one or two groups. When today's events are present, group 0
 * lists those events and group 1 lists home entries; otherwise a single group lists home entries.
 * getChild, getChildrenCount and getGroup all pick the list with the same test: position 0 while
 * getGroupCount() is above 1. The constructor loads the date format and translated labels that
 * child rows use. Only the "Today" header is ever shown, and each recycled child row is restyled
 * for whichever item type it receives.
 */
package com.pribedor.placeapp.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.objects.IntranetEvent;
import com.pribedor.placeapp.objects.IntranetHome;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class IntranetHomeAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private List<IntranetHome> mHome;
	private List<IntranetEvent> mTodayEvents;
	private int mGroupColorBg;
	/**
	 * Images are cached in memory and on disk, and the default avatar shows while loading, on
	 * failure and for an empty URI.
	 */
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.showImageOnLoading(R.drawable.default_avatar)
			.showImageOnFail(R.drawable.default_avatar)
			.showImageForEmptyUri(R.drawable.default_avatar)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
	/**
	 * Pattern dd/MM/yyyy, with a locale built from the session language and country "CH".
	 */
	private SimpleDateFormat mDateFormater;
	private TranslationsDataHelper mTATranslations;
	/**
	 * Filled by initMonthData; the "from" and "to" labels fall back to empty strings.
	 */
	private String mStringHour;
	private String mStringFrom;
	private String mStringTo;

	public IntranetHomeAdapter(Context context, List<IntranetEvent> events,
			List<IntranetHome> home) {
		mContext = context;
		mTodayEvents = events;

		mHome = home;

		SessionManager sessionManager = new SessionManager(context);
		String language = sessionManager.getLanguage("en");
		mDateFormater = new SimpleDateFormat("dd/MM/yyyy", new Locale(language,
				"CH"));

		Resources resources = mContext.getResources();
		mGroupColorBg = resources.getColor(R.color.intranet_group_bg_tab_normal);
		
		mTATranslations = TranslationsDataHelper.getInstance(mContext);

		// Must run before any row is drawn, because getChildView concatenates these labels into
		// row text.
		initMonthData();
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parentView) {
		ViewHolder viewHolder;
		// Inflates and looks up views once per row and keeps them in the tag; the text colors are
		// the same for every row, so they are set only here.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_intranet_home,
					parentView, false);

			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.img_photo);
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_content);
			viewHolder.tvContent2 = (TextView) convertView
					.findViewById(R.id.tv_content2);
			viewHolder.tvContent3 = (TextView) convertView
					.findViewById(R.id.tv_content3);

			viewHolder.tvContent.setTextColor(Utils
					.getIntranetTextColor(mContext));
			viewHolder.tvContent2.setTextColor(Utils
					.getIntranetTextColor(mContext));
			viewHolder.tvContent3.setTextColor(Utils
					.getIntranetTextColor(mContext));
			viewHolder.tvTitle.setTextColor(Utils
					.getIntranetTextColor(mContext));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The runtime type of the child decides how the row is filled: an IntranetEvent or,
		// otherwise, an IntranetHome.
		Object object = getChild(groupPosition, childPosition);
		if (object instanceof IntranetEvent) {
			IntranetEvent intranetEvent = (IntranetEvent) object;
			ImageLoader.getInstance().displayImage(intranetEvent.getPhoto(),
					viewHolder.imageView, mOptions);
			viewHolder.tvTitle.setText(intranetEvent.getTitle());
			viewHolder.tvContent.setText(mDateFormater.format(new Date(
					intranetEvent.getDateBegin())));

			// A range is shown only when an end date is set (non-zero) and differs from the begin
			// date; begin equal to end, or an end of 0, shows the begin date alone.
			if (intranetEvent.getDateEnd() != 0
					&& intranetEvent.getDateEnd() != intranetEvent
							.getDateBegin()) {
				viewHolder.tvContent.setText(mStringFrom
						+ " "
						+ mDateFormater.format(new Date(intranetEvent
								.getDateBegin())));
				viewHolder.tvContent.append(" " + mStringTo + " "
						+ mDateFormater.format(new Date(intranetEvent
								.getDateEnd())));
			} else {
				viewHolder.tvContent.setText(mDateFormater.format(new Date(
						intranetEvent.getDateBegin())));
			}

			viewHolder.tvContent2.setText(intranetEvent.getEventCategoryName());
			// Hour, label and minute are joined with no spaces, so hour 9, a label "h" and minute
			// 30 give "9h30".
			viewHolder.tvContent3.setText(intranetEvent.getEventHour()
					+ mStringHour + intranetEvent.getEventMin());
			// Visibility is reset because a recycled row may come from a home entry that hid these
			// views.
			viewHolder.tvContent.setVisibility(View.VISIBLE);
			viewHolder.tvContent2.setVisibility(View.VISIBLE);
			viewHolder.tvContent3.setVisibility(View.VISIBLE);

			((ViewGroup) convertView).getChildAt(0).setBackgroundColor(
					Color.TRANSPARENT);
			// Both branches set both backgrounds, since a recycled row may have been styled for
			// the other item type.
			convertView.setBackgroundColor(mGroupColorBg);

		} else {
			IntranetHome intranetHome = (IntranetHome) object;
			viewHolder.tvTitle.setText(intranetHome.getTitle());
			// The "Officiel" fallback is used when the "official" key has no translation.
			if (intranetHome.isHomeAdmin()){
				viewHolder.tvContent.setText(mTATranslations.getTranslation("official", "Officiel").getValue());
				viewHolder.tvContent.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tvContent.setVisibility(View.GONE);
			}
			
			viewHolder.tvContent2.setText(intranetHome.getDesc());
			viewHolder.tvContent2.setVisibility(View.VISIBLE);
			// Home rows never use the third line.
			viewHolder.tvContent3.setVisibility(View.GONE);
			
			ImageLoader.getInstance().displayImage(intranetHome.getUrlPhoto(),
					viewHolder.imageView, mOptions);

			((ViewGroup) convertView).getChildAt(0).setBackgroundResource(R.drawable.intranet_search_bg);
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Group 0 holds events only when a second group exists, which matches getChild.
		if ((groupPosition == 0) && (getGroupCount() > 1)) {
			return mTodayEvents.size();
		} else {
			return mHome.size();
		}
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// getGroupCount() is 2 only when the events list is non-null and non-empty, so a null
		// events list is never read here.
		if ((groupPosition == 0) && (getGroupCount() > 1)) {
			return mTodayEvents.get(childPosition);
		} else {
			return mHome.get(childPosition);
		}
	}

	@Override
	public int getGroupCount() {
		// A null or empty events list gives one group, containing home entries.
		if (mTodayEvents == null || mTodayEvents.size() == 0) {
			return 1;
		}
		return 2;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.item_intranet_event_group, parent, false);
			convertView.setBackgroundColor(mGroupColorBg);
		}

		((TextView) convertView).setText(getGroup(groupPosition));
		// The header is hidden both in the single-group case and for group 1, so home entries
		// appear without a header.
		if (getGroupCount() == 1 || groupPosition == 1) {
			convertView.setVisibility(View.GONE);
		} else {
			convertView.setVisibility(View.VISIBLE);
		}

		// Setting a listener makes the header clickable, so the header takes the click instead of
		// the list toggling the group; the listener does nothing.
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		return convertView;
	}

	@Override
	public String getGroup(int position) {
		// The home group has no title and returns null, which shows as empty text in a hidden
		// header.
		if ((position == 0) && (getGroupCount() > 1)) {
			return TranslationsDataHelper.getInstance(mContext).getTranslation("today", "Today").getValue();
		}

		return null;
	}

	/**
	 * Each label comes with a fallback for when no translation exists.
	 */
	private void initMonthData() {
		TranslationsDataHelper TAtrans = TranslationsDataHelper
				.getInstance(mContext);
		mStringHour = TAtrans.getTranslation("hour", "hour").getValue();
		mStringFrom = TAtrans.getTranslation("from", "").getValue();
		mStringTo = TAtrans.getTranslation("to", "").getValue();
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Caches one row's views so rebinding does not repeat findViewById.
	 */
	private class ViewHolder {
		ImageView imageView;
		TextView tvTitle;
		TextView tvContent;
		TextView tvContent2;
		TextView tvContent3;

	}
}
