/*
 * Asks the server to start password recovery for a user name in the given language and passes on
 * the boolean the API returns as the task result.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;

public class ForgotPasswordTask extends BaseCRMTask<Boolean> {

    String userName;
    String language;

    public ForgotPasswordTask(Context context, @Nullable ApiListener<Boolean> listener, String userName, String language) {
        super(context, listener);
        this.userName = userName;
        this.language = language;
    }

    @Override
    protected Boolean callApiMethod() throws Exception {
        return mApi.forgotPassword(userName, language);
    }
}
