/*
 * Lists stores with a check mark per row and keeps a multi-selection in the list given at
 * construction. A row tap toggles its store in that list, redraws all rows and then reports the
 * position to the listener. Selection is tested with List.contains, so it follows Store.equals.
 * getSelectedStore returns that same list.
 */
package com.pribedor.placeapp.adapters.inventory;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.objects.inventory.Store;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.List;

public class StoreAdapter extends RecyclerView.Adapter<StoreAdapter.ViewHolder> {

    List<Store> mData;
    OnItemClickListener mListener;

    /**
     * The empty initializer is replaced by the constructor argument, so the caller's list is the
     * one that gets changed.
     */
    List<Store> mSelectedItems = new ArrayList<>();

    public StoreAdapter(List<Store> data, List<Store> selectedItems, OnItemClickListener listener) {
        mData = data;
        mListener = listener;
        mSelectedItems = selectedItems;
    }

    public Store getItem(int position) {
        return mData.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_inventory_store, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Store store = mData.get(position);
        holder.tvTitle.setText(store.getLocation());
        holder.tvDescription.setText(store.getDescription());

        // Both states are set because a recycled holder keeps the check state of its previous
        // store.
        if(mSelectedItems.contains(store)) {
            holder.icCheckbox.setSelected(true);
        } else {
            holder.icCheckbox.setSelected(false);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public List<Store> getSelectedStore() {
        return mSelectedItems;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;
        TextView tvDescription;
        View icCheckbox;

        public ViewHolder(View v) {
            super(v);

            icCheckbox = v.findViewById(R.id.ic_checkbox);
            tvTitle = (TextView) v.findViewById(R.id.tv_title);
            tvDescription = (TextView) v.findViewById(R.id.tv_description);

            // Toggling happens only when a listener is set; with a null listener, taps change
            // nothing.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mListener != null) {
                        Store s = mData.get(getLayoutPosition());

                        if(mSelectedItems.contains(s)) {
                            // remove(Object) drops the first element equal to s, so with
                            // duplicates one tap removes only one copy.
                            mSelectedItems.remove(s);
                        } else {
                            mSelectedItems.add(s);
                        }

                        // Redraws before the callback, so the listener already sees the updated
                        // selection.
                        notifyDataSetChanged();

                        mListener.onItemClick(getLayoutPosition());
                    }
                }
            });
        }

    }


    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
