/*
 * Lists RSS2Item entries as rows holding a title, a localized "published" line and a thumbnail
 * loaded by the image loader. The constructor prepares the image options, the configured text
 * color, the translated date template and a date pattern chosen by the session language. getView
 * reuses the recycled row but looks its child views up again on every call. setData swaps in a new
 * list and refreshes the list view.
 */
package com.pribedor.placeapp.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.objects.RSS2Item;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RSS2ItemAdapter extends BaseAdapter 
{
	private LayoutInflater inflater;
	private List<RSS2Item> items;
	private DisplayImageOptions options;
	private Context context;
	private String txtDate;
	private SimpleDateFormat mDateFormater;
	/**
	 * initConfigs assigns a color on both of its branches during construction, so this white
	 * default is always replaced.
	 */
	private int mTextColor=Color.WHITE;
	

	public RSS2ItemAdapter(Context activity, List<RSS2Item> items) 
	{
		super();
		this.context = activity;
		this.items = items;
		inflater = (LayoutInflater) context .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		options = new DisplayImageOptions.Builder().cacheOnDisc(true)
				.cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ARGB_8888)
				.showImageOnLoading(R.drawable.rss_feed) // resource or drawable
				.showImageOnFail(R.drawable.rss_feed) // resource or drawable
				.showImageForEmptyUri(R.drawable.rss_feed) // resource or drawable
				.displayer(new SimpleBitmapDisplayer()).build();
		initConfigs();
		String locale = new SessionManager(context).getLanguage("en");
		
		// The template carries a [DATE] token that is filled in per row in getView; a trailing
		// space is appended.
		txtDate=TranslationsDataHelper.getInstance(context).getTranslation("publish_date", "Published on [DATE]").getValue()+" ";
		// For "en" the pattern is month-first; any other language gets day-first, both in that
		// language's locale.
		if("en".equals(locale))
		{
			mDateFormater = new SimpleDateFormat("MM/dd/yyyy", new Locale(locale));
		}
		else
		{
			mDateFormater = new SimpleDateFormat("dd/MM/yyyy", new Locale(locale));
		}
		ImageLoader.getInstance().clearMemoryCache();
	}

	@Override
	public int getCount() 
	{
		// A null list yields zero rows instead of an exception.
		if (items != null) 
		{
			return items.size();
		}
		return 0;
	}

	@Override
	public RSS2Item getItem(int position) 
	{
		// No null or bounds check is made; callers pass positions below getCount.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		if(convertView==null)
		{
			convertView=inflater.inflate(R.layout.item_rss1, parent, false);
		}
		RSS2Item item=getItem(position);
		TextView tvTitle=(TextView) convertView.findViewById(R.id.tv_title);
		TextView tvDescription=(TextView) convertView.findViewById(R.id.tv_decription);
		ImageView photo=(ImageView) convertView.findViewById(R.id.imv);
		tvTitle.setText(item.getTitle());
		tvTitle.setTextColor(mTextColor);
		tvDescription.setTextColor(mTextColor);
		// The publish date is formatted with the chosen pattern and substituted for the [DATE]
		// token in the translated template.
		tvDescription.setText(txtDate.replace("[DATE]", mDateFormater.format(new Date(item.getPublishDate()))));
		// A null or empty image URL shows the rss_feed drawable, via showImageForEmptyUri.
		ImageLoader.getInstance().displayImage(item.getImageUrl(), photo, options);
		return convertView;
	}
	
	/**
	 * The given list is stored by reference, not copied, and the notification makes the list view
	 * call getView again.
	 */
	public void setData(List<RSS2Item> items) 
	{
		this.items = items;
		RSS2ItemAdapter.this.notifyDataSetChanged();
	}
	
	/**
	 * The color_text config is hex without '#', for example "FF0000" becomes "#FF0000";
	 * Color.parseColor throws IllegalArgumentException on a malformed value. When the entry is
	 * missing, the color_blue resource is used.
	 */
	private void initConfigs()
	{
		String color=ConfigsDataHelper.getInstance(context).getConfig("color_text");
		if(color!=null)
		{
			mTextColor=Color.parseColor("#"+color);
		}
		else
		{
			mTextColor=context.getResources().getColor(R.color.color_blue);
		}
	}
}
