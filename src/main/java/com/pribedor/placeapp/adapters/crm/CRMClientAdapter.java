/*
 * Adapts a list of companies for widgets that use a Filter, matching typed text against company
 * names. getCount and getItem read mFilteredData, which starts as the same list as mData and is
 * replaced by a new list after each filtering pass. The filter always searches mData, so a shorter
 * result never narrows later searches.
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

import com.pribedor.placeapp.objects.crm.Company;
import com.pribedor.placeapp.utils.Utils;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter for clients
 */
public class CRMClientAdapter extends ArrayAdapter<Company> {

    /**
     * Full list the filter searches; also given to ArrayAdapter.
     */
    private List<Company> mData;
    /**
     * Rows currently shown; the same object as mData until the first filter result arrives.
     */
    private List<Company> mFilteredData;

    public CRMClientAdapter(@NonNull Context context, List<Company> data) {
        super(context, R.layout.item_crm_client, data);
        mData = data;
        mFilteredData = mData;
    }

    @Override
    public int getCount() {
        return mFilteredData.size();
    }

    @Nullable
    @Override
    public Company getItem(int position) {
        return mFilteredData.get(position);
    }

    @Override
    public void remove(Company object) {
        // When a separate filtered list is showing, the company is removed from it too so the
        // visible rows drop it.
        if (mFilteredData != mData)
            mFilteredData.remove(object);
        super.remove(object);
        mData.remove(object);
    }

    @Override
    public void add(Company object) {
        // Only ArrayAdapter's list is updated; the visible rows pick up the new company on the
        // next filtering pass.
        super.add(object);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_crm_client, parent, false);

        TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
        // The row text is the company's toString().
        textView.setText(getItem(position).toString());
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
            List<Company> filteredList = new ArrayList<>();
            if (constraint != null && constraint.length() > 0) {
                // Keyword and company name both go through Utils.removeAccent and lowercase, then
                // a substring test, so "cor" matches "Acorn Ltd".
                String keyword = Utils.removeAccent(constraint.toString()).toLowerCase();
                for (Company client : mData) {
                    if (Utils.removeAccent(client.getName()).toLowerCase().contains(keyword)) {
                        filteredList.add(client);
                    }
                }
            } else {
                // A null or empty constraint yields a copy of every company.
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
            mFilteredData = (ArrayList<Company>) results.values;
            notifyDataSetChanged();
        }
    };
}
