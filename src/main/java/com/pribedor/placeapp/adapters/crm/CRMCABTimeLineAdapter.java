/*
 * Renders the timeline as one row per month, each with a French "MMM yyyy" header above a nested
 * vertical list of that month's days drawn by CRMCABTimelineMonthAdapter. CABMonth builds one
 * CABDate per calendar day when it is constructed. The single click listener is handed down to
 * every nested day adapter, so date and item taps from any month reach the same handler. setData
 * swaps the whole list and redraws.
 */
package com.pribedor.placeapp.adapters.crm;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class CRMCABTimeLineAdapter extends RecyclerView.Adapter<CRMCABTimeLineAdapter.ViewHolder> {
    List<CABMonth> mData;
    private SimpleDateFormat mDateFormatter = new SimpleDateFormat("MMM yyyy", Locale.FRENCH);
    /**
     * Not used by this adapter directly; it is passed unchanged into each nested month adapter.
     */
    CRMCABTimelineMonthAdapter.OnClickListener mListener;

    public CRMCABTimeLineAdapter(List<CABMonth> data, CRMCABTimelineMonthAdapter.OnClickListener listener) {
        this.mData = data;
        this.mListener = listener;
    }

    public void setData(List<CABMonth> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_crm_cab_timeline, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CABMonth item = mData.get(position);
        Calendar calendar = Calendar.getInstance();
        // Pin to the first day so a short month does not roll over into the next one
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Calendar.MONTH is 0-based, so item.month uses the same scale, where 0 is January.
        calendar.set(Calendar.YEAR, item.year);
        calendar.set(Calendar.MONTH, item.month);
        holder.tvMonth.setText(mDateFormatter.format(calendar.getTime()));

        // A fresh nested adapter is built on every bind, so a recycled row never keeps another
        // month's days.
        holder.listDate.setAdapter(new CRMCABTimelineMonthAdapter(item.items,mListener));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvMonth;
        ImageView icDropdown;
        RecyclerView listDate;

        public ViewHolder(final View itemView) {
            super(itemView);

            tvMonth = itemView.findViewById(R.id.tv_month);
            icDropdown = itemView.findViewById(R.id.ic_dropdown);
            listDate = itemView.findViewById(R.id.list_date);
            // Auto-measuring lets the nested list take the height of its content inside the outer
            // row.
            LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
            layoutManager.setAutoMeasureEnabled(true);
            listDate.setLayoutManager(layoutManager);
        }
    }

    /**
     * Identity is month plus year only; the day list plays no part in equals or hashCode.
     */
    public static class CABMonth {
        int year;
        int month;
        List<CRMCABTimelineMonthAdapter.CABDate> items;

        /**
         * Arguments are month then year, the reverse of how CABDate puts month before year.
         */
        public CABMonth(int month, int year) {
            this.items = new ArrayList<>();
            this.year = year;
            this.month = month;
            // All three fields are set before any get, so the calendar resolves to day 1 of the
            // requested month.
            Calendar start = Calendar.getInstance();
            start.set(Calendar.YEAR, year);
            start.set(Calendar.MONTH, month);
            start.set(Calendar.DAY_OF_MONTH, 1);
            // Adds one CABDate per day until adding a day moves into the next month. Example:
            // month 1 of 2024 gives 29 entries. A month outside 0–11 is normalised by the lenient
            // calendar, so the comparison fails at once and the list stays empty.
            while (start.get(Calendar.MONTH) == month) {
                items.add(new CRMCABTimelineMonthAdapter.CABDate(start.get(Calendar.DAY_OF_MONTH), month,year));
                start.add(Calendar.DAY_OF_MONTH, 1);
            }
        }

        public int getYear() {
            return year;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof  CABMonth)) {
                return false;
            }
            CABMonth other = (CABMonth) obj;
            return (other.month == month && other.year == year);
        }

        @Override
        public int hashCode() {
            // Integer.valueOf(x).hashCode() is x, so this is month XOR year. Example: month 2 and
            // year 2024 give 2026. It agrees with equals.
            return Integer.valueOf(month).hashCode() ^ Integer.valueOf(year).hashCode();
        }

        public int getMonth() {
            return month;
        }

        public List<CRMCABTimelineMonthAdapter.CABDate> getItems() {
            return items;
        }
    }
}
