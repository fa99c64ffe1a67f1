/*
 * Renders social feed posts as list rows with the author's avatar, name, time and message, plus a
 * media block chosen from the post's type and status type. Photo and video posts fill the photo
 * block, and videos also show a play icon. Link and shared-story posts fill the link block with a
 * name, caption and picture. Any other post hides both blocks. Images load through Universal Image
 * Loader with two placeholder option sets. Taps on the row, message or photo block report to the
 * OnItemClickListener with a null parent and id 0. Videos that have a source and links open an
 * ACTION_VIEW intent instead.
 */
package com.pribedor.placeapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.objects.FacebookPost;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FacebookPostAdapter extends ArrayAdapter<FacebookPost> {

	/**
	 * For post pictures, the thumbnail drawable is shown while loading, on failure and for an
	 * empty URI.
	 */
	DisplayImageOptions mImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ARGB_8888)
			.showImageOnLoading(R.drawable.thumb_facebook).showImageOnFail(R.drawable.thumb_facebook)
			.showImageForEmptyUri(R.drawable.thumb_facebook).displayer(new SimpleBitmapDisplayer()).build();

	/**
	 * Same settings as the post picture options, but with the default avatar drawable as
	 * placeholder.
	 */
	DisplayImageOptions mAvatarOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ARGB_8888)
			.showImageOnLoading(R.drawable.default_avatar).showImageOnFail(R.drawable.default_avatar)
			.showImageForEmptyUri(R.drawable.default_avatar).displayer(new SimpleBitmapDisplayer()).build();

	private AdapterView.OnItemClickListener mListenter;

	/**
	 * Applied to new Date(item.getCreatedDate()), so the created date is a millisecond timestamp
	 * shown in the default time zone.
	 */
	private SimpleDateFormat mDateFormater = new SimpleDateFormat("dd/MM/yyyy HH:mm a");

	public FacebookPostAdapter(Context context, List<FacebookPost> objects, AdapterView.OnItemClickListener listenter) {
		// Resource id 0 is passed because getView inflates item_facebook_post itself and never
		// uses ArrayAdapter's own view creation.
		super(context, 0, objects);
		this.mListenter = listenter;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_facebook_post, parent, false);
			viewHolder = new ViewHolder(convertView);
			// The photo block starts hidden on inflation. Each branch below also sets both blocks'
			// visibility on every bind, so recycled rows are corrected.
			viewHolder.layoutPhoto.setVisibility(View.GONE);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		FacebookPost item = getItem(position);
		viewHolder.tvUsername.setText(item.getFromUserName());
		viewHolder.tvTime.setText(mDateFormater.format(new Date(item.getCreatedDate())));
		// The avatar is the graph picture endpoint for the sender's id, size normal.
		ImageLoader.getInstance().displayImage(
				String.format("https://graph.facebook.com/%s/picture?type=normal", item.getFromUserId()),
				viewHolder.imgAvatar, mAvatarOptions);
		// A null message falls back to the story text. An empty message is shown as it is.
		if (item.getMessage() != null)
			viewHolder.tvMessage.setText(item.getMessage());
		else
			viewHolder.tvMessage.setText(item.getStory());

		// Photo case: type "photo" with no status type or "added_photos". equals is called on
		// getType(), so the type must not be null.
		if (item.getType().equals("photo")
				&& (TextUtils.isEmpty(item.getStatusType()) || item.getStatusType().equals("added_photos"))) {
			viewHolder.layoutPhoto.setVisibility(View.VISIBLE);
			viewHolder.layoutLink.setVisibility(View.GONE);
			viewHolder.imgPlay.setVisibility(View.GONE);
			String url;
			// Uses the graph picture for objectId when there is one; otherwise falls back to the
			// post's own picture URL.
			if (item.getObjectId() == null)
				url = item.getPicture();
			else
				url = String.format("https://graph.facebook.com/%s/picture?type=normal", item.getObjectId());
			ImageLoader.getInstance().displayImage(url, viewHolder.imgPhoto, mImageOptions);
			viewHolder.layoutPhoto.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mListenter != null)
						mListenter.onItemClick(null, v, position, 0);
				}
			});
		} else if (item.getType().equals("video")
				&& (TextUtils.isEmpty(item.getStatusType()) || item.getStatusType().equals("added_video"))) {
			viewHolder.layoutPhoto.setVisibility(View.VISIBLE);
			viewHolder.layoutLink.setVisibility(View.GONE);
			viewHolder.imgPlay.setVisibility(View.VISIBLE);
			String url;
			if (item.getObjectId() == null)
				url = item.getPicture();
			else
				url = String.format("https://graph.facebook.com/%s/picture?type=normal", item.getObjectId());
			ImageLoader.getInstance().displayImage(url, viewHolder.imgPhoto, mImageOptions);

			viewHolder.layoutPhoto.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					FacebookPost item = getItem(position);
					if (TextUtils.isEmpty(item.getSource())) {
						if (mListenter != null)
							mListenter.onItemClick(null, v, position, 0);
					} else {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.parse(item.getSource()), "video/*");
						getContext().startActivity(intent);
					}
				}
			});
		} else if (item.getType().equals("link")
				|| (!TextUtils.isEmpty(item.getStatusType()) && item.getStatusType().equals("shared_story"))) {
			viewHolder.layoutPhoto.setVisibility(View.GONE);
			viewHolder.layoutLink.setVisibility(View.VISIBLE);

			viewHolder.tvLinkDescription.setText(item.getName());
			viewHolder.tvLinkCaption.setText(item.getCaption());
			// A "video" post reaches this branch only when its status type is "shared_story". In
			// that case the play icon is shown over the link picture.
			if (item.getType().equals("video")) {
				viewHolder.imgLinkPlay.setVisibility(View.VISIBLE);
			} else {
				viewHolder.imgLinkPlay.setVisibility(View.GONE);
			}
			ImageLoader.getInstance().displayImage(item.getPicture(), viewHolder.imgLinkPhoto, mImageOptions);

			viewHolder.layoutLink.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The post's link is fetched by position at click time and opened in whatever
					// app handles the URL.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getItem(position).getLink()));
					getContext().startActivity(intent);
				}
			});

		} else {
			viewHolder.layoutPhoto.setVisibility(View.GONE);
			viewHolder.layoutLink.setVisibility(View.GONE);
		}

		// The message view gets its own listener that reports to the same callback as the row.
		viewHolder.tvMessage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListenter != null)
					mListenter.onItemClick(null, v, position, 0);
			}
		});

		// Listeners are reassigned on every bind so each one captures the current position.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListenter != null)
					mListenter.onItemClick(null, v, position, 0);
			}
		});

		return convertView;
	}

	private class ViewHolder {
		TextView tvUsername, tvTime, tvMessage, tvLinkDescription, tvLinkCaption;
		ImageView imgAvatar, imgPhoto, imgLinkPhoto, imgPlay, imgLinkPlay;
		View layoutPhoto, layoutLink;

		/**
		 * Looks up every child view once per inflated row; getView then reuses them through the
		 * view tag.
		 */
		public ViewHolder(View view) {
			tvUsername = (TextView) view.findViewById(R.id.tv_username);
			tvTime = (TextView) view.findViewById(R.id.tv_time);
			tvMessage = (TextView) view.findViewById(R.id.tv_message);
			tvLinkDescription = (TextView) view.findViewById(R.id.tv_link_description);
			tvLinkCaption = (TextView) view.findViewById(R.id.tv_link_caption);
			imgAvatar = (ImageView) view.findViewById(R.id.img_avatar);
			imgPhoto = (ImageView) view.findViewById(R.id.img_photo);
			imgLinkPhoto = (ImageView) view.findViewById(R.id.img_link_photo);
			imgPlay = (ImageView) view.findViewById(R.id.ic_play);
			imgLinkPlay = (ImageView) view.findViewById(R.id.ic_link_play);
			layoutPhoto = view.findViewById(R.id.layout_photo);
			layoutLink = view.findViewById(R.id.layout_link);
		}
	}
}
