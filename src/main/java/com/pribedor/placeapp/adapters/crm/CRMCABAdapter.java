/*
 * Lists CAB records as a name built from domain and external id, and hands the tapped CAB to an
 * OnItemSelectedListener. A status marker and a planned date and time appear only when the status
 * id is above 2. setData swaps the list and redraws all rows.
 */
package com.pribedor.placeapp.adapters.crm;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.objects.crm.CAB;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CRMCABAdapter extends RecyclerView.Adapter<CRMCABAdapter.ViewHolder>{

    private List<CAB> mData;
    OnItemSelectedListener mListener;

    /**
     * Short two-digit year; both formatters follow the device's default locale.
     */
    private final SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat("dd/MM/yy", Locale.getDefault());
    /**
     * H gives hours without a leading zero, so five past nine in the morning prints as "9:05" and
     * in the evening as "21:05".
     */
    private final SimpleDateFormat TIME_FORMATTER = new SimpleDateFormat("H:mm", Locale.getDefault());

    public CRMCABAdapter(List<CAB> cab, OnItemSelectedListener listener) {
        mData = cab;
        mListener = listener;
    }

    public void setData(List<CAB> cab) {
        mData = cab;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_crm_cab, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CAB cab = mData.get(position);
        // A domain "North" with external id "42" shows as "[North] - 42".
        String name = "[" + cab.getDomaineName() + "] - " + cab.getCABExternalId();

        holder.tvName.setText(name);

        // Status ids of 3 and above show the status marker; 2 and below hide it with GONE, so
        // recycled rows do not keep an old marker.
        if(cab.getCABStatutId() > 2) {
            holder.viewStatus.setVisibility(View.VISIBLE);
        }
        else {
            holder.viewStatus.setVisibility(View.GONE);
        }

        // Uses the same threshold as above, so only these rows read getCABDatePlanification2,
        // taken as epoch milliseconds and split into a date string and a time string.
        if(cab.getCABStatutId() > 2) {
            holder.layoutTime.setVisibility(View.VISIBLE);

            Date date = new Date(cab.getCABDatePlanification2());

            holder.tvDate.setText(DATE_FORMATTER.format(date));
            holder.tvTime.setText(TIME_FORMATTER.format(date));
        }
        else {
            holder.layoutTime.setVisibility(View.GONE);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvDate;
        TextView tvTime;
        View layoutTime;
        View viewStatus;

        public ViewHolder(View itemView) {
            super(itemView);

            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);

            layoutTime = itemView.findViewById(R.id.layout_time);
            viewStatus = itemView.findViewById(R.id.view_status);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the CAB itself, looked up from the row's current layout position.
                    if(mListener != null){
                        mListener.onItemSelected(mData.get(getLayoutPosition()));
                    }
                }
            });
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(CAB cab);
    }
}
