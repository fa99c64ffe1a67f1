/*
 * Shows an array of drawable resource ids as square icon rows built in code, without a layout
 * file, which is why the super constructor gets resource 0. A new ImageView is sized, padded and
 * set to fit its icon once; a recycled one only has its image swapped.
 */
package com.pribedor.placeapp.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.pribedor.placeapp.utils.Utils;

/**
 * Rows of a detail screen's pop-up menu: one icon each, in the order given (the position tells
 * the caller which entry was picked).
 */
public class MenuPopupAdapter extends ArrayAdapter<Integer> {

    /**
     * Side of each square row in dp, before conversion to pixels.
     */
    private static final int ROW_DP = 48;

    public MenuPopupAdapter(Context context, Integer[] icons) {
        super(context, 0, icons);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imv = (ImageView) convertView;
        if (imv == null) {
            imv = new ImageView(getContext());
            int size = (int) Utils.convertDpToPixel(ROW_DP, getContext());
            imv.setLayoutParams(new AbsListView.LayoutParams(size, size));
            // One sixth of the side on every edge, e.g. a 144 px row gets 24 px padding and leaves
            // 96 px for the icon.
            int padding = size / 6;
            imv.setPadding(padding, padding, padding, padding);
            imv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        // The item is the drawable resource id taken from the array given to the constructor.
        imv.setImageResource(getItem(position));
        return imv;
    }
}
