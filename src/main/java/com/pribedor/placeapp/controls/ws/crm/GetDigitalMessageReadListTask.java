/*
 * Background task that asks the CRM API for the read list of one digital-group message, using the
 * user id and message id fixed at construction, and returns the list of OvourageTeam entries as
 * the task result without storing anything locally.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.objects.crm.OvourageTeam;

import java.util.List;

public class GetDigitalMessageReadListTask extends BaseCRMTask<List<OvourageTeam>>{
    String userId;
    long messageId;

    public GetDigitalMessageReadListTask(Context context, @Nullable ApiListener<List<OvourageTeam>> listener, String userId, long messageId) {
        super(context, listener);
        this.userId = userId;
        this.messageId = messageId;
    }

    @Override
    protected List<OvourageTeam> callApiMethod() throws Exception {
        return mApi.digitalGroupGetMessageReadList(userId, messageId);
    }
}
