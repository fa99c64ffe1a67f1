/*
 * Lists pairs of a millisecond timestamp and a count in simple_list_item_2 rows, with the
 * formatted date on the first line and the count on the second. A null list counts as no rows. One
 * SimpleDateFormat held by the adapter formats the date of every row.
 */
package com.pribedor.placeapp.adapters;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Report of a date question: each answered date (dd/MM/yyyy) with the number of answers that gave
 * it.
 */
public class ReportDateAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<Pair<Long, Integer>> mItems;
    /**
     * The pattern fixes the order day, month, year whatever the locale, while the default time
     * zone decides which day a timestamp falls on.
     */
    private final SimpleDateFormat mDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

    public ReportDateAdapter(Context context, List<Pair<Long, Integer>> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getCount() {
        // Null yields zero rows, so getItem is not reached while the list is null.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Pair<Long, Integer> getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        // For example, a first value of 0 is the epoch instant, which shows as 01/01/1970 in a
        // time zone at or ahead of UTC and as 31/12/1969 behind it.
        Pair<Long, Integer> item = getItem(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(mDateFormat.format(new Date(item.first)));
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(String.valueOf(item.second));
        return convertView;
    }
}
