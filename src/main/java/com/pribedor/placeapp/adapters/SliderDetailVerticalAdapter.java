/*
 * Binds a list of event and news records to a detailed vertical row layout, one row per item. The
 * constructor loads translated labels, month names and a language-dependent date format once, and
 * getView reuses them for every row. getView inflates or recycles a row, loads its photo and
 * resizes it to the bitmap's aspect ratio, then formats either an event date range and time or a
 * news publish date. Action buttons are shown, hidden and wired per item, with Share passed to the
 * listener given at construction. Divider views are then hidden to match whichever buttons stay
 * visible.
 */
package com.pribedor.placeapp.adapters;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pribedor.placeapp.activities.BrowserActivity;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.objects.EventNews;
import com.pribedor.placeapp.objects.Translation;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.HtmlImageGetter;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Rows are recycled, so every visibility, enabled state and click listener that can differ between
 * items is set again on each bind rather than only when the row is inflated.
 */
public class SliderDetailVerticalAdapter extends ArrayAdapter<EventNews> {

    /**
     * Receives Share clicks; may be null, in which case Share does nothing.
     */
    private OnButtonClickListener mListener;

    /**
     * Shared image options: memory and disk caching, power-of-two downsampling, and the same
     * default drawable while loading, on failure and for an empty URI.
     */
    private DisplayImageOptions mOptions;
    /**
     * Photo height in pixels (128dp) used before the real bitmap size is known.
     */
    private int defaultImageHeight;
    /**
     * Reused for every row instead of allocated per bind; getView sets both from the item's millis
     * before reading any field, so no row sees another row's dates.
     */
    private Calendar mCalendarStart, mCalendarEnd;
    /**
     * Twelve translated month names, indexed by the zero-based Calendar.MONTH value.
     */
    private String[] mSArrayMonthData;
    private String mStringFrom, mStringTo, mStringAt, mStringHour;
    /**
     * Lower-cased session language; "en" selects month-day-year order for event dates, anything
     * else day-month-year.
     */
    private String mSLanguage;
    private TranslationsDataHelper mTranslationsDataHelper;

    /**
     * Simple ListView's Viewholder
     */
    private class ViewHolder {
        ImageView photoImageView;
        TextView tvTitle;
        TextView tvDescription;
        TextView tvAddress;
        TextView tvCityZip;
        TextView tvTime;
        TextView tvTime1;
        TextView tvTime2;
        View btnAddToCalendar;
        TextView tvBtnAddToCalendar;
        View btnBook;
        TextView tvBtnBook;
        View btnMap;
        TextView tvBtnMap;
        View btnMoreInfo;
        TextView tvBtnMoreInfo;
        View btnShare;
        TextView tvBtnShare;
        View btnSound;
        TextView tvBtnSound;
        View btnVideo;
        TextView tvBtnVideo;
        View line1, line2, line3, line4, line5, line6;
    }

    /**
     * Callback for the Share button, given the bound item and its adapter position.
     */
    public interface OnButtonClickListener {
        void onShare(EventNews event, int position);
    }

    /**
     * Formats the news fallback publish date; its pattern and locale are chosen from the session
     * language in the constructor.
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat mDateFormater;

    private String txtMap;
    private String txtMoreInfo;
    private String txtVideo;
    private String txtSound;
    private String txtBook;
    private String txtShare;
    private String txtAddToCalendar;
    /**
     * Translated "publish_date" template with a trailing space; its "[DATE]" token is replaced
     * with the formatted start date for news rows that have no publish text.
     */
    private String txtDate;

    /**
     * All label text is read once here, so a language change only shows after a new adapter is
     * built.
     */
    public SliderDetailVerticalAdapter(Context context, List<EventNews> data, OnButtonClickListener listener) {
        super(context, R.layout.event_item_detail_vertical, data);
        this.mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .showImageOnLoading(R.drawable.bg_default_vertical_image)
                .showImageOnFail(R.drawable.bg_default_vertical_image)
                .showImageForEmptyUri(R.drawable.bg_default_vertical_image)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        // Clears the shared ImageLoader memory cache each time an adapter is built; the disk cache
        // is left in place.
        ImageLoader.getInstance().clearMemoryCache();
        defaultImageHeight = (int) Utils.convertDpToPixel(128.0f, context);

        this.mListener = listener;

        this.mCalendarStart = Calendar.getInstance(Locale.getDefault());
        this.mCalendarEnd = Calendar.getInstance(Locale.getDefault());

        mTranslationsDataHelper = TranslationsDataHelper.getInstance(getContext());
        txtMap = mTranslationsDataHelper.getTranslation("map", "Map").getValue();
        txtMoreInfo = mTranslationsDataHelper.getTranslation("more_info", "More Info").getValue();
        txtVideo = mTranslationsDataHelper.getTranslation("view_video", "View Video").getValue();
        txtSound = mTranslationsDataHelper.getTranslation("sound", "Sound").getValue();
        txtBook = mTranslationsDataHelper.getTranslation("book", "Book").getValue();
        txtShare = mTranslationsDataHelper.getTranslation("share", "Share").getValue();
        txtAddToCalendar = mTranslationsDataHelper.getTranslation("add_calendar", "Add to Calendar").getValue();
        // A space is appended so later text can follow the date directly.
        txtDate = mTranslationsDataHelper.getTranslation("publish_date", "Published on [DATE]").getValue() + " ";

        // The session language defaults to "en". English uses "MMMM dd yyyy" and every other
        // language uses "dd MMMM yyyy", each formatted in that language's Locale.
        String Strlanguage = new SessionManager(context).getLanguage("en");
        if ("en".equals(Strlanguage))
            mDateFormater = new SimpleDateFormat("MMMM dd yyyy", new Locale(Strlanguage));
        else
            mDateFormater = new SimpleDateFormat("dd MMMM yyyy", new Locale(Strlanguage));

        // Must run after mTranslationsDataHelper is assigned, because every lookup in
        // initMonthData goes through it.
        initMonthData();
    }

    /**
     * Fills the month table and the from/to/at/hour words used by getView. Each lookup takes a
     * fallback value; "from" and "to" fall back to the empty string, so with no translation a
     * range reads " March 5 2020 " with bare leading and middle spaces.
     */
    private void initMonthData() {
        mSArrayMonthData = new String[12];
        mSArrayMonthData[0] = mTranslationsDataHelper.getTranslation("mois1", "January").getValue();
        mSArrayMonthData[1] = mTranslationsDataHelper.getTranslation("mois2", "February").getValue();
        mSArrayMonthData[2] = mTranslationsDataHelper.getTranslation("mois3", "March").getValue();
        mSArrayMonthData[3] = mTranslationsDataHelper.getTranslation("mois4", "April").getValue();
        mSArrayMonthData[4] = mTranslationsDataHelper.getTranslation("mois5", "May").getValue();
        mSArrayMonthData[5] = mTranslationsDataHelper.getTranslation("mois6", "Jun").getValue();
        mSArrayMonthData[6] = mTranslationsDataHelper.getTranslation("mois7", "Junly").getValue();
        mSArrayMonthData[7] = mTranslationsDataHelper.getTranslation("mois8", "August").getValue();
        mSArrayMonthData[8] = mTranslationsDataHelper.getTranslation("mois9", "September").getValue();
        mSArrayMonthData[9] = mTranslationsDataHelper.getTranslation("mois10", "October").getValue();
        mSArrayMonthData[10] = mTranslationsDataHelper.getTranslation("mois11", "November").getValue();
        mSArrayMonthData[11] = mTranslationsDataHelper.getTranslation("mois12", "December").getValue();
        mStringFrom = mTranslationsDataHelper.getTranslation("from", "").getValue();
        mStringTo = mTranslationsDataHelper.getTranslation("to", "").getValue();
        mStringAt = mTranslationsDataHelper.getTranslation("at", "At").getValue();
        mStringHour = mTranslationsDataHelper.getTranslation("hour", "hour").getValue();

        // Read again from the session and lower-cased in its own locale, so a stored "EN" still
        // matches "en" in getView.
        mSLanguage = new SessionManager(getContext()).getLanguage("en");
        mSLanguage = mSLanguage.toLowerCase(new Locale(mSLanguage));
    }

    /**
     * Builds or recycles one row and fills it from the item at position. Click listeners capture
     * position and fetch the item again when clicked.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Lookups and the fixed button labels are done only when a row is first inflated; every
        // later bind reuses the holder stored as the view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.event_item_detail_vertical, parent, false);
            holder = new ViewHolder();

            holder.photoImageView = (ImageView) convertView.findViewById(R.id.img_photo);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvDescription = (TextView) convertView.findViewById(R.id.tv_description);
            holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
            holder.tvCityZip = (TextView) convertView.findViewById(R.id.tv_city_zip);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvTime1 = (TextView) convertView.findViewById(R.id.tv_time1);
            holder.tvTime2 = (TextView) convertView.findViewById(R.id.tv_time2);

            holder.btnAddToCalendar = convertView.findViewById(R.id.btn_add_to_calendar);
            holder.tvBtnAddToCalendar = (TextView) convertView.findViewById(R.id.tv_btn_add_to_calendar);
            holder.tvBtnAddToCalendar.setText(txtAddToCalendar);
            holder.btnBook = convertView.findViewById(R.id.btn_book);
            holder.tvBtnBook = (TextView) convertView.findViewById(R.id.tv_btn_book);
            holder.tvBtnBook.setText(txtBook);
            holder.btnMap = convertView.findViewById(R.id.btn_map);
            holder.tvBtnMap = (TextView) convertView.findViewById(R.id.tv_btn_map);
            holder.tvBtnMap.setText(txtMap);
            holder.btnMoreInfo = convertView.findViewById(R.id.btn_more_info);
            holder.tvBtnMoreInfo = (TextView) convertView.findViewById(R.id.tv_btn_more_info);
            holder.tvBtnMoreInfo.setText(txtMoreInfo);
            holder.btnShare = convertView.findViewById(R.id.btn_share);
            holder.tvBtnShare = (TextView) convertView.findViewById(R.id.tv_btn_share);
            holder.tvBtnShare.setText(txtShare);
            holder.btnSound = convertView.findViewById(R.id.btn_sound);
            holder.tvBtnSound = (TextView) convertView.findViewById(R.id.tv_btn_sound);
            holder.tvBtnSound.setText(txtSound);
            holder.btnVideo = convertView.findViewById(R.id.btn_view_video);
            holder.tvBtnVideo = (TextView) convertView.findViewById(R.id.tv_btn_view_video);
            holder.tvBtnVideo.setText(txtVideo);
            holder.line1 = convertView.findViewById(R.id.line1);
            holder.line2 = convertView.findViewById(R.id.line2);
            holder.line3 = convertView.findViewById(R.id.line3);
            holder.line4 = convertView.findViewById(R.id.line4);
            holder.line5 = convertView.findViewById(R.id.line5);
            holder.line6 = convertView.findViewById(R.id.line6);

            // Address and city/zip views are hidden here once and nothing in getView shows them
            // again.
            holder.tvAddress.setVisibility(View.GONE);
            holder.tvCityZip.setVisibility(View.GONE);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final EventNews item = getItem(position);

        holder.tvTitle.setText(item.getTitle());

        // An empty or null photo hides the image view; a later bind with a photo makes it visible
        // again.
        if (TextUtils.isEmpty(item.getPhoto())) {
            holder.photoImageView.setVisibility(View.GONE);
        } else {
            holder.photoImageView.setVisibility(View.VISIBLE);
            // Resets the height to the 128dp default because a recycled row may still carry the
            // height computed for a previous bitmap.
            ViewGroup.LayoutParams layoutParams = holder.photoImageView.getLayoutParams();
            layoutParams.height = defaultImageHeight;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.photoImageView.setLayoutParams(layoutParams);
            holder.photoImageView.requestLayout();
            String urlPhoto = item.getPhoto();
            // A bare file name with no slash becomes a full URL: the "urlpicture" config,
            // "/upload/", "news/" for type "NV" or "EventGroup/" for any other type, then id and
            // file. For example file "a.jpg", id 7 and type "NV" give
            // <urlpicture>/upload/news/7/a.jpg. A value containing "/" is used unchanged.
            if (!urlPhoto.contains("/")) {
                String urlConfig = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture") + "/upload/";

                if (item.getType().equals("NV"))
                    urlPhoto = urlConfig + "news/";
                else
                    urlPhoto = urlConfig + "EventGroup/";
                urlPhoto += item.getId() + "/" + item.getPhoto();
            }
            ImageLoader.getInstance().displayImage(urlPhoto,
                    holder.photoImageView, mOptions,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri,
                                                      final View view, final
                                                      Bitmap loadedImage) {
                            // Posted to the view's queue so the resize runs on the UI thread after
                            // pending layout work, when getWidth reflects the measured width.
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                                    // Keeps the bitmap's aspect ratio at the view's current width:
                                    // a 1080px-wide view showing an 800x600 bitmap gets 1080 * 600
                                    // / 800 = 810px.
                                    layoutParams.height = (int) ((float) (view.getWidth() * loadedImage.getHeight()) * 1.0f / (float) loadedImage.getWidth());
                                    view.setLayoutParams(layoutParams);
                                    view.requestLayout();
                                }
                            });
                            super.onLoadingComplete(imageUri, view, loadedImage);
                        }
                    });
        }

        // Renders the description as HTML; HtmlImageGetter supplies drawables for inline images,
        // and no custom tag handler is given.
        holder.tvDescription.setText(Html.fromHtml(item.getDescription(), new
                HtmlImageGetter(holder.tvDescription), null));

        mCalendarStart.setTimeInMillis(item.getDateStart());
        mCalendarEnd.setTimeInMillis(item.getDateEnd());
        String strDisplayDay = "";
        // Calendar.compareTo compares exact millisecond times, so a single date is shown only when
        // start and end are the same instant; otherwise a from/to range is built. Calendar.MONTH
        // is zero-based, so it indexes mSArrayMonthData directly.
        if (mCalendarStart.compareTo(mCalendarEnd) == 0) {
            if ("en".equals(mSLanguage)) {
                strDisplayDay = mSArrayMonthData[mCalendarStart.get(Calendar.MONTH)] + " " + mCalendarStart.get(Calendar.DAY_OF_MONTH) + " " + mCalendarStart.get(Calendar.YEAR);
            } else {
                strDisplayDay = mCalendarStart.get(Calendar.DAY_OF_MONTH) + " " + mSArrayMonthData[mCalendarStart.get(Calendar.MONTH)] + " " + mCalendarStart.get(Calendar.YEAR);
            }
        } else {
            if ("en".equals(mSLanguage)) {
                strDisplayDay = mStringFrom + " " + mSArrayMonthData[mCalendarStart.get(Calendar.MONTH)] + " " + mCalendarStart.get(Calendar.DAY_OF_MONTH) + " " + mCalendarStart.get(Calendar.YEAR) +
                        " " + mStringTo + " " + mSArrayMonthData[mCalendarEnd.get(Calendar.MONTH)] + " " + mCalendarEnd.get(Calendar.DAY_OF_MONTH) + " " + mCalendarEnd.get(Calendar.YEAR);
            } else {
                strDisplayDay = mStringFrom + " " + mCalendarStart.get(Calendar.DAY_OF_MONTH) + " " + mSArrayMonthData[mCalendarStart.get(Calendar.MONTH)] + " " + mCalendarStart.get(Calendar.YEAR) +
                        " " + mStringTo + " " + mCalendarEnd.get(Calendar.DAY_OF_MONTH) + " " + mSArrayMonthData[mCalendarEnd.get(Calendar.MONTH)] + " " + mCalendarEnd.get(Calendar.YEAR);
            }
        }
        holder.tvTime1.setText(strDisplayDay);

        // minutes below 10 get a leading zero
        String strDisplayTime = mStringAt + " " + item.getHour() + mStringHour + (item.getMinute() >= 10 ? item.getMinute() : "0" + item.getMinute());
        // Time text is shown only for an hour above zero, so an item at hour 0 shows no time
        // whatever its minute.
        if (item.getHour() > 0)
            holder.tvTime2.setText(strDisplayTime);
        else
            holder.tvTime2.setText("");

        // Only type "EV" gets the calendar button, its divider line6 and the two-line date/time;
        // any other type gets the single publish-date line instead.
        if (item.getType().equals("EV")) {
            // event
            holder.btnAddToCalendar.setVisibility(View.VISIBLE);
            holder.line6.setVisibility(View.VISIBLE);
            holder.tvTime1.setVisibility(View.VISIBLE);
            holder.tvTime2.setVisibility(View.VISIBLE);
            holder.tvTime.setVisibility(View.GONE);
            holder.btnAddToCalendar.setOnClickListener(new View.OnClickListener() {

                @SuppressLint("NewApi")
                @Override
                public void onClick(View view) {
                    final EventNews item = getItem(position);
                    try {
                        // From API 14 it first tries an ACTION_INSERT on CalendarContract.Events.
                        // Any exception from that start falls back to the older ACTION_EDIT intent
                        // with string extras, and older devices go straight to that form.
                        if (Build.VERSION.SDK_INT >= 14) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_INSERT)
                                        .setData(CalendarContract.Events.CONTENT_URI)
                                        .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, item.getDateStart())
                                        .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, item.getDateEnd())
                                        .putExtra(CalendarContract.Events.TITLE, item.getTitle())
                                        .putExtra(CalendarContract.Events.DESCRIPTION, item.getDescription());
                                getContext().startActivity(intent);
                            } catch (Exception e) {
                                Intent intent = new Intent(Intent.ACTION_EDIT);
                                intent.setType("vnd.android.cursor.item/event");
                                intent.putExtra("beginTime", item.getDateStart());
                                intent.putExtra("endTime", item.getDateEnd());
                                intent.putExtra("title", item.getTitle());
                                intent.putExtra("description", item.getDescription());
                                getContext().startActivity(intent);
                            }
                        } else {
                            Intent intent = new Intent(Intent.ACTION_EDIT);
                            intent.setType("vnd.android.cursor.item/event");
                            intent.putExtra("beginTime", item.getDateStart());
                            intent.putExtra("endTime", item.getDateEnd());
                            intent.putExtra("title", item.getTitle());
                            intent.putExtra("description", item.getDescription());
                            getContext().startActivity(intent);
                        }
                    } catch (Exception e) {
                        Translation trans = mTranslationsDataHelper.getTranslation("authorize_calendar");
                        if (trans != null)
                            Toast.makeText(getContext(), trans.getValue(), Toast.LENGTH_LONG).show();
                    }

                }
            });
        } else {
            // news
            holder.btnAddToCalendar.setVisibility(View.GONE);
            holder.line6.setVisibility(View.GONE);
            holder.tvTime.setVisibility(View.VISIBLE);
            holder.tvTime1.setVisibility(View.GONE);
            holder.tvTime2.setVisibility(View.GONE);
            // Publish text from the item wins when non-empty; otherwise the template's "[DATE]" is
            // replaced with the start date formatted by mDateFormater.
            if (item.getNewsTextPublish() != null && item.getNewsTextPublish().length() > 0)
                holder.tvTime.setText(item.getNewsTextPublish());
            else
                holder.tvTime.setText(txtDate.replace("[DATE]", mDateFormater.format(new Date(item.getDateStart()))));
        }


        // More Info opens BrowserActivity with the item's URL and title as "_url" and "_title"
        // extras; a null or empty URL hides and disables the button.
        if (item.getNewsUrl() != null && item.getNewsUrl().length() != 0) {
            holder.btnMoreInfo.setEnabled(true);
            holder.btnMoreInfo.setVisibility(View.VISIBLE);
            holder.btnMoreInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        final EventNews item = getItem(position);
                        Intent intent = new Intent(getContext(), BrowserActivity.class);
                        intent.putExtra("_url", item.getNewsUrl());
                        intent.putExtra("_title", item.getTitle());
                        getContext().startActivity(intent);
                    } catch (Exception e) {

                    }
                }
            });
        } else {
            holder.btnMoreInfo.setEnabled(false);
            holder.btnMoreInfo.setVisibility(View.GONE);
        }

        // Map, Book and Sound are hidden and disabled on every bind, so the divider logic below
        // always sees them as GONE.
        holder.btnMap.setEnabled(false);
        holder.btnMap.setVisibility(View.GONE);
        holder.btnBook.setEnabled(false);
        holder.btnBook.setVisibility(View.GONE);
        holder.btnSound.setEnabled(false);
        holder.btnSound.setVisibility(View.GONE);

        // Video shows only for a non-empty video URL. The click builds its URI like the photo path
        // ("news/" for "NV", "EventGroup/" otherwise) but always adds the prefix, even when the
        // stored value contains a slash.
        if (item.getVideoUrl() != null && item.getVideoUrl().length() != 0) {
            holder.btnVideo.setEnabled(true);
            holder.btnVideo.setVisibility(View.VISIBLE);

            holder.btnVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventNews item = getItem(position);
                    String videoUri;
                    if (item.getType().equals("NV"))
                        videoUri = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture") +
                                "/upload/news/" + item.getId() + "/" + item.getVideoUrl();
                    else
                        videoUri = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture") +
                                "/upload/EventGroup/" + item.getId() + "/" + item.getVideoUrl();
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(videoUri), "video/*");
                    try {
                        getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                    }

                }
            });
        } else {
            holder.btnVideo.setEnabled(false);
            holder.btnVideo.setVisibility(View.GONE);
        }

        // Share is always visible and rebound on each bind; it passes the item fetched at click
        // time plus its position to the listener.
        holder.btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onShare(getItem(position), position);
                }
            }
        });

        // default show all lines
        holder.line1.setVisibility(View.VISIBLE);
        holder.line2.setVisibility(View.VISIBLE);
        holder.line3.setVisibility(View.VISIBLE);
        holder.line4.setVisibility(View.VISIBLE);
        holder.line5.setVisibility(View.VISIBLE);

        // Net rule for the dividers: line4 stays only when Map and Book are both visible. line5
        // stays only when Sound is visible and Map or Book is too. line3 is hidden only when Map,
        // Book and Sound are all gone. With the hard-coded hiding above, line3, line4 and line5
        // all end up GONE.
        if (holder.btnMap.getVisibility() == View.VISIBLE) {
            if (holder.btnBook.getVisibility() == View.VISIBLE) {
                if (holder.btnSound.getVisibility() == View.GONE)
                    holder.line5.setVisibility(View.GONE);
            } else {
                holder.line4.setVisibility(View.GONE);
                if (holder.btnSound.getVisibility() == View.GONE)
                    holder.line5.setVisibility(View.GONE);
            }
        } else {
            holder.line4.setVisibility(View.GONE);
            if (holder.btnBook.getVisibility() == View.GONE) {
                holder.line5.setVisibility(View.GONE);
                if (holder.btnSound.getVisibility() == View.GONE)
                    holder.line3.setVisibility(View.GONE);
            } else {
                if (holder.btnSound.getVisibility() == View.GONE)
                    holder.line5.setVisibility(View.GONE);
            }
        }

        // line1 follows More Info and line2 follows Video; line6 was already set with the calendar
        // button in the type branch.
        if (holder.btnMoreInfo.getVisibility() == View.GONE)
            holder.line1.setVisibility(View.GONE);

        if (holder.btnVideo.getVisibility() == View.GONE)
            holder.line2.setVisibility(View.GONE);

        // The returned view carries its holder as the tag, which the next recycled bind relies on.
        return convertView;
    }

}
