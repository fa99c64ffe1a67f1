/*
 * Checks a user name and password against the tournee service and exposes the authentication
 * string built from them.
 */
package com.pribedor.placeapp.controls.ws.tournee;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.TourneeApi;
import com.pribedor.placeapp.utils.Base64;

public class LoginTask extends BaseTourneeTask<Void> {

    Context context;

    public LoginTask(Context context, @Nullable ApiListener<Void> listener, String userName, String password) {
        super(context, listener);
        this.context = context;
        // Replaces the api built by the base class, which used the saved authentication, with one
        // carrying Base64 of "user:password"; getBytes uses the platform default charset.
        String txtToEncode = userName + ":" + password;
        mApi = new TourneeApi(mContext, "https://eam.customer.example/meaweb/services", Base64.encodeBytes(txtToEncode.getBytes()));
    }
    /**
     * Returns the authentication held by this task's api, which comes from the given credentials.
     */
    public String getAuthentication() {
        return mApi.getAuthentication();
    }

    @Override
    protected Void callApiMethod() throws Exception {
        // A failed login propagates as an exception; success yields null.
        mApi.login();
        return null;
    }
}
