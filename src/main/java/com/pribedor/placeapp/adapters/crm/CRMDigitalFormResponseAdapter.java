/*
 * Shows digital form responses grouped under their parent form. Each outer row holds a Pair whose
 * first item is the form, whose title heads the row, and whose second item is the list of its
 * responses, shown in a nested vertical list. On every bind a fresh
 * CRMDigitalFormResponseDayAdapter is built from that pair and the current listener. A tap on a
 * response comes back out through IOnItemClicklistener with both the parent form and the tapped
 * response.
 */
package com.pribedor.placeapp.adapters.crm;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.crm.Ovourage;
import com.stopebolawhoofficial.R;

import java.util.List;

public class CRMDigitalFormResponseAdapter extends RecyclerView.Adapter<CRMDigitalFormResponseAdapter.ViewHolder> {

    List<Pair<Form, List<Form>>> mData;
    Context mContext;

    Ovourage ovourage;

    private IOnItemClicklistener mOnClickListener;

    public CRMDigitalFormResponseAdapter(Context context, List<Pair<Form, List<Form>>> data, IOnItemClicklistener listener) {
        mData = data;
        mContext = context;
        mOnClickListener = listener;

    }

    /**
     * Keeps the caller's list by reference and redraws every row, so later changes to that list
     * show on the next bind.
     */
    public void replaceData(List<Pair<Form, List<Form>>> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * Only rows bound after this call use the new listener, because each nested adapter captures
     * the listener at bind time.
     */
    public void setItemListener(IOnItemClicklistener listener) {
        mOnClickListener = listener;
    }

    @Override
    public CRMDigitalFormResponseAdapter.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_crm_digital_form_response, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CRMDigitalFormResponseAdapter.ViewHolder viewHolder, int i) {
        final Pair<Form, List<Form>> item = mData.get(i);
        viewHolder.tvTitle.setText(item.first.getTitle());
        // A new nested adapter is made on each bind, so a recycled row never keeps the previous
        // pair's responses.
        CRMDigitalFormResponseDayAdapter adapter = new CRMDigitalFormResponseDayAdapter(viewHolder.itemView.getContext(), item.first, item.second, mOnClickListener);
        viewHolder.listForm.setAdapter(adapter);

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;
        RecyclerView listForm;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            listForm = itemView.findViewById(R.id.list_form);

            // Each holder needs its own layout manager because one cannot serve two RecyclerViews;
            // auto-measure lets the nested list size itself to its responses inside the row.
            LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
            layoutManager.setAutoMeasureEnabled(true);
            listForm.setLayoutManager(layoutManager);
        }

    }

    /**
     * Receives the parent form together with the tapped response, so one handler can serve every
     * outer row.
     */
    public interface IOnItemClicklistener {
        public void onItemClick(final Form parent, final Form item);
    }
}
