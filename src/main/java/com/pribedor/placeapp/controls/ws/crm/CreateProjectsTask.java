/*
 * Creates each project in the list on the server for one user, publishing a rounded percentage
 * after each call, and returns true once the loop ends without an exception.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.ExtendedApiListener;
import com.pribedor.placeapp.objects.crm.Project;

import java.util.List;

public class CreateProjectsTask extends BaseCRMTask<Boolean> {

    String userId;
    List<Project> projects;

    public CreateProjectsTask(Context context, @Nullable ApiListener<Boolean> listener,
                              String userId, List<Project> projects) {
        super(context, listener);
        this.userId = userId;
        this.projects = projects;
    }

    @Override
    protected Boolean callApiMethod() throws Exception {
        for (Project p : projects) {
            mApi.createProject(p, userId);
            // With two projects the values are 0 and 50; indexOf scans from the start of the list,
            // so each step takes time in proportion to the list size.
            publishProgress(Math.round(projects.indexOf(p) * 100.0f / projects.size()));
        }
        return true;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);
        // Listeners that are not ExtendedApiListener get no progress.
        if (mListener instanceof ExtendedApiListener) {
            if (values[0] instanceof Integer) {
                ((ExtendedApiListener) mListener).onUpdate(this, (Integer) values[0]);
            }
        }
    }
}
