/*
 * Asks the CRM API to delete one ad for the given user and returns its boolean answer, leaving
 * local storage as it was.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;

public class RemoveAdsTask extends BaseCRMTask<Boolean> {
    long adsId;
    String userId;

    /**
     * userId comes before adsId in the constructor arguments.
     */
    public RemoveAdsTask(Context context, @Nullable ApiListener<Boolean> apiListener,String userId,long adsId) {
        super(context, apiListener);
        this.adsId=adsId;
        this.userId=userId;
    }

    @Override
    protected Boolean callApiMethod() throws Exception {
        return  mApi.removeAds(userId,adsId);
    }
}
