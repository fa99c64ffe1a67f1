/*
 * Shows Ovourage objects in item_crm_audit_project rows with the name and a badge for the
 * notification count. The listener is not a constructor argument but is set through
 * setItemListener, and until then taps are ignored. A tap reports only the layout position, so the
 * receiver looks the entry up in the list it last passed to replaceData. replaceData swaps the
 * list and redraws every row.
 */
package com.pribedor.placeapp.adapters.crm;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.objects.crm.Ovourage;
import com.stopebolawhoofficial.R;

import java.util.List;

/**
 * Lists ovourage projects by name with their notification count badge; clicks report only the
 * position.
 */
public class CRMOvourageAdapter extends RecyclerView.Adapter<CRMOvourageAdapter.ViewHolder> {

    List<Ovourage> mData;
    Context mContext;
    /**
     * Null until setItemListener is called.
     */
    private IOnItemClicklistener mOnClickListener;

    public CRMOvourageAdapter(Context context, List<Ovourage> items) {
        mData = items;
        mContext = context;
    }

    /**
     * Keeps the given list itself, not a copy; it must not be null since getItemCount reads its
     * size.
     */
    public void replaceData(List<Ovourage> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * Holders read this field at tap time, so rows already created use the new listener at once.
     */
    public void setItemListener(IOnItemClicklistener listener) {
        mOnClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_crm_audit_project, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Ovourage ovourage = mData.get(position);
        holder.tvName.setText(ovourage.getName());
        // A zero count hides the badge rather than showing "0".
        if (ovourage.getNotificationCount() > 0) {
            holder.tvCount.setVisibility(View.VISIBLE);
            holder.tvCount.setText(String.valueOf(ovourage.getNotificationCount()));
        } else {
            // Hidden again because a recycled holder may still show the previous row's badge.
            holder.tvCount.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvName;
        TextView tvCount;

        public ViewHolder(View itemView) {
            super(itemView);

            tvName = (TextView) itemView.findViewById(R.id.tv_audit_project_name);
            tvCount = (TextView) itemView.findViewById(R.id.tv_form_count);

            // Selected state lets a marquee ellipsize scroll long names.
            tvName.setSelected(true);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnClickListener != null) {
                        // The position is taken when the tap happens, so it matches the list most
                        // recently passed to replaceData once the adapter has redrawn.
                        mOnClickListener.onItemClick(getLayoutPosition());
                    }
                }
            });
        }
    }

    /**
     * Receives only a position; the caller looks up the entry itself.
     */
    public interface IOnItemClicklistener {
        void onItemClick(int position);
    }
}
