/*
 * Draws a strip of menu icons with one selected position, which starts at 0. The selected item
 * gets a white background with its image tinted in the theme color, and every other item the
 * reverse. Items with no logo use a local icon resource; items with a logo load it from that value
 * through Picasso. A tap reports the item and its position to the listener but does not move the
 * selection, which changes only through setSelectedPosition.
 */
package com.pribedor.placeapp.adapters.crm;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pribedor.placeapp.objects.crm.MenuItem;
import com.squareup.picasso.Picasso;
import com.stopebolawhoofficial.R;

import java.util.List;

public class CRMOvourageSmallMenuAdapter extends RecyclerView.Adapter<CRMOvourageSmallMenuAdapter.ViewHolder>{

    List<MenuItem> mData;
    Context mContext;
    int mColor;
    OnItemClickListener mListener;
    /**
     * Starts on the first item; getSelectedItem reads this index directly, so it throws on an
     * empty list.
     */
    int mSelectedPosition = 0;


    public CRMOvourageSmallMenuAdapter(Context context, List<MenuItem> data, OnItemClickListener listener) {
        mData = data;
        mContext = context;
        mListener = listener;
        // Read once and used both as the selected item's tint and as the background of the other
        // items.
        mColor = context.getResources().getColor(R.color.crm_ovourage_color);
    }

    /**
     * Rebinds every row so both the old and the new selection redraw.
     */
    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
        notifyDataSetChanged();
    }

    public MenuItem getSelectedItem() {
        return mData.get(mSelectedPosition);
    }

    public int getSelectedItemPosition() {
        return mSelectedPosition;
    }

    public List<MenuItem> getData() {
        return mData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ovourage_small_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MenuItem item = mData.get(position);

        if (TextUtils.isEmpty(item.getLogo())) {
            holder.imageView.setImageResource(item.getIconRes());
            if (mSelectedPosition == position) {
                holder.imageView.setBackgroundColor(Color.WHITE);
                // SRC_IN keeps the image's shape and paints it in the filter color, so an icon
                // becomes a solid silhouette in that color.
                holder.imageView.setColorFilter(mColor, PorterDuff.Mode.SRC_IN);

            } else {
                holder.imageView.setBackgroundColor(mColor);
                holder.imageView.setColorFilter(Color.WHITE,  PorterDuff.Mode.SRC_IN);
            }

        } else {
            // The tint set next stays on the view, so the logo Picasso loads is also drawn as a
            // silhouette in that color.
            holder.imageView.clearColorFilter();
            if (mSelectedPosition == position) {
                holder.imageView.setBackgroundColor(Color.WHITE);
                holder.imageView.setColorFilter(mColor, PorterDuff.Mode.SRC_IN);
            } else {
                holder.imageView.setBackgroundColor(mColor);
                holder.imageView.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            }
            // Loading is asynchronous; the logo appears once Picasso delivers it.
            Picasso.with(mContext).load(item.getLogo()).into(holder.imageView);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The caller gets both the item and its index, for example to pass to
                    // setSelectedPosition.
                    if (mListener != null)
                        mListener.onItemClick(mData.get(getLayoutPosition()), getLayoutPosition());
                }
            });
        }
    }


    public interface OnItemClickListener {
        void onItemClick(MenuItem item, int position);
    }
}
