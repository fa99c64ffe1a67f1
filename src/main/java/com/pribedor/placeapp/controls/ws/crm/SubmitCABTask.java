/*
 * Submits one CAB for the user, then replaces the whole local CAB table with the server's current
 * list. The returned Boolean is the submit result. If the reload throws, the submit has already
 * been sent, but the exception replaces that result.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.db.crm.cab.CABTableAdapter;
import com.pribedor.placeapp.objects.crm.CAB;

import java.util.ArrayList;

public class SubmitCABTask extends BaseCRMTask<Boolean>
{

    private String userId;
    private CAB cab;

    public SubmitCABTask(Context context, @Nullable ApiListener<Boolean> listener,
                         String userId, CAB cab) {
        super(context, listener);
        this.userId = userId;
        this.cab = cab;
    }

    @Override
    protected Boolean callApiMethod() throws Exception {

        boolean res = mApi.submitCAB(userId, cab);

        ArrayList<CAB> cabList = mApi.getCAB(userId);
        // Clearing before adding makes the table match the server list exactly.
        CABTableAdapter.getInstance(IApplication.getInstance()).clear();
        CABTableAdapter.getInstance(IApplication.getInstance()).add(cabList);

        return res;
    }
}
