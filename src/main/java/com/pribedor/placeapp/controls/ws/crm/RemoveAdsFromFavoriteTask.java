/*
 * Asks the CRM API to remove one ad from the user's favourites and returns its boolean answer. No
 * local table is updated.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;

public class RemoveAdsFromFavoriteTask extends BaseCRMTask<Boolean> {
    long adsId;
    String userId;

    public RemoveAdsFromFavoriteTask(Context context, @Nullable ApiListener<Boolean> apiListener,String userId,long adsId) {
        super(context, apiListener);
        this.adsId=adsId;
        this.userId=userId;
    }

    @Override
    protected Boolean callApiMethod() throws Exception {
      return  mApi.removeAdsFromFavorite(userId,adsId);
    }
}
