/*
 * Draws one row per CABDate, showing a two-digit day number, a French weekday abbreviation and
 * weekend-specific styling. Each row also holds two nested CRMCABTimelineDateAdapter lists, one
 * left and one right, plus a text field with the first CAB of that day. Tapping the day block
 * sends the CABDate to onDateClick. Tapping any CAB row in either nested list sends that CAB to
 * onItemClick, and its position is dropped. CABDate is a plain holder whose identity is its date,
 * month and year, and whose two CAB lists are exposed directly for filling.
 */
package com.pribedor.placeapp.adapters.crm;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.objects.crm.CAB;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class CRMCABTimelineMonthAdapter extends RecyclerView.Adapter<CRMCABTimelineMonthAdapter.ViewHolder> {
    List<CABDate> mData;
    /**
     * "dd" gives a zero-padded day of month and "EEE" gives the short weekday name, both in
     * French.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("dd", Locale.FRANCE);
    private SimpleDateFormat mDayFormat = new SimpleDateFormat("EEE", Locale.FRANCE);
    private OnClickListener mListener;

    public CRMCABTimelineMonthAdapter(List<CABDate> data, OnClickListener listener) {
        this.mData = data;
        this.mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_crm_cab_timeline_date, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CABDate item = mData.get(position);
        Calendar calendar = Calendar.getInstance();
        // Sets year, 0-based month and day together, and the time of day keeps the current clock
        // value. The calendar is lenient, so day 31 of a 30-day month would resolve to the 1st of
        // the next month.
        calendar.set(item.year, item.month, item.date);
        holder.tvDate.setText(mDateFormat.format(calendar.getTime()));
        holder.tvDay.setText(mDayFormat.format(calendar.getTime()));

        // New nested adapters are built on each bind. Both wrap the shared listener and forward
        // only the CAB, not its position in the side list.
        holder.leftList.setAdapter(new CRMCABTimelineDateAdapter(item.leftItems, CRMCABTimelineDateAdapter.Style.LEFT, new CRMCABTimelineDateAdapter.IOnItemClickListener() {
            @Override
            public void onItemClick(CAB data, int position) {
                if (mListener != null) {
                    mListener.onItemClick(data);
                }
            }
        }));
        holder.rightList.setAdapter(new CRMCABTimelineDateAdapter(item.rightItems, CRMCABTimelineDateAdapter.Style.RIGHT, new CRMCABTimelineDateAdapter.IOnItemClickListener() {
            @Override
            public void onItemClick(CAB data, int position) {
                if (mListener != null) {
                    mListener.onItemClick(data);
                }
            }
        }));

        // The weekday is read from the calendar built above. Saturday and Sunday get the weekend
        // background and text color, and the else branch resets recycled rows.
        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY || calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
            holder.layoutDay.setBackgroundResource(R.drawable.bg_cab_weekend_date);
            holder.tvDate.setTextColor(0xFF9FA2A3);
            holder.tvDay.setTextColor(0xFF9FA2A3);
        } else {
            holder.layoutDay.setBackgroundResource(R.drawable.bg_cab_normal_date);
            holder.tvDate.setTextColor(0xFFFFFFFF);
            holder.tvDay.setTextColor(0xFFFFFFFF);
        }

        // Shows the first left CAB if there is one, otherwise the first right CAB, otherwise
        // nothing. Example: left empty and right [R1, R2] gives R1's text, in the same format the
        // date rows use.
        StringBuilder content = new StringBuilder();
        if (item.getLeftItems().size() > 0) {
            CAB cab = item.getLeftItems().get(0);
            content.append("[")
                    .append(cab.getDomaineName())
                    .append("]")
                    .append(" - ")
                    .append(cab.getCABExternalId())
                    .append("\n")
                    .append(cab.getCABContact());
        } else if (item.getRightItems().size() > 0) {
            CAB cab = item.getRightItems().get(0);
            content.append("[")
                    .append(cab.getDomaineName())
                    .append("]")
                    .append(" - ")
                    .append(cab.getCABExternalId())
                    .append("\n")
                    .append(cab.getCABContact());
        }
        // Set even when the builder is empty, so a recycled row drops the previous day's text.
        holder.tvTempContent.setText(content);

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public interface OnClickListener {
        void onDateClick(CABDate date);
        void onItemClick(CAB cab);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvDate;
        TextView tvDay;
        TextView tvTempContent;
        RecyclerView leftList;
        RecyclerView rightList;
        View layoutDay;

        public ViewHolder(final View itemView) {
            super(itemView);

            tvDate = itemView.findViewById(R.id.tv_date);
            tvDay = itemView.findViewById(R.id.tv_day);
            tvTempContent = itemView.findViewById(R.id.tv_temp_content);
            leftList = itemView.findViewById(R.id.left_items);
            // Each nested list gets its own layout manager because a LayoutManager can belong to
            // only one RecyclerView.
            LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
            layoutManager.setAutoMeasureEnabled(true);
            leftList.setLayoutManager(layoutManager);

            rightList = itemView.findViewById(R.id.right_items);
            LinearLayoutManager rightLayoutManager = new LinearLayoutManager(itemView.getContext());
            rightLayoutManager.setAutoMeasureEnabled(true);
            rightList.setLayoutManager(rightLayoutManager);

            layoutDay = itemView.findViewById(R.id.layout_day);
            // Only the day block, not the whole row, triggers onDateClick.
            layoutDay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onDateClick(mData.get(getLayoutPosition()));
                    }
                }
            });
        }
    }

    public static class CABDate {
        int date;
        int month;
        int year;
        /**
         * Both lists start empty and their getters return the fields themselves, so callers can
         * add CABs to them directly.
         */
        List<CAB> leftItems = new ArrayList<>();
        List<CAB> rightItems = new ArrayList<>();

        public CABDate(int date, int month, int year) {
            this.date = date;
            this.month = month;
            this.year = year;
        }

        public int getDate() {
            return date;
        }

        public int getMonth() {
            return month;
        }

        public int getYear() {
            return year;
        }

        public List<CAB> getLeftItems() {
            return leftItems;
        }

        public List<CAB> getRightItems() {
            return rightItems;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof  CABDate)) {
                return false;
            }
            CABDate other = (CABDate) obj;
            // Equality ignores both CAB lists, so two holders for the same day are equal whatever
            // they contain.
            return (other.date == date && other.month == month && other.year == year);
        }

        @Override
        public int hashCode() {
            // Equal to date XOR month XOR year. It agrees with equals but collides easily: date 1
            // with month 2 and date 2 with month 1 in the same year hash alike.
            return Integer.valueOf(date).hashCode() ^ Integer.valueOf(month).hashCode() ^ Integer.valueOf(year).hashCode();
        }
    }
}
