/*
 * Shared base for the incident tasks: each subclass gets an IncidentApi in mApi and calls it from
 * its own callApiMethod override.
 */
package com.pribedor.placeapp.controls.ws.incident;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.IncidentApi;
import com.pribedor.placeapp.utils.ConfigsDataHelper;

public abstract class BaseIncientTask<Output> extends BaseTask<Output> {
    protected IncidentApi mApi;

    public BaseIncientTask(Context context, @Nullable ApiListener<Output> listener) {
        super(context, listener);
        // Built once per task instance, from whatever value the config helper returns for this
        // key.
        mApi = new IncidentApi(context, ConfigsDataHelper.getInstance(context).getConfig("PlaceAppUrlPortail"));
    }
}
