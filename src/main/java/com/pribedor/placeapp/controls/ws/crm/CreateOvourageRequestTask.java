/*
 * Sends one request to the server, then replaces the whole local request table with the user's
 * request list fetched afterwards; returns true if nothing throws.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.db.crm.ovourage.RequestTableAdapter;
import com.pribedor.placeapp.objects.crm.OvourageRequest;

import java.util.ArrayList;

public class CreateOvourageRequestTask extends BaseCRMTask<Boolean> {

    String userId;
    OvourageRequest request;

    public CreateOvourageRequestTask(Context context, @Nullable ApiListener<Boolean> listener, String userId, OvourageRequest request) {
        super(context, listener);
        this.userId = userId;
        this.request = request;
    }

    @Override
    protected Boolean callApiMethod() throws Exception {
        mApi.addOvourageRequest(request, userId);
        // The local copy is removed first, and the table is cleared and refilled only after the
        // fetch, so if the fetch throws the table still holds the other requests but not this one.
        RequestTableAdapter.getInstance(mContext).remove(request.getId());
        ArrayList<OvourageRequest> list = mApi.getOvourageRequest(userId);
        RequestTableAdapter.getInstance(mContext).clear();
        RequestTableAdapter.getInstance(mContext).add(list);
        return true;
    }
}
