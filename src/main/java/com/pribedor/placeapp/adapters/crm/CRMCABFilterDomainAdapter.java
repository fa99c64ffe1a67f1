/*
 * Shows a tappable list of CABDomain entries whose selected state mirrors membership in a
 * selection list supplied by the caller. The adapter keeps both lists by reference, so row taps
 * and setSelectedAll edit the caller's selection list in place. After each tap, only that row is
 * rebound, and the listener gets the same live selection list plus a flag telling whether every
 * entry is now selected. Membership tests use contains and indexOf, so they rely on CABDomain's
 * equals.
 */
package com.pribedor.placeapp.adapters.crm;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.objects.crm.CABDomain;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.List;

public class CRMCABFilterDomainAdapter extends RecyclerView.Adapter<CRMCABFilterDomainAdapter.ViewHolder> {
    ArrayList<CABDomain> mData;
    /**
     * Shared with the caller and never copied, so edits made here and by the caller are seen by
     * both sides.
     */
    ArrayList<CABDomain> mSelectedItems;
    private OnItemClickListener mOnClickListener;

    public CRMCABFilterDomainAdapter(ArrayList<CABDomain> opportunities, ArrayList<CABDomain> selected, OnItemClickListener listener) {
        this.mData = opportunities;
        this.mSelectedItems = selected;
        this.mOnClickListener = listener;
    }

    /**
     * Clearing first means "select all" never leaves duplicates, and false leaves the selection
     * empty; every row is then rebound because any of them may have changed.
     */
    public void setSelectedAll(boolean selected) {
        mSelectedItems.clear();
        if (selected) {
            mSelectedItems.addAll(mData);
        }
        notifyDataSetChanged();
    }

    @Override
    public CRMCABFilterDomainAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_crm_cab_filter_domain, parent, false);

        return new CRMCABFilterDomainAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CRMCABFilterDomainAdapter.ViewHolder holder, int position) {
        CABDomain item = mData.get(position);
        holder.tvName.setText(item.getName());
        // Both branches are needed because a recycled view may still carry the previous row's
        // selected state.
        if (mSelectedItems.contains(item)) {
            holder.itemView.setSelected(true);
        } else {
            holder.itemView.setSelected(false);
        }
        // The tint comes from the domain's color and does not depend on selection.
        holder.checkbox.setColorFilter(item.getColor());
    }

    public int getMinute(float start) {
        long time = (long)(start * 60);
        return (int)((time) % 60);
    }


    @Override
    public int getItemCount() {
        return mData.size();
    }

    public interface OnItemClickListener {
        void onItemClick(List<CABDomain> crmObjects, boolean isAll);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        ImageView checkbox;

        public ViewHolder(final View itemView) {
            super(itemView);

            tvName = itemView.findViewById(R.id.tv_name);
            checkbox = itemView.findViewById(R.id.checkbox);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    CABDomain item = mData.get(getLayoutPosition());
                    if (mSelectedItems.contains(item)) {
                        mSelectedItems.remove(item);
                    } else {
                        mSelectedItems.add(item);
                    }

                    // Stops at the first entry missing from the selection. With an empty data list
                    // the flag stays true. Example: data [A, B] with [A] selected; tapping B adds
                    // it, both are found, and isAll is true.
                    boolean isAll = true;
                    for (CABDomain crmObject : mData) {
                        if (mSelectedItems.indexOf(crmObject) < 0) {
                            isAll = false;
                            break;
                        }
                    }

                    // Only the tapped row is redrawn, since a tap changes one membership.
                    notifyItemChanged(getLayoutPosition());
                    if (mOnClickListener != null) {
                        // Passes the live selection list rather than a copy.
                        mOnClickListener.onItemClick(mSelectedItems, isAll);
                    }
                }
            });

        }
    }
}
