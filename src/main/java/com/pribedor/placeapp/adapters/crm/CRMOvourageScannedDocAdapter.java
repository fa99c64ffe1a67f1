/*
 * Lists ScannedDoc items by date, reusing the pointage row layout but filling only its date.
 * Tapping a row passes the document at that position to the listener given at construction.
 */
package com.pribedor.placeapp.adapters.crm;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.objects.ScannedDoc;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.List;

public class CRMOvourageScannedDocAdapter extends RecyclerView.Adapter<CRMOvourageScannedDocAdapter.ViewHolder>{

    /**
     * Day/month/four-digit-year pattern shared by all rows.
     */
    private SimpleDateFormat mDateFormater = new SimpleDateFormat("dd/MM/yyyy");
    List<ScannedDoc> mData;
    Context mContext;
    OnItemClickListener mListener;


    public CRMOvourageScannedDocAdapter(Context context, List<ScannedDoc> data, OnItemClickListener listener) {
        mData = data;
        mContext = context;
        mListener = listener;
    }

    /**
     * Swaps the list reference and rebinds every row.
     */
    public void replaceData(List<ScannedDoc> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The pointage row layout is inflated here; binding gives a value only to its date view.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_crm_ovourage_pointage, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ScannedDoc doc = mData.get(position);
        holder.tvDate.setText(mDateFormater.format(doc.getDate()));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvDate;
        RecyclerView listTeam;
        View layoutButtons;

        public ViewHolder(View itemView) {
            super(itemView);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
            listTeam = (RecyclerView) itemView.findViewById(R.id.list_team);
            layoutButtons = itemView.findViewById(R.id.layout_buttons);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is called directly, so the constructor's listener must be
                    // non-null; the position is read at click time.
                    ScannedDoc doc = mData.get(getLayoutPosition());
                    mListener.onItemClick(doc);
                }
            });
        }
    }


    /**
     * Single callback for a tap on a document row.
     */
    public interface OnItemClickListener {
        void onItemClick(ScannedDoc doc);
    }
}
