/*
 * The list and the OK button are set up before the superclass onCreate, because AlertDialog builds
 * its layout there. SizeAdapter starts from the row passed in and tracks the user's choice. When
 * OK is pressed, its current position and size are read at that moment, and the button then closes
 * the dialog.
 */
package com.pribedor.placeapp.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ListView;

import com.pribedor.placeapp.adapters.SizeAdapter;

/**
 * The line sizes (SizeAdapter.SIZE_DP) with the current one checked; OK hands the chosen row and
 * its size in pixels to the listener.
 */
public class ChooseSizeDialog extends AlertDialog {

    public interface OnSizeSelectedListener {
        void onSizeSelected(int position, float size);
    }

    private final OnSizeSelectedListener mListener;
    /**
     * The row shown as checked when the list opens; it is passed to SizeAdapter once.
     */
    private final int mSelectedPosition;

    public ChooseSizeDialog(Context context, OnSizeSelectedListener listener, int selectedPosition) {
        super(context);
        mListener = listener;
        mSelectedPosition = selectedPosition;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ListView list = new ListView(getContext());
        final SizeAdapter adapter = new SizeAdapter(getContext(), mSelectedPosition);
        list.setAdapter(adapter);
        setView(list);
        // Only this button calls the listener, so leaving the dialog any other way reports no
        // size.
        setButton(BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mListener != null) {
                    mListener.onSizeSelected(adapter.getSelectedPosition(), adapter.getSelectedSize());
                }
            }
        });
        super.onCreate(savedInstanceState);
    }
}
