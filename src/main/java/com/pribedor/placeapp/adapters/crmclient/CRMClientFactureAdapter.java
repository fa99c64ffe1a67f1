/*
 * Binds Bill objects to rows that reuse the document item layout, putting the bill's reference in
 * the name slot and its total with getDeviceSigle in the slot the document list uses for a date. A
 * tap on a row's download icon reports that row's position to the listener when one is set.
 * replaceData swaps the whole list and redraws all rows.
 */
package com.pribedor.placeapp.adapters.crmclient;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.objects.crmclient.Bill;
import com.stopebolawhoofficial.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class CRMClientFactureAdapter extends RecyclerView.Adapter<CRMClientFactureAdapter.ViewHolder> {
    private final SimpleDateFormat mDateFormater = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * The "00" pattern set in the constructor pads whole numbers to two digits, so 7 becomes "07".
     */
    private final DecimalFormat mTimeFormater = (DecimalFormat) NumberFormat.getInstance();
    private IOnItemClicklistener mOnClickListener;
    List<Bill> mData;
    Context mContext;
    /**
     * The list is kept as given and must be non-null, since getItemCount calls size() on it.
     */
    public CRMClientFactureAdapter(Context context, List<Bill> arrayList) {
        this.mData = arrayList;
        this.mContext = context;
        mTimeFormater.applyPattern("00");
    }

    public void replaceData(List<Bill> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    public void setItemListener(IOnItemClicklistener IClickListener) {
        this.mOnClickListener = IClickListener;
    }

    @Override
    public CRMClientFactureAdapter.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
        // Shares the document row layout, so the view IDs looked up in ViewHolder must exist in
        // it.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_crm_client_document,viewGroup, false);
        final CRMClientFactureAdapter.ViewHolder viewHolder = new CRMClientFactureAdapter.ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final CRMClientFactureAdapter.ViewHolder viewHolder, final int position) {
        Bill bill = mData.get(position);
        viewHolder.tvDocumentName.setText(bill.getReference());
        // The total and the getDeviceSigle value are joined with + into the single label of the
        // time field.
        viewHolder.tvTime.setText(bill.getTotalTtc()+bill.getDeviceSigle());

        viewHolder.imvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnClickListener != null) {
                    // Reports the position captured when this row was bound.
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
            // Selection is what lets a TextView run marquee scrolling if its layout enables it.
            tvDocumentName.setSelected(true);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            imvDownload = (ImageView) itemView.findViewById(R.id.imv_download);
        }
    }
}
