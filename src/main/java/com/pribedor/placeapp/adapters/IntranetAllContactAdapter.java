/*
 * Binds intranet contacts to list rows that show a name, a company, an optional function and
 * category, an avatar loaded by Universal Image Loader, and an add-contact button. The constructor
 * reads the button colours once from the dashboard configuration, and every row reuses them along
 * with the shared image options. Taps on the button go to the OnViewClickListener with the contact
 * and its position. The button is hidden inside groups with certain access types.
 */
package com.pribedor.placeapp.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.intranet.GroupDashboardActivity;
import com.pribedor.placeapp.fragments.intranet.IntranetDashboardFragment;
import com.pribedor.placeapp.objects.IntranetContact;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.stopebolawhoofficial.R;

import java.util.List;

public class IntranetAllContactAdapter extends ArrayAdapter<IntranetContact> {

	private OnViewClickListener mListenter;
	/**
	 * All rows share these image options: caching in memory and on disk, the default avatar while
	 * loading, on failure and for an empty URI, and decoding downsampled by powers of two.
	 */
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).showImageOnLoading(R.drawable.default_avatar)
			.showImageOnFail(R.drawable.default_avatar).showImageForEmptyUri(R.drawable.default_avatar).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();

	private int mBtnBgColor;
	private int mBtnTextColor;
	private int mBtnConerRadius;

	@SuppressWarnings("deprecation")
	public IntranetAllContactAdapter(Context context, List<IntranetContact> objects, OnViewClickListener mListenter) {
		super(context, R.layout.item_intranet_allcontact, objects);
		this.mListenter = mListenter;
		// Any exception while reading or parsing either config colour replaces both colours at
		// once: a fixed background colour and white text. For example, a missing key gives
		// "#null", which parseColor rejects.
		try {
			mBtnBgColor = Color.parseColor("#" + IntranetDashboardFragment.CONFIGS.get("IntraColorTitleBack"));
			mBtnTextColor = Color.parseColor("#" + IntranetDashboardFragment.CONFIGS.get("IntraColorTitleText"));
		} catch (Exception e) {
			mBtnBgColor = 0xff0101bc;
			mBtnTextColor = Color.WHITE;
		}
		// The 5 dp corner radius is converted to pixels so the rounding looks the same on every
		// screen density.
		mBtnConerRadius = (int) Utils.convertDpToPixel(5f, context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The button text, colours and background and the text colours are set only when a row is
		// first inflated. Recycled rows keep them and find their views through the ViewHolder
		// stored in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_intranet_allcontact, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tvCompany = (TextView) convertView.findViewById(R.id.tv_company);
			viewHolder.tvFunction = (TextView) convertView.findViewById(R.id.tv_funtion);
			viewHolder.tvCategoryName = (TextView) convertView.findViewById(R.id.tv_categoryname);
			viewHolder.imvPhoto = (ImageView) convertView.findViewById(R.id.img_photo);
			viewHolder.btnAdd = (TextView) convertView.findViewById(R.id.btn_add);

			// Set default value for Add btn
			viewHolder.btnAdd.setText(TranslationsDataHelper.getInstance(getContext()).getTranslation("add_contact", "Add Contact").getValue());
			viewHolder.btnAdd.setTextColor(mBtnTextColor);
			viewHolder.btnAdd.setBackgroundDrawable(Utils.createRoundedConerDrawable(mBtnBgColor, mBtnConerRadius));

			viewHolder.tvName.setTextColor(Utils.getIntranetTextColor(getContext()));
			viewHolder.tvCompany.setTextColor(Utils.getIntranetTextColor(getContext()));
			viewHolder.tvFunction.setTextColor(Utils.getIntranetTextColor(getContext()));
			viewHolder.tvCategoryName.setTextColor(Utils.getIntranetTextColor(getContext()));

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final IntranetContact item = getItem(position);

		// Example: "Ann" and "Lee" give "Ann Lee". An empty first name gives "Lee", and an empty
		// last name gives "Ann " with a trailing space.
		String name = TextUtils.isEmpty(item.getFirstName()) ? "" : item.getFirstName() + " ";
		name += TextUtils.isEmpty(item.getLastName()) ? "" : item.getLastName();
		viewHolder.tvName.setText(name);

		// Empty function and category rows are set to GONE so no blank line is left. Both branches
		// set visibility because a recycled row may carry the other state.
		if (TextUtils.isEmpty(item.getFunction())) {
			viewHolder.tvFunction.setVisibility(View.GONE);
		} else {
			viewHolder.tvFunction.setVisibility(View.VISIBLE);
			viewHolder.tvFunction.setText(item.getFunction());
		}

		viewHolder.tvCompany.setText(TextUtils.isEmpty(item.getCompany()) ? "" : item.getCompany());

		if (TextUtils.isEmpty(item.getCategoryName())) {
			viewHolder.tvCategoryName.setVisibility(View.GONE);
		} else {
			viewHolder.tvCategoryName.setText(item.getCategoryName());
			viewHolder.tvCategoryName.setVisibility(View.VISIBLE);
		}

		// Clearing the image first stops a recycled row from showing the previous contact's photo
		// until the new one loads.
		viewHolder.imvPhoto.setImageDrawable(null);
		ImageLoader.getInstance().displayImage(item.getPhoto(), viewHolder.imvPhoto, mOptions);

		// Each bind creates a new listener that captures this row's position. The contact is
		// looked up again when the button is clicked.
		viewHolder.btnAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListenter != null) {
					mListenter.onAddContactListener(getItem(position), position);
				}
			}
		});
		// Both tests depend only on the context and the static group, so within one list they give
		// the same answer for every row.
		if ((getContext() instanceof GroupDashboardActivity)
				&& (GroupDashboardActivity.GROUP.getAccessType().equals("LC") || GroupDashboardActivity.GROUP.getAccessType().equals(
						"FR"))) {
			viewHolder.btnAdd.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only once per inflated row.
	 */
	private class ViewHolder {
		public TextView tvName;
		public TextView tvCompany;
		public TextView tvFunction;
		public TextView tvCategoryName;
		public ImageView imvPhoto;
		public TextView btnAdd;
	}

	public interface OnViewClickListener {
		public void onAddContactListener(IntranetContact contact, int position);
	}
}
