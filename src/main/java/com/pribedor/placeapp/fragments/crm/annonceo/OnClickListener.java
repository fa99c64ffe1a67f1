package com.pribedor.placeapp.fragments.crm.annonceo;

import android.view.View;

/**
 * The click listener that the ads screens of this package name without its outer class: the view
 * click listener itself.
 */
public interface OnClickListener extends View.OnClickListener {
}
