/*
 * Shows TimeSheet entries as rows with a multi-line title, a duration, the comment and an edit
 * button. The title stacks group, category, project and company names, skipping empty ones. The
 * fractional-hour duration is split into whole hours plus leftover minutes, using a translated
 * hour suffix. Row clicks and edit-button clicks both pass the whole list, the item and its
 * position to the listener, and setData swaps the list and redraws.
 */
package com.pribedor.placeapp.adapters.crm;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import java.util.Locale;

public class CRMTimeSheetAdapter extends RecyclerView.Adapter<CRMTimeSheetAdapter.ViewHolder> {

    ArrayList<TimeSheet> mData;
    SimpleDateFormat mDateFormatter = new SimpleDateFormat("dd MMM yyyy", Locale.FRENCH);
    private IOnItemClickListener mOnClickListener;
    /**
     * Looked up once in the constructor, so a translation loaded later only shows up in a newly
     * built adapter.
     */
    String hourStr;

    /**
     * Interface that your Activity or Fragment needs to implement.
     */
    public interface IOnItemClickListener {
        /**
         * Called when an item is clicked on.
         * @param position position of the item that was clicked
         */
        void onItemClick(ArrayList<TimeSheet> list, TimeSheet timeSheet, int position);
        void onEdit(ArrayList<TimeSheet> list, TimeSheet timeSheet, int position);
    }

    public CRMTimeSheetAdapter(ArrayList<TimeSheet> data, IOnItemClickListener onClickListener) {
        mData = data;
        mOnClickListener = onClickListener;
        hourStr = TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("hour", "h").getValue();
    }

    /**
     * The adapter keeps this reference, and later callbacks receive this list. Every row is
     * rebound.
     */
    public void setData(ArrayList<TimeSheet> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * A null listener makes both row and edit clicks do nothing.
     */
    public void setItemListener(IOnItemClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_crm_timesheet, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        final TimeSheet data = mData.get(i);

        StringBuilder title = new StringBuilder();
        // Each part after the first goes on its own line. For example, group "A", an empty
        // category and project "P" give "A\nP". If every part is empty, the title is blank.
        if (!TextUtils.isEmpty(data.getGroupName())) {
            title.append(data.getGroupName());
        }

        if (!TextUtils.isEmpty(data.getCatName())) {
            if (title.length() > 0) title.append("\n");
            title.append(data.getCatName());
        }

        if (!TextUtils.isEmpty(data.getProjectName())) {
            if (title.length() > 0) title.append("\n");
            title.append(data.getProjectName());
        }

        if (!TextUtils.isEmpty(data.getCompanyName())) {
            if (title.length() > 0) title.append("\n");
            title.append(data.getCompanyName());
        }

        viewHolder.tvTitle.setText(title);
        // Whole hours come from the rounded total minutes, e.g. 1.75 gives "1h" and the
        // minutes step adds 45.
        StringBuilder time = new StringBuilder(Math.round(data.getDuration() * 60) / 60 + hourStr);
        // Minutes are added only when positive, so a duration of 2.0 shows just the hours text.
        long minutes = (long) getMinute(data.getDuration());
        if (minutes > 0) {
            time.append(Configs.TIME_FORMATTER.format(minutes));
        }

        viewHolder.tvTime.setText(time);

        viewHolder.tvDescription.setText(data.getComment());

        // Only a negative time id shows the edit button. Zero or positive hides it, whereas
        // CRMTimeSheetAdapter2 shows it for zero.
        if (data.getTimeId() < 0) {
            viewHolder.btnEdit.setVisibility(View.VISIBLE);
        } else {
            viewHolder.btnEdit.setVisibility(View.GONE);
        }
    }

    /**
     * Fraction of an hour in minutes, rounded: 1.75 gives 105 total and 45 back. 1.999 rounds to
     * 120 and gives 0, and the hours part shows 2.
     */
    public static int getMinute(float duration) {
        // Java's % keeps the sign, so -0.5 gives -30 minutes, which the caller's positive check
        // then drops.
        long minute = Math.round(duration * 60);
        return (int) (minute % 60);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;
        TextView tvDescription;
        TextView tvTime;

        ImageView btnEdit;
        public ViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvDescription = (TextView) view.findViewById(R.id.tv_description);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            btnEdit = (ImageView) view.findViewById(R.id.btn_edit);
            // Handle item click
            itemView.setOnClickListener(new View.OnClickListener() {
                // Position and list are read at click time, so the listener gets the list
                // currently held, even after setData.
                @Override
                public void onClick(View v) {
                    if (mOnClickListener != null) {
                        mOnClickListener.onItemClick(mData, mData.get(getLayoutPosition()), getLayoutPosition());
                    }
                }
            });

            // Edit clicks go to onEdit instead of onItemClick. Because the button is visible only
            // for negative ids, onEdit can only come from those rows.
            btnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickListener != null) {
                        mOnClickListener.onEdit(mData, mData.get(getLayoutPosition()), getLayoutPosition());
                    }
                }
            });
        }
    }
}
