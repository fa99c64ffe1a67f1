/*
 * Binds a list of News items to vertical list rows that show a title, an optional photo, a
 * description shortened to 150 characters with a clickable expand link, and a publish date. The
 * constructor reads the translated strings, the session language and a dp-based image height once.
 * getView reuses those values for every row and keeps each row's child views in a ViewHolder
 * stored as the row's tag. Photos load asynchronously through the shared ImageLoader, and the
 * photo's height is corrected to the image's aspect ratio once loading completes. Row taps are
 * forwarded by position to the OnItemClickListener given at construction.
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
import com.pribedor.placeapp.objects.News;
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

public class NewsVerticalAdapter extends ArrayAdapter<News> {

    /**
     * May be null, in which case row taps are ignored.
     */
    private OnItemClickListener mListener;
    private String textDisplayMore;
    private int defaultImageHeight;
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat mDateFormater;
    /**
     * Translated template containing a "[DATE]" placeholder, followed by one trailing space, which
     * getView fills with the formatted date.
     */
    private String txtDate;

    /**
     * The same default drawable is used while loading, on failure and for an empty URI, so a photo
     * slot never appears blank.
     */
    private DisplayImageOptions mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
            .cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.ARGB_8888).showImageOnLoading(R.drawable.bg_default_vertical_image)
            .showImageOnFail(R.drawable.bg_default_vertical_image).showImageForEmptyUri(R.drawable.bg_default_vertical_image)
            .considerExifParams(true).build();

    public NewsVerticalAdapter(Context context, List<News> data, OnItemClickListener listener) {
        super(context, R.layout.news_item, data);

        TranslationsDataHelper helper = TranslationsDataHelper.getInstance(context);

        txtDate = helper.getTranslation("publish_date", "Published on [DATE]").getValue() + " ";

        // The language falls back to "en" when the session has none stored, which selects the
        // month-first pattern.
        String language = new SessionManager(context).getLanguage("en");
        if ("en".equals(language)) {
            mDateFormater = new SimpleDateFormat("MMMM dd yyyy", new Locale(language));
        } else {
            mDateFormater = new SimpleDateFormat("dd MMMM yyyy", new Locale(language));
        }

        textDisplayMore = helper.getTranslation("display_more", "Display more").getValue();

        // 128 dp converted to pixels, used as the photo height until the real image size is known.
        defaultImageHeight = (int) Utils.convertDpToPixel(128f, context);

        // Clears the shared in-memory image cache each time an adapter is built, so images are
        // fetched again from the disc cache or the network.
        ImageLoader.getInstance().clearMemoryCache();
        mListener = listener;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;

        // A new row is inflated only when there is no recycled view. Otherwise the holder kept in
        // the tag avoids repeating the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.event_item_vertical, parent, false);

            holder = new ViewHolder();

            holder.photoImageView = (ImageView) convertView.findViewById(R.id.img_photo);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvDescription = (TextView) convertView.findViewById(R.id.tv_description);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);

            // Done once at creation; later binds only change the text, never the visibility.
            holder.tvTime.setVisibility(View.VISIBLE);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        News n = getItem(position);

        holder.tvTitle.setText(n.getTitle());

        // TextUtils.isEmpty treats null and "" alike, so a news item with no photo hides the image
        // view entirely.
        if (TextUtils.isEmpty(n.getPhoto())) {
            holder.photoImageView.setVisibility(View.GONE);
        } else {
            holder.photoImageView.setVisibility(View.VISIBLE);

            // Resets the height on every bind, because a recycled row may still carry the height
            // computed for a previous image.
            ViewGroup.LayoutParams params = holder.photoImageView.getLayoutParams();
            params.height = defaultImageHeight;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.photoImageView.setLayoutParams(params);
            holder.photoImageView.requestLayout();

            String serverPicturePath = ConfigsDataHelper.getInstance(IApplication.getInstance())
                    .getConfig("urlpicture");
            // Path is the "urlpicture" config value, then "/upload/news/", the news ID, "/" and
            // the photo file name.
            String photoURL = serverPicturePath + "/upload/news/" + n.getID() + "/" + n.getPhoto();

            ImageLoader.getInstance().displayImage(photoURL, holder.photoImageView, mOptions,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, final View view, final Bitmap loadedImage) {

                        // resize the view to keep the image's aspect ratio once its width is known
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                // Posted so that it runs after the pending layout pass, when the
                                // view has a width.
                                ViewGroup.LayoutParams params = view.getLayoutParams();
                                // The int product width*imageHeight is converted to float before
                                // the division. Example: for a 1080 px wide view and an 800x600
                                // image, 1080*600/800 gives a height of 810.
                                params.height = (int) (view.getWidth() * loadedImage.getHeight() * 1f / loadedImage.getWidth());
                                view.setLayoutParams(params);
                                view.requestLayout();
                            }
                        });

                        super.onLoadingComplete(imageUri, view, loadedImage);
                    }
                });
        }

        // Only descriptions longer than 150 characters are cut. The first 150 raw characters are
        // parsed as HTML, and the expand text is appended after them.
        if (n.getDescription().length() > 150) {
            SpannableStringBuilder builder = new SpannableStringBuilder(Html.fromHtml(n.getDescription()
                    .substring(0, 150), new HtmlImageGetter(holder.tvDescription), null));

            Spannable spannable = Spannable.Factory.getInstance().newSpannable(textDisplayMore);

            int indexOfPoint = textDisplayMore.indexOf("...");
            // The clickable range starts just after the first "..." in the expand text, so the
            // dots stay plain. For example, "... Display more" gives start 3. Without dots, the
            // whole text is clickable.
            int start = (indexOfPoint < 0 || indexOfPoint >= textDisplayMore.length()) ? 0 : indexOfPoint + 3;

            // On click the full description replaces the text as parsed HTML. It
            // reads the item at this position at click time.
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    ((TextView) widget).setText(Html.fromHtml(getItem(position).getDescription(),
                            new HtmlImageGetter((TextView) widget), null));
                }
            }, start, textDisplayMore.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            builder.append(spannable);

            holder.tvDescription.setText(builder);
            // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
            holder.tvDescription.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // Descriptions of up to 150 characters are shown whole, parsed as HTML with inline
            // images.
            holder.tvDescription.setText(Html.fromHtml(n.getDescription(),
                    new HtmlImageGetter(holder.tvDescription), null));
        }

        // A non-empty publish text supplied with the item takes priority. Otherwise getDate is
        // read as epoch milliseconds, formatted, and put into the template.
        if (n.getNewsTextPublish() != null && n.getNewsTextPublish().length() > 0) {
            holder.tvTime.setText(n.getNewsTextPublish());
        } else {
            holder.tvTime.setText(txtDate.replace("[DATE]", mDateFormater.format(new Date(n.getDate()))));
        }

        // The listener is replaced on every bind, so a recycled row reports its current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(position);
                }
            }
        });

        return convertView;
    }

    /**
     * Callback that receives the adapter position of the tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Holds the four child views of one row, found once when the row is inflated.
     */
    private class ViewHolder {

        ImageView photoImageView;
        TextView tvTitle;
        TextView tvDescription;
        TextView tvTime;
    }
}
