/*
 * Binds a list of AdsFAQ to a RecyclerView through the item_crm_ads_faq layout. Each holder finds
 * its two text views once, and each bind copies the question and the response of the item at that
 * position into them. The list is read on every bind and count, so it must not be null.
 */
package com.pribedor.placeapp.adapters.crm;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.objects.AdsFAQ;
import com.stopebolawhoofficial.R;

import java.util.List;

/**
 * FAQ of the ads module: each row shows a question with its answer under it.
 */
public class CRMAdsFAQAdapter extends RecyclerView.Adapter<CRMAdsFAQAdapter.ViewHolder> {

    List<AdsFAQ> mData;
    Context mContext;

    public CRMAdsFAQAdapter(Context context, List<AdsFAQ> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context, not the one stored by the constructor.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_crm_ads_faq, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AdsFAQ faq = mData.get(position);
        holder.tvQuestion.setText(faq.getQuestion());
        // Both texts are set on every bind, so a recycled holder never keeps the previous entry's
        // response.
        holder.tvResponse.setText(faq.getResponse());
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; an empty one gives no rows.
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvQuestion;
        TextView tvResponse;

        public ViewHolder(View view) {
            super(view);
            tvQuestion = (TextView) view.findViewById(R.id.tv_question);
            tvResponse = (TextView) view.findViewById(R.id.tv_response);
        }
    }
}
