/*
 * Lists audit projects by name with a per-project form count badge, and passes the layout position
 * of a tapped row to an optional IOnItemClicklistener. The list is only ever replaced as a whole,
 * through replaceData, which redraws every row. This class exposes no getItem, so callers resolve
 * the position against the list they supplied.
 */
package com.pribedor.placeapp.adapters.crm;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.objects.crm.AuditProject;
import com.stopebolawhoofficial.R;

import java.util.List;

public class CRMAuditProjectAdapter extends RecyclerView.Adapter<CRMAuditProjectAdapter.ViewHolder> {

    List<AuditProject> mData;
    Context mContext;
    /**
     * Stays null until setItemListener is called; until then taps are ignored.
     */
    private IOnItemClicklistener mOnClickListener;

    public CRMAuditProjectAdapter(Context context, List<AuditProject> items) {
        mData = items;
        mContext = context;
    }

    public void replaceData(List<AuditProject> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void setItemListener(IOnItemClicklistener listener) {
        mOnClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_crm_audit_project, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AuditProject project = mData.get(position);
        holder.tvAuditProjectName.setText(project.getName());
        // A count of 3 shows "3", while a count of 0 or less hides the badge with GONE. The else
        // branch is needed because a recycled holder may still show a previous project's count.
        if(project.getFormCount() > 0) {
            holder.tvFormCount.setVisibility(View.VISIBLE);
            holder.tvFormCount.setText(String.valueOf(project.getFormCount()));
        }
        else {
            holder.tvFormCount.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvAuditProjectName;
        TextView tvFormCount;

        public ViewHolder(View itemView) {
            super(itemView);

            tvAuditProjectName = (TextView) itemView.findViewById(R.id.tv_audit_project_name);
            tvFormCount = (TextView) itemView.findViewById(R.id.tv_form_count);

            // If the layout sets marquee ellipsizing, a long project name only scrolls while its
            // TextView is selected.
            tvAuditProjectName.setSelected(true);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mOnClickListener != null) {
                        mOnClickListener.onItemClick(getLayoutPosition());
                    }
                }
            });

        }
    }

    /**
     * Receives the tapped row's layout position, not the AuditProject.
     */
    public interface IOnItemClicklistener {
        void onItemClick(int position);
    }
}
