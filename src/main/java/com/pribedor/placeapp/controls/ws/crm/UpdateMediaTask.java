/*
 * Updates the title and description of one media item on the CRM server for a user. The result is
 * always null, so success can only be told from the call not throwing.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;

public class UpdateMediaTask extends BaseCRMTask<Void> {

    private String userId;
    private long mediaId;
    private String title;
    private String description;

    public UpdateMediaTask(Context context, @Nullable ApiListener<Void> listener, String userId, long mediaId, String title, String description) {
        super(context, listener);
        this.userId = userId;
        this.mediaId = mediaId;
        this.title = title;
        this.description = description;
    }

    @Override
    protected Void callApiMethod() throws Exception {
        mApi.mediaUpdateMedia(userId, mediaId, title, description);
        return null;
    }

}
