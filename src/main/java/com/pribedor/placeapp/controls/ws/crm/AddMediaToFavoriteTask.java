/*
 * Marks a media sequence as a favourite on the server and records it in the local favourites
 * table.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.db.crm.media.FavouritesTableAdapter;

public class AddMediaToFavoriteTask extends BaseCRMTask<Boolean> {

    long sequenceId;
    String userId;

    public AddMediaToFavoriteTask(Context context, @Nullable ApiListener<Boolean> apiListener, String userId, long sequenceId) {
        super(context, apiListener);
        this.sequenceId = sequenceId;
        this.userId = userId;
    }

    @Override
    protected Boolean callApiMethod() throws Exception {
        boolean done = mApi.mediaAddFavoris(userId, sequenceId);
        // The local row is added whatever boolean the server returns; only an exception from the
        // server call prevents it. The value returned is the server's answer.
        FavouritesTableAdapter.getInstance(IApplication.getInstance()).add(sequenceId);
        return done;
    }
}
