/*
 * Lists the tasks of an intervention, each row showing the action, its date and time, a comment
 * and the team name. It reports the Task behind a clicked row to the listener passed in. The date
 * comes from the action date, while the time is built from separate hour and minute values.
 */
package com.pribedor.placeapp.adapters.crm;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.objects.crm.Task;
import com.stopebolawhoofficial.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CRMInterventionAdapter extends RecyclerView.Adapter<CRMInterventionAdapter.ViewHolder> {
    List<Task> mData;
    Context mContext;
    OnItemClickListener mListener;

    /**
     * Given the pattern "00" in the constructor, so the minute always prints with at least two
     * digits.
     */
    private final DecimalFormat mTimeFormater = (DecimalFormat) NumberFormat.getInstance();
    private final SimpleDateFormat mDateFormater = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

    public CRMInterventionAdapter(Context context, List<Task> data, OnItemClickListener listener) {
        this.mData = data;
        this.mContext = context;
        mTimeFormater.applyPattern("00");
        this.mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_crm_intervention, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Task item = mData.get(position);
        holder.tvTitle.setText(item.getAction());
        holder.tvTime.setText(mDateFormater.format(new Date(item.getActionDate())));
        // setText above resets the view first, so these appends never pile up on a recycled row.
        holder.tvTime.append("\n");
        // Only the minute is padded: hour 8 and minute 5 give "8:05", and hour 14 and minute 30
        // give "14:30".
        holder.tvTime.append(item.getHour() + ":" + mTimeFormater.format(item.getMinute()));
        holder.tvCommnet.setText(item.getComment());
        holder.tvUsername.setText(item.getTeamName());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvUsername;
        TextView tvTitle, tvTime, tvCommnet;


        public ViewHolder(View itemView) {
            super(itemView);
            tvUsername = (TextView) itemView.findViewById(R.id.tv_username);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvCommnet = (TextView) itemView.findViewById(R.id.tv_comment);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // The position is taken when the row is clicked, so it follows the row as
                        // it is currently laid out.
                        mListener.onItemClick(mData.get(getLayoutPosition()));
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(Task itemData);
    }
}
