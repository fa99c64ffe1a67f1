/*
 * Background task that fetches the organisation list from the CRM API with no parameters and
 * returns it unchanged as the task result.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.objects.crm.OvourageTeam;

import java.util.ArrayList;

public class GetOrganisationTask extends BaseCRMTask<ArrayList<OvourageTeam>>{

    public GetOrganisationTask(Context context, @Nullable ApiListener<ArrayList<OvourageTeam>> listener) {
        super(context, listener);
    }

    @Override
    protected ArrayList<OvourageTeam> callApiMethod() throws Exception {
        return mApi.getOrganisation();
    }
}
