/*
 * Sends the project's status change to the CRM API for the given user and returns the API's
 * boolean result unchanged, without touching local storage.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.objects.crm.Project;

public class UpdateStatusProjectTask extends BaseCRMTask<Boolean> {

    String userId;
    Project project;

    public UpdateStatusProjectTask(Context context, @Nullable ApiListener<Boolean> listener, String userId, Project project) {
        super(context, listener);
        this.userId = userId;
        this.project = project;
    }

    @Override
    protected Boolean callApiMethod() throws Exception {
        return mApi.updateStatusProject(project, userId);
    }
}
