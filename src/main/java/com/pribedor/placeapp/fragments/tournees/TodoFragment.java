/*
 * Shows every tour in the local tour table and opens the tapped one in TourneesItemDetailActivity.
 * The adapter is rebuilt on each resume rather than once at setup, so the list follows table
 * changes made elsewhere, such as in the detail screen.
 */
package com.pribedor.placeapp.fragments.tournees;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pribedor.placeapp.activities.tournees.TourneesItemDetailActivity;
import com.pribedor.placeapp.adapters.tournees.TourneesTodoAdapter;
import com.pribedor.placeapp.controls.db.tournee.TourTableAdapter;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.views.DividerDecoration;
import com.stopebolawhoofficial.R;

import java.io.Serializable;
import java.util.ArrayList;

public class TodoFragment extends BaseFragment {

    RecyclerView mListItems;
    TourneesTodoAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        View root = inflater.inflate(R.layout.fragment_inventory_todo,container,false);

        return root;

    }

    @Override
    protected void initComponents() {
        mListItems = getView().findViewById(R.id.listItem);

        mListItems.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false));
        mListItems.addItemDecoration(new DividerDecoration(getActivity(), 1));
    }


    @Override
    public void onResume() {
        super.onResume();

        // A null from getAll is swapped for an empty list so the adapter is never given null.
        mAdapter = new TourneesTodoAdapter(
                TourTableAdapter.getInstance(getActivity()).getAll() == null ?
                        new ArrayList<>() :
                        TourTableAdapter.getInstance(getActivity()).getAll(), new TourneesTodoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent i = new Intent(getActivity(), TourneesItemDetailActivity.class);
                // The tapped tour comes from a second getAll call by position, so it matches the
                // row only if the table returns the same order it did when the adapter was built.
                i.putExtra("data_detail",(Serializable)TourTableAdapter.getInstance(getActivity()).getAll().get(position));
                startActivity(i);
            }
        });
        mListItems.setAdapter(mAdapter);
    }

    @Override
    protected void addListener() {

    }
}
