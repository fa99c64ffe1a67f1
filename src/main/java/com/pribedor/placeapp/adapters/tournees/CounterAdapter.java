/*
 * Lists tour counters, one row each, showing the counter's code, description, begin and end
 * points, recorded value and date. The begin and end points are formatted by MainFragment's shared
 * NUMBER_FORMATTER, and every comma in the result becomes a dot. The data list and the selection
 * list are held by reference, and callers read them through getItem and getSelectedStore.
 */
package com.pribedor.placeapp.adapters.tournees;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.fragments.tournees.MainFragment;
import com.pribedor.placeapp.objects.tournee.Counter;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CounterAdapter extends RecyclerView.Adapter<CounterAdapter.ViewHolder> {
    OnItemClickListener mListener;
    List<Counter> mData;
    List<Counter> mSelectedItems = new ArrayList<>();
    /**
     * Formats dates as day/month/year; this adapter uses it only in onBindViewHolder.
     */
    SimpleDateFormat mDateFormat = new SimpleDateFormat("dd/MM/yyyy");

    public CounterAdapter(List<Counter> data, OnItemClickListener listener) {
        mData = data;
        mListener = listener;
    }

    public Counter getItem(int pos) {
        return mData.get(pos);
    }

    @Override
    public CounterAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tournee_counter, parent, false);
        return new CounterAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CounterAdapter.ViewHolder holder, int position) {
        Counter counter = mData.get(position);

        holder.tvTitle.setText(counter.getCounterCode());
        holder.tvDescription.setText(counter.getDescription());
        // Every comma becomes a dot, so formatter output of "12,5" shows as "12.5".
        holder.tvFrom.setText(MainFragment.NUMBER_FORMATTER.format(counter.getBeginPK()).replaceAll(",", "."));
        holder.tvTo.setText(MainFragment.NUMBER_FORMATTER.format(counter.getEndPK()).replaceAll(",", "."));
        // A null or empty value shows as an empty field.
        holder.tvReleve.setText(TextUtils.isEmpty(counter.getValue()) ? "" : counter.getValue());
        // getDate is taken as milliseconds since the epoch by new Date(long).
        holder.tvDate.setText(mDateFormat.format(new Date(counter.getDate())));

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Returns the adapter's own list rather than a copy, so callers see and can change it.
     */
    public List<Counter> getSelectedStore() {
        return mSelectedItems;
    }

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvDescription, tvFrom, tvTo, tvReleve, tvDate;

        public ViewHolder(View itemView) {
            super(itemView);

            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvDescription = (TextView) itemView.findViewById(R.id.tv_description);
            tvFrom = (TextView) itemView.findViewById(R.id.tv_from);
            tvTo = (TextView) itemView.findViewById(R.id.tv_to);
            tvReleve = (TextView) itemView.findViewById(R.id.tv_releve);
            tvDate = (TextView) itemView.findViewById(R.id.tv_time);

            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    OnItemClickListener listener = mListener;
                }
            });
        }
    }
}
