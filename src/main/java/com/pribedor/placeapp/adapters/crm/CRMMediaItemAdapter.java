/*
 * Binds Media objects to item_crm_media cells, showing the title and, when the media has a file,
 * the upper-cased result of Utils.getFileExtension for it. A tap on a cell passes the Media at the
 * holder's current layout position to the listener given to the constructor. setData replaces the
 * list and redraws every cell.
 */
package com.pribedor.placeapp.adapters.crm;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.objects.crm.Media;
import com.pribedor.placeapp.utils.Utils;
import com.stopebolawhoofficial.R;

import java.util.List;

/**
 * Grid of medias: the title and the file's type (its extension) on each cell; a tap opens the
 * media.
 */
public class CRMMediaItemAdapter extends RecyclerView.Adapter<CRMMediaItemAdapter.ViewHolder> {

    List<Media> mData;
    /**
     * May be null, in which case taps do nothing.
     */
    private OnItemClickListener mOnItemClickListener;

    public CRMMediaItemAdapter(List<Media> data, OnItemClickListener onItemClickListener) {
        mData = data;
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Replaces the cells, e.g. with the medias of another sequence.
     */
    public void setData(List<Media> data) {
        mData = data;
        // A full refresh, since the old and new lists are not compared.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_crm_media, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Media media = mData.get(position);
        holder.tvTitle.setText(media.getTitle());
        // The null check avoids calling getFileExtension without a file, which shows an empty
        // type; toUpperCase uses the default locale.
        holder.tvType.setText(media.getFile() == null ? "" : Utils.getFileExtension(media.getFile()).toUpperCase());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvType;

        public ViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvType = (TextView) view.findViewById(R.id.tv_type);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        // The position is read at tap time, so after setData it refers into the
                        // new list.
                        mOnItemClickListener.onItemClick(mData.get(getLayoutPosition()));
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(Media media);
    }
}
