/*
 * Incident task that stores four registration fields and forwards them to IncidentApi.register,
 * returning the Integer it gives back.
 */
package com.pribedor.placeapp.controls.ws.incident;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;

public class RegisterIncientTask extends BaseIncientTask<Integer> {
    String firstName;
    String lastName;
    String email;
    String password;

    /**
     * All four trailing parameters are Strings, so swapping first and last name, or email and
     * password, at a call site still compiles.
     */
    public RegisterIncientTask(Context context, @Nullable ApiListener<Integer> listener, String firstName, String lastName, String email, String password) {
        super(context, listener);
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.password = password;
    }

    @Override
    protected Integer callApiMethod() throws Exception {
        return mApi.register(firstName, lastName, email, password);
    }
}
