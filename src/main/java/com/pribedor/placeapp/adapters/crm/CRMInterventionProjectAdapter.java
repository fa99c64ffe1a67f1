/*
 * Lists intervention projects by name with a form counter, backed by a list the caller can swap
 * with replaceData. Unlike the other clickable adapters here, it attaches the click listener in
 * onBindViewHolder rather than in the ViewHolder, and the click reports only a position. The
 * listener comes from setItemListener and is read when the click happens.
 */
package com.pribedor.placeapp.adapters.crm;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.objects.crm.InterventionProject;
import com.stopebolawhoofficial.R;

import java.util.List;

public class CRMInterventionProjectAdapter extends RecyclerView.Adapter<CRMInterventionProjectAdapter.ViewHolder> {
    List<InterventionProject> mData;
    Context mContext;
    private IOnItemClicklistener mOnClickListener;

    public CRMInterventionProjectAdapter(Context context, List<InterventionProject> data) {
        this.mData = data;
        this.mContext = context;
    }

    public void replaceData(List<InterventionProject> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void setItemListener(IOnItemClicklistener listener) {
        this.mOnClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_crm_audit_project, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        InterventionProject audit = mData.get(position);
        holder.tvAuditProjectName.setText(audit.getName());
        // Both branches set visibility, so a recycled row that showed a count hides it again when
        // the project has none: a count of 3 shows "3", and zero or less hides the counter.
        if (audit.getFormCount() > 0) {
            holder.tvFormCount.setVisibility(View.VISIBLE);
            holder.tvFormCount.setText(String.valueOf(audit.getFormCount()));
        } else {
            holder.tvFormCount.setVisibility(View.GONE);
        }
        // Rebinding replaces the previous listener on the recycled view; the reported position is
        // the one captured at this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnClickListener != null) {
                    mOnClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvAuditProjectName, tvFormCount;

        public ViewHolder(View itemView) {
            super(itemView);
            tvAuditProjectName = (TextView) itemView.findViewById(R.id.tv_audit_project_name);
            tvFormCount = (TextView) itemView.findViewById(R.id.tv_form_count);
            // Selecting the name view lets a marquee ellipsize scroll it, if the layout enables
            // one.
            tvAuditProjectName.setSelected(true);
        }
    }

    public interface IOnItemClicklistener {
        void onItemClick(int position);
    }
}
