/*
 * Shows each SMSRecipient as a row built from item_crm_sms: a response line and a name line, with
 * the date added only when a response exists. The adapter keeps the caller's list as is, so row
 * count and click targets follow whatever that list holds when they are read. A row click looks up
 * the item at the row's current position and hands it to the listener, if one was given.
 */
package com.pribedor.placeapp.adapters.crm;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.objects.crm.SMSRecipient;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CRMSMSRecipientAdapter extends RecyclerView.Adapter<CRMSMSRecipientAdapter.ViewHolder> {
    List<SMSRecipient> mData;
    Context mContext;
    /**
     * The quoted h is printed as a literal letter, so a time of 14:07 shows as "14h07" after the
     * day/month/year part.
     */
    SimpleDateFormat formater = new SimpleDateFormat("dd/MM/yyyy - HH'h'mm");


    // Define listener member variable
    OnItemClickListener mListener;

    // Define the listener interface
    public interface OnItemClickListener {
        void onItemClick(SMSRecipient data);
    }

    public CRMSMSRecipientAdapter(Context context, List<SMSRecipient> data, OnItemClickListener listener) {
        mData = data;
        mContext = context;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_crm_sms, viewGroup, false));

    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        final SMSRecipient data = mData.get(i);

        // TextUtils.isEmpty treats null and "" alike. Rows with no response hide the title and
        // show only the user name, with no date. Otherwise the name is followed by the date, which
        // new Date reads as epoch milliseconds.
        if (TextUtils.isEmpty(data.getResponse())) {
            viewHolder.tvTitle.setVisibility(View.GONE);
            viewHolder.tvDate.setText(data.getUserName());
        } else {
            viewHolder.tvTitle.setVisibility(View.VISIBLE);
            viewHolder.tvTitle.setText(data.getResponse());
            viewHolder.tvDate.setText(data.getUserName() + " - " + formater.format(new Date(data.getDate())));
        }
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
            // Setup the click listener
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Triggers click upwards to the adapter on click
                    if (mListener != null)
                        mListener.onItemClick(mData.get(getLayoutPosition()));
                }
            });
        }
    }
}
