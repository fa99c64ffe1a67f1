/*
 * Submits a registration to the CRM API: the person's names, organisation id, gender, email,
 * phone, mobile and birthday. The fields pass straight through, and the task returns the API's
 * boolean answer.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;

public class RegisterTask extends BaseCRMTask<Boolean> {
    String firstName;
    String lastName;
    long organisationId;
    String gender;
    String email;
    String phone;
    String mobile;
    long birthday;

    public RegisterTask(Context context, @Nullable ApiListener<Boolean> apiListener,String firstName,String lastName,long organisationId,String gender,String email,String phone,String mobile,long birthday) {
        super(context, apiListener);
        this.firstName=firstName;
        this.lastName=lastName;
        this.organisationId=organisationId;
        this.gender=gender;
        this.email=email;
        this.phone=phone;
        this. mobile=mobile;
        this.birthday=birthday;
    }

    @Override
    protected Boolean callApiMethod() throws Exception {
        // Several adjacent parameters are Strings, so a swap in this argument order would still
        // compile. The order must match the API method exactly.
        return mApi.register(firstName, lastName, organisationId, gender, email, phone, mobile, birthday);
    }
}
