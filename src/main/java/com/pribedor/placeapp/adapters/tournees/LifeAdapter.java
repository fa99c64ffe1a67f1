/*
 * Lists CardLife entries as a date-time title and a description, and reports the tapped CardLife
 * itself to the listener rather than its position. The list belongs to the caller and is read at
 * each bind and tap, and getItem gives direct access by position.
 */
package com.pribedor.placeapp.adapters.tournees;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.objects.inventory.Store;
import com.pribedor.placeapp.objects.tournee.CardLife;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LifeAdapter extends RecyclerView.Adapter<LifeAdapter.ViewHolder> {
    OnItemClickListener mListener;
    List<CardLife> mData;
    List<Store> mSelectedItems = new ArrayList<>();
    SimpleDateFormat mDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");

    public LifeAdapter(List<CardLife> data, OnItemClickListener listener) {
        mData = data;
        mListener = listener;
    }

    public CardLife getItem(int pos) {
        return mData.get(pos);
    }

    @Override
    public LifeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tournee_life, parent, false);
        return new LifeAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LifeAdapter.ViewHolder holder, int position) {
        CardLife life = mData.get(position);
        // getDate is taken as milliseconds since the epoch and shown as day/month/year
        // hours:minutes.
        holder.tvTitle.setText(mDateFormat.format(new Date(life.getDate())));
        holder.tvDescription.setText(life.getDescription());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Returns the adapter's own list of Store items rather than a copy.
     */
    public List<Store> getSelectedStore() {
        return mSelectedItems;
    }

    public interface OnItemClickListener {
        void onItemClick(CardLife card);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvDescription;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvDescription = (TextView) itemView.findViewById(R.id.tv_description);

            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Looks up the entry at the row's current layout position when tapped; when
                    // the listener is null, taps are ignored.
                    if (mListener != null)
                        mListener.onItemClick(mData.get(getLayoutPosition()));
                }
            });
        }
    }
}
