/*
 * Fetches the contract through the Horus API and returns it as a Contract built from the JSON
 * object in the response.
 */
package com.pribedor.placeapp.controls.ws.horus;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.objects.horus.Contract;

import org.json.JSONObject;

public class GetContractTask extends BaseHorusTask<Contract> {
    public GetContractTask(@NonNull Context context, @Nullable ApiListener<Contract> listener, String url) {
        super(context, listener, url);
    }

    @Override
    protected Contract callApiMethod() throws Exception {
        String output = mApi.getContract();

        // Text that is not a JSON object makes this throw JSONException, which leaves
        // callApiMethod.
        JSONObject jsonObject = new JSONObject(output);

        return new Contract(jsonObject);
    }
}
