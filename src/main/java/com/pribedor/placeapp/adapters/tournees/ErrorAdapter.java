/*
 * Lists tours together with their error messages. Each row is titled with a translated tour label
 * and the tour code, and offers an export button. Labels come from TranslationsDataHelper, which
 * is given a key and a default text. onCreateViewHolder caches two labels in fields and binding
 * reads them; RecyclerView always creates a holder before binding one, so they are set by then. A
 * row tap reports its position, while the export button passes both the Tour and its position to
 * the listener.
 */
package com.pribedor.placeapp.adapters.tournees;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pribedor.placeapp.objects.tournee.Tour;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.List;

public class ErrorAdapter extends RecyclerView.Adapter<ErrorAdapter.ViewHolder> {
    OnItemClickListener mListener;
    List<Tour> mData;
    SimpleDateFormat mDateFormatter = new SimpleDateFormat("dd/MM/yyyy HH:mm");
    String mStringTournee;
    String mStringMessage;

    public ErrorAdapter(List<Tour> data, OnItemClickListener listener) {
        mData = data;
        mListener = listener;
    }

    @Override
    public ErrorAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Looked up again each time a holder is created, using the context of the parent list.
        mStringTournee = TranslationsDataHelper.getInstance(parent.getContext()).getTranslation("max_tournee", "Tournée").getValue();
        mStringMessage = TranslationsDataHelper.getInstance(parent.getContext()).getTranslation("max_error_message", "Message d'erreur").getValue();

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tournee_error, parent, false);
        return new ErrorAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ErrorAdapter.ViewHolder holder, int position) {
        Tour tour = mData.get(position);

        String message = TranslationsDataHelper.getInstance(holder.itemView.getContext()).getTranslation("max_error_message", "Message d'erreur").getValue();
        // This text is replaced at the end of the method.
        holder.tvError.setText(message + ": ");

        // The title joins the label and the code with a space, e.g. "Tournée T42" for code T42.
        holder.tvTitle.setText(mStringTournee + " " + tour.getCode());
        // The row's final error text is the cached label, a line break and the tour's error.
        holder.tvError.setText(mStringMessage + "\n" + tour.getError());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int pos);

        void onExport(Tour tour, int pos);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvTime, tvError;
        Button btnExport;

        public ViewHolder(View itemView) {
            super(itemView);

            btnExport = (Button) itemView.findViewById(R.id.btn_export);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            // The time view is hidden on every holder.
            tvTime.setVisibility(View.GONE);
            tvError = (TextView) itemView.findViewById(R.id.tv_error_message);
            // The layout's own button text is the default, so without a translation the button
            // keeps that text.
            btnExport.setText(TranslationsDataHelper.getInstance(itemView.getContext()).getTranslation("export", btnExport.getText().toString()).getValue());

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null)
                        mListener.onItemClick(getLayoutPosition());
                }
            });

            btnExport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both the Tour and its position are read at tap time, so they match the row
                    // as currently laid out.
                    if (mListener != null)
                        mListener.onExport(mData.get(getLayoutPosition()), getLayoutPosition());
                }
            });
        }
    }
}
