/*
 * Deletes one task on the CRM server by id and returns the API's boolean answer, without touching
 * the local task table.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;

public class RemoveTaskTask extends BaseCRMTask<Boolean> {

    long taskId;

    public RemoveTaskTask(Context context, @Nullable ApiListener<Boolean> apiListener,long taskId) {
        super(context, apiListener);
        this.taskId=taskId;
    }

    @Override
    protected Boolean callApiMethod() throws Exception {
       return mApi.removeTask(taskId);
    }
}
