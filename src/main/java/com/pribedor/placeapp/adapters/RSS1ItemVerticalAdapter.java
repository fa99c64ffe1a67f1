/*
 * Fills a vertical list of RSS1Item rows from the event_item_vertical layout, caching each row's
 * views in a ViewHolder stored as the row's tag. Each bind sets the title, loads the image at a
 * fixed placeholder height and then resizes it to the bitmap's aspect ratio. It also cuts long
 * descriptions down, adding a clickable "Display more" that expands them. Clicks on a row are
 * passed to the OnItemClickListener with the row position. Constructor work reads translations and
 * a display-size value once, and clears the image loader's memory cache.
 */
package com.pribedor.placeapp.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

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

public class RSS1ItemVerticalAdapter extends ArrayAdapter<RSS1Item> {
    private String textDisplayMore;
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat mDateFormater;

    /**
     * The placeholder image height: 128dp converted to pixels for the device density.
     */
    private int defaultImageHeight;
    private OnItemClickListener mListener;
    
    private DisplayImageOptions mOptions;

    
    public RSS1ItemVerticalAdapter(Context context, List<RSS1Item> events, OnItemClickListener listener) {
        // The layout given to the superclass is not used for drawing, because getView always
        // inflates its own layout.
        super(context, R.layout.news_item, events);
        TranslationsDataHelper thlpr = TranslationsDataHelper.getInstance(context);
        String lang = new SessionManager(context).getLanguage("en");
        if ("en".equals(lang)) {
            mDateFormater = new SimpleDateFormat("MMMM dd yyyy", new Locale(lang));
        } else {
            mDateFormater = new SimpleDateFormat("dd MMMM yyyy", new Locale(lang));
        }

        textDisplayMore = thlpr.getTranslation("display_more", "Display more").getValue();
        defaultImageHeight = (int) Utils.convertDpToPixel(128, context);
        
        mOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		.showImageOnLoading(R.drawable.bg_default_vertical_image)
		.showImageOnFail(R.drawable.bg_default_vertical_image)
		.showImageForEmptyUri(R.drawable.bg_default_vertical_image)
		.considerExifParams(true)
		.build();
        
        // Clears the singleton loader's in-memory cache, which affects every user of
        // ImageLoader.getInstance().
        ImageLoader.getInstance().clearMemoryCache();
        
        mListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.event_item_vertical, parent, false);

            holder = new ViewHolder();
            holder.photoImageView = (ImageView) convertView.findViewById(R.id.img_photo);
            
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvDescription = (TextView) convertView.findViewById(R.id.tv_description);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            // The time view is hidden once, at inflation, and getView never makes it visible
            // again.
            holder.tvTime.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            // A recycled row already holds its views in the tag, so findViewById is skipped.
            holder = (ViewHolder) convertView.getTag();
        }

        RSS1Item item = getItem(position);


        holder.tvTitle.setText(item.getTitle());

        // TextUtils.isEmpty treats both null and "" as having no image, so the photo view is
        // hidden.
        if (TextUtils.isEmpty(item.getImageUrl())) {
            holder.photoImageView.setVisibility(View.GONE);
        } else {
            holder.photoImageView.setVisibility(View.VISIBLE);
            
            // A recycled row may keep a height resized for an earlier image, so the height is
            // reset to the placeholder before each load.
            ViewGroup.LayoutParams param = holder.photoImageView.getLayoutParams();
			param.height = defaultImageHeight;
			param.width = ViewGroup.LayoutParams.MATCH_PARENT;
			holder.photoImageView.setLayoutParams(param);
			holder.photoImageView.requestLayout();
            
            String url = item.getImageUrl();

            ImageLoader.getInstance().displayImage(url, holder.photoImageView, mOptions,  new SimpleImageLoadingListener() {
    			@Override
    			public void onLoadingComplete(String imageUri, final View view, final Bitmap loadedImage) {
    				// resize the view to the image's aspect ratio once it is laid out
    				view.post(new Runnable() {
    					@Override
    					public void run() {
    						ViewGroup.LayoutParams param = view.getLayoutParams();
    						// view.getWidth() is only valid after layout, which is why this runs
    						// in post. Example: width 1080 with an 800x600 bitmap gives 1080 * 600
    						// / 800 = 810.
    						param.height = (int) (view.getWidth() * loadedImage.getHeight() * 1.0f / loadedImage.getWidth());
    						view.setLayoutParams(param);
    						view.requestLayout();
    					}
    				});
    				super.onLoadingComplete(imageUri, view, loadedImage);
    			}
    		});
            
        }

        // A null description is shown as empty text. Longer text shows its first 150 chars plus the
        // translated "Display more" text.
        if (item.getDescription() != null && item.getDescription().length() > 150) {
            // Example: a 200-char description shows chars 0 to 149 here, followed by the
            // translated more-text.
            SpannableStringBuilder ssb = new SpannableStringBuilder(item.getDescription().substring(0, 150));
            Spannable more = Spannable.Factory.getInstance().newSpannable(textDisplayMore);
            // Only the part after "..." is made clickable; with no "..." the whole text is
            // clickable. Example: "... more" gives indexOf 0, so start 3 and only " more" is a
            // link.
            int start = textDisplayMore.indexOf("...");
            if (start < 0 || start >= textDisplayMore.length()) {
                start = 0;
            } else {
                start += 3;
            }
            // A click swaps in the full description, looked up again by the captured position.
            more.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                	((TextView) widget).setText(getItem(position).getDescription());
                }
            }, start, textDisplayMore.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(more);
            holder.tvDescription.setText(ssb);
            // Without LinkMovementMethod, a ClickableSpan inside a TextView does not receive
            // clicks.
            holder.tvDescription.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            holder.tvDescription.setText(item.getDescription());
        }

        // A fresh listener is set on every bind, so a recycled row reports its current position
        // and not the one it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener !=  null) {
                    mListener.onItemClick(position);
                }
            }
        });

        return convertView;
    }

    private class ViewHolder {
        ImageView photoImageView;
        TextView tvTitle;
        TextView tvDescription;
        TextView tvTime;
    }

    /**
     * Callback that receives the position of the clicked row; a null listener makes row clicks do
     * nothing.
     */
    public interface OnItemClickListener {
        public void onItemClick(int position);
    }
}
