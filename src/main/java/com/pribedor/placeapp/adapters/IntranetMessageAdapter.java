/*
 * Binds intranet messages to rows inflated from a layout id supplied by the caller. Each row shows
 * the creator, an optional recipient, the content, the creation date and the avatar, plus an
 * attachment button that opens the file URL through an app chooser. The "to" label is translated
 * once in the constructor, and rows are recycled through a view holder kept in the view's tag.
 */
package com.pribedor.placeapp.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.objects.IntranetMessage;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class IntranetMessageAdapter extends ArrayAdapter<IntranetMessage> {

	private class ViewHolder {
		TextView tvContent;
		TextView tvCreatorName;
		TextView tvDate;
		ImageView imvPhoto;
		TextView tvAttachment;
		View btnAttachment;
	}

	/**
	 * The layout must contain tv_name, tv_content, img_photo, tv_filename, layout_attachment,
	 * tv_date and ic_attachment.
	 */
	private int mLayoutID;
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.showImageOnLoading(R.drawable.default_avatar)
			.showImageOnFail(R.drawable.default_avatar)
			.showImageForEmptyUri(R.drawable.default_avatar)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat mDateFormater = new SimpleDateFormat("dd/MM/yyyy");
	/**
	 * Translation of "to_member", with fallback "to".
	 */
	private String sToMember;

	public IntranetMessageAdapter(Context context,
			List<IntranetMessage> entities, int layoutID) {
		super(context, layoutID, entities);
		mLayoutID = layoutID;
		
		sToMember = TranslationsDataHelper.getInstance(
				context).getTranslation("to_member", "to").getValue();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Views, text colors and the attachment icon are set up only when a row is first inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(mLayoutID,
					parent, false);
			viewHolder = new ViewHolder();

			viewHolder.tvCreatorName = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_content);
			viewHolder.imvPhoto = (ImageView) convertView
					.findViewById(R.id.img_photo);
			viewHolder.tvAttachment = (TextView) convertView
					.findViewById(R.id.tv_filename);
			viewHolder.btnAttachment = (View) convertView
					.findViewById(R.id.layout_attachment);
			viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);

			viewHolder.tvContent.setTextColor(Utils
					.getIntranetTextColor(getContext()));
			viewHolder.tvCreatorName.setTextColor(Utils
					.getIntranetTextColor(getContext()));
			viewHolder.tvDate.setTextColor(Utils.getIntranetTextColor(getContext()));
			((ImageView) convertView.findViewById(R.id.ic_attachment))
					.setImageResource(R.drawable.ic_attachment);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		IntranetMessage entity = getItem(position);
		viewHolder.tvCreatorName.setText(entity.getCreatorName());
		// A recipient is appended only when one is present, so creator X with destinator Y reads
		// "X to Y" when the label falls back to "to".
		if (!TextUtils.isEmpty(entity.getDestinator())) {
			viewHolder.tvCreatorName.append(" " + sToMember + " " + entity.getDestinator());
		}
		viewHolder.tvContent.setText(entity.getContent());
		// The created date is passed to Date as epoch milliseconds.
		viewHolder.tvDate.setText(mDateFormater.format(new Date(entity.getCreatedDate())));

		if (TextUtils.isEmpty(entity.getFileUrl())) {
			// INVISIBLE hides the attachment area but keeps its space in the layout.
			viewHolder.btnAttachment.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.btnAttachment.setVisibility(View.VISIBLE);
			viewHolder.btnAttachment.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The message is read again by position when the click happens, using the
					// final parameter captured by the listener.
					IntranetMessage entity = getItem(position);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(entity.getFileUrl()));
					// The ACTION_VIEW intent is wrapped in a chooser, so the user picks the app
					// that opens the file URL.
					getContext().startActivity(
							Intent.createChooser(intent, "Choose application"));
				}
			});
		}

		// An empty or failing avatar URL shows the default avatar through mOptions.
		ImageLoader.getInstance().displayImage(entity.getCreatorAvatar(),
				viewHolder.imvPhoto, mOptions);

		return convertView;
	}
}
