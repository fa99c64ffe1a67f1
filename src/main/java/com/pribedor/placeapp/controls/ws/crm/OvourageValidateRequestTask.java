/*
 * Forwards a decision on one request, made of user id, request id, status and comment, to the CRM
 * API without changing local storage. The Void type means the listener gets a null result.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;

public class OvourageValidateRequestTask extends BaseCRMTask<Void> {
    String userId;
    long requestId;
    int status;
    String comment;
    public OvourageValidateRequestTask(Context context, @Nullable ApiListener apiListener,String userId,long id,int status,String comment) {
        super(context, apiListener);
        this.userId=userId;
        this.requestId=id;
        this.status=status;
        this.comment=comment;
    }

    @Override
    protected Void callApiMethod() throws Exception {
        mApi.validateRequest(userId,requestId,status,comment);
        return null;
    }
}
