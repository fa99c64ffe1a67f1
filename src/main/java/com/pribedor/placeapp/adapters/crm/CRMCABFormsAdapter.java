/*
 * Lists Form titles and shows a check icon only for forms carrying a non-empty response id other
 * than "0". Row taps send the form and its position to the listener. The data list can be swapped
 * with replaceData and the listener with setItemListener. Both are read at bind or click time, so
 * the change applies to views that already exist.
 */
package com.pribedor.placeapp.adapters.crm;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.objects.Form;
import com.stopebolawhoofficial.R;

import java.util.List;

public class CRMCABFormsAdapter extends RecyclerView.Adapter<CRMCABFormsAdapter.ViewHolder> {
    List<Form> mData;
    private IOnItemClickListener mOnClickListener;

    public CRMCABFormsAdapter(List<Form> forms, IOnItemClickListener listener) {
        this.mData = forms;
        this.mOnClickListener = listener;
    }

    /**
     * Keeps the new list by reference and redraws every row.
     */
    public void replaceData(List<Form> forms) {
        this.mData = forms;
        notifyDataSetChanged();
    }

    /**
     * Click handlers read this field on each tap, so a swap affects holders already built, and
     * null turns taps off.
     */
    public void setItemListener(IOnItemClickListener listener) {
        this.mOnClickListener = listener;
    }

    @Override
    public CRMCABFormsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_crm_cab_form, parent, false);

        return new CRMCABFormsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CRMCABFormsAdapter.ViewHolder holder, int position) {
        Form item = mData.get(position);
        holder.tvTitle.setText(item.getTitle());

        // isEmpty also covers null, so equals is only reached with a non-null id. Example: "17"
        // shows the icon, while "0", "" or null hide it.
        if (TextUtils.isEmpty(item.getResponseId()) || item.getResponseId().equals("0")) {
            holder.icCheckbox.setVisibility(View.GONE);
        } else {
            holder.icCheckbox.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public interface IOnItemClickListener {
        void onItemClick(Form form, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        ImageView icCheckbox;

        public ViewHolder(final View itemView) {
            super(itemView);

            tvTitle = itemView.findViewById(R.id.tv_title);
            icCheckbox = itemView.findViewById(R.id.ic_check);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickListener != null) {
                        // The same layout position picks the form and is also reported to the
                        // listener.
                        mOnClickListener.onItemClick(mData.get(getLayoutPosition()), getLayoutPosition());
                    }
                }
            });
        }
    }
}
