/*
 * The window has no title and a transparent background, so only the ProgressBar shows.
 */
package com.pribedor.placeapp.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A borderless dialog that shows only a spinning progress wheel while a screen waits for a
 * server reply. Screens show and dismiss it themselves and decide whether it can be cancelled.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (getWindow() != null)
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Built in code rather than from a layout; a default ProgressBar spins without end.
		setContentView(new ProgressBar(getContext()));
	}
}
