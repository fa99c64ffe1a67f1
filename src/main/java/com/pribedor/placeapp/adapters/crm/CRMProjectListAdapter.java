/*
 * Binds each project to a row from the grouped list's layout, in list order. The holder looks up
 * the name, company and background views once. Binding then sets the background from the priority
 * level and fills the two texts. The click listener is attached in the holder and resolves the
 * project at tap time.
 */
package com.pribedor.placeapp.adapters.crm;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.objects.crm.Project;
import com.stopebolawhoofficial.R;

import java.util.List;

/**
 * Flat list of projects (name and company) for a company or contact detail; rows are coloured by
 * priority like the grouped project list, and a tap reports the project.
 */
public class CRMProjectListAdapter extends RecyclerView.Adapter<CRMProjectListAdapter.ViewHolder> {

    List<Project> mData;
    Context mContext;
    OnItemClickListener mListener;

    public CRMProjectListAdapter(Context context, List<Project> data, OnItemClickListener listener) {
        mContext = context;
        mData = data;
        mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(Project project);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_crm_project, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Project project = mData.get(position);
        // Any level other than 1, 2 or 3, including 0, falls through to transparent, so a reused
        // row never keeps a previous project's colour.
        if (project.getPriorityLevel() == 1) {
            holder.layoutContent.setBackgroundColor(0xFFFFE97F);
        } else if (project.getPriorityLevel() == 2) {
            holder.layoutContent.setBackgroundColor(0xFFFFB27F);
        } else if (project.getPriorityLevel() == 3) {
            holder.layoutContent.setBackgroundColor(0xFF7FFF8E);
        } else {
            holder.layoutContent.setBackgroundColor(Color.TRANSPARENT);
        }
        holder.tvName.setText(project.getName());
        holder.tvComment.setText(project.getCompanyName());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvComment;
        View layoutContent;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvComment = (TextView) itemView.findViewById(R.id.tv_comment);
            layoutContent = itemView.findViewById(R.id.layout_content);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener may be null, in which case taps do nothing.
                    if (mListener != null) {
                        // The project is looked up when the tap happens rather than captured at
                        // bind, so it matches the row's position at that moment.
                        mListener.onItemClick(mData.get(getLayoutPosition()));
                    }
                }
            });
        }
    }
}
