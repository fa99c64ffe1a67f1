/*
 * Shows company names as a RecyclerView list and hands the tapped Company to an
 * OnItemClickListener.
 */
package com.pribedor.placeapp.adapters.crm;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.objects.crm.Company;
import com.stopebolawhoofficial.R;

import java.util.List;

/**
 * An adapter for clients
 */
public class CRMClientListAdapter extends RecyclerView.Adapter<CRMClientListAdapter.ViewHolder> {

    /**
     * Companies in display order; positions from the holder index into this list.
     */
    List<Company> mData;
    OnItemClickListener mListener;
    Context mContext;


    public CRMClientListAdapter(Context context, List<Company> data, OnItemClickListener listener) {
        mData = data;
        mContext = context;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_crm_contact_clients, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Company owner = mData.get(position);
        holder.tvName.setText(owner.getName());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);

            // The click handler is set once per holder and reads the company at tap time through
            // getLayoutPosition, so recycled rows report the item they show.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener, taps are ignored.
                    if (mListener != null) {
                        Company owner = mData.get(getLayoutPosition());
                        mListener.onItemClick(owner);
                    }
                }
            });
        }
    }

    /**
     * Receives the Company of the tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(Company owner);
    }
}
