/*
 * Saves one edited task to the CRM server, then rebuilds the local ovourage task list by fetching
 * tasks for every locally stored ovourage marked as a project.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.db.crm.TaskTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.OvourageTableAdapter;
import com.pribedor.placeapp.objects.crm.Ovourage;
import com.pribedor.placeapp.objects.crm.Task;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;

import java.util.ArrayList;
import java.util.List;

public class UpdateOvourageTasksTask extends BaseCRMTask<Boolean> {

    Task task;

    public UpdateOvourageTasksTask(Context context, @Nullable ApiListener<Boolean> listener, Task task) {
        super(context, listener);
        this.task = task;
    }

    @Override
    protected Boolean callApiMethod() throws Exception {
        mApi.updateTask(task);
        // Cleared before the refetch; if a later fetch throws, the table keeps only the lists
        // added so far.
        TaskTableAdapter.getInstance(mContext).clearOvourageTasks();
        List<Ovourage> ovourages = OvourageTableAdapter.getInstance(mContext).getAll();
        for (Ovourage ovourage : ovourages) {
            if (ovourage.isProject()) {
                // The user id comes from shared preferences, not from a constructor argument;
                // ovourages that are not projects contribute no tasks.
                ArrayList<Task> tasks = mApi.getOvourageTaskList(SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId(), ovourage.getId());
                TaskTableAdapter.getInstance(mContext).add(tasks);
            }
        }
        return true;
    }
}
