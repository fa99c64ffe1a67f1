/*
 * Base for tasks that call the tournee service: it keeps the context and builds a TourneeApi for a
 * fixed service address, using the authentication string saved in shared preferences, so
 * subclasses send the stored credentials.
 */
package com.pribedor.placeapp.controls.ws.tournee;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.TourneeApi;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;

public abstract class BaseTourneeTask<Output> extends BaseTask<Output> {

    protected Context mContext;
    protected TourneeApi mApi;

    public BaseTourneeTask(Context context, @Nullable ApiListener<Output> listener) {
        super(context, listener);
        mContext = context;
        mApi = new TourneeApi(mContext, "https://eam.customer.example/meaweb/services", SharedPreferenceHelper.getInstance(mContext).getTourneeAuthentication());
    }
}
