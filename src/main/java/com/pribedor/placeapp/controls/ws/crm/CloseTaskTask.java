/*
 * Closes a CRM task on the server, creating it there first when it exists only locally. It then
 * updates the local copy with the closing comment, duration and status, saves it and returns it.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.db.crm.TaskTableAdapter;
import com.pribedor.placeapp.objects.crm.Task;

public class CloseTaskTask extends BaseCRMTask<Task> {

    public CloseTaskTask(Context context, @Nullable ApiListener<Task> listener, Task task, String userId, float duration, String comment, int status) {
        super(context, listener);
        this.task = task;
        this.userId = userId;
        this.duration = duration;
        this.comment = comment;
        this.status = status;
    }

    Task task;
    String userId;
    float duration;
    String comment;
    int status;

    @Override
    protected Task callApiMethod() throws Exception {
        // A negative id means the task was never created on the server; the created task, with its
        // server id, replaces the local object.
        if (task.getId() < 0) {
            task = mApi.createTask2(task, userId);
        }
        mApi.closeTask(task, userId, duration, comment, status);
        // The closing comment is appended on a new line, e.g. "Call client" becomes "Call
        // client\nDone".
        task.setComment(task.getComment() + "\n" + comment);
        task.setEstimationTime(duration);
        task.setStatus(status);
        // addOrUpdate stores a task created above as well as an existing one.
        TaskTableAdapter.getInstance(IApplication.getInstance()).addOrUpdate(task);
        return task;
    }
}
