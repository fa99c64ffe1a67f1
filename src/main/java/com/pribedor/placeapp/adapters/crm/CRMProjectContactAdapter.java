/*
 * Adds no behaviour of its own: it only passes the context and contact list to
 * CRMCompanyContactAdapter, so project contact rows bind and react exactly as company contact
 * rows.
 */
package com.pribedor.placeapp.adapters.crm;

import android.content.Context;

import com.pribedor.placeapp.objects.crm.Contact;

import java.util.List;

/**
 * The client contacts of a project. Rows are the same as a company's contacts: name, function,
 * and call, text and e-mail buttons for the fields that have a value.
 */
public class CRMProjectContactAdapter extends CRMCompanyContactAdapter {

    public CRMProjectContactAdapter(Context context, List<Contact> data) {
        super(context, data);
    }
}
