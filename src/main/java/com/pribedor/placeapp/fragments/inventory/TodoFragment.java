/*
 * Shows every store from the local store table as a vertical list with dividers, and opens a
 * detail screen for the tapped store. initComponents only configures the RecyclerView. onResume
 * builds a new adapter from the table on every resume, so the list reflects the table each time
 * the fragment comes back. The click handler reads the tapped store back from that same adapter.
 */
package com.pribedor.placeapp.fragments.inventory;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pribedor.placeapp.activities.inventory.StoreDetailActivity;
import com.pribedor.placeapp.adapters.inventory.StoreSelectedAdapter;
import com.pribedor.placeapp.controls.db.inventory.StoreTableAdapter;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.inventory.Store;
import com.pribedor.placeapp.views.DividerDecoration;
import com.stopebolawhoofficial.R;

public class TodoFragment extends BaseFragment {

    RecyclerView mListItems;

    //Adapter
    StoreSelectedAdapter mAdapter;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_inventory_todo, container, false);
    }


    @Override
    protected void initComponents() {
        // Uses getView(), so this only works once onCreateView has returned the inflated layout.
        mListItems = (RecyclerView) getView().findViewById(R.id.listItem);
        mListItems.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mListItems.addItemDecoration(new DividerDecoration(getActivity(), LinearLayoutManager.VERTICAL, getResources().getDrawable(R.drawable.bg_inventory_divider)));
    }

    @Override
    protected void addListener() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is assigned to mAdapter inside this expression, so the click listener can
        // read the current adapter through the field when a row is tapped.
        mListItems.setAdapter(mAdapter = new StoreSelectedAdapter(StoreTableAdapter.getInstance(getActivity()).getAll(), new StoreSelectedAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                Store store = mAdapter.getItem(pos);
                Intent i = new Intent(getActivity(), StoreDetailActivity.class);
                i.putExtra("store", mAdapter.getItem(pos));
                // The store's inventories go in a separate extra next to the store itself, so
                // StoreDetailActivity can read either one by its key.
                i.putExtra("inventory", store.getInventories());
                startActivity(i);
            }
        }));
    }
}
