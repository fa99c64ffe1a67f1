/*
 * A tap reads the colour at that position from ColorAdapter, passes it to the listener if one was
 * given, and closes the dialog; the listener may be null.
 */
package com.pribedor.placeapp.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.pribedor.placeapp.adapters.ColorAdapter;

/**
 * Palette of the drawing colours (ColorAdapter.COLORS); a tap picks one and closes the dialog.
 */
public class ChooseColorDialog extends AlertDialog {

    /**
     * Receives the int the adapter holds for the tapped cell.
     */
    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    private final OnColorSelectedListener mListener;

    public ChooseColorDialog(Context context, OnColorSelectedListener listener) {
        super(context);
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        GridView grid = new GridView(getContext());
        // Four columns; the number of rows follows from how many colours the adapter holds.
        grid.setNumColumns(4);
        final ColorAdapter adapter = new ColorAdapter(getContext());
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) {
                    mListener.onColorSelected(adapter.getItem(position));
                }
                // Dismissed even with no listener, so any tap closes the palette.
                dismiss();
            }
        });
        // AlertDialog lays out its content in its own onCreate, so the view must be set before the
        // superclass call below.
        setView(grid);
        super.onCreate(savedInstanceState);
    }
}
