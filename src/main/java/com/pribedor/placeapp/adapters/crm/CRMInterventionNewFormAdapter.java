/*
 * Lists forms by title only and reports both the clicked Form and its position to a listener. The
 * listener can be given in the constructor or swapped later with setItemListener. The list passed
 * in is held by reference, and no method replaces it.
 */
package com.pribedor.placeapp.adapters.crm;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.objects.Form;
import com.stopebolawhoofficial.R;

import java.util.List;

public class CRMInterventionNewFormAdapter extends RecyclerView.Adapter<CRMInterventionNewFormAdapter.ViewHolder> {
    List<Form> mData;
    Context mContext;
    private IOnItemClicklistener mOnClickListener;

    public CRMInterventionNewFormAdapter(Context context, List<Form> data, IOnItemClicklistener listener) {
        this.mData = data;
        this.mContext = context;
        this.mOnClickListener = listener;
    }

    public void setItemListener(IOnItemClicklistener listener) {
        this.mOnClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the same row layout as the intervention project list but fills only the name.
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_crm_audit_project, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Form audit = mData.get(position);
        holder.tvAuditProjectName.setText(audit.getTitle());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvAuditProjectName;

        public ViewHolder(View itemView) {
            super(itemView);
            tvAuditProjectName = (TextView) itemView.findViewById(R.id.tv_audit_project_name);
            // Selecting the text view lets a marquee ellipsize, if the layout sets one, scroll
            // long titles.
            tvAuditProjectName.setSelected(true);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read once at click time and used both to fetch the Form and
                    // as the reported index, so the two always match.
                    int position = getLayoutPosition();
                    if (mOnClickListener != null) {
                        mOnClickListener.onItemClick(mData.get(position), position);
                    }
                }
            });
        }
    }

    public interface IOnItemClicklistener {
        void onItemClick(Form audit, int position);
    }
}
