/*
 * Adapts a list of contacts for widgets that use a Filter, matching typed text against each
 * contact's full name. getCount and getItem read mFilteredData, which starts as the same list as
 * mData and is replaced by a new list after each filtering pass. The filter always searches mData,
 * so a narrow result never limits the next search.
 */
package com.pribedor.placeapp.adapters.crm;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.pribedor.placeapp.objects.crm.Contact;
import com.pribedor.placeapp.utils.Utils;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter for contacts
 */
public class CRMContactAdapter extends ArrayAdapter<Contact> {

    /**
     * Full list the filter searches; also given to ArrayAdapter.
     */
    private List<Contact> mData;
    /**
     * Rows currently shown; the same object as mData until the first filter result arrives.
     */
    private List<Contact> mFilteredData;

    public CRMContactAdapter(@NonNull Context context, List<Contact> data) {
        super(context, R.layout.item_crm_contact, data);
        mData = data;
        mFilteredData = mData;
    }

    @Override
    public int getCount() {
        return mFilteredData.size();
    }

    @Nullable
    @Override
    public Contact getItem(int position) {
        return mFilteredData.get(position);
    }

    @Override
    public void remove(Contact object) {
        // When a separate filtered list is showing, the contact is removed from it too so the
        // visible rows drop it.
        if (mFilteredData != mData)
            mFilteredData.remove(object);
        super.remove(object);
        mData.remove(object);
    }

    @Override
    public void add(Contact object) {
        // Only ArrayAdapter's list is updated; the visible rows pick up the new contact on the
        // next filtering pass.
        super.add(object);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_crm_client, parent, false);

        TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
        Contact object = getItem(position);
        String s = object.getFirstName() + " " + object.getLastName();
        // The linked Company's name is preferred; without one the stored company name string is
        // used, giving for example "Ana Silva - Acme".
        if (object.getCompany() != null)
            s += " - " + object.getCompany().getName();
        else
            s += " - " + object.getCompanyName();
        textView.setText(s);
        return convertView;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return mFilter;
    }

    private Filter mFilter = new Filter() {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            List<Contact> filteredList = new ArrayList<>();
            if (constraint != null && constraint.length() > 0) {
                // Keyword and name both go through Utils.removeAccent and lowercase before a
                // substring test.
                String keyword = Utils.removeAccent(constraint.toString()).toLowerCase();
                for (Contact contact : mData) {
                    // Only "first last" is searched, not the company, so "a s" matches "Ana
                    // Silva".
                    String name = contact.getFirstName() + " " + contact.getLastName();

                    if (Utils.removeAccent(name).toLowerCase().contains(keyword)) {
                        filteredList.add(contact);
                    }
                }
            } else {
                // A null or empty constraint yields a copy of every contact.
                filteredList.addAll(mData);
            }

            results.count = filteredList.size();
            results.values = filteredList;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Filter delivers results on the UI thread, where the shown list is swapped and the
            // rows refreshed.
            mFilteredData = (ArrayList<Contact>) results.values;
            notifyDataSetChanged();
        }
    };
}
