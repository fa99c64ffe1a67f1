/*
 * Shows one row per day of time-sheet entries, where each item pairs an epoch-millisecond day with
 * that day's TimeSheet list. onBindViewHolder formats the day in French as "dd MMM yyyy" and
 * writes one line per entry, giving its duration and its non-empty group, category, project and
 * company names. It puts the day's summed duration in the time field. Durations are fractional
 * hours, split into whole hours plus leftover minutes through getMinute. A row tap hands the
 * listener the whole list, the tapped pair and its position.
 */
package com.pribedor.placeapp.adapters.crm;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.objects.crm.TimeSheet;
import com.pribedor.placeapp.utils.Configs;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CRMTimeSheetDateAdapter extends RecyclerView.Adapter<CRMTimeSheetDateAdapter.ViewHolder> {

    /**
     * Each pair is (day timestamp in milliseconds, entries for that day), and setData replaces the
     * list as a whole.
     */
    List<Pair<Long,ArrayList<TimeSheet>>> mData;

    SimpleDateFormat mDateFormatter = new SimpleDateFormat("dd MMM yyyy", Locale.FRENCH);

    public interface IOnItemClickListener {
        void onItemClick(List<Pair<Long,ArrayList<TimeSheet>>> data, Pair<Long,ArrayList<TimeSheet>> item, int position);
    }

    private IOnItemClickListener mOnClickListener;

    /**
     * Hour suffix looked up once in the constructor under the key "hour" with "h" as second
     * argument, then reused on every bind for both the entry lines and the day total.
     */
    String hourStr;

    public CRMTimeSheetDateAdapter(List<Pair<Long,ArrayList<TimeSheet>>> data, IOnItemClickListener listener) {

        mData = data;

        mOnClickListener = listener;

        TranslationsDataHelper translationHelper = TranslationsDataHelper.getInstance(IApplication.getInstance());

        hourStr = translationHelper.getTranslation("hour", "h").getValue();
    }

    public void setData(List<Pair<Long,ArrayList<TimeSheet>>> data) {
        mData = data;
        // The whole list is swapped, so every visible row is rebound rather than diffed.
        notifyDataSetChanged();
    }

    public void setItemListener(IOnItemClickListener listener) {
        mOnClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_crm_timesheet_day, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Pair<Long,ArrayList<TimeSheet>> item = mData.get(position);

        // item.first is read as epoch milliseconds, and because the formatter uses the French
        // locale, month abbreviations come out in French.
        holder.tvDate.setText(mDateFormatter.format(new Date(item.first)));

        StringBuilder builder = new StringBuilder();
        // Sum of the raw float durations, rounded only when shown: entries of 1.5 and 0.75 give
        // 2.25, shown as "2" plus hourStr plus the formatted 15 minutes.
        float totalTime = 0;

        for (TimeSheet timesheet : item.second) {

            totalTime += timesheet.getDuration();

            // A newline goes only between entries, so each entry gets its own line and the text
            // has no leading blank line.
            if (builder.length() > 0) {
                builder.append("\n");
            }

            // Whole hours come from the rounded minute count, so 2.75 shows as "2" and the minutes
            // part supplies the remainder.
            builder.append(String.valueOf(Math.round(timesheet.getDuration() * 60) / 60));
            builder.append(hourStr);

            long minute =  getMinute(timesheet.getDuration());

            // Zero leftover minutes are omitted, so 2.0 shows just the hour part while 2.75
            // appends the formatted 45.
            if (minute > 0) {
                builder.append(Configs.TIME_FORMATTER.format(minute));
            }

            // The duration text is already in the builder, so each of these length checks passes
            // and every present name is preceded by " - ". Names are appended in the fixed order
            // group, category, project, company, and empty or null ones are skipped.
            if (!TextUtils.isEmpty(timesheet.getGroupName())) {
                if (builder.length() > 0) {
                    builder.append(" - ");
                }
                builder.append(timesheet.getGroupName());
            }

            if (!TextUtils.isEmpty(timesheet.getCatName())) {
                if (builder.length() > 0) {
                    builder.append(" - ");
                }
                builder.append(timesheet.getCatName());
            }

            if (!TextUtils.isEmpty(timesheet.getProjectName())) {
                if (builder.length() > 0) {
                    builder.append(" - ");
                }
                builder.append(timesheet.getProjectName());
            }


            if (!TextUtils.isEmpty(timesheet.getCompanyName())) {
                if (builder.length() > 0) {
                    builder.append(" - ");
                }
                builder.append(timesheet.getCompanyName());
            }
        }

        holder.tvContent.setText(builder.toString());

        // Same split as the entry lines: round the minute count, integer-divide by 60 for the
        // hours, and let getMinute supply the remainder.
        String timeDesc = String.valueOf(Math.round(totalTime * 60) / 60) + hourStr;

        long minute =  getMinute(totalTime);

        if (minute > 0) {
            timeDesc = timeDesc + Configs.TIME_FORMATTER.format(minute);
        }

        holder.tvTime.setText(timeDesc);
    }

    /**
     * Converts fractional hours to the leftover minutes, rounded. 1.5 gives round(90) = 90, and 90
     * % 60 = 30. 2.999 gives round(179.94) = 180, so the result is 0, and the whole-hour part
     * shown by the caller is 3.
     */
    public int getMinute(float time) {

        float remainingTime = time;

        remainingTime = Math.round(remainingTime*60);

        long remainingMinute = (long) (remainingTime % 60);

        return (int)remainingMinute;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvContent, tvDate, tvTime;
        ImageView btnEdit;

        public ViewHolder(View itemView) {
            super(itemView);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            btnEdit = (ImageView) itemView.findViewById(R.id.ic_check);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickListener != null) {
                        // Layout position is read at tap time, so it matches the row as currently
                        // laid out, and the listener receives the full list along with the item.
                        mOnClickListener.onItemClick(mData, mData.get(getLayoutPosition()), getLayoutPosition());
                    }
                }
            });

        }
    }

}
