/*
 * Lists stores that carry an error, showing each store's location and error message. The time view
 * is hidden, and each row has an export button with a translated label. Both kinds of tap go to a
 * single listener: a row tap reports only the position, while an export tap reports the Store and
 * its position. If the listener is null, both taps are ignored.
 */
package com.pribedor.placeapp.adapters.inventory;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pribedor.placeapp.objects.inventory.Store;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.List;

public class ErrorAdapter extends RecyclerView.Adapter<ErrorAdapter.ViewHolder> {

    List<Store> mData;
    OnItemClickListener mListener;
    SimpleDateFormat mDateFormatter = new SimpleDateFormat("dd/MM/yyyy HH:mm");


    public ErrorAdapter(List<Store> data, OnItemClickListener listener) {
        mData = data;
        mListener = listener;
    }

    @Override
    public ErrorAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_inventory_error, parent, false);
        ErrorAdapter.ViewHolder vh = new ErrorAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ErrorAdapter.ViewHolder holder, int position) {
        String message = TranslationsDataHelper.getInstance(holder.itemView.getContext()).getTranslation("max_error_message", "Message d'erreur").getValue();
        holder.tvError.setText(message+": ");

        // Location becomes the title and the store's own error text fills tvError.
        final Store store = mData.get(position);
        holder.tvTitle.setText(store.getLocation());
        holder.tvError.setText(store.getErrorMessage());
        // Hidden on every bind, so the layout's time slot never shows in these rows.
        holder.tvTime.setVisibility(View.GONE);

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;
        TextView tvError;
        TextView tvTime;
        Button btnExport;

        public ViewHolder(View v) {
            super(v);

            btnExport = v.findViewById(R.id.btn_export);

            tvTitle = (TextView) v.findViewById(R.id.tv_title);
            tvTime = (TextView) v.findViewById(R.id.tv_time);
            tvError = (TextView) v.findViewById(R.id.tv_error_message);

            // Translated once per holder; the button's current layout text is passed to the lookup
            // together with the key "export".
            btnExport.setText(TranslationsDataHelper.getInstance(v.getContext()).getTranslation("export", btnExport.getText().toString()).getValue());

            // getLayoutPosition is read at click time, so a recycled holder reports the row it
            // currently shows.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mListener != null) {
                        mListener.onItemClick(getLayoutPosition());
                    }
                }
            });

            // Passes both the Store and its position, so the listener need not look the item up
            // again.
            btnExport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mListener != null) {
                        mListener.onExport(mData.get(getLayoutPosition()), getLayoutPosition());
                    }
                }
            });
        }

    }


    /**
     * One listener serves both the row tap and the export button.
     */
    public interface OnItemClickListener {
        void onExport(Store item, int position);
        void onItemClick(int position);
    }

}
