/*
 * Shows MediaField name and response pairs in item_crm_media_field_detail rows, only reading the
 * fields. setData swaps the whole list and redraws every row, so the adapter can be built first
 * and filled when the fields are at hand.
 */
package com.pribedor.placeapp.adapters.crm;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.objects.crm.MediaField;
import com.stopebolawhoofficial.R;

import java.util.List;

/**
 * The fields of a media sequence, read only: each field's name with the answer it was given.
 */
public class CRMMediaFieldDetailAdapter extends RecyclerView.Adapter<CRMMediaFieldDetailAdapter.ViewHolder> {

    List<MediaField> mData;

    public CRMMediaFieldDetailAdapter(List<MediaField> data) {
        mData = data;
    }

    /**
     * Keeps the given list itself and refreshes every row; the list must not be null since
     * getItemCount reads its size.
     */
    public void setData(List<MediaField> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_crm_media_field_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MediaField field = mData.get(position);
        holder.tvName.setText(field.getName());
        // Both texts are set on every bind, so a recycled holder keeps nothing of the previous
        // field.
        holder.tvResponse.setText(field.getResponse());
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; an empty one shows no rows.
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvResponse;

        public ViewHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvResponse = (TextView) view.findViewById(R.id.tv_response);
        }
    }
}
