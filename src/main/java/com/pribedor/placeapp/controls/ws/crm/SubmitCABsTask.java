/*
 * Makes no API call and touches no table: callApiMethod publishes 100 percent and returns true,
 * and onProgressUpdate passes that value to an ExtendedApiListener.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.ExtendedApiListener;

import java.util.concurrent.Executor;

public class SubmitCABsTask extends BaseCRMTask<Boolean> {

    private Executor executor;
    private Exception exception;
    private String userId;

    public SubmitCABsTask(Context context, @Nullable ApiListener<Boolean> listener, String userId,
                          Executor executor) {
        super(context, listener);
        this.userId = userId;
        this.executor = executor;
    }

    @Override
    protected Boolean callApiMethod() throws Exception {

        // A listener that tracks progress sees a single update that goes straight to 100.
        publishProgress(100);

        return true;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);
        // values[0] is read without a length check, so every publishProgress call must pass at
        // least one value.
        if (mListener instanceof ExtendedApiListener && values[0] instanceof Integer) {
            ((ExtendedApiListener) mListener).onUpdate(this, (int) values[0]);
        }
    }
}
