/*
 * Same selection scheme as the domain filter, but over plain strings. The data and selection lists
 * are held by reference, and row taps and setSelectedAll edit the caller's selection list
 * directly. After each tap the row is rebound, and the listener receives the live selection plus
 * whether every string is selected. Because matching uses String equality, equal names in the data
 * list share a single selected state.
 */
package com.pribedor.placeapp.adapters.crm;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.List;

public class CRMCABFilterUserAdapter extends RecyclerView.Adapter<CRMCABFilterUserAdapter.ViewHolder> {
    ArrayList<String> mData;
    /**
     * Not copied, so the caller sees every change made here.
     */
    ArrayList<String> mSelectedItems;
    private OnItemClickListener mOnClickListener;

    public CRMCABFilterUserAdapter(ArrayList<String> opportunities, ArrayList<String> selected, OnItemClickListener listener) {
        this.mData = opportunities;
        this.mSelectedItems = selected;
        this.mOnClickListener = listener;
    }

    /**
     * Clears before the optional addAll, so repeated calls never stack duplicates; false leaves
     * nothing selected.
     */
    public void setSelectedAll(boolean selected) {
        mSelectedItems.clear();
        if (selected) {
            mSelectedItems.addAll(mData);
        }
        notifyDataSetChanged();
    }

    @Override
    public CRMCABFilterUserAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_crm_cab_filter_user, parent, false);

        return new CRMCABFilterUserAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CRMCABFilterUserAdapter.ViewHolder holder, int position) {
        String item = mData.get(position);
        holder.tvName.setText(item);
        // Both branches are set because views are recycled. Rows with equal text both show as
        // selected.
        if (mSelectedItems.contains(item)) {
            holder.itemView.setSelected(true);
        } else {
            holder.itemView.setSelected(false);
        }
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
        void onItemClick(List<String> crmObjects, boolean isAll);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        public ViewHolder(final View itemView) {
            super(itemView);

            tvName = itemView.findViewById(R.id.tv_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // If the name appears twice in the data, remove drops only its first
                    // occurrence in the selection, and only this row is redrawn here.
                    String item = mData.get(getLayoutPosition());
                    if (mSelectedItems.contains(item)) {
                        mSelectedItems.remove(item);
                    } else {
                        mSelectedItems.add(item);
                    }

                    // Stays true for an empty data list. Example: data ["a", "b"] with ["a"]
                    // selected; tapping "b" gives true.
                    boolean isAll = true;
                    for (String crmObject : mData) {
                        if (!mSelectedItems.contains(crmObject)) {
                            isAll = false;
                            break;
                        }
                    }

                    notifyItemChanged(getLayoutPosition());
                    if (mOnClickListener != null) {
                        // The listener gets the same list object the adapter keeps editing.
                        mOnClickListener.onItemClick(mSelectedItems, isAll);
                    }
                }
            });

        }
    }
}
