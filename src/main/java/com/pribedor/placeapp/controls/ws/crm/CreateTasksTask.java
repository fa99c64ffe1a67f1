/*
 * Creates each task in the list through createTask for one user, publishing progress after each,
 * and returns true when all calls finish. Unlike the single-task class, it does not branch on
 * action type.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.ExtendedApiListener;
import com.pribedor.placeapp.objects.crm.Task;

import java.util.List;

public class CreateTasksTask extends BaseCRMTask<Boolean> {

    String userId;
    List<Task> tasks;

    public CreateTasksTask(Context context, @Nullable ApiListener<Boolean> listener,
                           String userId, List<Task> tasks) {
        super(context, listener);
        this.userId = userId;
        this.tasks = tasks;
    }

    @Override
    protected Boolean callApiMethod() throws Exception {
        for (Task t : tasks) {
            mApi.createTask(t, userId);
            // For five tasks the values are 0, 20, 40, 60 and 80.
            publishProgress(Math.round(tasks.indexOf(t) * 100.0f / tasks.size()));
        }
        return true;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);
        // Forwarded only to an ExtendedApiListener.
        if (mListener instanceof ExtendedApiListener) {
            if (values[0] instanceof Integer) {
                ((ExtendedApiListener) mListener).onUpdate(this, (Integer) values[0]);
            }
        }
    }
}
