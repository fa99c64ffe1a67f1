/*
 * Lists FournisseurProject entries as "project name - document title" rows in the audit-project
 * layout, with its form-count view hidden. The caller's list is held by reference and replaced
 * with replaceData. The tap listener is set only through setItemListener, and the click handler
 * reads it at tap time. Each tap passes the project found at the row's current layout position.
 */
package com.pribedor.placeapp.adapters.crm;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.objects.crm.FournisseurProject;
import com.stopebolawhoofficial.R;

import java.util.List;

public class CRMFournisseurProjectAdapter extends RecyclerView.Adapter<CRMFournisseurProjectAdapter.ViewHolder> {
    List<FournisseurProject> mData;
    Context mContext;
    private IOnItemClicklistener mOnClickListener;

    public CRMFournisseurProjectAdapter(Context context, List<FournisseurProject> data) {
        mData = data;
        mContext = context;
    }

    /**
     * Replaces the list reference and rebinds every row.
     */
    public void replaceData(List<FournisseurProject> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * Can be called at any time, because existing holders read this field when tapped.
     */
    public void setItemListener(IOnItemClicklistener listener) {
        mOnClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_crm_audit_project, parent, false);
        ViewHolder holder = new ViewHolder(v);

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FournisseurProject fournisseurProject = mData.get(position);
        // For example, project "Site A" with document "Contract" shows as "Site A - Contract".
        holder.tvName.setText(fournisseurProject.getProjectName() + " - " + fournisseurProject.getTemplateDocTitle());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Receives the project at the tapped row's layout position in the current list.
     */
    public interface IOnItemClicklistener {
        public void onItemClick(FournisseurProject fournisseurProject);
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

            // The selected state is set once per holder and kept across rebinds.
            tvName.setSelected(true);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, taps do nothing.
                    if (mOnClickListener != null) {
                       mOnClickListener.onItemClick(mData.get(getLayoutPosition()));
                    }
                }
            });
        }
    }
}
