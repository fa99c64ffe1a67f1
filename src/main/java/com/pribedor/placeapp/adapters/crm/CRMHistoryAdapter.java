/*
 * Lists a project's history entries, each row showing when the entry was tracked, its name, its
 * description and the user behind it. The adapter holds the list given in the constructor by
 * reference and only reads it.
 */
package com.pribedor.placeapp.adapters.crm;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.objects.crm.ProjectHistoric;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CRMHistoryAdapter extends RecyclerView.Adapter<CRMHistoryAdapter.ViewHolder> {
    List<ProjectHistoric> mData;
    Context mContext;
    /**
     * Both formatters use the device's default locale and time zone, and both format the same
     * timestamp for each row.
     */
    SimpleDateFormat formater = new SimpleDateFormat("dd/MM/yyyy");
    SimpleDateFormat formaterTime = new SimpleDateFormat("HH:mm");

    public CRMHistoryAdapter(Context context, List<ProjectHistoric> data) {
        this.mData = data;
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_crm_history, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ProjectHistoric item = mData.get(position);
        // The tracked date is read as epoch milliseconds by Date(long) and split over two views:
        // the day as dd/MM/yyyy and the 24-hour clock as HH:mm, so an entry at 2:05 pm shows
        // 14:05.
        holder.tvDate.setText(formater.format(new Date(item.getTrackDate())));
        holder.tvTime.setText(formaterTime.format(new Date(item.getTrackDate())));
        holder.tvTitle.setText(item.getName());
        holder.tvDescription.setText(item.getDescription());
        // Every text view is set on each bind, so recycled rows never keep text from an earlier
        // entry.
        holder.tvName.setText(item.getUserName());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvDate, tvTime, tvTitle, tvDescription, tvName;


        public ViewHolder(View itemView) {
            super(itemView);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvDescription = (TextView) itemView.findViewById(R.id.tv_description);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);

        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
