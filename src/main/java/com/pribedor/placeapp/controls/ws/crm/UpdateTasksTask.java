/*
 * Saves one edited task to the CRM server, then returns the list that getTasksByProjectServerId
 * fetches for that task, so the caller sees the server's state after the update.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.objects.crm.Task;

import java.util.ArrayList;

public class UpdateTasksTask extends BaseCRMTask<ArrayList<Task>> {

    Task task;

    public UpdateTasksTask(Context context, @Nullable ApiListener<ArrayList<Task>> listener, Task task) {
        super(context, listener);
        this.task = task;
    }

    @Override
    protected ArrayList<Task> callApiMethod() throws Exception {
        mApi.updateTask(task);
        return mApi.getTasksByProjectServerId(task);
    }
}
