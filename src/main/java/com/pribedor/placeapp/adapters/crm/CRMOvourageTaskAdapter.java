/*
 * Shows CRM tasks as rows, each with the team name and action, the date with the time on a second
 * line, a comment, and add and remove buttons. The adapter draws from a list it shares with its
 * caller: remove and setData change that same list object and then redraw every row. Button taps
 * are not handled here. They are passed up, with the task at the tapped row, to the listener given
 * at construction, which may be null. A row shows its buttons only while the device has a network
 * connection and the task status is at most 1.
 */
package com.pribedor.placeapp.adapters.crm;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.objects.crm.Task;
import com.pribedor.placeapp.utils.FontUtils;
import com.pribedor.placeapp.utils.Utils;
import com.stopebolawhoofficial.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CRMOvourageTaskAdapter extends RecyclerView.Adapter<CRMOvourageTaskAdapter.ViewHolder> {

    /**
     * This is the same list object the caller passed in, so remove and setData change the caller's
     * list too.
     */
    List<Task> mData;
    Context mContext;

    /**
     * Formats the task date as a two-digit day, a two-digit month and a four-digit year, separated
     * by slashes.
     */
    private final SimpleDateFormat mDateFormater = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * One formatter serves the minutes of every row; the constructor sets its pattern to "00" so
     * single digits are zero-padded.
     */
    private final DecimalFormat mTimeFormater = (DecimalFormat) NumberFormat.getInstance();


    OnClickActionListener mListener;

    public CRMOvourageTaskAdapter(Context context, List<Task> data, OnClickActionListener listener) {
        this.mData = data;
        this.mContext = context;
        mTimeFormater.applyPattern("00");
        mListener = listener;
    }

    /**
     * Removes the first element equal to item and redraws the whole list, not just that one row.
     */
    public void remove(Task item) {
        mData.remove(item);
        notifyDataSetChanged();
    }

    /**
     * Empties the shared list and copies data into it instead of swapping the reference, so mData
     * stays the object the caller holds.
     */
    public void setData(List<Task> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Callbacks for the two row buttons; each receives the task bound to the tapped row.
     */
    public interface OnClickActionListener {
        void OnClickRemove(Task item);

        void OnClickAdd(Task item);
    }

    /**
     * Finds the views, applies the fixed colour and font, and wires the button listeners once per
     * inflated row; per-task text is set later in onBindViewHolder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        ImageView btnAdd;
        ImageView btnRemove;
        TextView tvTime;
        TextView tvCommnet;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_title);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvCommnet = (TextView) itemView.findViewById(R.id.tv_comment);

            int color = itemView.getContext().getResources().getColor(R.color.crm_ovourage_color);
            tvName.setTextColor(color);
            tvTime.setTextColor(color);
            tvCommnet.setTextColor(color);

            Typeface t = FontUtils.getTypeface(itemView.getContext(), "fonts/GOTHIC.TTF");
            tvName.setTypeface(t);
            tvTime.setTypeface(t);
            tvCommnet.setTypeface(t);


            btnAdd = (ImageView) itemView.findViewById(R.id.btn_add);
            btnRemove = (ImageView) itemView.findViewById(R.id.btn_remove);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

            btnRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (mListener != null) {
                        // getLayoutPosition gives the row's position at tap time, so the task is
                        // read from mData then rather than captured at bind.
                        mListener.OnClickRemove(mData.get(getLayoutPosition()));
                    }
                }
            });

            btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (mListener != null) {
                        mListener.OnClickAdd(mData.get(getLayoutPosition()));
                    }
                }
            });


        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.item_crm_activities, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Task item = mData.get(position);

        holder.tvName.setText(item.getTeamName() + " - " + item.getAction());
        // The value from getActionDate is passed to Date(long), so it is read as milliseconds
        // since the epoch.
        holder.tvTime.setText(mDateFormater.format(new Date(item.getActionDate())));
        holder.tvTime.append("\n");
        // Only the minute is padded, not the hour, so hour 9 and minute 5 show as 9:05 under the
        // date.
        holder.tvTime.append(item.getHour() + ":" + mTimeFormater.format(item.getMinute()));


        holder.tvCommnet.setText(item.getComment());

        // Visibility is set in both branches because a recycled row may come from either state.
        // Network state is read only at bind time, so a row drawn offline keeps its buttons hidden
        // until it is bound again. A task with status 2 hides both buttons.
        if (Utils.isNetworkConnected(mContext) && item.getStatus() <= 1) {
            holder.btnRemove.setVisibility(View.VISIBLE);
            holder.btnAdd.setVisibility(View.VISIBLE);
        } else {
            holder.btnRemove.setVisibility(View.GONE);
            holder.btnAdd.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
