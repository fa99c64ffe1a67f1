/*
 * Shows the lines of a bill, each with its name, price, quantity and tax rate, and refreshes each
 * row's hint labels through TranslationsDataHelper. Rows are display only: no click handler is
 * attached, and the list is fixed at construction.
 */
package com.pribedor.placeapp.adapters.crm;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.objects.crm.ProjectBillLine;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.util.List;

public class CRMBillDetailAdapter extends RecyclerView.Adapter<CRMBillDetailAdapter.ViewHolder> {

    List<ProjectBillLine> mData;
    Context mContext;

    public CRMBillDetailAdapter(Context context, List<ProjectBillLine> items) {
        mData = items;
        mContext = context;
    }

    @Override
    public CRMBillDetailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_crm_quote_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(CRMBillDetailAdapter.ViewHolder holder, int position) {
        ProjectBillLine line = mData.get(position);

        holder.tvDevisLineName.setText(line.getName());
        // The price field shows getPriceFinal() and getPriceUnit() joined by the + operator.
        holder.tvHTPrice.setText(line.getPriceFinal()+line.getPriceUnit());
        holder.tvQuantity.setText(line.getQuantity());
        // The tax value is followed by a percent sign, so a tax of 20 shows as "20%".
        holder.tvVat.setText(line.getTax()+"%");

        // Each hint label passes its current text as the second argument beside its translation
        // key. On a fresh holder that text comes from the layout; on a recycled one it is whatever
        // the previous bind set.
        holder.tvHTPriceHint.setText(TranslationsDataHelper.getInstance(mContext).getTranslation("ht_price", holder.tvHTPriceHint.getText().toString()).getValue());
        holder.tvQuantityHint.setText(TranslationsDataHelper.getInstance(mContext).getTranslation("quantity", holder.tvQuantityHint.getText().toString()).getValue());
        holder.tvVatHint.setText(TranslationsDataHelper.getInstance(mContext).getTranslation("vat", holder.tvVatHint.getText().toString()).getValue());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Holds the three value views and their three hint labels, looked up once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvDevisLineName;
        TextView tvHTPrice;
        TextView tvQuantity;
        TextView tvVat;

        TextView tvHTPriceHint;
        TextView tvQuantityHint;
        TextView tvVatHint;

        public ViewHolder(View itemView) {
            super(itemView);
            tvDevisLineName = (TextView) itemView.findViewById(R.id.tv_devislinename);
            tvHTPrice = (TextView) itemView.findViewById(R.id.tv_ht_price);
            tvQuantity = (TextView) itemView.findViewById(R.id.tv_quantity);
            tvVat = (TextView) itemView.findViewById(R.id.tv_vat);

            tvHTPriceHint = (TextView) itemView.findViewById(R.id.tv_ht_price_hint);
            tvQuantityHint = (TextView) itemView.findViewById(R.id.tv_quantity_hint);
            tvVatHint = (TextView) itemView.findViewById(R.id.tv_vat_hint);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
