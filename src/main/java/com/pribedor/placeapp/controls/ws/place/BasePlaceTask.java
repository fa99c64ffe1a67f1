/*
 * Base for tasks that call the place service: it keeps the context and builds one PlaceApi per
 * task, bound to a fixed service address, for subclasses to call.
 */
package com.pribedor.placeapp.controls.ws.place;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.PlaceApi;

public abstract class BasePlaceTask<Output> extends BaseTask<Output> {

    protected Context mContext;
    protected PlaceApi mApi;

    public BasePlaceTask(Context context, @Nullable ApiListener<Output> listener) {
        super(context, listener);
        mContext = context;
        mApi = new PlaceApi(mContext, "https://services.vendor.example/MobileApplication/PlaceServiceV9.asmx");
    }
}
