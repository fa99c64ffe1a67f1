/*
 * Creates a single company on the server for the given user and returns the Company object the API
 * gives back, which the listener receives instead of the one passed in.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.objects.crm.Company;

public class CreateCompanyTask extends BaseCRMTask<Company> {

    String userId;
    Company company;

    public CreateCompanyTask(Context context, @Nullable ApiListener<Company> listener, String userId, Company company) {
        super(context, listener);
        this.userId = userId;
        this.company = company;
    }

    @Override
    protected Company callApiMethod() throws Exception {
        Company c = mApi.createCompany(company, userId);
        return c;
    }
}
