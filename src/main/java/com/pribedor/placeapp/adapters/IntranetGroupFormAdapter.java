/*
 * Drives an expandable list with three fixed sections: new forms, my forms and managed forms, at
 * indexes 0, 1 and 2, each backed by its own list. Section headers are plain TextViews coloured
 * with a "light" pair when selected and a normal pair otherwise. Tapping a header works as an
 * accordion: it collapses the selected section and expands the tapped one, or collapses it if it
 * was already selected, with the choice tracked in mSelectedGroup. Tapping a form row opens
 * GroupFormQuestionsActivity with that form, flagged as managed when the row is in section 2.
 * Labels and colours are loaded once in initData from translations and
 * IntranetDashboardFragment.CONFIGS.
 */
package com.pribedor.placeapp.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.intranet.GroupFormQuestionsActivity;
import com.pribedor.placeapp.fragments.intranet.IntranetDashboardFragment;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.pribedor.placeapp.views.CircleView;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class IntranetGroupFormAdapter extends BaseExpandableListAdapter{

	private List<Form> mNewForms;
	private List<Form> mMyForms;
	private List<Form> mManageForms;
	private Context mContext;
	private ExpandableListView mListView;
	/**
	 * The value starts at 0, so section 0 is drawn highlighted; -1 means no section is selected.
	 * The adapter only highlights here and does not expand any group itself.
	 */
	private int mSelectedGroup = 0;
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat mDateFormater = new SimpleDateFormat("dd/MM/yyyy");
	private String stringNewForm, stringMyForm, stringManagerForm, stringResponse, stringView;
	/**
	 * Pair 1 colours the selected header. Pair 2 colours unselected headers and the row buttons.
	 */
	private int colorBackground1, colorText1, colorBackground2, colorText2;
	
	
	public IntranetGroupFormAdapter(Context context, ExpandableListView listView, List<Form> newForms, List<Form> myForms, List<Form> manageForms) {
		mContext = context;
		mMyForms = myForms;
		mNewForms = newForms;
		mManageForms = manageForms;
		mListView = listView;
		initData();
	}
	
	@Override
	public Form getChild(final int groupPosition, final int childPosition) {
		// Any group index other than 0 or 1 falls through to the managed list. getChildrenCount
		// and getGroup use the same mapping.
		if(groupPosition == 0) return mNewForms.get(childPosition);
		else if (groupPosition == 1) return mMyForms.get(childPosition);
		return mManageForms.get(childPosition);
	}
	
	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		final ViewHolder holder;
		
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_intranet_group_form, parent, false);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tvTime.setTextColor(Utils.getIntranetTextColor(mContext));
			holder.tvTitle.setTextColor(Utils.getIntranetTextColor(mContext));
			holder.viewStatus = (CircleView) convertView.findViewById(R.id.view_status);
			holder.btnView = (Button) convertView.findViewById(R.id.btn_view);
			// The button is made non-clickable so taps on it reach the row's click listener set
			// below.
			holder.btnView.setBackgroundDrawable(Utils.createRoundedConerDrawable(colorBackground2, 5));
			holder.btnView.setTextColor(colorText2);
			holder.btnView.setClickable(false);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final Form child = getChild(groupPosition, childPosition);
		holder.tvTitle.setText(child.getTitle());
		// A form counts as unanswered only when it has no response ID and its saved ID is 0. In
		// that case the button reads Response, the date is blank and the status dot is hidden.
		if (TextUtils.isEmpty(child.getResponseId()) && child.getSavedId() == 0) {
			holder.btnView.setText(stringResponse);
			holder.tvTime.setText("");
			holder.viewStatus.setVisibility(View.GONE);
		} else {
			holder.btnView.setText(stringView);
			// The response date is read as epoch milliseconds.
			holder.tvTime.setText(mDateFormater.format(new Date(child.getResponseDate())));
			holder.viewStatus.setVisibility(View.VISIBLE);
			
			// Statuses 1 and 2 each get their own colour; every other value, including 0, gets the
			// third.
			if (child.getStatus() == 1) {
				holder.viewStatus.setColor(Color.parseColor("#FF6A00"));
			} else if (child.getStatus() == 2) {
				holder.viewStatus.setColor(Color.parseColor("#267F00"));
			} else {
				holder.viewStatus.setColor(Color.parseColor("#FF0000"));
			}
		}
		
		// The listener is replaced on every bind, so a recycled row always opens the form at its
		// current position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, GroupFormQuestionsActivity.class);
				intent.putExtra("form", getChild(groupPosition, childPosition));
				if (groupPosition == 2) {
					// Only section 2 sets is_manage; the other sections send no flag at all.
					intent.putExtra("is_manage", true);
				}
				mContext.startActivity(intent);
			}
		});
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if(groupPosition == 0) return mNewForms.size();
		else if (groupPosition == 1) return mMyForms.size();
		else return mManageForms.size();
	}

	@Override
	public String getGroup(int groupPosition) {
		if(groupPosition == 0) return stringNewForm;
		else if (groupPosition == 1) return stringMyForm;
		return stringManagerForm;
	}

	@Override
	public int getGroupCount() {
		// There are always three sections, even when their lists are empty.
		return 3;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_intranet_group_form_section, parent, false);
		}
		// The section layout's root must itself be a TextView, or this cast fails.
		TextView textView = (TextView) convertView;
		textView.setText(getGroup(groupPosition));
		
		// The highlight depends only on mSelectedGroup, which is why a header tap calls
		// notifyDataSetChanged to redraw every header.
		if(groupPosition == mSelectedGroup){
			textView.setBackgroundColor(colorBackground1);
			textView.setTextColor(colorText1);
		} else {
			textView.setBackgroundColor(colorBackground2);
			textView.setTextColor(colorText2);
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mSelectedGroup != groupPosition){
					// The guard skips the collapse when no section is selected (-1).
					if(mSelectedGroup >=0) mListView.collapseGroup(mSelectedGroup);
					mSelectedGroup = groupPosition;
					mListView.expandGroup(groupPosition);
				} else {
					// Tapping the selected header deselects it and collapses it, so every section
					// can be closed.
					mSelectedGroup = -1;
					mListView.collapseGroup(groupPosition);
				}
				notifyDataSetChanged();
			}
		});
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// IDs are not stable, since a child's ID is only its group position.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	public class ViewHolder {
        TextView tvTitle;
        TextView tvTime;
        CircleView viewStatus;
		Button btnView;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Every child in a group shares that group's position as its ID.
		return groupPosition;
	}
	
	private void initData() {
		TranslationsDataHelper translationsDataHelper = TranslationsDataHelper.getInstance(mContext);
		
		stringNewForm = translationsDataHelper.getTranslation("new_form", "New Form").getValue();
		stringMyForm = translationsDataHelper.getTranslation("my_form", "My Form").getValue();
		stringManagerForm = translationsDataHelper.getTranslation("manage_form", "Manager Form").getValue();
		stringResponse = translationsDataHelper.getTranslation("response", "Response").getValue();
		stringView = translationsDataHelper.getTranslation("view", "View").getValue();
		// If a CONFIGS key is missing, the string becomes "#null" and parseColor throws. A failure
		// in either lookup resets both colours of the pair to blue background and white text. Both
		// fallbacks are identical, so selected and unselected headers look alike when config is
		// absent.
		try {
			colorBackground1 = Color.parseColor("#" + IntranetDashboardFragment.CONFIGS.get("IntraColorTitleBackLight"));
			colorText1 = Color.parseColor("#" + IntranetDashboardFragment.CONFIGS.get("IntraColorTitleTextLight"));
		} catch (Exception ex) {
			colorBackground1 = 0xFF0101BC;
			colorText1 = 0xFFFFFFFF;
		}
		
		try {
			colorBackground2 = Color.parseColor("#" + IntranetDashboardFragment.CONFIGS.get("IntraColorTitleBack"));
			colorText2 = Color.parseColor("#" + IntranetDashboardFragment.CONFIGS.get("IntraColorTitleText"));
		} catch (Exception ex) {
			colorBackground2 = 0xFF0101BC;
			colorText2 = 0xFFFFFFFF;
		}
	}
}
