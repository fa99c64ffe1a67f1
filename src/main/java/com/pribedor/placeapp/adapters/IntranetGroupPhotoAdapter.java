/*
 * Shows photo categories as headers of an expandable list, with each category's photos as its
 * child rows, and keeps at most one header highlighted and expanded. The constructor stores the
 * list view and two parallel lists, builds image-loading options, and calls initData to load
 * translated labels and two color pairs before any row is built. getGroupView paints a header with
 * the first color pair when it is the selected group and the second pair otherwise. Clicking a
 * header collapses the previously open group, expands or collapses this one, and calls
 * notifyDataSetChanged so the highlight moves. Tapping a photo row opens GroupPhotoDetailActivity
 * with that photo and the navigation title of the hosting activity.
 */
package com.pribedor.placeapp.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.intranet.GroupPhotoDetailActivity;
import com.pribedor.placeapp.fragments.intranet.IntranetDashboardFragment;
import com.pribedor.placeapp.objects.GroupDocumentCategory;
import com.pribedor.placeapp.objects.GroupPhoto;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class IntranetGroupPhotoAdapter extends BaseExpandableListAdapter {
	
	private Context mContext;
	/**
	 * Holds one photo list per category. The outer index must line up with mCategories, because
	 * getChildrenCount and getChild index it by group position.
	 */
	private List<List<GroupPhoto>> mPhotos;
	private List<GroupDocumentCategory> mCategories;
	private DisplayImageOptions mOptions;
	/**
	 * Position of the highlighted, expanded header, or -1 when none is open. It starts at 0, so
	 * the first header is painted as selected from the first bind.
	 */
	private int mSelectedGroup = 0;
	private ExpandableListView mListView;
	/**
	 * Translated labels set by initData. mStringPostBy keeps a trailing space so the creator name
	 * follows it directly.
	 */
	private String stringView, mStringPostBy;
	/**
	 * Pair 1 colors the selected header. Pair 2 colors the other headers and each row's view
	 * button.
	 */
	private int colorBackground1, colorText1, colorBackground2, colorText2;
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat mDateFormater = new SimpleDateFormat("dd/MM/yyyy");
	
	public IntranetGroupPhotoAdapter(Context context, ExpandableListView listView, List<GroupDocumentCategory> categories, List<List<GroupPhoto>> photos) {
		mContext = context;
		mPhotos = photos;
		mCategories = categories;
		mListView = listView;
		
        // DISPLAY IMAGE OPTIONS
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .showImageOnLoading(R.drawable.bg_img_default)
                .showImageOnFail(R.drawable.bg_img_default)
                .showImageForEmptyUri(R.drawable.bg_img_default)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .considerExifParams(true)
                .build();
        
        // This must run before any view is bound, because getChildView and getGroupView read the
        // colors and labels it sets.
        initData();
	}

	@Override
	public GroupPhoto getChild(int groupPosition, int childPosition) {
		return mPhotos.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The child id is the group position, so all children of a group share one id;
		// hasStableIds returns false.
		return groupPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated and styled only when no recycled view is passed in. Its holder is
		// stored as the tag, so a reused row skips findViewById and keeps the colors set here.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_intranet_photo, parent, false);
			holder.tvTitle = (TextView)convertView.findViewById(R.id.tv_name);
			holder.tvTime = (TextView)convertView.findViewById(R.id.tv_date);
			holder.tvPostby = (TextView)convertView.findViewById(R.id.tv_postby);
			holder.tvDescription = (TextView)convertView.findViewById(R.id.tv_desc);

            holder.tvTitle.setTextColor(Utils.getIntranetTextColor(mContext));
            holder.tvDescription.setTextColor(Utils.getIntranetTextColor(mContext));
            holder.tvPostby.setTextColor(Utils.getIntranetTextColor(mContext));
            holder.tvTime.setTextColor(Utils.getIntranetTextColor(mContext));
            
			holder.imgPhoto = (ImageView)convertView.findViewById(R.id.img_photo);
			holder.btnView = (Button)convertView.findViewById(R.id.btn_viewcomment);
            // The button style is set once at inflation, since colorBackground2 and colorText2 do
            // not change after initData.
            holder.btnView.setBackgroundDrawable(Utils.createRoundedConerDrawable(colorBackground2, 5));
            holder.btnView.setTextColor(colorText2);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		GroupPhoto photo = getChild(groupPosition, childPosition);
		
		holder.tvTitle.setText(photo.getName());
		holder.tvPostby.setText(mStringPostBy + photo.getCreatorName());
		holder.btnView.setText(stringView);
		holder.tvDescription.setText(photo.getPhotoDesc());
		// getPhotoDate is read as milliseconds since the epoch and shown day first, as
		// day/month/four-digit year.
		holder.tvTime.setText(mDateFormater.format(new Date(photo.getPhotoDate())));
		holder.btnView.setText(stringView);
		ImageLoader.getInstance().displayImage(photo.getPhotoUrl(), holder.imgPhoto, mOptions);
		
		// The listener is replaced on every bind, so a recycled row opens the photo at its current
		// group and child positions.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, GroupPhotoDetailActivity.class);
				intent.putExtra("photo", getChild(groupPosition, childPosition));
				// The context must be a BaseActivity; any other Context makes this cast throw
				// ClassCastException at click time.
				intent.putExtra("title", ((BaseActivity)mContext).getNavTitle());
				mContext.startActivity(intent);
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
		return mPhotos.get(groupPosition).size();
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
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater)mContext.getSystemService
					(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_intranet_group_form_section, parent, false);
		}
		
		// The root of the section layout must be a TextView for this cast to succeed.
		TextView textView = (TextView)convertView;
		GroupDocumentCategory cate = getGroup(groupPosition);
		textView.setText(cate.getTitle());
		
		// Both colors are reset on every bind, because a recycled header may still carry the other
		// color pair.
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
				// For example, with group 0 open, tapping group 2 collapses 0, expands 2 and
				// stores 2. Tapping group 2 again stores -1 and collapses it, so the next header
				// tap skips the collapse step.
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
				// Rebinds the headers so their colors follow the new mSelectedGroup.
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
    	TextView tvPostby;
    	TextView tvDescription;
    	View layoutAttachment;
    	Button btnView;
    	ImageView imgPhoto;
    }
	
    private void initData() {
		TranslationsDataHelper dataHelper = TranslationsDataHelper.getInstance(mContext);
        stringView = dataHelper.getTranslation("view_comment", "View Comment").getValue();
        mStringPostBy =  dataHelper.getTranslation("post_by", "Post by").getValue() + " ";

        // Color.parseColor throws on a missing or malformed value (a missing key yields "#null"),
        // and the catch then uses the fixed fallback. Each pair falls back as a whole, so a bad
        // text color also replaces a background that parsed.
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
