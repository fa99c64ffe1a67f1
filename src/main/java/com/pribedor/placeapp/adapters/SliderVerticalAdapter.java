/*
 * Binds EventNews items into vertical list rows showing a title, an optional photo, an HTML
 * description and, for type "NV" only, a publish line. The constructor prepares the translated
 * labels, a date format chosen by language and a default image height once, and getView reuses
 * them on every bind. A description longer than 150 characters is cut, and a tappable suffix is
 * added that expands the full text in place. A photo value without a slash is turned into a full
 * URL from the "urlpicture" config. Taps on a row pass its position to the OnItemClickListener
 * given at construction.
 */
package com.pribedor.placeapp.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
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

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.objects.EventNews;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.HtmlImageGetter;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SliderVerticalAdapter extends ArrayAdapter<EventNews> {
    private OnItemClickListener mListener;
    /**
     * Memory and disk caching with power-of-two downsampling, the same placeholder for loading,
     * failure and empty URI, and EXIF orientation applied to loaded photos.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
            .cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.ARGB_8888).showImageOnLoading(R.drawable.bg_default_vertical_image)
            .showImageOnFail(R.drawable.bg_default_vertical_image)
            .showImageForEmptyUri(R.drawable.bg_default_vertical_image)
            .considerExifParams(true).build();

    private String textDisplayMore;
    /**
     * Translated "publish_date" text with a trailing space; its "[DATE]" placeholder is replaced
     * with the formatted start date in getView.
     */
    private String txtDate;
    /**
     * English puts the month name first (MMMM dd yyyy) and every other language puts the day
     * first, with month names in the session language's locale.
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat df;
    /**
     * 128 dp in pixels, used as the photo height until the loaded bitmap's aspect ratio is known.
     */
    private int defaultImageHeight;

    /**
     * Caches the row's child views in the row's tag, so recycled rows skip the findViewById
     * lookups.
     */
    private class ViewHolder {
        ImageView photoImageView;

        TextView tvTitle;
        TextView tvDescription;
        TextView tvTime;
    }

    public SliderVerticalAdapter(Context context, List<EventNews> datas, OnItemClickListener listener) {
        super(context, R.layout.news_item, datas);

        TranslationsDataHelper translations = TranslationsDataHelper.getInstance(context);

        txtDate = translations.getTranslation("publish_date", "Published on [DATE]").getValue() + " ";

        String currLanguage = new SessionManager(context).getLanguage("en");
        if ("en".equals(currLanguage)) {
            df = new SimpleDateFormat("MMMM dd yyyy", new Locale(currLanguage));
        } else {
            df = new SimpleDateFormat("dd MMMM yyyy", new Locale(currLanguage));
        }

        textDisplayMore = translations.getTranslation("display_more", "Display more").getValue();

        defaultImageHeight = (int) Utils.convertDpToPixel(128, context);

        // Empties the memory cache of the shared ImageLoader instance, which other adapters also
        // use.
        ImageLoader.getInstance().clearMemoryCache();
        this.mListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.event_item_vertical, parent, false);

            holder = new ViewHolder();
            holder.photoImageView = (ImageView) convertView.findViewById(R.id.img_photo);
            holder.tvTitle= (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvDescription= (TextView) convertView.findViewById(R.id.tv_description);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final EventNews data = getItem(position);
        holder.tvTitle.setText(data.getTitle());

        // An empty or null photo hides the image view and no load is started.
        if(TextUtils.isEmpty(data.getPhoto())){
            holder.photoImageView.setVisibility(View.GONE);
        }else{
            holder.photoImageView.setVisibility(View.VISIBLE);

            // The height is reset on every bind because a recycled row may still carry a height
            // fitted to an earlier image in onLoadingComplete.
            ViewGroup.LayoutParams params = holder.photoImageView.getLayoutParams();
            params.height = defaultImageHeight;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.photoImageView.setLayoutParams(params);
            holder.photoImageView.requestLayout();

            String url = data.getPhoto();

            // A value with no slash is treated as a bare file name; for example, photo "a.jpg"
            // with id 7 and type "NV" becomes urlpicture + "/upload/news/7/a.jpg". Any other type
            // uses "/upload/EventGroup/".
            if (!url.contains("/")) {
                if (data.getType().equals("NV")) {
                    url = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture")
                            + "/upload/news/" + data.getId() + "/" + data.getPhoto();
                } else {
                    url = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture")
                            + "/upload/EventGroup/" + data.getId() + "/" + data.getPhoto();
                }
            }

            ImageLoader.getInstance().displayImage(url, holder.photoImageView, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage) {
                    // Posting defers the resize until the view has a measured width. The height is
                    // width × image height / image width in float math, so a 1080 px wide view
                    // showing an 800×600 bitmap gets 810 px.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            ViewGroup.LayoutParams params = view.getLayoutParams();
                            params.height = (int)(view.getWidth() * loadedImage.getHeight() * 1.0f / loadedImage.getWidth());
                            view.setLayoutParams(params);
                            view.requestLayout();
                        }
                    });

                    super.onLoadingComplete(imageUri, view, loadedImage);
                }
            });
        }

        // The cut counts raw characters of the HTML source, markup included, and the first 150 are
        // parsed as HTML.
        if (data.getDescription().length() > 150) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(Html.fromHtml(data.getDescription().substring(0, 150), new HtmlImageGetter(holder.tvDescription), null));

            //Add click effect for suffix
            Spannable spanableText = Spannable.Factory.getInstance().newSpannable(textDisplayMore);
            // When the label contains "...", only the text after it is clickable; for example,
            // "... Display more" starts the span at index 3. Without it, the whole label is
            // clickable.
            int start = textDisplayMore.indexOf("...");
            if (start >= 0 && start < textDisplayMore.length()) {
                start += 3;
            } else {
                start = 0;
            }
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View v) {
                    TextView textView = ((TextView) v);
                    // Replaces the preview with the full description, parsed as HTML, in
                    // the tapped TextView. It reads the item at the captured position, so it
                    // relies on the list not changing under that index.
                    textView.setText(Html.fromHtml(getItem(position).getDescription(), new HtmlImageGetter(textView), null));
                }
            };
            int end = textDisplayMore.length();
            spanableText.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ssb.append(spanableText);
            holder.tvDescription.setText(ssb);
            // A ClickableSpan gets no taps unless the TextView has LinkMovementMethod.
            holder.tvDescription.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // Short descriptions are shown whole as HTML, with no suffix.
            holder.tvDescription.setText(Html.fromHtml(data.getDescription(), new HtmlImageGetter(holder.tvDescription), null));
        }


        // For "NV" items, a non-empty getNewsTextPublish is shown as is; otherwise getDateStart is
        // passed to Date as milliseconds since the epoch and inserted into the translated label.
        if(data.getType().equals("NV")){
            holder.tvTime.setVisibility(View.VISIBLE);
            if (data.getNewsTextPublish() != null && data.getNewsTextPublish().length() > 0) {
                holder.tvTime.setText(data.getNewsTextPublish());
            } else {
                holder.tvTime.setText(txtDate.replace("[DATE]", df.format(new Date(data.getDateStart()))));
            }
        }else{
            holder.tvTime.setVisibility(View.GONE);
        }

        // The listener is set again on each bind so that it captures the row's current position,
        // not the position of the item that first used this view.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.onItemClick(position);
                }
            }
        });

        return convertView;
    }

    /**
     * Receives the adapter position of the tapped row, not an item id.
     */
    public interface OnItemClickListener{
        void onItemClick(int position);
    }
}
