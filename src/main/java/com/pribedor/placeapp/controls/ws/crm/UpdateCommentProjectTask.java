/*
 * Sends the project's comment change to the CRM API for the given user and returns the API's
 * boolean result unchanged; nothing is stored locally.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.objects.crm.Project;

public class UpdateCommentProjectTask extends BaseCRMTask<Boolean> {

    String userId;
    Project project;

    public UpdateCommentProjectTask(Context context, @Nullable ApiListener<Boolean> listener, String userId, Project project) {
        super(context, listener);
        this.userId = userId;
        this.project = project;
    }

    @Override
    protected Boolean callApiMethod() throws Exception {
        return mApi.updateCommentProject(project, userId);
    }
}
