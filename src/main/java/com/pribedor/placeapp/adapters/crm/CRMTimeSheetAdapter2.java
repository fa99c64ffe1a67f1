/*
 * Shows each TimeSheet as a one-line title that starts with the duration, then adds group,
 * category, project and company joined by " - ", skipping empty ones. The duration is split into
 * whole hours and leftover minutes with the translated hour suffix, as in CRMTimeSheetAdapter.
 * Only row clicks reach the listener, passing the list, the item and its position. setData swaps
 * the list and redraws, and getData returns the list currently shown.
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

public class CRMTimeSheetAdapter2 extends RecyclerView.Adapter<CRMTimeSheetAdapter2.ViewHolder> {

    ArrayList<TimeSheet> mData;
    SimpleDateFormat mDateFormatter = new SimpleDateFormat("dd MMM yyyy", Locale.FRENCH);

    private IOnItemClickListener mOnClickListener;
    /**
     * Read once from TranslationsDataHelper when the adapter is built and reused for every row.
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
    }

    public CRMTimeSheetAdapter2(ArrayList<TimeSheet> data, IOnItemClickListener onClickListener) {
        mData = data;
        mOnClickListener = onClickListener;
        hourStr = TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("hour", "h").getValue();
    }

    public void setData(ArrayList<TimeSheet> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * Returns the same list object the rows are drawn from, so edits to it show after the adapter
     * is next notified.
     */
    public ArrayList<TimeSheet> getData() {
        return mData;
    }

    public void setItemListener(IOnItemClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_crm_timesheet2, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        final TimeSheet data = mData.get(i);

        // Math.round on a float yields an int, so the division truncates. 2.5 gives 150 minutes,
        // which is 2 whole hours with 30 minutes appended next.
        StringBuilder title = new StringBuilder(Math.round(data.getDuration() * 60) / 60 + hourStr);
        long minutes = (long) getMinute(data.getDuration());
        if (minutes > 0) {
            title.append(Configs.TIME_FORMATTER.format(minutes));
        }

        if (!TextUtils.isEmpty(data.getGroupName())) {
            // The duration text is never empty, so every non-empty name that follows is preceded
            // by " - ".
            if (title.length() > 0) title.append(" - ");
            title.append(data.getGroupName());
        }

        if (!TextUtils.isEmpty(data.getCatName())) {
            if (title.length() > 0) title.append(" - ");
            title.append(data.getCatName());
        }

        if (!TextUtils.isEmpty(data.getProjectName())) {
            if (title.length() > 0) title.append(" - ");
            title.append(data.getProjectName());
        }

        if (!TextUtils.isEmpty(data.getCompanyName())) {
            if (title.length() > 0) title.append(" - ");
            title.append(data.getCompanyName());
        }

        viewHolder.tvTitle.setText(title);

        // A positive time id hides the edit button, and zero or negative shows it. Only the
        // visibility is set here.
        if (data.getTimeId() > 0) {
            viewHolder.btnEdit.setVisibility(View.GONE);
        } else {
            viewHolder.btnEdit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same arithmetic as CRMTimeSheetAdapter.getMinute, but as an instance method. 1.999 rounds to
     * 120 minutes and gives 0, matching the hours part of 2.
     */
    public int getMinute(float duration) {
        long minute = Math.round(duration * 60);
        return (int) (minute % 60);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;

        ImageView btnEdit;
        public ViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            btnEdit = (ImageView) view.findViewById(R.id.btn_edit);
            // Handle item click
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time. A null listener makes the click do
                    // nothing.
                    if (mOnClickListener != null) {
                        mOnClickListener.onItemClick(mData, mData.get(getLayoutPosition()), getLayoutPosition());
                    }
                }
            });
        }
    }
}
