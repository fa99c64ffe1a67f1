/*
 * Sends one contact to the server under the given user id and hands back the Contact returned by
 * the API rather than the instance passed to the constructor.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.objects.crm.Contact;

public class CreateContactTask extends BaseCRMTask<Contact> {

    String userId;
    Contact contact;

    public CreateContactTask(Context context, @Nullable ApiListener<Contact> listener,
                             String userId, Contact contact) {
        super(context, listener);
        this.userId = userId;
        this.contact = contact;
    }

    @Override
    protected Contact callApiMethod() throws Exception {
        Contact c = mApi.createContact(contact, userId);
        return c;
    }
}
