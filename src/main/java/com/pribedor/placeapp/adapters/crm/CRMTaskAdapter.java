/*
 * Lists Task items in one of two layouts picked by Type. DATE shows day/month and the time on two
 * lines, and HOUR shows only the time. Each row's label joins company, project and action, and
 * drops the company for tasks with a positive Ovourage id. A click opens a detail fragment in the
 * host activity: the project detail when ProjectTableAdapter finds the task's project, otherwise
 * the Ovourage's ProjectFragment when that record is found. The click handler casts mContext to
 * CRMMainActivity, so the adapter must be built with that activity as context.
 */
package com.pribedor.placeapp.adapters.crm;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.db.crm.ProjectTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.OvourageTableAdapter;
import com.pribedor.placeapp.fragments.crm.ProjectDetailFragment;
import com.pribedor.placeapp.fragments.crm.ovourage.ProjectFragment;
import com.pribedor.placeapp.objects.crm.Ovourage;
import com.pribedor.placeapp.objects.crm.Project;
import com.pribedor.placeapp.objects.crm.Task;
import com.stopebolawhoofficial.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CRMTaskAdapter extends RecyclerView.Adapter<CRMTaskAdapter.ViewHolder> {
    List<Task> mData;
    Context mContext;
    Type mType;
    private final SimpleDateFormat mDateFormater = new SimpleDateFormat("dd/MM");
    /**
     * The cast assumes the default NumberFormat is a DecimalFormat. The constructor gives it the
     * "00" pattern, so minute 5 prints as "05".
     */
    private final DecimalFormat mTimeFormater = (DecimalFormat) NumberFormat.getInstance();
    public enum Type {DATE, HOUR}

    public CRMTaskAdapter(Context context, List<Task> data, Type type) {
        mData = data;
        mContext = context;
        mType = type;
        // This must run before any row is bound, or minutes would use the locale's default number
        // format.
        mTimeFormater.applyPattern("00");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The layout depends only on mType, which is fixed at construction, so every row shares
        // one layout and the view type argument is ignored.
        if (mType == Type.DATE) {
            return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_crm_task2, viewGroup, false));
        } else {
            return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_crm_task, viewGroup, false));
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        final Task data = mData.get(i);

        // A task with a positive Ovourage id is labelled "project - action". Any other task is
        // labelled "company - project - action".
        if (data.getOvourageId() > 0) {
            viewHolder.tvName.setText(data.getProjectName() + " - " + data.getAction());
        } else {
            viewHolder.tvName.setText(data.getCompanyName() + " - " + data.getProjectName() + " - " + data.getAction());
        }

        if (mType == Type.DATE) {
            // The action date is read as epoch milliseconds. The hour is not padded, so hour 9 and
            // minute 5 give "9:05" under the date.
            viewHolder.tvTime.setText(mDateFormater.format(new Date(data.getActionDate())));
            viewHolder.tvTime.append("\n");
            viewHolder.tvTime.append(data.getHour() + ":" + mTimeFormater.format(data.getMinute()));
        } else {
            viewHolder.tvTime.setText(data.getHour() + ":" + mTimeFormater.format(data.getMinute()));
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvName;
        TextView tvTime;
        public ViewHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.tv_title);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            // Setup the click listener
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Triggers click upwards to the adapter on click
                    Task item = mData.get(getLayoutPosition());
                    // The project lookup comes first, so a found project wins even when the task
                    // also carries an Ovourage id.
                    Project project = ProjectTableAdapter.getInstance(mContext).getProjectById(item.getProjectId());

                    if (project != null) {
                        // Only the action type "INT" opens the detail as internal. A null action
                        // type counts as not internal.
                        boolean isInternal = item.getActionType() != null && item.getActionType().equals("INT");
                        ProjectDetailFragment detailFragment = ProjectDetailFragment.newInstance(project, isInternal);
                        ((CRMMainActivity)mContext).addFragment(detailFragment, R.id.frame_main, R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out, R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                    } else { // Ovourage
                        // If neither a project nor an Ovourage record is found, the click does
                        // nothing.
                        if (item.getOvourageId() > 0) {
                            Ovourage ovourage = OvourageTableAdapter.getInstance(IApplication.getInstance()).getById(item.getOvourageId());
                            if (ovourage != null) {
                                ProjectFragment detailFragment = ProjectFragment.newInstance(ovourage);
                                ((CRMMainActivity)mContext).addFragment(detailFragment, R.id.frame_main, R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out, R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);

                            }
                        }
                    }
                }
            });
        }
    }
}
