/*
 * Binds quote lines to rows holding the name, the price with its unit appended, the quantity and
 * the tax, then replaces the three field labels with their translations. Each label passes its
 * current text as the fallback, so the layout's text shows when no translation is found. A reused
 * row passes the text set on its last bind instead.
 */
package com.pribedor.placeapp.adapters.crm;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.objects.crm.ProjectQuoteLine;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.util.List;

/**
 * Shows the lines of one quote: name, price with its unit, quantity and tax, with translated hints.
 */
public class CRMQuoteDetailAdapter extends RecyclerView.Adapter<CRMQuoteDetailAdapter.ViewHolder> {

    List<ProjectQuoteLine> mData;
    Context mContext;

    public CRMQuoteDetailAdapter(Context context, List<ProjectQuoteLine> items) {
        mData = items;
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_crm_quote_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ProjectQuoteLine line = mData.get(position);

        holder.tvLineName.setText(line.getName());
        // The unit text is appended directly after the number, with no separator added.
        holder.tvHTPrice.setText(String.valueOf(line.getPriceFinal()) + line.getPriceUnit());
        holder.tvQuantity.setText(String.valueOf(line.getQuantity()));
        // The tax value is shown unscaled and followed by a percent sign, so it must already be a
        // percentage.
        holder.tvVat.setText(line.getTax() + "%");

        // getInstance and the lookup run on every bind for each of the three labels; the hint's
        // own text is the default returned when the key is absent.
        holder.tvHTPriceHint.setText(TranslationsDataHelper.getInstance(mContext).getTranslation("ht_price", holder.tvHTPriceHint.getText().toString()).getValue());
        holder.tvQuantityHint.setText(TranslationsDataHelper.getInstance(mContext).getTranslation("quantity", holder.tvQuantityHint.getText().toString()).getValue());
        holder.tvVatHint.setText(TranslationsDataHelper.getInstance(mContext).getTranslation("vat", holder.tvVatHint.getText().toString()).getValue());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvLineName;
        TextView tvHTPrice;
        TextView tvQuantity;
        TextView tvVat;
        TextView tvHTPriceHint;
        TextView tvQuantityHint;
        TextView tvVatHint;

        public ViewHolder(View itemView) {
            super(itemView);
            tvLineName = (TextView) itemView.findViewById(R.id.tv_devislinename);
            tvHTPrice = (TextView) itemView.findViewById(R.id.tv_ht_price);
            tvQuantity = (TextView) itemView.findViewById(R.id.tv_quantity);
            tvVat = (TextView) itemView.findViewById(R.id.tv_vat);
            tvHTPriceHint = (TextView) itemView.findViewById(R.id.tv_ht_price_hint);
            tvQuantityHint = (TextView) itemView.findViewById(R.id.tv_quantity_hint);
            tvVatHint = (TextView) itemView.findViewById(R.id.tv_vat_hint);
        }
    }
}
