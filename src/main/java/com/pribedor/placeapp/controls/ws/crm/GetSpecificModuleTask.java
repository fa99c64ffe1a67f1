/*
 * Fetches the set of specific module names from the CRM API, saves it in shared preferences, and
 * returns that same set as the task result.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;

import java.util.Set;

public class GetSpecificModuleTask extends BaseCRMTask<Set<String>> {

    public GetSpecificModuleTask(Context context, @Nullable ApiListener<Set<String>> listener) {
        super(context, listener);
    }

    @Override
    protected Set<String> callApiMethod() throws Exception {
        Set<String> list = mApi.specificModuleList();
        // Saved before returning, so an exception during the save propagates and the set is not
        // returned.
        SharedPreferenceHelper.getInstance(IApplication.getInstance()).setSpecificModuleList(list);
        return list;
    }
}
