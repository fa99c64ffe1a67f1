/*
 * Shows Tour objects as rows holding a code, a description and a status icon. Rows come from the
 * list given to the constructor, held without copying, and a tap reports the row's layout position
 * to the listener when one is set.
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

public class SendAdapter extends RecyclerView.Adapter<SendAdapter.ViewHolder> {

    ArrayList<Tour> mData;
    OnItemClickListener mListener;
    List<Tour> mSelectedItems = new ArrayList<>();

    public SendAdapter(ArrayList<Tour> data, OnItemClickListener listener) {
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
        // Three states: begin date 0 and not ended gives the not-updated icon, a non-zero begin
        // date and not ended gives the updated icon, and an ended tour gets the finished icon
        // whatever its begin date, so begin date 0 with isEnd true still shows finished.
        if (tour.getBeginDate() == 0 && tour.isEnd() == false) {
            holder.icState.setImageResource(R.drawable.tourness_ic_not_updated);
        } else if (tour.getBeginDate() != 0 && tour.isEnd() == false) {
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
            // Taps are dropped when no listener was given; otherwise getLayoutPosition passes the
            // row's current position, which getItem maps back to its Tour.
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
