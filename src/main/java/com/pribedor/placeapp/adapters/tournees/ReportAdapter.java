/*
 * Shows a list of Report objects as RecyclerView rows, one row per element of the list handed to
 * the constructor. onCreateViewHolder inflates a report row, the ViewHolder caches its text and
 * image views, and onBindViewHolder fills them from the report at that position. A tap is passed
 * to the listener as the row's layout position, which the caller can map back to a report with
 * getItem.
 */
package com.pribedor.placeapp.adapters.tournees;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.fragments.tournees.MainFragment;
import com.pribedor.placeapp.objects.tournee.CardLife;
import com.pribedor.placeapp.objects.tournee.Report;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.List;

public class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.ViewHolder> {

    /**
     * Held by reference, not copied, so the caller's later edits to this list show up once the
     * adapter is notified.
     */
    List<Report> mData;
    OnItemClickListener mListener;
    List<Report> mSelectedItems = new ArrayList<>();

    public ReportAdapter(List<Report> data, OnItemClickListener listener) {
        mData = data;
        mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int postion);
    }

    public Report getItem(int position){
        return mData.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while passing the
        // parent keeps the layout's own size parameters.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tournee_report, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Report report = mData.get(position);
        holder.tvTitle.setText(report.getReportCode());
        holder.tvDescription.setText(report.getDescription());
        // Any comma the shared formatter writes becomes a dot, so a formatted "12,5" shows as
        // "12.5"; the end value below gets the same treatment.
        holder.tvFrom.setText(MainFragment.NUMBER_FORMATTER.format(report.getBeginPK()).replaceAll(",", "."));
        holder.tvTo.setText(MainFragment.NUMBER_FORMATTER.format(report.getEndPK()).replaceAll(",", "."));
        holder.tvReleve.setText(report.getDomainCode());

        // The row counts as done if the report or any of its card lifes is updated; the loop stops
        // at the first updated entry, and an empty list leaves the choice to the report flag
        // alone.
        boolean cardLifeUpdated = false;
        for(CardLife cardLife : report.getCardLifes())
            if(cardLife.isUpdated()) {
                cardLifeUpdated = true;
                break;
            }

        if(report.isUpdated() || cardLifeUpdated){
            holder.imageView.setImageResource(R.drawable.tourness_ic_finished);
        }else{
            holder.imageView.setImageResource(R.drawable.tourness_ic_status_detail);
        }



    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public List<Report> getSelectedStore(){
        return mSelectedItems;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;
        TextView tvDescription;
        TextView tvFrom;
        TextView tvTo;
        TextView tvReleve;
        ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvDescription = (TextView) itemView.findViewById(R.id.tv_description);
            tvFrom =  (TextView) itemView.findViewById(R.id.tv_from);
            tvTo=  (TextView) itemView.findViewById(R.id.tv_to);
            tvReleve=  (TextView) itemView.findViewById(R.id.tv_releve);
            imageView = (ImageView) itemView.findViewById(R.id.imv_status);

            // Inner, non-static holder, so this handler can reach the adapter's listener; without
            // a listener, taps are ignored.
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
