/*
 * Marks an alert as read on the server and removes it from the local alert table.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.db.crm.digital.AlertTableAdapter;

public class AlertReadTask extends BaseCRMTask<Boolean> {
    long alertId;
    private String userId;

    public AlertReadTask(Context context, @Nullable ApiListener<Boolean> apiListener, String userId, long alertId) {
        super(context, apiListener);
        this.alertId = alertId;
        this.userId = userId;
    }

    @Override
    protected Boolean callApiMethod() throws Exception {
        mApi.digitalGroupAlertRead(alertId, userId);
        // Reached only when the server call does not throw. A read alert is dropped locally rather
        // than flagged.
        AlertTableAdapter.getInstance(mContext).remove(alertId);
        return true;
    }

}
