/*
 * Shows a list of Store objects in a RecyclerView, one row per store, with its location, its
 * description and how many of its inventories are updated. The adapter keeps the caller's list by
 * reference, so changes made to that list appear only after the caller notifies the adapter. A tap
 * on a row sends the row's layout position to the listener, and getItem turns that position back
 * into its Store.
 */
package com.pribedor.placeapp.adapters.inventory;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.objects.inventory.Inventory;
import com.pribedor.placeapp.objects.inventory.Store;
import com.stopebolawhoofficial.R;

import java.util.List;

public class StoreSelectedAdapter extends RecyclerView.Adapter<StoreSelectedAdapter.ViewHolder> {
    /**
     * Receives the position of a tapped row; when it is null, taps are ignored.
     */
    OnItemClickListener mListener;
    List<Store> mData;

    public StoreSelectedAdapter(List<Store> data, OnItemClickListener listener) {
        mData = data;
        mListener = listener;
    }

    public Store getItem(int pos) {
        return mData.get(pos);
    }

    @Override
    public StoreSelectedAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_inventory_store_selected, parent, false);
        return new StoreSelectedAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StoreSelectedAdapter.ViewHolder holder, int position) {
        Store store = mData.get(position);
        holder.tvTitle.setText(store.getLocation());
        holder.tvDescription.setText(store.getDescription());

        // Counts the inventories flagged as updated; for example, 3 updated out of 5 gives
        // numberUpdated 3.
        int numberUpdated = 0;
        for (Inventory i : store.getInventories())
            if (i.isUpdated())
                numberUpdated ++;

        // When every inventory is updated, the counter is swapped for a selected checkbox;
        // otherwise the counter shows text such as "3/5". A store with no inventories gives 0 == 0
        // and so shows the checkbox. Both branches set the visibility of both views, because a
        // recycled holder keeps the state of its last bind.
        if(numberUpdated == store.getInventories().size()){
            holder.tvNumber.setVisibility(View.GONE);
            holder.icCheckbox.setVisibility(View.VISIBLE);
            holder.icCheckbox.setSelected(true);
        } else {
            holder.tvNumber.setVisibility(View.VISIBLE);
            holder.icCheckbox.setVisibility(View.GONE);
            holder.tvNumber.setText(numberUpdated+"/"+store.getInventories().size());
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvDescription, tvNumber;
        View icCheckbox;

        public ViewHolder(View itemView) {
            super(itemView);

            icCheckbox = itemView.findViewById(R.id.ic_checkbox);
            tvNumber = (TextView) itemView.findViewById(R.id.tv_number);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvDescription = (TextView) itemView.findViewById(R.id.tv_description);

            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // getLayoutPosition gives the row's position in the list as currently laid
                    // out, read at the moment of the tap.
                    if (mListener != null)
                        mListener.onItemClick(getLayoutPosition());
                }
            });
        }
    }
}
