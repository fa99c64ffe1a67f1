/*
 * Lists vehicles, showing each one's make, registration, and the begin and end dates of its first
 * period. A translated "to" label sits between the two dates. Tapping a row passes the Vehicle at
 * that row to the listener given at construction, or does nothing when that listener is null.
 */
package com.pribedor.placeapp.adapters.horus;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.objects.horus.Vehicle;
import com.pribedor.placeapp.utils.Configs;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.util.Date;
import java.util.List;

public class VehicleAdapter extends RecyclerView.Adapter<VehicleAdapter.ViewHolder> {

    List<Vehicle> mData;

    OnItemClickListener mListener;

    public VehicleAdapter(List<Vehicle> data, OnItemClickListener listener) {
        mData = data;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_horus_send, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Vehicle vehicle = mData.get(position);
        holder.tvMarque.setText(vehicle.getMarque());
        holder.tvImmatriculation.setText(vehicle.getImmatriculation());
        // Only the first period is shown; a vehicle with an empty period list throws here.
        holder.tvStartDate.setText(Configs.DATE_FORMATTER.format(new Date(vehicle.getPeriods().get(0).getDateBegin())));
        // Begin and end values are read as epoch milliseconds and formatted with the shared
        // Configs.DATE_FORMATTER.
        holder.tvEnDate.setText(Configs.DATE_FORMATTER.format(new Date(vehicle.getPeriods().get(0).getDateEnd())));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvMarque;
        TextView tvImmatriculation;
        TextView tvStartDate;
        TextView tvEnDate;
        /**
         * Filled once in the constructor, because its text is the same for every row.
         */
        TextView tvTo;

        public ViewHolder(View v) {
            super(v);

            tvMarque = (TextView) v.findViewById(R.id.tv_marque);
            tvImmatriculation = (TextView) v.findViewById(R.id.tv_immatriculation);
            tvStartDate = (TextView) v.findViewById(R.id.tv_start_date);
            tvEnDate = (TextView) v.findViewById(R.id.tv_end_date);
            tvTo = (TextView) v.findViewById(R.id.tv_to);

            // Uses the application instance as the context for the lookup, so the label's text
            // does not depend on the row's view.
            tvTo.setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("to", "to").getValue());

            // The listener is attached once per holder. Because getLayoutPosition is read at click
            // time, a recycled holder reports the vehicle it currently shows.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mListener != null) {
                        mListener.onItemClick(mData.get(getLayoutPosition()));
                    }
                }
            });
        }

    }

    /**
     * Receives the Vehicle object itself rather than its position.
     */
    public interface OnItemClickListener {
        void onItemClick(Vehicle vehicle);
    }

}
