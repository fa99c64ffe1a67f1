/*
 * Shows a fixed list of step titles with a status beside each, driven by two calls from the screen
 * running the update. setLoadingPosition moves the current step and clears its progress, and
 * setLoadingProgress redraws only that row with a new percentage. onBindViewHolder compares each
 * row's position with the current one to pick the done, running or empty status, taking the words
 * from TranslationsDataHelper with English defaults. Both setters notify the RecyclerView, so they
 * belong on the UI thread.
 */
package com.pribedor.placeapp.adapters.crm;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.util.List;

/**
 * The step list of the CRM data update: rows before the loading position read "Ok", the row at
 * it reads "in progress" (with the progress reported by the running task, when any), and later
 * rows have no status yet.
 */
public class CRMLoadingAdapter extends RecyclerView.Adapter<CRMLoadingAdapter.ViewHolder> {

    List<String> mData;
    /**
     * Index of the running step; 0 at start, so the first row shows in progress before any call,
     * and a value equal to the list size marks every step done.
     */
    int mLoadingPosition = 0;
    /**
     * Progress of the running step as reported by its task, or -1 when none was reported.
     */
    int mLoadingProgress = -1;

    public CRMLoadingAdapter(List<String> titles) {
        mData = titles;
    }

    /**
     * Moves the "in progress" mark to the given row; the rows before it become done.
     */
    public void setLoadingPosition(int position) {
        mLoadingPosition = position;
        // Cleared so the new step starts without the previous step's percentage.
        mLoadingProgress = -1;
        // A full refresh is needed since every row between the old and new positions changes its
        // status.
        notifyDataSetChanged();
    }

    /**
     * Shows the given progress on the row in progress.
     */
    public void setLoadingProgress(int progress) {
        mLoadingProgress = progress;
        // Only the running row changes, so only it is rebound; e.g. progress 40 while step 2 runs
        // redraws row 2 with "in progress 40%".
        notifyItemChanged(mLoadingPosition);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_crm_loading, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tvTitle.setText(mData.get(position));
        TranslationsDataHelper translations = TranslationsDataHelper.getInstance(holder.itemView.getContext());
        if (position < mLoadingPosition) {
            // The status is wrapped in a font tag and parsed by Html.fromHtml to colour it.
            holder.tvStatus.setText(Html.fromHtml("<font color='#04ad08'>" + translations.getTranslation("ok", "Ok").getValue() + "</font>"));
        } else if (position == mLoadingPosition) {
            String status = translations.getTranslation("crm_in_progress", "in progress").getValue();
            // A negative value means no progress was reported, so only the words show; 0 still
            // shows as "0%".
            if (mLoadingProgress >= 0) {
                status += " " + mLoadingProgress + "%";
            }
            holder.tvStatus.setText(Html.fromHtml("<font color='#f94e03'>" + status + "</font>"));
        } else {
            // Cleared explicitly because a recycled holder may still carry a previous status.
            holder.tvStatus.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvStatus;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvStatus = (TextView) itemView.findViewById(R.id.tv_status);
        }
    }
}
