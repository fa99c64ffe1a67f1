/*
 * Fetches the tours for one code and time from the tournee service and returns them as the task
 * result, using the stored authentication set up by the base class.
 */
package com.pribedor.placeapp.controls.ws.tournee;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.objects.tournee.Tour;

import java.util.ArrayList;

public class GetTourTask extends BaseTourneeTask<ArrayList<Tour>> {

    String code;
    long time;
    Context context;

    public GetTourTask(Context context, @Nullable ApiListener<ArrayList<Tour>> listener, String code, long time) {
        super(context, listener);
        this.context = context;
        this.code = code;
        this.time = time;
    }

    @Override
    protected ArrayList<Tour> callApiMethod() throws Exception {
        // Both values are passed straight through unchanged.
        return mApi.getTour(code, time);
    }
}
