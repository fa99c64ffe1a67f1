/*
 * Binds Task records to RecyclerView rows that show the team and action, the action date and time,
 * and the comment. Each row has add and remove buttons that report the row position to an
 * OnClickActionListener. The buttons are hidden while the device is offline or when the task
 * status is above 1. The listener may be null, in which case button taps do nothing.
 */
package com.pribedor.placeapp.adapters.crm;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.objects.crm.Task;
import com.pribedor.placeapp.utils.Utils;
import com.stopebolawhoofficial.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CRMActivitiesAdapter extends RecyclerView.Adapter<CRMActivitiesAdapter.ViewHolder> {

    List<Task> mData;
    Context mContext;
    /**
     * Formats the action date as day/month/four-digit year on the first line of the time column.
     */
    private final SimpleDateFormat mDateFormater = new SimpleDateFormat("dd/MM/yyyy");
    private final DecimalFormat mTimeFormater = (DecimalFormat) NumberFormat.getInstance();
    OnClickActionListener mListener;

    public CRMActivitiesAdapter(Context context, List<Task> data, OnClickActionListener onClickActionListener) {
        mData = data;
        mContext = context;
        // Pattern "00" pads the minute to two digits, so hour 9 and minute 5 print as 9:05; the
        // hour itself is not padded.
        mTimeFormater.applyPattern("00");
        mListener = onClickActionListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_crm_activities, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Task t = mData.get(position);
        holder.tvName.setText(t.getTeamName() + " - " + t.getAction());
        holder.tvTime.setText(mDateFormater.format(new Date(t.getActionDate())));
        holder.tvTime.append("\n");
        holder.tvTime.append(t.getHour() + ":" + mTimeFormater.format(t.getMinute()));
        holder.tvCommnet.setText(t.getComment());
        // A status of 2 or higher, or no network, hides both buttons; otherwise both are shown,
        // which also resets recycled rows.
        if (!Utils.isNetworkConnected(mContext) || t.getStatus() > 1) {
            holder.btnRemove.setVisibility(View.GONE);
            holder.btnAdd.setVisibility(View.GONE);
        } else {
            holder.btnRemove.setVisibility(View.VISIBLE);
            holder.btnAdd.setVisibility(View.VISIBLE);
        }
        // The callback receives the position captured at bind time, not the holder's current
        // position.
        holder.btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.OnClickRemove(position);
                }
            }
        });

        holder.btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.OnClickAdd(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTime;
        TextView tvName;
        TextView tvCommnet;
        ImageView btnRemove;
        ImageView btnAdd;

        public ViewHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.tv_title);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvCommnet = (TextView) view.findViewById(R.id.tv_comment);
            btnAdd = (ImageView) view.findViewById(R.id.btn_add);
            btnRemove = (ImageView) view.findViewById(R.id.btn_remove);
            // Row taps are consumed by an empty listener; only the two buttons act.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }
    }

    /**
     * Callbacks for the row buttons, each given the adapter position of the task.
     */
    public interface OnClickActionListener {
        void OnClickAdd(int position);

        void OnClickRemove(int position);
    }
}
