/*
 * Creates every contact in the list on the server, in list order, for one user and publishes a
 * percentage after each. It returns true if no call throws.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.ExtendedApiListener;
import com.pribedor.placeapp.objects.crm.Contact;

import java.util.List;

public class CreateContactsTask extends BaseCRMTask<Boolean> {

    String userId;
    List<Contact> contacts;

    public CreateContactsTask(Context context, @Nullable ApiListener<Boolean> listener,
                             String userId, List<Contact> contacts) {
        super(context, listener);
        this.userId = userId;
        this.contacts = contacts;
    }

    @Override
    protected Boolean callApiMethod() throws Exception {
        for (Contact c : contacts) {
            mApi.createContact(c, userId);
            // The percentage is the index times 100 over the size, rounded: four contacts give 0,
            // 25, 50 and 75, so the last item never reaches 100.
            publishProgress(Math.round(contacts.indexOf(c) * 100.0f / contacts.size()));
        }
        return true;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);
        // Forwarded only to an ExtendedApiListener, and only when the first value is an Integer.
        if (mListener instanceof ExtendedApiListener) {
            if (values[0] instanceof Integer) {
                ((ExtendedApiListener) mListener).onUpdate(this, (Integer) values[0]);
            }
        }
    }
}
