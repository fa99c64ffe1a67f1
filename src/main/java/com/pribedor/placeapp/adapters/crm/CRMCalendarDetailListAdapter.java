/*
 * Shows a mixed list of Task and Event objects as RecyclerView rows and opens a detail screen when
 * a row is tapped. The Type given to the constructor picks one row layout for the whole adapter:
 * DATE rows show day/month above the time, HOUR rows show the time only. A tapped task opens its
 * project, or its ovourage when no project is found, and a tapped event opens its event detail
 * with its group. Items of any other class are left unbound and do nothing on tap.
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
import com.pribedor.placeapp.controls.db.crm.digital.GroupTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.OvourageTableAdapter;
import com.pribedor.placeapp.fragments.crm.ProjectDetailFragment;
import com.pribedor.placeapp.fragments.crm.digitalgroup.EventDetailFragment;
import com.pribedor.placeapp.fragments.crm.ovourage.ProjectFragment;
import com.pribedor.placeapp.objects.crm.Event;
import com.pribedor.placeapp.objects.crm.Ovourage;
import com.pribedor.placeapp.objects.crm.Project;
import com.pribedor.placeapp.objects.crm.Task;
import com.pribedor.placeapp.utils.Configs;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CRMCalendarDetailListAdapter extends RecyclerView.Adapter<CRMCalendarDetailListAdapter.ViewHolder> {

    /**
     * DATE adds a day/month line above the time and uses item_crm_task2; HOUR uses item_crm_task
     * and shows the time alone.
     */
    public enum Type {DATE, HOUR}

    /**
     * Rows are built only for Task and Event entries; entries of any other class keep whatever the
     * recycled view last showed.
     */
    List<Object> mData;
    /**
     * Taps cast this context to CRMMainActivity to add fragments, so the adapter must be created
     * with that activity.
     */
    Context mContext;
    Type mType;

    /**
     * The "dd/MM" pattern gives day and month with no year, for example 05/03 for the fifth of
     * March.
     */
    private final SimpleDateFormat  mDateFormatter = new SimpleDateFormat("dd/MM");

    public CRMCalendarDetailListAdapter(Context context, List<Object> data, Type type) {
        mData = data;
        mContext = context;
        mType = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        // getItemViewType is not overridden, so every row uses the layout fixed by mType.
        if (mType == Type.DATE)
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_crm_task2, parent, false);
        else
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_crm_task, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Object object = mData.get(position);
        if (object instanceof  Task) {

            Task task = (Task) object;

            // A positive ovourage id drops the company from the title, giving "project - action";
            // otherwise the title is "company - project - action".
            if (task.getOvourageId() > 0) {
                holder.tvName.setText(task.getProjectName() + " - " + task.getAction());
            } else {
                holder.tvName.setText(task.getCompanyName() + " - " + task.getProjectName() + " - " + task.getAction());
            }

            if(mType == Type.DATE){
                // The action date is read as epoch milliseconds and shown on the first line; the
                // second line holds hour and minute, with the minute passed through
                // Configs.TIME_FORMATTER.
                holder.tvTime.setText(mDateFormatter.format(new Date(task.getActionDate())));
                holder.tvTime.append("\n");
                holder.tvTime.append(task.getHour() + ":" + Configs.TIME_FORMATTER.format(task.getMinute()));;
            }else{
                holder.tvTime.setText(task.getHour() + ":" + Configs.TIME_FORMATTER.format(task.getMinute()));;
            }
        } else  if (object instanceof Event) {

            Event event = (Event) object;

            holder.tvName.setText(event.getTitle());
            if(mType == Type.DATE){
                String hourString = "";
                // The date line and begin time are built first so the AM/PM marker below can be
                // appended to the same string.
                hourString = mDateFormatter.format(new Date(event.getBeginDate())) + "\n"
                        + event.getBeginHour() + ":" + Configs.TIME_FORMATTER.format(event.getBeginMinute());
                // A case-insensitive "AM" selects the event_am translation; any other value
                // selects event_pm. The event's own AM/PM text is passed with the key to the
                // translation lookup, and the result is appended after a space.
                if (event.isAmPm()) {
                    String am = "event_am";
                    String pm = "event_pm";

                    String beginAmPm;
                    if (event.getAmpm().equalsIgnoreCase("AM")) {
                        beginAmPm = TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation(am, event.getAmpm()).getValue();
                    } else {
                        beginAmPm = TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation(pm, event.getAmpm()).getValue();
                    }
                    hourString += " " + beginAmPm;
                }

                holder.tvTime.setText(hourString);
            }else{

                // In HOUR mode the text is either the translated AM/PM marker alone or, for events
                // without AM/PM, hour:minute.
                String hourString = "";
                if (event.isAmPm()) {
                    String am = "event_am";
                    String pm = "event_pm";

                    String beginAmPm;
                    if (event.getAmpm().equalsIgnoreCase("AM")) {
                        beginAmPm = TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation(am, event.getAmpm()).getValue();
                    } else {
                        beginAmPm = TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation(pm, event.getAmpm()).getValue();
                    }
                    hourString += "" + beginAmPm;
                } else {
                    hourString += "" + event.getBeginHour() + ":" + Configs.TIME_FORMATTER.format(event.getBeginMinute());
                }

                holder.tvTime.setText(hourString);

            }

        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * The holder is an inner class so its click handler can read the adapter's mData and mContext.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvTime;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_title);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);

            // The listener is attached once per holder and looks up the item at tap time, so a
            // recycled holder always opens the row it currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object object = mData.get(getLayoutPosition());
                    if (object instanceof Task) {
                        Task task = (Task) object;
                        // The project is looked up by the task's project id; the interaction flag
                        // is true only when the action type is exactly "INT".
                        Project project = ProjectTableAdapter.getInstance(mContext).getProjectById(task.getProjectId());

                        if (project != null) {
                            boolean isInteraction = task.getActionType() != null && task.getActionType().equals("INT");
                            ((CRMMainActivity) mContext).addFragment(ProjectDetailFragment.newInstance(project, isInteraction), R.id.frame_main, R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                                    R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                        } else {
                            // When no project matches, a task with a positive ovourage id opens
                            // that ovourage instead; if neither is found the tap does nothing.
                            if (task.getOvourageId() > 0) {
                                Ovourage ovourage = OvourageTableAdapter.getInstance(IApplication.getInstance()).getById(task.getOvourageId());
                                if (ovourage != null) {
                                    ((CRMMainActivity) mContext).addFragment(ProjectFragment.newInstance(ovourage), R.id.frame_main, R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                                            R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                                }
                            }
                        }
                    } else if (object instanceof Event) {
                        // The event's group is fetched by its group id and passed with the event;
                        // every addFragment call uses the same container and slide animations.
                        Event event = ((Event) object);
                        ((CRMMainActivity) mContext).addFragment(EventDetailFragment.newInstance(GroupTableAdapter.getInstance(IApplication.getInstance()).getById(event.getGroupId()), event), R.id.frame_main, R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                                R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                    }
                }
            });
        }
    }
}
