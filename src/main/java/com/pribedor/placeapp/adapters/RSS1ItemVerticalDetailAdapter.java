/*
 * Binds a list of RSS1Item into vertical detail rows, each with a title, a description, an
 * optional picture and optional More Info and Share buttons. The constructor reads the translated
 * button labels, works out a 128 dp default picture height and clears the image loader's memory
 * cache. getView builds a row and its ViewHolder only when no recycled view is given, then rebinds
 * every field for the current position. The picture is loaded asynchronously and its view is
 * resized to the bitmap's aspect ratio once loading completes. More Info opens BrowserActivity
 * with the item's link and title, while Share is handed to the caller's listener.
 */
package com.pribedor.placeapp.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.BrowserActivity;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.objects.RSS1Item;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class RSS1ItemVerticalDetailAdapter extends ArrayAdapter<RSS1Item>
{
	private String txtMoreInfo, txtVideo, txtShare;
	private int defaultImageHeight;
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat mDateFormater;
	/**
	 * The image options cache in memory and on disk and downsample by powers of two, so large feed
	 * images are decoded smaller. One placeholder covers loading, failure and an empty URI, and
	 * EXIF orientation is respected.
	 */
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ARGB_8888)
			.showImageOnLoading(R.drawable.bg_default_vertical_image).showImageOnFail(R.drawable.bg_default_vertical_image)
			.showImageForEmptyUri(R.drawable.bg_default_vertical_image).considerExifParams(true).build();
	private OnButtonClickListener mListener;
	/**
	 * The caller implements this to handle a Share tap; it gets the tapped item and its adapter
	 * position.
	 */
	public interface OnButtonClickListener
	{
		void onShare(RSS1Item item, int position);
	}
	/**
	 * Holds the row's child views so a recycled row skips the findViewById lookups.
	 */
	private class ViewHolder
	{
		ImageView photoImageView;
		TextView tvTitle, tvDescription, tvTime;
		TextView tvBtnMoreInfo, tvBtnShare, tvBtnVideo;
		View btnMoreInfo, btnShare, btnVideo;
		View line1;
		View line2;
	}

	/**
	 * The date formatter chosen here uses a month-first pattern for "en" and a day-first pattern
	 * for any other language, with both in that language's locale.
	 */
	public RSS1ItemVerticalDetailAdapter(Context context, List<RSS1Item> lst, OnButtonClickListener listener)
	{
		super(context, R.layout.news_item, lst);
		final TranslationsDataHelper instance=TranslationsDataHelper.getInstance(context);
		String locale = new SessionManager(context).getLanguage("en");
		if("en".equals(locale))
		{
			mDateFormater = new SimpleDateFormat("MMMM dd yyyy", new Locale(locale));
		}
		else
		{
			mDateFormater = new SimpleDateFormat("dd MMMM yyyy", new Locale(locale));
		}
		txtMoreInfo=instance.getTranslation("more_info", "More Info").getValue();
		txtVideo=instance.getTranslation("view_video", "View Video").getValue();
		txtShare=instance.getTranslation("share", "Share").getValue();
		// For example, at density 2 this gives 256 px; each bind resets the picture to this height
		// until its real size is known.
		defaultImageHeight=(int) Utils.convertDpToPixel(128, context);
		ImageLoader.getInstance().clearMemoryCache();
		mListener = listener;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) 
	{
		ViewHolder holder;
		if(v==null)
		{
			v=LayoutInflater.from(getContext()).inflate(R.layout.news_item_detail_vertical, parent, false);
			holder = new ViewHolder();
			holder.photoImageView= (ImageView) v.findViewById(R.id.img_photo);
			holder.tvTitle=(TextView) v.findViewById(R.id.tv_title);
			holder.tvDescription=(TextView) v.findViewById(R.id.tv_description);
			holder.tvTime=(TextView) v.findViewById(R.id.tv_time);
			// The time view is hidden once at inflation, and nothing in the bind code shows it
			// again.
			holder.tvTime.setVisibility(View.GONE);
			holder.btnMoreInfo = v.findViewById(R.id.btn_more_info);
			holder.btnShare = v.findViewById(R.id.btn_share);
			holder.btnVideo= v.findViewById(R.id.btn_view_video);
			holder.tvBtnMoreInfo=(TextView) v.findViewById(R.id.tv_btn_more_info);
			holder.tvBtnShare=(TextView) v.findViewById(R.id.tv_btn_share);
			holder.tvBtnVideo=(TextView) v.findViewById(R.id.tv_btn_view_video);
			holder.line1= v.findViewById(R.id.line1);
			holder.line2= v.findViewById(R.id.line2);
			
			// The labels do not depend on the item, so they are set only when the row is created.
			holder.tvBtnMoreInfo.setText(txtMoreInfo);
			holder.tvBtnShare.setText(txtShare);
			holder.tvBtnVideo.setText(txtVideo);
			
			
			// video button is never shown
			holder.btnVideo.setVisibility(View.GONE);
			// line2 is hidden together with the video button.
			holder.line2.setVisibility(View.GONE);
			
			v.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) v.getTag();
		}
		
		// Everything below runs for new and recycled rows alike, so each branch must set
		// visibility explicitly or a row keeps the previous item's state.
		RSS1Item item=getItem(position);
		holder.tvTitle.setText(item.getTitle());
		if(TextUtils.isEmpty(item.getImageUrl()))
		{
			holder.photoImageView.setVisibility(View.GONE);
		}
		else
		{
			holder.photoImageView.setVisibility(View.VISIBLE);
			// A recycled view may still have the height computed for an earlier picture, so the
			// height is reset before the new load.
			ViewGroup.LayoutParams lp=holder.photoImageView.getLayoutParams();
			lp.height=defaultImageHeight;
			lp.width=ViewGroup.LayoutParams.MATCH_PARENT;
			holder.photoImageView.setLayoutParams(lp);
			holder.photoImageView.requestLayout();
			String imageUrl=item.getImageUrl();
			ImageLoader.getInstance().displayImage(imageUrl, holder.photoImageView, mOptions, new SimpleImageLoadingListener()
			{
				@Override
				public void onLoadingComplete(String imageUri, final View view, final Bitmap loadedImage) 
				{
					// resize the view to keep the image's aspect ratio
					view.post(new Runnable() 
					{						
						@Override
						public void run() 
						{
							// Posting defers the resize until the view has been laid out, so
							// getWidth returns its measured width.
							ViewGroup.LayoutParams lp=view.getLayoutParams();
							// For example, a 720 px wide view showing a 400x300 bitmap gets
							// 720*300/400 = 540 px.
							lp.height= (int)((view.getWidth()*loadedImage.getHeight()*1.0f)/loadedImage.getWidth());
							view.setLayoutParams(lp);
							view.requestLayout();
						}
					});
					super.onLoadingComplete(imageUri, view, loadedImage);
				}
			});
		}
		holder.tvDescription.setText(item.getDescription());
		
		// A null or empty link hides and disables More Info; line1 below follows this visibility.
		if(item.getLink()==null||item.getLink().length()==0)
		{
			holder.btnMoreInfo.setEnabled(false);
			holder.btnMoreInfo.setVisibility(View.GONE);
		}
		else
		{
			holder.btnMoreInfo.setEnabled(true);
			holder.btnMoreInfo.setVisibility(View.VISIBLE);
			// The click listener is replaced on every bind and looks the item up by the captured
			// position when tapped.
			holder.btnMoreInfo.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v) 
				{
					// Any exception thrown while building or starting the intent is swallowed, so
					// the tap simply does nothing.
					try
					{
						RSS1Item iteml=getItem(position);
						Intent i=new Intent(getContext(), BrowserActivity.class);
						i.putExtra("_url", iteml.getLink());
						i.putExtra("_title", iteml.getTitle());
						getContext().startActivity(i);
					}
					catch(Exception ex)
					{}
				}
			});
		}
		// Share is always shown; when no listener was given, taps are ignored.
		holder.btnShare.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v) 
			{
				if(mListener!=null)
				{
					mListener.onShare(getItem(position), position);
				}
			}
		});
		// The separator is shown only when More Info is visible, so no divider is left hanging
		// beside a hidden button.
		if(holder.btnMoreInfo.getVisibility()==View.GONE)
		{
			holder.line1.setVisibility(View.GONE);
			
		}
		else
		{
			holder.line1.setVisibility(View.VISIBLE);
		}
		return v;
	}
}
