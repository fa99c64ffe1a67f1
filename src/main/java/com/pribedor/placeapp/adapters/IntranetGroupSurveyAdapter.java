/*
 * Shows two fixed groups of surveys in an expandable list: group 0 holds new surveys to answer,
 * and group 1 holds the user's own surveys under a result label. initData loads the group titles,
 * button labels and two color pairs, which the bind methods read. The selected header gets the
 * first color pair. Clicking a header collapses the open group and expands or collapses the
 * clicked one, as in the photo adapter. A child tap opens GroupSurveyQuestionsActivity for group 0
 * and GroupSurveyQuestionsReportActivity otherwise, passing the Form under the "survey" extra.
 */
package com.pribedor.placeapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.intranet.GroupSurveyQuestionsActivity;
import com.pribedor.placeapp.activities.intranet.GroupSurveyQuestionsReportActivity;
import com.pribedor.placeapp.fragments.intranet.IntranetDashboardFragment;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.stopebolawhoofficial.R;

import java.util.List;

public class IntranetGroupSurveyAdapter extends BaseExpandableListAdapter {
	
	private Context mContext;
	/**
	 * mNewSurvey backs group 0 and mMySurvey backs group 1. The constructor takes the new list
	 * before the user's list.
	 */
	private List<Form> mMySurvey, mNewSurvey;
	/**
	 * Index of the highlighted, expanded header, or -1 when none is open; it starts with group 0
	 * selected.
	 */
	private int mSelectedGroup = 0;
	private ExpandableListView mListView;
	private int colorBackground1, colorText1, colorBackground2, colorText2;
	private String stringNewForm, stringMyForm, stringResponse, stringView;

	public IntranetGroupSurveyAdapter(ExpandableListView listView, Context context, List<Form> newSurvey, List<Form> mySurvey) {
		mContext = context;
		mMySurvey = mySurvey;
		mNewSurvey = newSurvey;
		mListView = listView;
        
        initData();
	}

	@Override
	public Form getChild(int groupPosition, int childPosition) {
		// Any group other than 0 reads mMySurvey; since getGroupCount returns 2, that group is
		// only ever 1.
		if (groupPosition == 0) {
			return mNewSurvey.get(childPosition);
		}
		return mMySurvey.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// All children in a group share the group position as their id; ids are not declared
		// stable.
		return groupPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_intranet_group_survey, parent, false);
			holder.tvTitle = (TextView)convertView.findViewById(R.id.tv_name);
			holder.tvTime = (TextView)convertView.findViewById(R.id.tv_date);
			
            holder.tvTime.setTextColor(Utils.getIntranetTextColor(mContext));
            holder.tvTitle.setTextColor(Utils.getIntranetTextColor(mContext));
            
			holder.btnView = (Button)convertView.findViewById(R.id.btn_view);
            // The button style is set once per inflated row, from the color pair used for
            // unselected headers.
            holder.btnView.setBackgroundDrawable(Utils.createRoundedConerDrawable(colorBackground2, 5));
            holder.btnView.setTextColor(colorText2);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Form survey = getChild(groupPosition, childPosition);
		
		holder.tvTitle.setText(survey.getTitle());
		// Group 0 rows show the response label and group 1 rows the view label. The time text is
		// cleared in both cases, so a recycled row shows no leftover date.
		if (groupPosition == 0) {
			holder.btnView.setText(stringResponse);
			holder.tvTime.setText("");
		} else {
			holder.btnView.setText(stringView);
			holder.tvTime.setText("");
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The branch follows the same group test as the label above, so the button text
				// matches the screen that opens.
				if (groupPosition == 0) {
					Intent intent = new Intent(mContext, GroupSurveyQuestionsActivity.class);
					intent.putExtra("survey", getChild(groupPosition, childPosition));
					mContext.startActivity(intent);
				} else {
					Intent intent = new Intent(mContext, GroupSurveyQuestionsReportActivity.class);
					intent.putExtra("survey", getChild(groupPosition, childPosition));
					mContext.startActivity(intent);
				}
			}
		});
		
		return convertView;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if (groupPosition == 0) {
			return mNewSurvey.size();
		}
		return mMySurvey.size();
	}

	@Override
	public String getGroup(int groupPosition) {
		if (groupPosition == 0) {
			return stringNewForm;
		}
		return stringMyForm;
	}

	@Override
	public int getGroupCount() {
		// The group count is fixed; getGroup and getChildrenCount map position 0 to new surveys
		// and every other position to the user's surveys.
		return 2;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater)mContext.getSystemService
					(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_intranet_group_form_section, parent, false);
		}
		
		TextView textView = (TextView)convertView;
		String groupTitle = getGroup(groupPosition);
		textView.setText(groupTitle);
		
		// Both colors are reset on every bind, because a recycled header may carry the other pair.
		if (groupPosition == mSelectedGroup) {
			textView.setBackgroundColor(colorBackground1);
			textView.setTextColor(colorText1);
		} else {
			textView.setBackgroundColor(colorBackground2);
			textView.setTextColor(colorText2);
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// For example, with group 0 open, tapping group 1 collapses 0, expands 1 and
				// stores 1. Tapping group 1 again stores -1 and collapses it.
				if (mSelectedGroup != groupPosition) {
					if (mSelectedGroup >= 0) {
						mListView.collapseGroup(mSelectedGroup);
					}
					mSelectedGroup = groupPosition;
					mListView.expandGroup(groupPosition);
				} else {
					mSelectedGroup = -1;
					mListView.collapseGroup(groupPosition);
				}
				// Rebinds the headers so the highlight follows the new selection.
				notifyDataSetChanged();
			}
		});
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
    
    public class ViewHolder {
    	TextView tvTitle;
    	TextView tvTime;
    	Button btnView;
    }
	
    /**
     * Each translation lookup gives an English fallback. The "resultat" key labels group 1, while
     * "response" and "view" label the buttons for groups 0 and 1.
     */
    private void initData() {
		TranslationsDataHelper dataHelper = TranslationsDataHelper.getInstance(mContext);
        stringNewForm = dataHelper.getTranslation("new_survey", "New Survey").getValue();
        stringMyForm = dataHelper.getTranslation("resultat", "Result").getValue();
        stringResponse = dataHelper.getTranslation("response", "Response").getValue();
        stringView = dataHelper.getTranslation("view", "View").getValue();

        // A missing or malformed config color makes Color.parseColor throw. The whole pair then
        // falls back to the fixed background and white text.
        try {
        	colorBackground1 = Color.parseColor("#" + IntranetDashboardFragment.CONFIGS.get("IntraColorTitleBackLight"));
        	colorText1 = Color.parseColor("#" + IntranetDashboardFragment.CONFIGS.get("IntraColorTitleTextLight"));
        } catch (Exception ex) {
        	colorBackground1 = 0xff0101bc;
        	colorText1 = Color.WHITE;
        }
        
        try {
        	colorBackground2 = Color.parseColor("#" + IntranetDashboardFragment.CONFIGS.get("IntraColorTitleBack"));
        	colorText2 = Color.parseColor("#" + IntranetDashboardFragment.CONFIGS.get("IntraColorTitleText"));
        } catch (Exception ex) {
        	colorBackground2 = 0xff0101bc;
        	colorText2 = Color.WHITE;
        }
	}		
}
