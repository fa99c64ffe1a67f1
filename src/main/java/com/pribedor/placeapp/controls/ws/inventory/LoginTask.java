/*
 * Checks a username and password against the inventory service by calling login with credentials
 * built from them instead of the stored ones; getAuthentication then exposes the encoded
 * credentials the API holds.
 */
package com.pribedor.placeapp.controls.ws.inventory;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.InventoryApi;
import com.pribedor.placeapp.utils.Base64;

/**
 * Web service Log into the application using username and password
 *
 */
public class LoginTask extends BaseInventoryTask<Void> {

    Context context;
    public LoginTask(Context context, @Nullable ApiListener<Void> listener, String username, String password) {
        super(context, listener);
        this.context=context;
        String userAndPass=username+":"+password;
        // Replaces the API built by the base constructor; the credentials are "username:password"
        // encoded in Base64, with the bytes taken in the platform default charset.
        mApi = new InventoryApi(mContext, "https://inventory-server.example/meaweb/services", Base64.encodeBytes(userAndPass.getBytes()));
	}

    public String getAuthentication()
    {
        return mApi.getAuthentication();
    }

	@Override
	protected Void callApiMethod() throws Exception {
        mApi.login();
        return null;
	}
}
