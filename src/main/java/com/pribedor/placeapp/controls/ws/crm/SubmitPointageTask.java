/*
 * Sends one pointage to the server, one sendPointage call per team in its team list, and then sets
 * its local status to 3.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.db.crm.ovourage.PointageTableAdapter;
import com.pribedor.placeapp.objects.crm.OvouragePointage;
import com.pribedor.placeapp.objects.crm.OvourageTeam;

public class SubmitPointageTask extends BaseCRMTask<Boolean>{

    private String userId;
    private OvouragePointage pointage;

    public SubmitPointageTask(Context context, @Nullable ApiListener<Boolean> apiListener, String userId, OvouragePointage pointage) {
        super(context, apiListener);
        this.userId = userId;
        this.pointage = pointage;
    }

    @Override
    protected Boolean callApiMethod() throws Exception {
            // With an empty team list no call is made and the status is still set to 3.
            for (OvourageTeam team : pointage.getTeamList()) {
                mApi.sendPointage(userId, pointage.getOvourageId(), pointage.getDate(), team);
            }
            // Reached only if every team send returned without an exception, so a failed pointage
            // keeps its previous local status.
            PointageTableAdapter.getInstance(mContext).updateStatus(pointage.getId(), 3);

        return true;
    }
}
