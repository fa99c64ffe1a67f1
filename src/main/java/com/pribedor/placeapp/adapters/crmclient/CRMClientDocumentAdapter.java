/*
 * Binds a list of Document objects to RecyclerView rows built from item_crm_client_document,
 * showing each document's title and its date as day/month/year. Rows are refilled on every bind,
 * and a tap on a row's download icon reaches the registered listener as that row's position;
 * nothing is reported while no listener is set. replaceData swaps the whole list and redraws every
 * row.
 */
package com.pribedor.placeapp.adapters.crmclient;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.objects.crmclient.Document;
import com.stopebolawhoofficial.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CRMClientDocumentAdapter extends RecyclerView.Adapter<CRMClientDocumentAdapter.ViewHolder> {
    private final SimpleDateFormat mDateFormater = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * Set up in the constructor with pattern "00", which pads whole numbers to at least two
     * digits, so 7 is formatted as "07".
     */
    private final DecimalFormat mTimeFormater = (DecimalFormat) NumberFormat.getInstance();
    private IOnItemClicklistener mOnClickListener;
    List<Document> mData;
    Context mContext;
    /**
     * The list is stored as given, not copied, and must not be null because getItemCount calls
     * size() on it directly.
     */
    public CRMClientDocumentAdapter(Context context, List<Document> arrayList) {
        this.mData = arrayList;
        this.mContext = context;
        mTimeFormater.applyPattern("00");
    }

    public void replaceData(List<Document> data) {
        this.mData = data;
        // A full refresh is used since the new list may differ from the old one in both size and
        // content.
        notifyDataSetChanged();
    }

    public void setItemListener(IOnItemClicklistener IClickListener) {
        this.mOnClickListener = IClickListener;
    }

    @Override
    public CRMClientDocumentAdapter.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_crm_client_document,viewGroup, false);
        final CRMClientDocumentAdapter.ViewHolder viewHolder = new CRMClientDocumentAdapter.ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final CRMClientDocumentAdapter.ViewHolder viewHolder, final int position) {
        Document photo = mData.get(position);
        viewHolder.tvDocumentName.setText(photo.getTitle());
        // getDate is taken as milliseconds since the epoch and printed in the device's default
        // time zone.
        viewHolder.tvTime.setText(mDateFormater.format(new Date(photo.getDate())));

        viewHolder.imvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the position this row had when it was last bound.
                if(mOnClickListener != null) {
                    mOnClickListener.onItemClick(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public interface IOnItemClicklistener{
        void onItemClick(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvDocumentName;
        TextView tvTime;
        ImageView imvDownload;

        public ViewHolder(View itemView) {
            super(itemView);
            tvDocumentName = (TextView) itemView.findViewById(R.id.tv_document_name);
            // A TextView has to be selected for marquee scrolling to run when its layout asks for
            // it.
            tvDocumentName.setSelected(true);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            imvDownload = (ImageView) itemView.findViewById(R.id.imv_download);
        }
    }
}
