/*
 * Fetches the audit project list for a user from the server and returns it as is, without touching
 * the local database.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.objects.crm.AuditProject;

import java.util.ArrayList;

public class GetAuditProjectListTask extends BaseCRMTask<ArrayList<AuditProject>> {

    String userId;

    public GetAuditProjectListTask(Context context, @Nullable ApiListener<ArrayList<AuditProject>> listener, String userId) {
        super(context, listener);
        this.userId = userId;
    }

    @Override
    protected ArrayList<AuditProject> callApiMethod() throws Exception {
        // The user id is the only input sent with the request.
        return mApi.getAuditProjetList(userId);
    }
}
