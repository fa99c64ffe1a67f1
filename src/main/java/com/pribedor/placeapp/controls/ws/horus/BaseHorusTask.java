/*
 * Shared base for the tasks that call the Horus web API. It builds one HorusApi for the given URL
 * and keeps the context. Subclasses implement callApiMethod to return the Output that the listener
 * receives.
 */
package com.pribedor.placeapp.controls.ws.horus;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.HorusApi;

public abstract class BaseHorusTask<Output> extends BaseTask<Output> {
    protected HorusApi mApi;
    protected Context mContext;

    public BaseHorusTask(@NonNull Context context, @Nullable ApiListener<Output> listener, String url) {
        super(context, listener);
        this.mContext = context;
        // Each task instance gets its own HorusApi, built with the context and the URL passed in.
        mApi = new HorusApi(context, url);

    }
}
