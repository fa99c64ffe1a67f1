/*
 * Binds SMS items to rows showing the title and the creation time. A tapped item is looked up at
 * the row's current layout position and handed to the listener. The time is read from
 * getCreatedDate as epoch milliseconds and formatted in the default time zone and locale.
 */
package com.pribedor.placeapp.adapters.crm;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.objects.crm.SMS;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * List of SMS consultations: title and creation date on each row; a tap hands the row's SMS to
 * the listener.
 */
public class CRMSMSAdapter extends RecyclerView.Adapter<CRMSMSAdapter.ViewHolder> {

    List<SMS> mData;
    Context mContext;
    private OnItemClickListener mOnItemClickListener;
    /**
     * The quoted 'h' is a literal letter between hours and minutes, so five past two in the
     * afternoon reads 14h05.
     */
    SimpleDateFormat formater = new SimpleDateFormat("dd/MM/yyyy - HH'h'mm");

    public CRMSMSAdapter(Context context, List<SMS> data, OnItemClickListener onItemClickListener) {
        mContext = context;
        mData = data;
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_crm_sms, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SMS data = mData.get(position);
        holder.tvTitle.setText(data.getTitle());
        holder.tvDate.setText(formater.format(new Date(data.getCreatedDate())));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvDate;

        public ViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvDate = (TextView) view.findViewById(R.id.tv_date);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With a null listener, taps are ignored.
                    if (mOnItemClickListener != null) {
                        // The SMS is fetched at tap time rather than at bind, so it matches the
                        // row's position when tapped.
                        mOnItemClickListener.onItemClick(mData.get(getLayoutPosition()));
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(SMS pData);
    }
}
