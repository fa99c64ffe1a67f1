/*
 * Builds one ViewPager page per RSS2Item, showing a title, a formatted publish date, an HTML
 * description with clickable links and inline images, a picture and a More Info button. The
 * adapter is also the image loader's listener: each picture first gets a default box sized to the
 * screen width, then onLoadingComplete resizes it to the bitmap's aspect ratio. Text colors,
 * button colors and labels are read once in the constructor from the config and translation
 * helpers. instantiateItem inflates the page and adds it to the pager, and destroyItem removes it
 * again.
 */
package com.pribedor.placeapp.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribedor.placeapp.activities.BrowserActivity;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.objects.RSS2Item;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.HtmlImageGetter;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.pribedor.placeapp.views.IStateListDrawable;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RSS2ItemDetailAdapter extends PagerAdapter implements ImageLoadingListener
{
	private LayoutInflater inflater;
	private List<RSS2Item> items;
	private DisplayImageOptions options;
	private int mTextColor,mbtnTextColor;
	private String normalColor, pressedColor;
	private String mMoreInfo, mPublishDate;
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat mDateFormater=new SimpleDateFormat("dd/MM/yyyy");
	/**
	 * One shared LayoutParams instance is applied to the picture on every page.
	 */
	private LinearLayout.LayoutParams mDefaultImageLayout;
	private Activity context;

	
	public RSS2ItemDetailAdapter(Activity activity,List<RSS2Item> items) 
	{
		super();
		this.context = activity;
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		options = new DisplayImageOptions.Builder().cacheOnDisc(true)
				.cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ARGB_8888)
				.showImageOnLoading(R.drawable.bg_img_default) // resource or drawable
				.showImageOnFail(R.drawable.bg_img_default) // resource or drawable
				.showImageForEmptyUri(R.drawable.bg_img_default) // resource or drawable
				.displayer(new SimpleBitmapDisplayer()).build();
		initConfigs();
		initTranslations();
		
		
		// For example, SCREEN_WIDTH 720 at density 2 gives 720 - 40 = 680 px wide and 2*680/3 =
		// 453 px high, using integer division.
		int width=IApplication.SCREEN_WIDTH-(int) Utils.convertDpToPixel(20, activity);
		mDefaultImageLayout = new LinearLayout.LayoutParams(width,2*width/3);
	}
	
	@Override
	public int getCount() 
	{
		if (items != null) 
		{
			return items.size();
		}
		return 0;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) 
	{
		// Each page view serves as its own key object, because instantiateItem returns the root
		// view.
		return view == (View) object;
	}
	
	public RSS2Item getItem(int position) 
	{
		return items.get(position);
	}

	@Override
	public void destroyItem(View container, int position, Object object) 
	{
		// The container is cast to ViewPager, so this adapter works only inside a ViewPager.
		View view = (View) object;
		((ViewPager) container).removeView(view);
	}

	@SuppressLint("NewApi")
	@Override
	public View instantiateItem(ViewGroup container, final int position) 
	{
		final RSS2Item item=getItem(position);
		View root = inflater.inflate(R.layout.item_rss2_detail, container, false);
		TextView tvTitle=(TextView) root.findViewById(R.id.tv_title);
		TextView tvDescription=(TextView) root.findViewById(R.id.tv_decription);
		TextView tvPublishDate=(TextView) root.findViewById(R.id.tv_publish_date);
		Button btnMoreInfo=(Button) root.findViewById(R.id.btn_more_info);
		
		ImageView imageView = (ImageView) root.findViewById(R.id.imv);
		tvTitle.setText(item.getTitle());
		tvTitle.setTextColor(mTextColor);
		tvTitle.setSelected(true);
		tvPublishDate.setTextColor(mTextColor);
		// The translated template's [DATE] token is replaced with the formatted publish date.
		tvPublishDate.setText(mPublishDate.replace("[DATE]", mDateFormater.format(new Date(item.getPublishDate()))));
		if(item.getDescription()!=null&&item.getDescription().length()>0)
		{
			// Newlines become <br/> because HTML parsing collapses plain line breaks.
			// HtmlImageGetter supplies the inline images, and LinkMovementMethod lets links in the
			// text receive taps.
			tvDescription.setText(Html.fromHtml(item.getDescription().replaceAll("\n", "<br/>"), new HtmlImageGetter(tvDescription), null), TextView.BufferType.SPANNABLE);
			tvDescription.setMovementMethod(LinkMovementMethod.getInstance());
			tvDescription.setVisibility(View.VISIBLE);
			tvDescription.setTextColor(mTextColor);
		}
		else
		{
			tvDescription.setVisibility(View.GONE);
		}
		// The default box is set before loading so the placeholder takes the same space;
		// onLoadingComplete replaces it with real dimensions.
		imageView.setLayoutParams(mDefaultImageLayout);
		if(item.getImageUrl()!=null&&item.getImageUrl().length()>0)
		{
			// Passing this adapter as the listener sends completion to onLoadingComplete for every
			// page.
			ImageLoader.getInstance().displayImage(item.getImageUrl(), imageView, options,this);
			imageView.setVisibility(View.VISIBLE);
		}
		else
		{
			imageView.setVisibility(View.GONE);
		}
		
		if(item.getLink()!=null&&item.getLink().length()>0)
		{
			btnMoreInfo.setTextColor(mbtnTextColor);
			btnMoreInfo.setText(mMoreInfo);
			// The item is stored as the tag, but the click handler reads the item again by the
			// captured position.
			btnMoreInfo.setTag(item);
			btnMoreInfo.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v) 
				{
					RSS2Item iteml=getItem(position);
					Intent i=new Intent(context, BrowserActivity.class);
					i.putExtra("_url", iteml.getLink());
					i.putExtra("_title", iteml.getTitle());
					context.startActivity(i);
				}
			});
			btnMoreInfo.setVisibility(View.VISIBLE);
		}
		else
		{
			btnMoreInfo.setVisibility(View.GONE);
		}
		// setBackground exists only from API 16 (Jelly Bean); older devices use the older
		// setBackgroundDrawable call. The background is applied even when the button is hidden.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) 
		{
			btnMoreInfo.setBackground(new IStateListDrawable(normalColor, pressedColor));
		} 
		else 
		{
			btnMoreInfo.setBackgroundDrawable(new IStateListDrawable(normalColor, pressedColor));
		}
		((ViewPager) container).addView(root);
		return root;
	}

	/**
	 * The loading callbacks other than completion are required by ImageLoadingListener and leave
	 * the placeholder as it is.
	 */
	@Override
	public void onLoadingStarted(String imageUri, View view) 
	{
		
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) 
	{
		
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
	{
		// fit the image to the available width, keeping its aspect ratio
		int width=IApplication.SCREEN_WIDTH-(int) Utils.convertDpToPixel(20, context);
		// For example, with width 680 and an 800x600 bitmap, 680*600/800 = 510 px, computed in
		// integers.
		int height=width*loadedImage.getHeight()/loadedImage.getWidth();
		view.setLayoutParams(new LinearLayout.LayoutParams(width,height));
		
		// Because the listener replaces the loader's own display step, the bitmap is set here and
		// stretched with FIT_XY to fill the computed box.
		view.requestLayout();
		((ImageView)view).setImageBitmap(loadedImage);
		((ImageView)view).setScaleType(ImageView.ScaleType.FIT_XY);
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) 
	{
		
	}
	
	/**
	 * Both text colors take hex config values without '#' and fall back to the color_blue
	 * resource. The nav and active colors may stay null and are passed as they are to
	 * IStateListDrawable.
	 */
	private void initConfigs()
	{
		ConfigsDataHelper dataHelper=ConfigsDataHelper.getInstance(context);
		String color=dataHelper.getConfig("color_text");
		if(color!=null)
		{
			mTextColor=Color.parseColor("#"+color);
		}
		else
		{
			mTextColor=context.getResources().getColor(R.color.color_blue);
		}
		color=dataHelper.getConfig("color_nav_text");
		if(color!=null)
		{
			mbtnTextColor=Color.parseColor("#"+color);
		}
		else
		{
			mbtnTextColor=context.getResources().getColor(R.color.color_blue);
		}
		normalColor=dataHelper.getConfig("color_nav", null);
		pressedColor=dataHelper.getConfig("color_active",null);
	}
	
	/**
	 * Both strings come with English fallbacks; the publish-date template must contain [DATE] for
	 * the date to appear.
	 */
	private void initTranslations()
	{
		TranslationsDataHelper dataHelper = TranslationsDataHelper.getInstance(context);
		mPublishDate=dataHelper.getTranslation("publish_date", "Publish [DATE]").getValue();
		mMoreInfo = dataHelper.getTranslation("more_info", "More Info").getValue();
	}
	
}
