/*
 * Deletes a digital group event on the server and then removes it from the local event table,
 * returning true.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.db.crm.digital.EventTableAdapter;

public class DeleteEventTask extends BaseCRMTask<Boolean> {

    long eventId;
    private String userId;

    public DeleteEventTask(Context context, @Nullable ApiListener<Boolean> listener, String userId, long eventId) {
        super(context, listener);
        this.eventId = eventId;
        this.userId = userId;
    }

    @Override
    protected Boolean callApiMethod() throws Exception {
        mApi.digitalGroupDeleteEvent(eventId, userId);
        // Runs only after the server call returns, so a failed delete leaves the local row in
        // place.
        EventTableAdapter.getInstance(mContext).remove(eventId);
        return true;
    }
}
