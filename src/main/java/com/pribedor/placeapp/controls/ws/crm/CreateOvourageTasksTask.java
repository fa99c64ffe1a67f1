/*
 * Creates a task on the server, then refreshes the local tasks for that task's ovourage id from
 * the server, and returns the task passed in rather than a server copy.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.db.crm.TaskTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.OvourageTableAdapter;
import com.pribedor.placeapp.objects.crm.Task;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;

import java.util.ArrayList;

public class CreateOvourageTasksTask extends BaseCRMTask<Task> {

    String userId;
    Task task;

    public CreateOvourageTasksTask(Context context, @Nullable ApiListener<Task> listener,
                                   String userId, Task task) {
        super(context, listener);
        this.userId = userId;
        this.task = task;
    }

    @Override
    protected Task callApiMethod() throws Exception {
        mApi.createOvourageTask(task, userId);
        OvourageTableAdapter.getInstance(mContext).getAll();
        // The list is fetched with the CRM user id from shared preferences, not the userId field
        // used for creation.
        ArrayList<Task> list = mApi.getOvourageTaskList(SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId(), task.getOvourageId());
        // Only rows with this ovourage id are cleared before the fetched list is added; other
        // tasks stay.
        TaskTableAdapter.getInstance(mContext).clearByOvourageId(task.getOvourageId());
        TaskTableAdapter.getInstance(mContext).add(list);
        return task;
    }
}
