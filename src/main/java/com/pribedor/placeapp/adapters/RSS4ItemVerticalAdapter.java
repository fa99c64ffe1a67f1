/*
 * Renders RSS4Item entries as vertical cards with an optional photo, a title, a description cut to
 * 150 characters with an expand link, a localized date with creator, and a comment count. The
 * constructor loads translated labels, month names and image options once. getView then binds each
 * recycled row through a ViewHolder and reuses one shared Calendar to split publish timestamps.
 * Photos start at a fixed placeholder height and are resized to the image's aspect ratio once
 * loaded. Row taps go to the OnItemClickListener given at construction, while comment taps open
 * BrowserActivity directly.
 */
package com.pribedor.placeapp.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.BrowserActivity;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.objects.RSS4Item;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class RSS4ItemVerticalAdapter extends ArrayAdapter<RSS4Item> {

    /**
     * Built once in the constructor and shared by every photo load.
     */
    private DisplayImageOptions mOptions;

    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat mDateFormater = new SimpleDateFormat("dd/MM/yyy");

    /**
     * A single instance reset for each row in getView, so its fields are valid only within one
     * bind.
     */
    private Calendar mCalendar;
    private String textDisplayMore;
    private String mSComment;
    /**
     * Height in pixels that a photo slot gets before its image has loaded.
     */
    private int defaultImageHeight;
    private String mSLanguage;
    /**
     * Twelve month names indexed like Calendar.MONTH, where January is 0.
     */
    private String[] mSArrayMonthData;

    public RSS4ItemVerticalAdapter(Context context, List<RSS4Item> items, OnItemClickListener listener) {
        super(context, R.layout.news_item, items);
        TranslationsDataHelper dataHelper = TranslationsDataHelper.getInstance(context);
        // Falls back to English when the session stores no language.
        String language = new SessionManager(context).getLanguage(Locale.ENGLISH.getLanguage());
        if (Locale.ENGLISH.getLanguage().equals(language)) {
            mDateFormater = new SimpleDateFormat("MMMM dd yyyy", new Locale(language));
        } else {
            mDateFormater = new SimpleDateFormat("dd MMMM yyyy", new Locale(language));
        }
        textDisplayMore = dataHelper.getTranslation("display_more", "Display more").getValue();
        mSComment = dataHelper.getTranslation("comment", "Comment").getValue();

        defaultImageHeight = (int) Utils.convertDpToPixel(128, context);
        ImageLoader.getInstance().clearMemoryCache();
        // Loading, failure and empty-URL cases all show the same placeholder drawable. Images are
        // cached in memory and on disc, downsampled by powers of two, and rotated according to
        // their EXIF data.
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .showImageOnLoading(R.drawable.bg_default_vertical_image)
                .showImageOnFail(R.drawable.bg_default_vertical_image)
                .showImageForEmptyUri(R.drawable.bg_default_vertical_image)
                .considerExifParams(true).build();
        // May be null, in which case row clicks do nothing.
        mListener = listener;
        mCalendar = java.util.Calendar.getInstance(java.util.Locale.getDefault());
        initMonthData();
        ImageLoader.getInstance().clearMemoryCache();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row caches its child views in a ViewHolder stored as its tag, so recycled rows
        // skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.rss4_item_vertical, parent, false);
            holder = new ViewHolder();
            holder.photoImageView = (ImageView) convertView.findViewById(R.id.img_photo);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvDescription = (TextView) convertView.findViewById(R.id.tv_description);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvComments = (TextView) convertView.findViewById(R.id.tv_comment);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RSS4Item item = getItem(position);
        holder.tvTitle.setText(item.getTitle());
        // A null or empty URL collapses the photo, so the card shows text only.
        if (TextUtils.isEmpty(item.getImageUrl())) {
            holder.photoImageView.setVisibility(View.GONE);
        } else {
            holder.photoImageView.setVisibility(View.VISIBLE);
            // The height is reset on every bind because a recycled row still carries the height
            // computed for its previous image.
            ViewGroup.LayoutParams params = holder.photoImageView.getLayoutParams();
            params.height = defaultImageHeight;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.photoImageView.setLayoutParams(params);
            holder.photoImageView.requestLayout();
            String imageUrl = item.getImageUrl();
            ImageLoader.getInstance().displayImage(imageUrl, holder.photoImageView,
                    mOptions, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, final View view, final Bitmap loadedImage) {
                            // Posted to the view's message queue so the resize runs after this
                            // callback, using the view's width at that time.
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    ViewGroup.LayoutParams params = view.getLayoutParams();
                                    // Keeps the image's aspect ratio at the view's width: an
                                    // 800x600 bitmap in a 400-pixel-wide view gets a height of
                                    // 300.
                                    params.height = (int) (1.0f * loadedImage.getHeight() * view.getWidth() / loadedImage.getWidth());
                                    view.setLayoutParams(params);
                                    view.requestLayout();
                                }
                            });
                            super.onLoadingComplete(imageUri, view, loadedImage);
                        }
                    });
        }
        // Only descriptions longer than 150 characters are cut; shorter or null ones are shown as
        // they are.
        if (item.getDescription() != null && item.getDescription().length() > 150) {
            SpannableStringBuilder spannable = new SpannableStringBuilder(item
                    .getDescription().substring(0, 150));
            Spannable ss2 = Spannable.Factory
                    .getInstance().newSpannable(textDisplayMore);
            // The clickable part starts right after a "..." in the label, or covers the whole
            // label if it has none. A label "... more" makes " more" the link, while the default
            // "Display more" is linked in full.
            int start = textDisplayMore.indexOf("...");
            if (start < 0 || start >= textDisplayMore.length()) {
                start = 0;
            } else {
                start += "...".length();
            }
            // Clicking replaces the truncated text with the full description of the item at that
            // position.
            ss2.setSpan(new ClickableSpan() {
                @Override
                public void onClick(final View textView) {
                    ((TextView) textView).setText(getItem(position)
                            .getDescription());
                }
            }, start, textDisplayMore.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.append(ss2);
            holder.tvDescription.setText(spannable);
            // Without LinkMovementMethod the ClickableSpan would receive no taps.
            holder.tvDescription.setMovementMethod(LinkMovementMethod
                    .getInstance());
        } else {
            holder.tvDescription.setText(item.getDescription());
        }
        // The Calendar uses the default locale and time zone, so the day shown depends on them.
        mCalendar.setTimeInMillis(item.getPublishDate());
        String dateText = "";
        // English puts the month first and other languages the day first. With default names, a
        // timestamp on the 5th of month index 2 reads "March 5 <year>" or "5 March <year>".
        if ("en".equals(mSLanguage)) {
            dateText = mSArrayMonthData[mCalendar.get(Calendar.MONTH)] + " " + mCalendar.get(Calendar.DAY_OF_MONTH) + " " + mCalendar.get(Calendar.YEAR);
        } else {
            dateText = mCalendar.get(Calendar.DAY_OF_MONTH) + " " + mSArrayMonthData[mCalendar.get(Calendar.MONTH)] + " " + mCalendar.get(Calendar.YEAR);
        }
        holder.tvTime.setText(dateText + " | " + item.getCreator());
        // Set on every bind so that a recycled row reports its current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(position);
                }
            }
        });
        // Zero or negative counts hide the label, though the click listener below is still
        // attached.
        if (item.getSlashComments() > 0) {
            holder.tvComments.setVisibility(View.VISIBLE);
            holder.tvComments.setText(mSComment + "(" + item.getSlashComments() + ")");
        } else {
            holder.tvComments.setVisibility(View.GONE);
        }
        holder.tvComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RSS4Item item = getItem(position);
                Intent mIntent = new Intent(getContext(), BrowserActivity.class);
                // Uses the item's comments URL, not the comment feed URL used by the detail pages.
                mIntent.putExtra("_url", item.getComments());
                mIntent.putExtra("_title", item.getTitle());
                getContext().startActivity(mIntent);
            }
        });
        return convertView;
    }

    /**
     * Runs after super(), so getContext() already returns the adapter's context. It also sets
     * mSLanguage, which getView compares with "en".
     */
    private void initMonthData() {
        TranslationsDataHelper dataHelper = TranslationsDataHelper.getInstance(getContext());
        mSArrayMonthData = new String[12];
        mSArrayMonthData[0] = dataHelper.getTranslation("mois1", "January").getValue();
        mSArrayMonthData[1] = dataHelper.getTranslation("mois2", "February").getValue();
        mSArrayMonthData[2] = dataHelper.getTranslation("mois3", "March").getValue();
        mSArrayMonthData[3] = dataHelper.getTranslation("mois4", "April").getValue();
        mSArrayMonthData[4] = dataHelper.getTranslation("mois5", "May").getValue();
        mSArrayMonthData[5] = dataHelper.getTranslation("mois6", "Jun").getValue();
        mSArrayMonthData[6] = dataHelper.getTranslation("mois7", "July").getValue();
        mSArrayMonthData[7] = dataHelper.getTranslation("mois8", "August").getValue();
        mSArrayMonthData[8] = dataHelper.getTranslation("mois9", "September").getValue();
        mSArrayMonthData[9] = dataHelper.getTranslation("mois10", "October").getValue();
        mSArrayMonthData[10] = dataHelper.getTranslation("mois11", "November").getValue();
        mSArrayMonthData[11] = dataHelper.getTranslation("mois12", "December").getValue();
        SessionManager sessionmanager = new SessionManager(getContext());
        mSLanguage = sessionmanager.getLanguage(Locale.ENGLISH.getLanguage());
        // Lowercased in the language's own locale so the "en" comparison in getView also matches a
        // stored "EN".
        mSLanguage = mSLanguage.toLowerCase(new Locale(mSLanguage));
    }

    /**
     * Holds one row's child views and is stored as that row's tag.
     */
    private class ViewHolder {
        ImageView photoImageView;
        TextView tvTitle;
        TextView tvDescription;
        TextView tvComments;
        TextView tvTime;
    }

    /**
     * Receives the position of the tapped row.
     */
    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    /**
     * Declared here but assigned in the constructor, before any row can be bound.
     */
    private OnItemClickListener mListener;
}
