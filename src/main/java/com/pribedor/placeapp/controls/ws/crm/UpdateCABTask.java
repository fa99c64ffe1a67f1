/*
 * Updates one CAB entry on the CRM server, then reloads the user's whole CAB list and replaces the
 * local CAB table with it.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.db.crm.cab.CABTableAdapter;
import com.pribedor.placeapp.objects.crm.CAB;

import java.util.ArrayList;

public class UpdateCABTask extends BaseCRMTask<Boolean> {

    private String userId;

    private long cabId;

    private long datePlanification;

    private String comment;

    private int status;

    public UpdateCABTask(Context context, @Nullable ApiListener<Boolean> listener, String userId, long cabId, long datePlanification, String comment, int status) {
        super(context, listener);
        this.userId = userId;
        this.cabId = cabId;
        this.datePlanification = datePlanification;
        this.comment = comment;
        this.status = status;
    }

    @Override
    protected Boolean callApiMethod() throws Exception {
        // This result is returned, but the local table is refreshed whether it is true or false.
        boolean updated = mApi.updateCAB(userId, cabId, datePlanification, comment, status);
        ArrayList<CAB> list = mApi.getCAB(userId);
        // The table is cleared only after getCAB succeeds, so a failed fetch leaves the old local
        // list in place.
        CABTableAdapter.getInstance(IApplication.getInstance()).clear();
        CABTableAdapter.getInstance(IApplication.getInstance()).add(list);
        return updated;
    }
}
