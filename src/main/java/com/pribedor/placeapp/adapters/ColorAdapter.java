/*
 * Supplies a fixed palette of eight color ints to an adapter-backed widget. Each row comes from
 * the color item layout, reused when the widget recycles one, and its entry's color is painted
 * onto the row's RoundedView.
 */
package com.pribedor.placeapp.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.pribedor.placeapp.views.RoundedView;
import com.stopebolawhoofficial.R;

public class ColorAdapter extends ArrayAdapter<Integer> {
    /**
     * Entries are packed color ints, and an entry's index here is its adapter position, so
     * reordering changes which color a position returns.
     */
    public static final Integer[] COLORS = { Color.BLACK, Color.WHITE, -1756622, -12714961,
            -12298003, -199083, -220627, -1624577 };

    public ColorAdapter(Context context) {
        super(context, R.layout.item_color, COLORS);
    }
    
    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView;
        
        if (convertView == null) {
            itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_color, parent, false);
        } else {
            // A recycled row still shows its previous color, so the repaint below runs on both
            // branches.
            itemView = convertView;
        }
        
        RoundedView colorView = (RoundedView) itemView.findViewById(R.id.colorView);
        colorView.setColorBackground(getItem(position));
        return itemView;
    }
    
}
