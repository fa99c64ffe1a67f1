/*
 * Binds a list of Event objects to detail rows, each showing a photo, an HTML description, an
 * address, a localized date line, a time line and a set of action buttons. The constructor loads
 * translated button labels and month names once, and getView then inflates or reuses a row through
 * ViewHolder and fills it from the Event at that position. Each action button either opens an
 * intent (calendar, in-app browser, map directions, ticket link, video, audio) or is hidden when
 * its Event field is empty. The separator views between buttons are recomputed after button
 * visibility is settled, and sharing is handed to the OnButtonClickListener given at construction.
 */
package com.pribedor.placeapp.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pribedor.placeapp.activities.BrowserActivity;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.MessageManager;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.objects.Event;
import com.pribedor.placeapp.objects.Translation;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.HtmlImageGetter;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.google.android.gms.maps.model.LatLng;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.stopebolawhoofficial.R;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The rows come from the list handed to ArrayAdapter, and click handlers call getItem(position)
 * again when clicked, so they read whatever element sits at that index at click time rather than
 * the one that was bound.
 */
public class EventDetailVerticalAdapter extends ArrayAdapter<Event> {

    /**
     * Memory and disc caching plus power-of-two downsampling keep large photos cheap. The same
     * placeholder is used while loading, on failure and for an empty URI, so a reused row shows
     * the placeholder instead of the previous row's bitmap until the new one arrives.
     */
    private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisc(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .showImageOnLoading(R.drawable.bg_default_vertical_image)
            .showImageOnFail(R.drawable.bg_default_vertical_image)
            .showImageForEmptyUri(R.drawable.bg_default_vertical_image)
            .displayer(new SimpleBitmapDisplayer()).build();

    /**
     * May be null; the share handler checks before calling it.
     */
    private OnButtonClickListener mListener;
    private String[] mSArrayMonthData;
    /**
     * One pair of calendars is shared by every getView call and overwritten with each event's
     * start and end, so their values only hold within a single call.
     */
    private Calendar mCalendarStart, mCalendarEnd;
    /**
     * mSLanguage is the lowercased session language chosen in initMonthData, and getView uses it
     * to pick month-first or day-first date order.
     */
    private String mStringFrom, mStringTo, mStringAt, mStringHour, mSLanguage;

    private TranslationsDataHelper mTranslationsDataHelper;
    /**
     * Starting height of the photo, 128dp in pixels, applied before the bitmap is known;
     * onLoadingComplete later replaces it with an aspect-correct height.
     */
    private int defaultImageHeight;

    /**
     * Button labels are fetched once here and only written into a row when it is first inflated,
     * because recycled rows keep their text.
     */
    private String txtMap, txtMoreInfo, txtVideo, txtSound, txtBook, txtShare, txtAddToCalendar;

    public EventDetailVerticalAdapter(
            Context context, List<Event> objects, OnButtonClickListener listener) {
        super(context, R.layout.event_item_detail_vertical, objects);

        // Clear memory caches of ImageLoader.
        ImageLoader.getInstance().clearMemoryCache();

        defaultImageHeight = (int)Utils.convertDpToPixel(128, context);

        mListener = listener;
        mCalendarStart = Calendar.getInstance(Locale.getDefault());
        mCalendarEnd = Calendar.getInstance(Locale.getDefault());
        // Each getTranslation call below pairs a key with English text, such as "map" with "Map".
        mTranslationsDataHelper = TranslationsDataHelper.getInstance(getContext());

        // Get translations.
        txtMap = mTranslationsDataHelper.getTranslation("map", "Map").getValue();
        txtMoreInfo = mTranslationsDataHelper.getTranslation("more_info", "More Info").getValue();
        txtVideo = mTranslationsDataHelper.getTranslation("view_video", "View Video").getValue();
        txtSound = mTranslationsDataHelper.getTranslation("sound", "Sound").getValue();
        txtBook = mTranslationsDataHelper.getTranslation("book", "Book").getValue();
        txtShare = mTranslationsDataHelper.getTranslation("share", "Share").getValue();
        txtAddToCalendar = mTranslationsDataHelper.getTranslation("add_calendar", "Add to Calendar").getValue();

        // Must run after mTranslationsDataHelper is assigned, because initMonthData reads every
        // month name and joining word through it.
        initMonthData();
    }

    private void initMonthData() {
        // Indexes follow Calendar.MONTH, which is 0 for January, so key "mois1" goes in slot 0 and
        // "mois12" in slot 11; getView indexes this array directly with Calendar.MONTH.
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
        // Falls back to "en" when the session has none. Lowercasing makes a stored "EN" equal
        // "en", which is the only value the date formatting treats as English.
        mSLanguage = new SessionManager(getContext()).getLanguage("en");
        mSLanguage = mSLanguage.toLowerCase(new Locale(mSLanguage));
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row is inflated only when no recycled view is offered; views found here are cached
        // in the holder so reused rows skip the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.event_item_detail_vertical,
                    parent, false);
            holder = new ViewHolder();
            holder.photoImageView = (ImageView) convertView.findViewById(R.id.img_photo);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvDescription = (TextView) convertView.findViewById(R.id.tv_description);
            holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
            holder.tvCityZip = (TextView) convertView.findViewById(R.id.tv_city_zip);
            holder.tvTime1 = (TextView) convertView.findViewById(R.id.tv_time1);
            holder.tvTime2 = (TextView) convertView.findViewById(R.id.tv_time2);
            // btnAddToCalendar and tvBtnAddToCalendar both look up tv_btn_add_to_calendar, so the
            // click listener and the label sit on the same view.
            holder.btnAddToCalendar = (View) convertView
                    .findViewById(R.id.tv_btn_add_to_calendar);
            holder.tvBtnAddToCalendar = (TextView) convertView
                    .findViewById(R.id.tv_btn_add_to_calendar);
            holder.tvBtnAddToCalendar.setText(txtAddToCalendar);

            holder.btnBook = (View) convertView.findViewById(R.id.btn_book);
            holder.tvBtnBook = (TextView) convertView.findViewById(R.id.tv_btn_book);
            holder.tvBtnBook.setText(txtBook);

            holder.btnMap = (View) convertView.findViewById(R.id.btn_map);
            holder.tvBtnMap = (TextView) convertView.findViewById(R.id.tv_btn_map);
            holder.tvBtnMap.setText(txtMap);

            holder.btnMoreInfo = (View) convertView.findViewById(R.id.btn_more_info);
            holder.tvBtnMoreInfo = (TextView) convertView.findViewById(R.id.tv_btn_more_info);
            holder.tvBtnMoreInfo.setText(txtMoreInfo);

            holder.btnShare = (View) convertView.findViewById(R.id.btn_share);
            holder.tvBtnShare = (TextView) convertView.findViewById(R.id.tv_btn_share);
            holder.tvBtnShare.setText(txtShare);

            holder.btnSound = (View) convertView.findViewById(R.id.btn_sound);
            holder.tvBtnSound = (TextView) convertView.findViewById(R.id.tv_btn_sound);
            holder.tvBtnSound.setText(txtSound);

            holder.btnVideo = (View) convertView.findViewById(R.id.btn_view_video);
            holder.tvBtnVideo = (TextView) convertView.findViewById(R.id.tv_btn_view_video);
            holder.tvBtnVideo.setText(txtVideo);

            holder.line1 = (View) convertView.findViewById(R.id.line1);
            holder.line2 = (View) convertView.findViewById(R.id.line2);
            holder.line3 = (View) convertView.findViewById(R.id.line3);
            holder.line4 = (View) convertView.findViewById(R.id.line4);
            holder.line5 = (View) convertView.findViewById(R.id.line5);
            // The holder stored as the tag is what the else branch reads back when Android passes
            // this row in again as convertView.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Event event = getItem(position);

        // Title.
        holder.tvTitle.setText(event.getTitle());

        // Photo.
        if (TextUtils.isEmpty(event.getPhoto())) {
            holder.photoImageView.setVisibility(View.GONE);
        } else {
            holder.photoImageView.setVisibility(View.VISIBLE);

            // Height is reset to the default first, because a recycled view may still carry the
            // height computed for the previous row's bitmap.
            ViewGroup.LayoutParams layoutParams = holder.photoImageView.getLayoutParams();
            layoutParams.height = defaultImageHeight;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.photoImageView.setLayoutParams(layoutParams);
            holder.photoImageView.requestLayout();

            // The URL is the "urlpicture" config value followed by "upload/EventGroup/", the event
            // ID, a slash and the photo file name; for ID 42 and photo "a.jpg" it ends in
            // "upload/EventGroup/42/a.jpg".
            String url = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture")
                    + "upload/EventGroup/" + event.getID() + "/" + event.getPhoto();
            ImageLoader.getInstance().displayImage(url, holder.photoImageView, mOptions,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, final View view,
                                                      final Bitmap loadedImage) {
                            // Resize the image view to keep the bitmap's aspect ratio.
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                                    // Float math keeps the bitmap's ratio before truncating: a
                                    // view 1080 wide showing an 800 by 600 bitmap gets 1080 * 600
                                    // / 800 = 810.
                                    layoutParams.height = (int)(view.getWidth() * loadedImage.getHeight() * 1.0F / loadedImage.getWidth());
                                    view.setLayoutParams(layoutParams);
                                    view.requestLayout();
                                }
                            });
                            super.onLoadingComplete(imageUri, view, loadedImage);
                        }
                    });
        }

        // Description.
        holder.tvDescription.setText(Html.fromHtml(event.getDescription(),
                new HtmlImageGetter(holder.tvDescription), null));
        holder.tvDescription.setMovementMethod(LinkMovementMethod.getInstance());

        // Address & City.
        holder.tvAddress.setText(event.getAddress());
        holder.tvCityZip.setText(event.getCity());

        // Start and end dates are millisecond timestamps; both shared calendars are overwritten
        // here for this row.
        mCalendarStart.setTimeInMillis(event.getStartDate());
        mCalendarEnd.setTimeInMillis(event.getEndDate());
        String date;

        // compareTo returns 0 only when both instants are identical to the millisecond, so an
        // event starting and ending on the same day at different times still takes the range
        // branch.
        if (0 == mCalendarStart.compareTo(mCalendarEnd)) {
            // English puts the month first: month index 2 with day 5 gives "March 5" followed by
            // the year, while other languages give "5 March" followed by the year.
            if ("en".equals(mSLanguage)) {    // English
                date = mSArrayMonthData[mCalendarStart.get(Calendar.MONTH)] + " " + mCalendarStart.get(Calendar.DATE) + " " + mCalendarStart.get(Calendar.YEAR);
            } else {
                date = mCalendarStart.get(Calendar.DATE) + " " + mSArrayMonthData[mCalendarStart.get(Calendar.MONTH)] + " " + mCalendarStart.get(Calendar.YEAR);
            }
        } else {
            // A range joins the translated "from" and "to" words with both dates in the same order
            // rule as the single-date branch above.
            if ("en".equals(mSLanguage)) {    // English
                date = mStringFrom +
                        " " + mSArrayMonthData[mCalendarStart.get(Calendar.MONTH)] +
                        " " + mCalendarStart.get(Calendar.DATE) +
                        " " + mCalendarStart.get(Calendar.YEAR) +
                        " " + mStringTo +
                        " " + mSArrayMonthData[mCalendarEnd.get(Calendar.MONTH)] +
                        " " + mCalendarEnd.get(Calendar.DATE) +
                        " " + mCalendarEnd.get(Calendar.YEAR);
            } else {
                date = mStringFrom +
                        " " + mCalendarStart.get(Calendar.DATE) +
                        " " + mSArrayMonthData[mCalendarStart.get(Calendar.MONTH)] +
                        " " + mCalendarStart.get(Calendar.YEAR) +
                        " " + mStringTo +
                        " " + mCalendarEnd.get(Calendar.DATE) +
                        " " + mSArrayMonthData[mCalendarEnd.get(Calendar.MONTH)] +
                        " " + mCalendarEnd.get(Calendar.YEAR);
            }
        }

        holder.tvTime1.setText(date);

        // Minutes under 10 get a leading zero: hour 9 and minute 5 with the default words give "At
        // 9hour05".
        String time = mStringAt + " " + event.getHour() + mStringHour +
                (event.getMinute() >= 10 ? event.getMinute() : "0" + event.getMinute());
        // An hour of 0 leaves the time line blank, so an event at midnight shows no time.
        if (event.getHour() > 0) {
            holder.tvTime2.setText(time);
        } else {
            holder.tvTime2.setText("");
        }

        // A new listener is set on every bind, replacing the one a recycled row held, and it
        // captures the row's position.
        holder.btnAddToCalendar.setOnClickListener(new OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                Event event = getItem(position);

                // Both Dates start from the event's start timestamp and then take the event's hour
                // and minute in the device's time zone, so the start and end extras are the same
                // instant.
                Date dateBegin = new Date(event.getStartDate());
                Date dateEnd = new Date(event.getStartDate());
                dateBegin.setHours(event.getHour());
                dateBegin.setMinutes(event.getMinute());
                dateEnd.setHours(event.getHour());
                dateEnd.setMinutes(event.getMinute());

                try {
                    // From API 14 the calendar provider's events URI is used with ACTION_INSERT,
                    // and the location is the event's city.
                    if (Build.VERSION.SDK_INT >= 14) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_INSERT)
                                    .setData(Uri.parse("content://com.android.calendar/events"))
                                    .putExtra("beginTime", dateBegin.getTime())
                                    .putExtra("endTime", dateEnd.getTime())
                                    .putExtra("title", event.getTitle())
                                    .putExtra("description", event.getDescription())
                                    .putExtra("eventLocation", event.getCity());
                            getContext().startActivity(intent);
                        } catch (Exception e) {
                            // If the insert intent throws, for example when no activity handles
                            // it, an ACTION_EDIT with the calendar event MIME type is tried, with
                            // the location given as "latitude, longitude".
                            Intent intent = new Intent(Intent.ACTION_EDIT);
                            intent.setType("vnd.android.cursor.item/event");
                            intent.putExtra("beginTime", dateBegin.getTime());
                            intent.putExtra("endTime", dateEnd.getTime());
                            intent.putExtra("title", event.getTitle());
                            intent.putExtra("description", event.getDescription());
                            intent.putExtra("eventLocation", event.getLatitude() + ", " + event.getLongitude());
                            getContext().startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(Intent.ACTION_EDIT);
                        intent.setType("vnd.android.cursor.item/event");
                        intent.putExtra("beginTime", dateBegin.getTime());
                        intent.putExtra("endTime", dateEnd.getTime());
                        intent.putExtra("title", event.getTitle());
                        intent.putExtra("description", event.getDescription());
                        intent.putExtra("eventLocation", event.getLatitude() + ", " + event.getLongitude());
                        getContext().startActivity(intent);
                    }
                } catch (Exception e) {
                    // Any failure of both attempts ends here; the toast is shown only when the
                    // "authorize_calendar" translation exists, otherwise the click does nothing
                    // visible.
                    Translation translation = mTranslationsDataHelper.getTranslation("authorize_calendar");
                    if (translation != null) {
                        Toast.makeText(getContext(), translation.getValue(), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // More Info.
        if (event.getUrl() == null || event.getUrl().length() == 0) {
            holder.btnMoreInfo.setEnabled(false);
            holder.btnMoreInfo.setVisibility(View.GONE);
        } else {
            holder.btnMoreInfo.setEnabled(true);
            holder.btnMoreInfo.setVisibility(View.VISIBLE);
            holder.btnMoreInfo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Event event = getItem(position);
                        // Opens the in-app BrowserActivity rather than an external browser,
                        // passing the URL and title under the "_url" and "_title" extras.
                        Intent intent = new Intent(getContext(), BrowserActivity.class);
                        intent.putExtra("_url", event.getUrl());
                        intent.putExtra("_title", event.getTitle());
                        getContext().startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            });
        }

        // Navigator.
        if (event.getLatitude() == 0) {
            holder.btnMap.setEnabled(false);
            holder.btnMap.setVisibility(View.GONE);
        } else {
            holder.btnMap.setEnabled(true);
            holder.btnMap.setVisibility(View.VISIBLE);
            holder.btnMap.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Directions need the device position as the start point; when
                        // Utils.getCurrentLocation returns null, a toast replaces the map.
                        LatLng latlng = Utils.getCurrentLocation(getContext());
                        if (latlng != null) {
                            Event event = getItem(position);
                            // The start and destination go in as saddr and daddr
                            // "latitude,longitude" pairs, and the ACTION_VIEW intent lets any map
                            // or browser app handle the link.
                            Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                    Uri.parse("http://maps.google.com/maps?saddr=" + latlng.latitude + ","
                                            + latlng.longitude + "&daddr=" + event.getLatitude()
                                            + "," + event.getLongitude()));
                            getContext().startActivity(intent);
                        } else {
                            MessageManager.showToast(getContext(), "Can't find your location");
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }

        // Book.
        if (event.getLocationBillet() == null || event.getLocationBillet().length() == 0) {
            holder.btnBook.setEnabled(false);
            holder.btnBook.setVisibility(View.GONE);
        } else {
            holder.btnBook.setEnabled(true);
            holder.btnBook.setVisibility(View.VISIBLE);
            holder.btnBook.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        Event event = getItem(position);
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(event.getLocationBillet()));
                        getContext().startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            });
        }

        // Video.
        if (event.getVideo() == null || event.getVideo().length() == 0) {
            holder.btnVideo.setEnabled(false);
            holder.btnVideo.setVisibility(View.GONE);
        } else {
            holder.btnVideo.setEnabled(true);
            holder.btnVideo.setVisibility(View.VISIBLE);
            holder.btnVideo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Event event = getItem(position);
                    // The video URL is built from the same "urlpicture" config value, event ID and
                    // stored file name as the photo.
                    String url = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture") +
                            "/upload/EventGroup/" + event.getID() +
                            "/" + event.getVideo();

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    // The MIME type lets the system offer media players for the stream. A
                    // missing player is ignored here, as with the other buttons.
                    intent.setDataAndType(Uri.parse(url), "video/*");
                    try {
                        getContext().startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            });
        }

        // Sound.
        if (event.getSound() == null || event.getSound().length() == 0) {
            holder.btnSound.setEnabled(false);
            holder.btnSound.setVisibility(View.GONE);
        } else {
            holder.btnSound.setEnabled(true);
            holder.btnSound.setVisibility(View.VISIBLE);
            holder.btnSound.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Event event = getItem(position);
                    String url = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture") +
                            "/upload/EventGroup/" + event.getID() + "/" +
                            event.getSound();
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(url), "audio/*");
                    try {
                        getContext().startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            });
        }

        // Share.
        holder.btnShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onShare(getItem(position), position);
                }
            }
        });

        // Hide, show the line.
        holder.line1.setVisibility(View.VISIBLE);
        holder.line2.setVisibility(View.VISIBLE);
        holder.line3.setVisibility(View.VISIBLE);
        holder.line4.setVisibility(View.VISIBLE);
        holder.line5.setVisibility(View.VISIBLE);

        // line5 ends up hidden whenever Sound is hidden, and also when both Map and Book are
        // hidden; line4 is hidden unless Map and Book are both shown; line3 is hidden only when
        // Map, Book and Sound are all hidden. For example, Map shown, Book hidden and Sound shown
        // hides only line4.
        if (holder.btnMap.getVisibility() == View.VISIBLE) {
            if (holder.btnBook.getVisibility() == View.VISIBLE) {
                if (holder.btnSound.getVisibility() == View.GONE) {
                    holder.line5.setVisibility(View.GONE);
                }
            } else {
                holder.line4.setVisibility(View.GONE);
                if (holder.btnSound.getVisibility() == View.GONE) {
                    holder.line5.setVisibility(View.GONE);
                }
            }
        } else {
            holder.line4.setVisibility(View.GONE);
            if (holder.btnBook.getVisibility() == View.GONE) {
                holder.line5.setVisibility(View.GONE);
                if (holder.btnSound.getVisibility() == View.GONE) {
                    holder.line3.setVisibility(View.GONE);
                }
            } else {
                if (holder.btnSound.getVisibility() == View.GONE) {
                    holder.line5.setVisibility(View.GONE);
                }
            }
        }

        // line1 follows the More Info button and line2 follows the Video button, independent of
        // the rules above.
        if (holder.btnMoreInfo.getVisibility() == View.GONE) {
            holder.line1.setVisibility(View.GONE);
        }
        if (holder.btnVideo.getVisibility() == View.GONE) {
            holder.line2.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Holds the views looked up once per inflated row; it lives in the row's tag and is filled
     * anew for each position that reuses the row.
     */
    private class ViewHolder {
        public ImageView photoImageView;
        public TextView tvTitle, tvDescription, tvAddress, tvCityZip, tvTime1, tvTime2;
        public View btnAddToCalendar, btnBook, btnMap, btnShare, btnMoreInfo, btnVideo, btnSound,
                line1, line2, line3, line4, line5;
        public TextView tvBtnAddToCalendar, tvBtnBook, tvBtnMap, tvBtnShare, tvBtnMoreInfo, tvBtnVideo, tvBtnSound;
    }

    /**
     * Implemented by the caller to handle sharing, receiving the Event and its position when a
     * row's share button is clicked.
     */
    public interface OnButtonClickListener {
        public void onShare(Event event, int position);
    }
}
