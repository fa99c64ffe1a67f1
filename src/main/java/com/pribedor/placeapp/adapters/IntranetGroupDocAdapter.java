/*
 * Drives an ExpandableListView of document categories, each holding its own documents, and tries
 * to keep only one group open at a time. mCategories and mDocuments are parallel lists: the
 * children of group i are mDocuments.get(i), so both lists need the same length and order. Tapping
 * a header collapses the previously selected group and expands the tapped one, or collapses the
 * tapped one if it was already selected. That choice is tracked in mSelectedGroup, which also
 * picks the header colors. Tapping a child opens GroupDocDetailActivity, tapping its attachment
 * opens the file URL, and colors and labels are read once through initData.
 */
package com.pribedor.placeapp.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.intranet.GroupDocDetailActivity;
import com.pribedor.placeapp.fragments.intranet.IntranetDashboardFragment;
import com.pribedor.placeapp.objects.GroupDocument;
import com.pribedor.placeapp.objects.GroupDocumentCategory;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class IntranetGroupDocAdapter extends BaseExpandableListAdapter {

	/**
	 * Indexed by group position, parallel to mCategories.
	 */
	private List<List<GroupDocument>> mDocuments;

	private List<GroupDocumentCategory> mCategories;

	private int colorBackground1;
	private int colorText1;
	private int colorBackground2;
	private int colorText2;

	private Context mContext;

	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat mDateFormater = new SimpleDateFormat("dd/MM/yyyy");

	private String stringView;
	private String stringPostBy;

	/**
	 * Index of the selected group, where -1 means none; it starts at 0, so the first header is
	 * drawn as selected.
	 */
	private int mSelectedGroup = 0;

	/**
	 * Needed because header clicks expand and collapse groups on this view directly.
	 */
	private ExpandableListView mListView;

	public IntranetGroupDocAdapter(Context context, ExpandableListView listView,
			List<GroupDocumentCategory> categories, List<List<GroupDocument>> documents) {
		mContext = context;
		mDocuments = documents;
		mCategories = categories;
		mListView = listView;
		initData();
	}

	@Override
	public GroupDocument getChild(int groupPosition, int childPosition) {
		return mDocuments.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Returns the group position, so all children of a group share one id; hasStableIds
		// returns false.
		return groupPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_intranet_doc, parent, false);

			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tvCreator = (TextView) convertView.findViewById(R.id.tv_creator);
			holder.tvDescription = (TextView) convertView.findViewById(R.id.tv_description);
			holder.tvAttachment = (TextView) convertView.findViewById(R.id.tv_filename);
			holder.layoutAttachment = convertView.findViewById(R.id.layout_attachment);

			holder.tvTitle.setTextColor(Utils.getIntranetTextColor(mContext));
			holder.tvAttachment.setTextColor(Utils.getIntranetTextColor(mContext));
			holder.tvCreator.setTextColor(Utils.getIntranetTextColor(mContext));
			holder.tvTime.setTextColor(Utils.getIntranetTextColor(mContext));
			holder.tvDescription.setTextColor(Utils.getIntranetTextColor(mContext));

			holder.btnView = (Button) convertView.findViewById(R.id.btn_view);

			holder.btnView.setBackgroundDrawable(Utils.createRoundedConerDrawable(colorBackground2, 5));
			holder.btnView.setTextColor(colorText2);

			((ImageView) convertView.findViewById(R.id.ic_attachment)).setImageResource(R.drawable.ic_attachment);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final GroupDocument document = getChild(groupPosition, childPosition);

		holder.tvTitle.setText(document.getName());
		holder.btnView.setText(stringView);
		holder.tvCreator.setText(stringPostBy + " " + document.getCreatorName());

		// The file name text is cleared on every bind.
		holder.tvAttachment.setText("");
		holder.tvDescription.setText(document.getDescription());
		// getCreatedDate() is treated as epoch milliseconds and shown as day/month/year.
		holder.tvTime.setText(mDateFormater.format(new Date(document.getCreatedDate())));
		holder.btnView.setText(stringView);

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, GroupDocDetailActivity.class);
				intent.putExtra("document", getChild(groupPosition, childPosition));
				// The click casts mContext to BaseActivity, so the adapter must be built with a
				// BaseActivity context or a ClassCastException is thrown here.
				intent.putExtra("title", ((BaseActivity) mContext).getNavTitle());
				mContext.startActivity(intent);
			}
		});

		holder.layoutAttachment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Lets the user pick the app that opens the document's file URL.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(document.getFileUrl()));
				mContext.startActivity(Intent.createChooser(browserIntent, "Choose application"));
			}
		});

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mDocuments.get(groupPosition).size();
	}

	@Override
	public GroupDocumentCategory getGroup(int groupPosition) {
		return mCategories.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mCategories.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_intranet_group_form_section, parent, false);
		}

		// The group layout's root view must itself be a TextView, since convertView is cast to one
		// directly.
		TextView tv = (TextView) convertView;
		GroupDocumentCategory category = getGroup(groupPosition);

		tv.setText(category.getTitle());

		// The selected header uses the "Light" config colors; all other headers use the normal
		// title colors.
		if (groupPosition == mSelectedGroup) {
			tv.setBackgroundColor(colorBackground1);
			tv.setTextColor(colorText1);
		} else {
			tv.setBackgroundColor(colorBackground2);
			tv.setTextColor(colorText2);
		}

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: with group 0 selected, tapping group 2 collapses 0, then selects and
				// expands 2. Tapping 2 again sets -1 and collapses it. Tapping 1 after that skips
				// the collapse, because nothing is selected, and expands 1.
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
				// Redraws the headers so the highlight follows the new selection.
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

	/**
	 * Loads the two labels with English fallbacks and two color pairs. Each pair falls back to
	 * blue and white on its own when a config value is missing or cannot be parsed.
	 */
	private void initData() {
		TranslationsDataHelper translationsDataHelper = TranslationsDataHelper.getInstance(mContext);

		stringView = translationsDataHelper.getTranslation("view_comment", "View Comment").getValue();
		stringPostBy = translationsDataHelper.getTranslation("post_by", "Post by").getValue();

		try {
			colorBackground1 = Color.parseColor("#" + IntranetDashboardFragment.CONFIGS.get("IntraColorTitleBackLight"));
			colorText1 = Color.parseColor("#" + IntranetDashboardFragment.CONFIGS.get("IntraColorTitleTextLight"));
		} catch (Exception e) {
			colorBackground1 = 0xFF0101BC;
			colorText1 = Color.WHITE;
		}

		try {
			colorBackground2 = Color.parseColor("#" + IntranetDashboardFragment.CONFIGS.get("IntraColorTitleBack"));
			colorText2 = Color.parseColor("#" + IntranetDashboardFragment.CONFIGS.get("IntraColorTitleText"));
		} catch (Exception e) {
			colorBackground2 = 0xFF0101BC;
			colorText2 = Color.WHITE;
		}
	}

	/**
	 * Stored in each child row's tag so its views are looked up only once.
	 */
	public class ViewHolder {
		TextView tvTitle;
		TextView tvCreator;
		TextView tvDescription;
		TextView tvAttachment;
		TextView tvTime;
		View layoutAttachment;
		Button btnView;
	}

}
