/*
 * Incident task that passes its stored email to IncidentApi.forgotPassword and yields the Integer
 * that call returns.
 */
package com.pribedor.placeapp.controls.ws.incident;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;

public class ForgotPasswordIncientTask extends BaseIncientTask<Integer> {
    String email;

    public ForgotPasswordIncientTask(Context context, @Nullable ApiListener<Integer> listener, String email) {
        super(context, listener);
        this.email = email;
    }

    @Override
    protected Integer callApiMethod() throws Exception {
        // Exceptions from the API are not caught here and propagate out of callApiMethod.
        return mApi.forgotPassword(email);
    }
}
