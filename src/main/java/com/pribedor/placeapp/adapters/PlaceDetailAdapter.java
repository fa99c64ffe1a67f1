/*
 * Pages through a list of Place objects, giving each page a new PlaceDetailFragment that holds the
 * place at that index. getItemPlace reads the same list, and a null list yields zero pages.
 */
package com.pribedor.placeapp.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pribedor.placeapp.fragments.PlaceDetailFragment;
import com.pribedor.placeapp.objects.Place;

import java.util.ArrayList;

public class PlaceDetailAdapter extends FragmentPagerAdapter {

    private ArrayList<Place> items;

    public PlaceDetailAdapter(FragmentManager fm, ArrayList<Place> items) {
        super(fm);

        this.items = items;
    }

    @Override
    public int getCount() {
        if (items != null) return items.size();

        return 0;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when it has no fragment for that position yet.
        PlaceDetailFragment fragment = new PlaceDetailFragment();
        fragment.setPlace(items.get(position));
        return fragment;
    }

    public Place getItemPlace(int pos) {
        return items.get(pos);
    }
}
