/*
 * Creates each company in the list on the server for one user and publishes a percentage after
 * each call. It returns true if no call throws, and an empty list returns true at once.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.ExtendedApiListener;
import com.pribedor.placeapp.objects.crm.Company;

import java.util.List;

public class CreateCompaniesTask extends BaseCRMTask<Boolean> {

    String userId;
    List<Company> companies;

    public CreateCompaniesTask(Context context, @Nullable ApiListener<Boolean> listener,
                               String userId, List<Company> companies) {
        super(context, listener);
        this.userId = userId;
        this.companies = companies;
    }

    @Override
    protected Boolean callApiMethod() throws Exception {
        for (Company c : companies) {
            mApi.createCompany(c, userId);
            // Uses the zero-based index, so three items report 0, 33 and 67, never 100; a repeated
            // item reports its first position again.
            publishProgress(Math.round(companies.indexOf(c) * 100.0f / companies.size()));
        }
        return true;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);
        // Only an ExtendedApiListener receives the integer; other listeners and non-integer values
        // are ignored.
        if (mListener instanceof ExtendedApiListener) {
            if (values[0] instanceof Integer) {
                ((ExtendedApiListener) mListener).onUpdate(this, (Integer) values[0]);
            }
        }
    }
}
