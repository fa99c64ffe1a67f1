/*
 * Binds quote rows: the reference, the send date as day/month/year, a translated label for the
 * view link, and an icon tinted by status. The date is read from getSendDate as epoch milliseconds
 * and formatted in the default time zone by one formatter reused across binds. Taps report only
 * the adapter position, so the listener must index the same list it passed in.
 */
package com.pribedor.placeapp.adapters.crm;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.objects.crm.ProjectQuote;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Lists project quotes with reference, send date, a status-coloured icon and a "View" link.
 */
public class CRMQuoteAdapter extends RecyclerView.Adapter<CRMQuoteAdapter.ViewHolder> {
    List<ProjectQuote> mData;
    Context mContext;
    OnItemClickListener mListener;

    /**
     * Created once per adapter and reused for every row instead of being built on each bind.
     */
    SimpleDateFormat formater = new SimpleDateFormat("dd/MM/yyyy");

    public CRMQuoteAdapter(Context context, List<ProjectQuote> items, OnItemClickListener listener) {
        mData = items;
        mContext = context;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_crm_quote, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ProjectQuote quote = mData.get(position);

        // Set to visible on every bind, so the link shows whatever state the reused row was in.
        holder.mView.setVisibility(View.VISIBLE);
        // The "view" key is looked up on each bind, with "View" passed as the fallback value.
        holder.mTvView.setText(TranslationsDataHelper.getInstance(mContext).getTranslation("view", "View").getValue());
        holder.tvReference.setText(quote.getReference());
        // Date takes milliseconds, so getSendDate must be in epoch milliseconds; a value in
        // seconds would show a date close to the epoch.
        holder.tvDateEmission.setText(formater.format(new Date(quote.getSendDate())));

        // Same status colours as the bills.
        int color;
        // Statuses 1 to 6 each map to a fixed colour; any other status yields TRANSPARENT, which
        // the next step treats as no tint.
        switch (quote.getStatus()) {
            case 1: color = Color.parseColor("#F8AD39"); break;
            case 2: color = Color.parseColor("#8BBB6B"); break;
            case 3: color = Color.parseColor("#EA0F00"); break;
            case 4: color = Color.parseColor("#4340E1"); break;
            case 5: color = Color.parseColor("#A0A0A0"); break;
            case 6: color = Color.parseColor("#6097CF"); break;
            default: color = Color.TRANSPARENT;
        }
        // Clearing the filter removes a tint left by a previous bind of a reused holder; SRC_IN
        // otherwise paints the icon's visible pixels in the status colour and keeps its shape.
        if (color == Color.TRANSPARENT) {
            holder.imgIcon.clearColorFilter();
        } else {
            holder.imgIcon.setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvReference;
        TextView tvDateEmission;
        ImageView imgIcon;
        View mView;
        TextView mTvView;

        public ViewHolder(View itemView) {
            super(itemView);
            tvReference = (TextView) itemView.findViewById(R.id.tv_reference);
            tvDateEmission = (TextView) itemView.findViewById(R.id.tv_date_emission);
            imgIcon = (ImageView) itemView.findViewById(R.id.rd_button);
            mView = itemView.findViewById(R.id.layout_view);
            mTvView = (TextView) itemView.findViewById(R.id.tv_view);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        // The position is read at tap time, so the reported index follows the
                        // row's current place in the layout.
                        mListener.onItemClick(getLayoutPosition());
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
