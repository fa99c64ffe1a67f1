/*
 * Shows Coupon items as non-enabled list rows containing a title, the coupon text and a date line,
 * all tinted with a configured text color. The constructor resolves the color, the translated
 * month names, the "from" and "to" words and the session language once. getView reuses two shared
 * Calendar fields to split each coupon's start and end timestamps into day, month and year.
 * Tapping a row opens CouponDetailActivity with the whole list, the tapped position and the title
 * given through setTitle.
 */
package com.pribedor.placeapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pribedor.placeapp.activities.CouponDetailActivity;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.objects.Coupon;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class PlaceCouponsAdapter extends BaseAdapter {

    /**
     * Can be null, in which case getCount reports 0 rows.
     */
    private ArrayList<Coupon> lst;
    private LayoutInflater inflater;
    private Context cxt;
    private int mTextColor;
    private String title, mSLanguage;
    /**
     * Twelve month names indexed by the Calendar.MONTH value, where 0 is the first month.
     */
    private String[] mSArrayMonthData;
    private String mStringFrom, mStringTo;
    /**
     * Shared by all rows. Each getView call overwrites both calendars before reading them.
     */
    private Calendar mCalendarStart, mCalendarEnd;

    public PlaceCouponsAdapter(Context cxt, ArrayList<Coupon> lst) {
        this.cxt = cxt;
        this.lst = lst;
        this.inflater = (LayoutInflater) cxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ConfigsDataHelper helper = ConfigsDataHelper.getInstance(cxt);
        String s = helper.getConfig("color_text");
        // "color_text" is a hex string stored without the "#". For example, "FF0000" is parsed as
        // "#FF0000". When the value is absent, the color_blue resource is used.
        if (s != null) {
            mTextColor = Color.parseColor("#" + s);
        } else {
            mTextColor = cxt.getResources().getColor(R.color.color_blue);
        }

        mCalendarStart = Calendar.getInstance(Locale.getDefault());
        mCalendarEnd = Calendar.getInstance(Locale.getDefault());

        // Must run after cxt is assigned, because it reads translations and the session through
        // it.
        initMonthData();

        ImageLoader.getInstance().clearMemoryCache();
    }

    public ArrayList<Coupon> getData() {
        return lst;
    }

    /**
     * Replaces the list and tells attached views to refresh.
     */
    public void setData(ArrayList<Coupon> lst) {
        this.lst = lst;
        notifyDataSetChanged();
    }

    /**
     * Only sent as an extra when a row is tapped, so it must be set before the tap.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int getCount() {
        if (lst != null) return lst.size();
        return 0;
    }

    @Override
    public Coupon getItem(int position) {
        return lst.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports ID 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            v = inflater.inflate(R.layout.item_place_ac, parent, false);
        }

        final Coupon coupon = getItem(position);

        TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
        TextView tvDescription = (TextView) v.findViewById(R.id.tv_description);
        TextView tvDate = (TextView) v.findViewById(R.id.tv_date);

        tvTitle.setText(coupon.getTitle());
        tvDescription.setText(coupon.getText());

        // Start and end dates are epoch milliseconds.
        mCalendarStart.setTimeInMillis(coupon.getStartDate());
        mCalendarEnd.setTimeInMillis(coupon.getEndDate());

        String value;

        // compareTo compares exact instants, so only identical timestamps produce a single date.
        // Two different times on the same day take the range branch. In English the order is
        // month, day, year; in other languages it is day, month, year.
        if (mCalendarStart.compareTo(mCalendarEnd) == 0) {
            if ("en".equals(mSLanguage)) {
                value = mSArrayMonthData[mCalendarStart.get(Calendar.MONTH)] + " "
                        + mCalendarStart.get(Calendar.DAY_OF_MONTH) + " " + mCalendarStart.get(Calendar.YEAR);
            } else {
                value = mCalendarStart.get(Calendar.DAY_OF_MONTH) + " "
                        + mSArrayMonthData[mCalendarStart.get(Calendar.MONTH)] + " " + mCalendarStart.get(Calendar.YEAR);
            }
        } else {
            // Range format: the "from" word, the start date, the "to" word, then the end date,
            // each date in the language's order.
            if ("en".equals(mSLanguage)) {
                value = mStringFrom + " " + mSArrayMonthData[mCalendarStart.get(Calendar.MONTH)] + " "
                        + mCalendarStart.get(Calendar.DAY_OF_MONTH) + " " + mCalendarStart.get(Calendar.YEAR)
                        + " " + mStringTo + " " + mSArrayMonthData[mCalendarEnd.get(Calendar.MONTH)] + " "
                        + mCalendarEnd.get(Calendar.DAY_OF_MONTH) + " " + mCalendarEnd.get(Calendar.YEAR);
            } else {
                value = mStringFrom + " " + mCalendarStart.get(Calendar.DAY_OF_MONTH) + " "
                        + mSArrayMonthData[mCalendarStart.get(Calendar.MONTH)] + " " + mCalendarStart.get(Calendar.YEAR)
                        + " " + mStringTo + " " + mCalendarEnd.get(Calendar.DAY_OF_MONTH) + " "
                        + mSArrayMonthData[mCalendarEnd.get(Calendar.MONTH)] + " " + mCalendarEnd.get(Calendar.YEAR);
            }
        }

        tvDate.setText(value);

        // Selecting a TextView is what allows marquee scrolling when its layout enables marquee
        // ellipsizing.
        tvTitle.setSelected(true);
        tvDate.setSelected(true);

        tvTitle.setTextColor(mTextColor);
        tvDate.setTextColor(mTextColor);
        tvDescription.setTextColor(mTextColor);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(cxt, CouponDetailActivity.class);
                // The whole current list is sent together with the tapped index.
                intent.putExtra("items", lst);
                intent.putExtra("position", position);
                intent.putExtra("title", title);
                cxt.startActivity(intent);
            }
        });

        return v;
    }

    /**
     * Rows are disabled for list-level selection. Taps still reach the click listener set on each
     * row view.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    /**
     * initialize month resource
     */
    private void initMonthData() {
        TranslationsDataHelper helper = TranslationsDataHelper.getInstance(cxt);

        // The array order must match Calendar.MONTH, running from 0 to 11.
        mSArrayMonthData = new String[12];

        mSArrayMonthData[0] = helper.getTranslation("mois1", "January").getValue();
        mSArrayMonthData[1] = helper.getTranslation("mois2", "February").getValue();
        mSArrayMonthData[2] = helper.getTranslation("mois3", "March").getValue();
        mSArrayMonthData[3] = helper.getTranslation("mois4", "April").getValue();
        mSArrayMonthData[4] = helper.getTranslation("mois5", "May").getValue();
        mSArrayMonthData[5] = helper.getTranslation("mois6", "Jun").getValue();
        mSArrayMonthData[6] = helper.getTranslation("mois7", "Junly").getValue();
        mSArrayMonthData[7] = helper.getTranslation("mois8", "August").getValue();
        mSArrayMonthData[8] = helper.getTranslation("mois9", "September").getValue();
        mSArrayMonthData[9] = helper.getTranslation("mois10", "October").getValue();
        mSArrayMonthData[10] = helper.getTranslation("mois11", "November").getValue();
        mSArrayMonthData[11] = helper.getTranslation("mois12", "December").getValue();

        // Both words default to empty, so without translations a range starts with a space and has
        // a double space between the two dates.
        mStringFrom = helper.getTranslation("from", "").getValue();
        mStringTo = helper.getTranslation("to", "").getValue();

        mSLanguage = new SessionManager(cxt).getLanguage("en");
        // Lowercased with the language's own Locale, so a stored "EN" still matches the "en"
        // checks in getView.
        mSLanguage = mSLanguage.toLowerCase(new Locale(mSLanguage));
    }
}
