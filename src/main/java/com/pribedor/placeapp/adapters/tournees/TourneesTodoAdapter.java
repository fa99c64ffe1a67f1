/*
 * Binds Tour objects to rows showing the tour code, description and a status icon. The adapter
 * keeps the caller's list as is, and a tap is handed to the listener, if any, as the row's layout
 * position for lookup through getItem.
 */
package com.pribedor.placeapp.adapters.tournees;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.objects.tournee.Tour;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.List;

public class TourneesTodoAdapter extends RecyclerView.Adapter<TourneesTodoAdapter.ViewHolder> {

    ArrayList<Tour> mData;
    OnItemClickListener mListener;
    List<Tour> mSelectedItems = new ArrayList<>();

    public TourneesTodoAdapter(ArrayList<Tour> data, OnItemClickListener listener) {
        mData = data;
        mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int postion);
    }

    public Tour getItem(int position){
        return mData.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tournees, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Tour tour = mData.get(position);
        holder.tvTitle.setText(tour.getCode());
        holder.tvDescription.setText(tour.getDescription());
        // The finished icon wins whenever isEnd is true; only open tours are split by begin date,
        // 0 meaning not-updated and any other value updated, so an open tour with begin date 0
        // shows not-updated.
        if (tour.getBeginDate() == 0 && !tour.isEnd()) {
            holder.icState.setImageResource(R.drawable.tourness_ic_not_updated);
        } else if (tour.getBeginDate() != 0 && !tour.isEnd()) {
            holder.icState.setImageResource(R.drawable.tourness_ic_updated);
        } else {
            holder.icState.setImageResource(R.drawable.tourness_ic_finished);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public List<Tour> getSelectedStore(){
        return mSelectedItems;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView icState;
        TextView tvTitle;
        TextView tvDescription;

        public ViewHolder(View itemView) {
            super(itemView);
            icState = (ImageView) itemView.findViewById(R.id.ic_state);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvDescription = (TextView) itemView.findViewById(R.id.tv_description);
            // No listener means the tap is ignored; the position sent is where the row currently
            // sits in the layout.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mListener != null){
                        mListener.onItemClick(getLayoutPosition());
                    }
                }
            });
        }
    }
}
