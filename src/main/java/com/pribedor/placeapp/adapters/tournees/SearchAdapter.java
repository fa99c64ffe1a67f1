/*
 * Lists Tour objects with a checkbox per row and lets the user toggle which tours are selected.
 * The selection list is the very list object the caller passed in, so the caller sees every toggle
 * directly, and getSelectedTour returns that same list. onBindViewHolder marks a row's checkbox
 * selected when its tour is in the list, and each tap adds or removes the tour, redraws, then
 * tells the listener.
 */
package com.pribedor.placeapp.adapters.tournees;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.objects.tournee.Tour;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {

    List<Tour> mData;
    onItemSelectedChangeListener mListener;
    List<Tour> mSelectedItems = new ArrayList<>();

    public SearchAdapter(List<Tour> data,List<Tour> selectedTours, onItemSelectedChangeListener listener) {
        mData = data;
        mListener = listener;
        // Replaces the empty list from the field initializer with the caller's list.
        mSelectedItems = selectedTours;
    }

    public interface onItemSelectedChangeListener {
        void onItemSelected(int postion);
    }

    public Tour getItem(int position){
        return mData.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tournees_search, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Tour tour = mData.get(position);
        holder.tvTitle.setText(tour.getCode());
        holder.tvDescription.setText(tour.getDescription());
        // contains relies on Tour.equals, so two equal Tour instances count as one selection.
        if(mSelectedItems.contains(tour)){
            holder.icCheckbox.setSelected(true);
        }else{
            holder.icCheckbox.setSelected(false);
        }

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public List<Tour> getSelectedTour(){
        return mSelectedItems;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        View icCheckbox;
        TextView tvTitle;
        TextView tvDescription;

        public ViewHolder(View itemView) {
            super(itemView);
            icCheckbox = itemView.findViewById(R.id.ic_checkbox);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvDescription = (TextView) itemView.findViewById(R.id.tv_description);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The toggle only happens when a listener is set; without one, taps change
                    // nothing.
                    if(mListener != null){
                        Tour tour = mData.get(getLayoutPosition());
                        if(mSelectedItems.contains(tour)){
                            mSelectedItems.remove(tour);
                        }else{
                            mSelectedItems.add(tour);
                        }
                        // Rebinding every row refreshes each checkbox from mSelectedItems before
                        // the listener learns which position changed.
                        notifyDataSetChanged();
                        mListener.onItemSelected(getLayoutPosition());
                    }
                }
            });
        }
    }
}
