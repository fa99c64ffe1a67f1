/*
 * Creates one project on the server for the user, stores the returned project in the field and
 * returns it.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.objects.crm.Project;

public class CreateProjectTask extends BaseCRMTask<Project> {

    String userId;
    Project project;

    public CreateProjectTask(Context context, @Nullable ApiListener<Project> listener, String userId, Project project) {
        super(context, listener);
        this.userId = userId;
        this.project = project;
    }

    @Override
    protected Project callApiMethod() throws Exception {
        project = mApi.createProject(project, userId);

        // These two calls run only after the project is created, with the same user id.
        mApi.getProjectTeams2(userId);
        mApi.getProjectContacts2(userId);

        return project;
    }
}
