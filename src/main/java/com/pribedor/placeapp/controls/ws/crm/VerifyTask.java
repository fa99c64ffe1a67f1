/*
 * Asks the CRM API to verify the given user id and returns the Long it responds with unchanged; no
 * local state is read or written.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;

public class VerifyTask extends BaseCRMTask<Long> {

    String userId;

    public VerifyTask(Context context, @Nullable ApiListener<Long> listener, String userId) {
        super(context, listener);
        this.userId = userId;
    }

    @Override
    protected Long callApiMethod() throws Exception {
        return mApi.verify(userId);
    }
}
