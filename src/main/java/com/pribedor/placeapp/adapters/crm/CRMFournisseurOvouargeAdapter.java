/*
 * Lists FournisseurOvourage entries by name, reusing the audit-project row layout with its
 * form-count text hidden. The caller's list is held by reference and swapped with replaceData. The
 * tap listener is not a constructor argument and must be set through setItemListener; until then
 * taps are ignored because the click handler checks for null.
 */
package com.pribedor.placeapp.adapters.crm;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.objects.crm.FournisseurOvourage;
import com.stopebolawhoofficial.R;

import java.util.List;

public class CRMFournisseurOvouargeAdapter extends RecyclerView.Adapter<CRMFournisseurOvouargeAdapter.ViewHolder> {
    List<FournisseurOvourage> mData;
    Context mContext;
    private IOnItemClicklistener mOnClickListener;

    public CRMFournisseurOvouargeAdapter(Context context, List<FournisseurOvourage> data) {
        mData = data;
        mContext = context;
    }

    /**
     * Replaces the list reference and rebinds every row.
     */
    public void replaceData(List<FournisseurOvourage> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void setItemListener(IOnItemClicklistener listener) {
        mOnClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Same row layout as the project adapter; its form-count view is hidden in the holder.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_crm_audit_project, parent, false);
        ViewHolder holder = new ViewHolder(v);

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only the name is bound; tvFormCount stays hidden from holder creation.
        FournisseurOvourage ovouarge = mData.get(position);
        holder.tvName.setText(ovouarge.getName());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Receives the entry at the tapped row's layout position.
     */
    public interface IOnItemClicklistener {
        public void onItemClick(FournisseurOvourage ovourage);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvFormCount;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_audit_project_name);
            tvFormCount = (TextView) itemView.findViewById(R.id.tv_form_count);

            // hidde number of form
            tvFormCount.setVisibility(View.GONE);

            // The selected state is set once per holder and is not reset on bind.
            tvName.setSelected(true);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps before setItemListener is called, or after it is given null, do
                    // nothing.
                    if (mOnClickListener != null) {
                       mOnClickListener.onItemClick(mData.get(getLayoutPosition()));
                    }
                }
            });
        }
    }
}
