/*
 * Offers a list of line thicknesses in dp, from 2 to 10, for picking one. Each row draws a line of
 * that thickness next to a radio button. The adapter itself holds the chosen index: changing a
 * row's button records that row's position, and getSelectedSize converts the entry at that index
 * to pixels. Rows are recycled, so each getView sets the check state, the listener and the line
 * height again.
 */
package com.pribedor.placeapp.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.pribedor.placeapp.utils.Utils;
import com.stopebolawhoofficial.R;

public class SizeAdapter extends ArrayAdapter<Integer> {

	/**
	 * Entries are in dp. selectedPosition indexes this array, so valid positions run from 0 to 4.
	 */
	public static final Integer[] SIZE_DP = new Integer[] { 2, 4, 6, 8, 10 };

	private int selectedPosition;

	public SizeAdapter(Context context, int selectedSizePosition) {
		super(context, R.layout.item_line, SIZE_DP);
		this.selectedPosition = selectedSizePosition;
	}

	@Override
	public @NonNull View getView(final int position, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.item_line, parent, false);
		}
		final View vLine = convertView.findViewById(R.id.line);
		final RadioButton rb = (RadioButton) convertView
				.findViewById(R.id.checkbox);
		// The check state is set explicitly because a recycled row may still show the state it had
		// at another position.
		if (position == selectedPosition) {
			rb.setChecked(true);
		} else {
			rb.setChecked(false);
		}

		rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// This row's position is recorded whenever its button changes state, whether it
				// became checked or unchecked.
				selectedPosition = position;
			}
		});

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) vLine.getLayoutParams();
		// The line's height is the entry converted from dp to pixels, so each row previews the
		// real thickness.
		params.height = (int) Utils.convertDpToPixel(getItem(position),
				getContext());

		return convertView;
	}

	public float getSelectedSize() {
		// Throws if selectedPosition lies outside 0 to 4, for example when the constructor was
		// given a bad index.
		return Utils.convertDpToPixel(getItem(selectedPosition), getContext());
	}
	
	public int getSelectedPosition() {
		return selectedPosition;
	}

}
