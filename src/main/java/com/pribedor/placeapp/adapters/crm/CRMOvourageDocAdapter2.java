/*
 * Lists OvourageDoc entries with a two-line title and lets the user narrow them by supplier name.
 * The first line holds the structure and form name; the second holds the supplier name and an
 * optional start date. The full set is kept in mData and the rows on screen in mShowingData;
 * filter rebuilds mShowingData from mData, and binding, item count and clicks all read
 * mShowingData. Tapping a row hands its document to the listener, while tapping the download
 * button queues the document's response file with the system DownloadManager.
 */
package com.pribedor.placeapp.adapters.crm;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.objects.crm.Ovourage;
import com.pribedor.placeapp.objects.crm.OvourageDoc;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CRMOvourageDocAdapter2 extends RecyclerView.Adapter<CRMOvourageDocAdapter2.ViewHolder> {
    List<OvourageDoc> mData;
    /**
     * Kept as a separate list from mData, so clearing it during filter never empties the full set.
     */
    List<OvourageDoc> mShowingData;
    Context mContext;
    private IOnItemClicklistener mOnClickListener;
    private SimpleDateFormat mDateFormatter = new SimpleDateFormat("dd/MM/yyyy");
    Ovourage ovourage;
    boolean isShowButton;

    public interface IOnItemClicklistener {
        void onItemClick(OvourageDoc structure);
    }

    public CRMOvourageDocAdapter2(Context context, List<OvourageDoc> data, IOnItemClicklistener listener) {
        this.mData = data;
        mShowingData = new ArrayList<>();
        // Copying here keeps the two lists independent from the start.
        mShowingData.addAll(mData);
        this.mContext = context;
        this.mOnClickListener = listener;
    }

    public void filter(String key) {
        // A null or empty key restores every document. Any other key is a case-insensitive
        // substring test on the supplier name: "ar" keeps "Martin" and "ARNO", and documents with
        // a null supplier name are skipped.
        if (TextUtils.isEmpty(key)) {
            mShowingData.clear();
            mShowingData.addAll(mData);
        } else {
            mShowingData.clear();
            for (OvourageDoc doc : mData) {
                if (doc.getFournisseurName() != null && doc.getFournisseurName().toLowerCase().contains(key.toLowerCase())) {
                    mShowingData.add(doc);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setShowDownloadButton(boolean isShow) {
        this.isShowButton = isShow;
        notifyDataSetChanged();
    }

    public void setOvourage(Ovourage ovourage) {
        this.ovourage = ovourage;
        notifyDataSetChanged();
    }

    /**
     * Replaces the full set and shows a copy of it, so the next filter call draws from the new
     * data.
     */
    public void replaceData(List<OvourageDoc> data) {
        this.mData = data;
        this.mShowingData = new ArrayList<>(data);
        notifyDataSetChanged();
    }

    public void setItemListener(IOnItemClicklistener listener) {
        mOnClickListener = listener;
    }

    @Override
    public CRMOvourageDocAdapter2.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View taskView = inflater.inflate(R.layout.item_crm_ovourage_doc2, parent, false);

        ViewHolder viewHolder = new ViewHolder(taskView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        OvourageDoc doc = mShowingData.get(position);
        String title = doc.getStructureName() + " - " + doc.getFormName();
        title += "\n" + doc.getFournisseurName();
        // A begin date of zero or below is treated as absent, which leaves only the supplier name
        // on the second line.
        if (doc.getDateBegin() > 0) {
            title += " - " + mDateFormatter.format(new Date(doc.getDateBegin()));
        }
        holder.tvTitle.setText(title);
        // Set on every bind so that recycled rows follow the current flag.
        if (isShowButton) {
            holder.btnDownload.setVisibility(View.VISIBLE);
        } else {
            holder.btnDownload.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return mShowingData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;
        View btnDownload;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            btnDownload = itemView.findViewById(R.id.btn_download);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnClickListener != null) {
                        // The position indexes mShowingData, so after filtering the listener still
                        // gets the document shown in the tapped row.
                        mOnClickListener.onItemClick(mShowingData.get(getLayoutPosition()));
                    }
                }
            });

            btnDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OvourageDoc doc = mShowingData.get(getLayoutPosition());
                    // Only a non-empty response file string is queued. It is parsed as a URI and
                    // handed to DownloadManager with no further request options.
                    if (!TextUtils.isEmpty(doc.getResponseFile())) {
                        DownloadManager downloadManager = (DownloadManager) view.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(doc.getResponseFile()));
                        downloadManager.enqueue(request);
                    }
                }
            });
        }
    }
}
