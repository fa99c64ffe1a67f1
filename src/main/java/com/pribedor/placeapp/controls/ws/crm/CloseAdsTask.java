/*
 * Closes one ad for the given user through the CRM API and returns the server's boolean result.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;

public class CloseAdsTask extends BaseCRMTask<Boolean> {
    long adsId;
    String userId;

    public CloseAdsTask(Context context, @Nullable ApiListener<Boolean> listener, String userId, long adsId) {
        super(context, listener);
        this.adsId = adsId;
        this.userId = userId;
    }

    @Override
    protected Boolean callApiMethod() throws Exception {
        return mApi.closeAds(userId, adsId);
    }
}
