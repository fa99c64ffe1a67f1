/*
 * Numeric-entry MaterialDialog whose input field, just before the dialog appears, accepts only
 * digits and at most 9 characters.
 */
package com.pribedor.placeapp.dialogs.crm;

import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;

public class CertificateInputDialog extends MaterialDialog {


	public CertificateInputDialog(Builder builder) {
		super(builder);
	}


	@Override
	public void show() {
		// Set in show() rather than in the constructor, so every display re-applies the numeric
		// keyboard and filters before super.show().
		input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		input.setFilters(new InputFilter[]{new CustomInputFilter(), new InputFilter.LengthFilter(9)});
		super.show();
	}

	// Rejects any input that is not made of digits only
	public static class CustomInputFilter implements InputFilter {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			if (!TextUtils.isDigitsOnly(source)) {
				return "";
			}
			return source;
		}
	}

}
