/*
 * Lists the signals of an alert, one plain row per signal showing its column title. It also holds
 * a show-action flag that setShowAction stores before asking for every row to be bound again.
 */
package com.pribedor.placeapp.adapters.crm;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.objects.crm.AlertSignal;
import com.stopebolawhoofficial.R;

import java.util.List;

public class CRMDigitalGroupAlertSignalAdapter extends RecyclerView.Adapter<CRMDigitalGroupAlertSignalAdapter.ViewHolder> {

    List<AlertSignal> mData;
    Context mContext;

    private boolean isShowAction;

    public CRMDigitalGroupAlertSignalAdapter(Context context, List<AlertSignal> data) {
        mData = data;
        mContext = context;

    }

    /**
     * Keeps the caller's list by reference; getData returns that same list.
     */
    public void replaceData(List<AlertSignal> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public List<AlertSignal> getData() {
        return mData;
    }

    public void setShowAction(boolean isShowAction) {
        this.isShowAction = isShowAction;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_crm_digital_group_alert_signal, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CRMDigitalGroupAlertSignalAdapter.ViewHolder viewHolder, int i) {
        final AlertSignal item = mData.get(i);
        // Only the column title is shown for each signal.
        viewHolder.tvTitle.setText(item.getColumnTitle());

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {


        TextView tvTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
        }

    }
}
