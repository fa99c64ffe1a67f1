/*
 * Closes a CAB on the server, then reloads the user's full CAB list and replaces the local table
 * with it, returning the result of the close call.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.db.crm.cab.CABTableAdapter;
import com.pribedor.placeapp.objects.crm.CAB;

import java.util.ArrayList;

public class CloseCABTask extends BaseCRMTask<Boolean> {
    private String userId;
    private String comment;
    private long cabId;
    private long dateRelease;
    private int status;

    public CloseCABTask(Context context, @Nullable ApiListener<Boolean> listener, String userId, long cabId, long dateRelease, String comment, int status) {
        super(context, listener);
        this.userId = userId;
        this.cabId = cabId;
        this.dateRelease = dateRelease;
        this.comment = comment;
        this.status = status;
    }

    @Override
    protected Boolean callApiMethod() throws Exception {
        // The close result is kept aside because the refresh below runs whatever it is.
        boolean b = mApi.closeCAB(userId, cabId, dateRelease, comment, status);
        // The list is fetched before the table is cleared, so a failed fetch leaves the old local
        // rows untouched.
        ArrayList<CAB> list = mApi.getCAB(userId);
        // The application context is used here, not the task's own context.
        CABTableAdapter.getInstance(IApplication.getInstance()).clear();
        CABTableAdapter.getInstance(IApplication.getInstance()).add(list);
        return b;
    }
}
