/*
 * Deletes a task on the server, then rebuilds every ovourage task in the local task table. It
 * clears those tasks and walks the locally stored ovourages. For each one flagged as a project, it
 * fetches the task list with the CRM user id from shared preferences and adds the result back.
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

public class RemoveOvourageTaskTask extends BaseCRMTask<Boolean> {

    long taskId;

    public RemoveOvourageTaskTask(Context context, @Nullable ApiListener<Boolean> apiListener,long taskId) {
        super(context, apiListener);
        this.taskId=taskId;
    }

    @Override
    protected Boolean callApiMethod() throws Exception {
      // The removeTask result is ignored. The reload always runs, and true is returned whenever no
      // call throws.
      mApi.removeTask(taskId);
        //Reload all ovourage tasks
        TaskTableAdapter.getInstance(mContext).clearOvourageTasks();
        // If a fetch throws partway through, the table keeps only the tasks added before the
        // failure.
        ArrayList<Ovourage> ovourageArrayList=OvourageTableAdapter.getInstance(mContext).getAll();
        for (Ovourage ovourage:ovourageArrayList){
            if(ovourage.isProject()){
                // The user id is read again on each project iteration.
                String userId= SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId();
               ArrayList<Task> tasks= mApi.getOvourageTaskList(userId,ovourage.getId());
                TaskTableAdapter.getInstance(mContext).add(tasks);
            }
        }
        return true;
    }
}
