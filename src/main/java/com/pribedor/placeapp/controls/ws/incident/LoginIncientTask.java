/*
 * Incident task that holds an email and a password and passes both to IncidentApi.login, whose
 * Long becomes the task's output.
 */
package com.pribedor.placeapp.controls.ws.incident;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;

public class LoginIncientTask extends BaseIncientTask<Long> {
    String email;
    String password;

    public LoginIncientTask(Context context, @Nullable ApiListener<Long> listener, String email, String password) {
        super(context, listener);
        this.email = email;
        this.password = password;
    }

    @Override
    protected Long callApiMethod() throws Exception {
        // Any exception from login propagates out unhandled, as the throws clause allows.
        return mApi.login(email, password);
    }
}
