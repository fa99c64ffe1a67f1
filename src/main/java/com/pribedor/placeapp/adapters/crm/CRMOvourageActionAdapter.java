/*
 * Binds MenuItem entries to item_crm_ovourage_action cells for a RecyclerView. The holder styles
 * each cell once at creation, making the title bold and tinting the title and the icon with
 * crm_ovourage_color, so binding only sets title, icon and badge. Badge counts live in the
 * MenuItem objects: a caller changes them through getData and then notifies the adapter to redraw.
 * A tap hands the listener both the item and its current layout position.
 */
package com.pribedor.placeapp.adapters.crm;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.objects.crm.MenuItem;
import com.stopebolawhoofficial.R;

import java.util.List;

/**
 * Grid of ouvrage or group actions with icon, title and a count badge. Taps report the item and
 * its position.
 */
public class CRMOvourageActionAdapter extends RecyclerView.Adapter<CRMOvourageActionAdapter.ViewHolder> {

    List<MenuItem> mData;
    Context mContext;
    /**
     * May be null; taps are then ignored.
     */
    OnItemClickListener mListener;

    public CRMOvourageActionAdapter(Context context, List<MenuItem> data, OnItemClickListener listener) {
        mData = data;
        mContext = context;
        mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(MenuItem item, int position);
    }

    /**
     * The held list itself, so callers can set the badge counts and then notify the adapter.
     */
    public List<MenuItem> getData() {
        return mData;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvCount;
        ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
            // The title and the icon share one colour read from resources, applied once per holder
            // since no item changes it.
            tvTitle.setTextColor(itemView.getContext().getResources().getColor(R.color.crm_ovourage_color));
            tvCount = (TextView) itemView.findViewById(R.id.tv_count);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            imageView.setColorFilter(itemView.getContext().getResources().getColor(R.color.crm_ovourage_color));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        // Both arguments come from the layout position at the moment of the tap,
                        // so the item and the position agree.
                        mListener.onItemClick(mData.get(getLayoutPosition()), getLayoutPosition());
                    }
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_crm_ovourage_action, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MenuItem item = mData.get(position);
        holder.tvTitle.setText(item.getTitle());
        holder.imageView.setImageResource(item.getIconRes());
        // A count of zero or less hides the badge; a positive count shows as its number, e.g. 3 as
        // "3".
        if (item.getNotifyCount() > 0) {
            holder.tvCount.setVisibility(View.VISIBLE);
            holder.tvCount.setText(String.valueOf(item.getNotifyCount()));
        } else {
            // Hidden again because a recycled holder may still show a previous cell's badge.
            holder.tvCount.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; an empty one gives no cells.
        return mData.size();
    }
}
