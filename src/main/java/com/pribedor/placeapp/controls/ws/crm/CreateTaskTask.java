/*
 * Creates one task on the server and returns the Task the API gives back, choosing the endpoint by
 * the task's action type.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.objects.crm.Task;

public class CreateTaskTask extends BaseCRMTask<Task> {

    String userId;
    Task task;

    public CreateTaskTask(Context context, @Nullable ApiListener<Task> listener, String userId, Task task) {
        super(context, listener);
        this.userId = userId;
        this.task = task;
    }

    @Override
    protected Task callApiMethod() throws Exception {
        // Action type IN2 or EX2 goes to createTask2; every other value goes to createTask.
        if (task.getActionType().equals("IN2") || task.getActionType().equals("EX2")) {
            return mApi.createTask2(task, userId);
        } else {
            return mApi.createTask(task, userId);
        }
    }
}
