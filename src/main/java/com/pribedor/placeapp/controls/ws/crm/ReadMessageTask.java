/*
 * Tells the CRM API that a user read a given message, passing the date value through unchanged.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;

public class ReadMessageTask extends BaseCRMTask<Boolean> {
    long messageId;
    String userId;
    long date;

    public ReadMessageTask(Context context, @Nullable ApiListener<Boolean> apiListener,String userId,long messageId, long date) {
        super(context, apiListener);
        this.messageId=messageId;
        this.userId=userId;
        this.date=date;
    }

    @Override
    protected Boolean callApiMethod() throws Exception {
        mApi.readMessage(userId,messageId, date);
        // True is returned whenever readMessage completes without throwing, and the API's own
        // result is not consulted.
        return true;
    }
}
