/*
 * Deletes an ads message on the server and then from the local message table.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.db.crm.ads.AdsMessageTableAdapter;

public class AdsRemoveMessageTask extends BaseCRMTask<Boolean> {
    long messageId;
    private String userId;

    public AdsRemoveMessageTask(Context context, @Nullable ApiListener<Boolean> apiListener, String userId, long messageId) {
        super(context, apiListener);
        this.messageId = messageId;
        this.userId = userId;
    }

    @Override
    protected Boolean callApiMethod() throws Exception {
        mApi.removeAdsMessages(userId, messageId);
        // Runs only after the server call returns, so a failed removal leaves the local row in
        // place. On success the result is always true.
        AdsMessageTableAdapter.getInstance(mContext).remove(messageId);
        return true;
    }

}
