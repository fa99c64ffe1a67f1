/*
 * Deletes a media item on the server, then removes the local row with the same id, and returns
 * null.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.db.crm.media.MediaTableAdapter;

public class DeleteMediaTask extends BaseCRMTask<Void> {
    private String userId;
    private long mediaId;

    public DeleteMediaTask(Context context, @Nullable ApiListener<Void> listener, String userId, long mediaId) {
        super(context, listener);
        this.userId = userId;
        this.mediaId = mediaId;
    }

    @Override
    protected Void callApiMethod() throws Exception {
        mApi.mediaDeleteMedia(userId, mediaId);
        // Uses the application context rather than mContext to reach the table, and is reached
        // only if the server call did not throw.
        MediaTableAdapter.getInstance(IApplication.getInstance()).remove(mediaId);
        return null;
    }
}
