/*
 * Lists the responses of a single form, one row per response, each showing its response time and
 * an icon for whether it is loaded. CRMDigitalFormResponseAdapter creates one of these per outer
 * row and passes in the parent form. The parent form is kept only so that a tap can report it,
 * through the shared listener, together with the response that was tapped.
 */
package com.pribedor.placeapp.adapters.crm;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.crm.Ovourage;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CRMDigitalFormResponseDayAdapter extends RecyclerView.Adapter<CRMDigitalFormResponseDayAdapter.ViewHolder> {

    List<Form> mData;
    Context mContext;

    Ovourage ovourage;

    private CRMDigitalFormResponseAdapter.IOnItemClicklistener mOnClickListener;
    /**
     * Formats response timestamps as day/month/year hours:minutes, using the device's default
     * locale and time zone.
     */
    SimpleDateFormat mDateFormatter = new SimpleDateFormat("dd/MM/yyy HH:mm");

    Form mForm;

    /**
     * The form and listener are fixed for this adapter's life; only the response list can be
     * replaced.
     */
    public CRMDigitalFormResponseDayAdapter(Context context, Form form, List<Form> data, CRMDigitalFormResponseAdapter.IOnItemClicklistener listener) {
        mData = data;
        mForm = form;
        mContext = context;
        mOnClickListener = listener;

    }

    public void replaceData(List<Form> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public CRMDigitalFormResponseDayAdapter.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_crm_digital_form_response_day, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CRMDigitalFormResponseDayAdapter.ViewHolder viewHolder, int i) {
        final Form item = mData.get(i);

        // getResponseDate is taken as milliseconds since the epoch, which is what the Date
        // constructor expects.
        viewHolder.tvDate.setText(mDateFormatter.format(new Date(item.getResponseDate())));
        // Both branches set an icon, so a recycled row never keeps the previous response's status.
        if (item.isLoaded()) {
            viewHolder.imvStatus.setImageResource(R.drawable.crm_digital_ic_view);
        } else {
            viewHolder.imvStatus.setImageResource(R.drawable.crm_digital_ic_synchronize);
        }

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvDate;
        ImageView imvStatus;

        public ViewHolder(View itemView) {
            super(itemView);
            tvDate = itemView.findViewById(R.id.tv_date);
            imvStatus = itemView.findViewById(R.id.imv_status);

            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnClickListener != null) {
                        // The position is read when the tap happens and the current list is
                        // indexed with it, so after replaceData the tap reports a response from
                        // the new list.
                        mOnClickListener.onItemClick(mForm, mData.get(getLayoutPosition()));
                    }
                }
            });
        }

    }
}
