/*
 * Removes a media sequence from the user's favourites on the server, then from the local
 * favourites table, and returns the server's answer.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.db.crm.media.FavouritesTableAdapter;

public class RemoveMediaFromFavoriteTask extends BaseCRMTask<Boolean> {
    long sequenceId;
    String userId;

    public RemoveMediaFromFavoriteTask(Context context, @Nullable ApiListener<Boolean> apiListener,String userId,long sequenceId) {
        super(context, apiListener);
        this.sequenceId=sequenceId;
        this.userId=userId;
    }

    @Override
    protected Boolean callApiMethod() throws Exception {
        boolean res= mApi.mediaRemoveFavoris(userId,sequenceId);
        // The local row is deleted whatever boolean the server returned, and it is skipped only if
        // the API call throws. The adapter is obtained with the application instance, not
        // mContext.
        FavouritesTableAdapter.getInstance(IApplication.getInstance()).remove(sequenceId);
        return res;
    }
}
