/*
 * Lists OvourageDoc entries as one-line titles built from the supplier name and, when set, the
 * start date in dd/MM/yyyy form, and passes the tapped document to an IOnItemClicklistener.
 * setShowPdfIcon and setOvourage store a value and redraw all rows. replaceData swaps the backing
 * list by reference.
 */
package com.pribedor.placeapp.adapters.crm;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.objects.crm.Ovourage;
import com.pribedor.placeapp.objects.crm.OvourageDoc;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CRMOvourageDocAdapter extends RecyclerView.Adapter<CRMOvourageDocAdapter.ViewHolder> {
    List<OvourageDoc> mData;
    Context mContext;
    private IOnItemClicklistener mOnClickListener;
    /**
     * Formats millisecond timestamps as day/month/year in the device's default time zone.
     */
    private SimpleDateFormat mDateFormatter = new SimpleDateFormat("dd/MM/yyyy");
    Ovourage ovourage;
    boolean isShowPdfIcon;

    public interface IOnItemClicklistener {
        void onItemClick(OvourageDoc structure);
    }

    public CRMOvourageDocAdapter(Context context, List<OvourageDoc> data, IOnItemClicklistener listener) {
        this.mData = data;
        this.mContext = context;
        this.mOnClickListener = listener;
    }

    /**
     * Applies to every row at once. The icon's visibility is set on each bind, so a recycled row
     * never keeps a stale state.
     */
    public void setShowPdfIcon(boolean isShow) {
        this.isShowPdfIcon = isShow;
        notifyDataSetChanged();
    }

    public void setOvourage(Ovourage ovourage) {
        this.ovourage = ovourage;
        notifyDataSetChanged();
    }

    public void replaceData(List<OvourageDoc> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    public void setItemListener(IOnItemClicklistener listener) {
        mOnClickListener = listener;
    }

    @Override
    public CRMOvourageDocAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View taskView = inflater.inflate(R.layout.item_crm_ovourage_doc, parent, false);

        ViewHolder viewHolder = new ViewHolder(taskView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        OvourageDoc doc = mData.get(position);
        String title = doc.getFournisseurName();
        // A begin date of zero or below means there is none, so only the supplier name shows. A
        // positive value appends " - " and that day in dd/MM/yyyy form.
        if (doc.getDateBegin() > 0) {
            title += " - " + mDateFormatter.format(new Date(doc.getDateBegin()));
        }
        holder.tvTitle.setText(title);
        if (isShowPdfIcon) {
            holder.pdfIcon.setVisibility(View.VISIBLE);
        } else {
            holder.pdfIcon.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;
        View pdfIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            pdfIcon = itemView.findViewById(R.id.btn_download);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnClickListener != null) {
                        // The document is looked up from the current layout position at tap time,
                        // so the listener gets the object now shown in that row.
                        mOnClickListener.onItemClick(mData.get(getLayoutPosition()));
                    }
                }
            });
        }
    }
}
