/*
 * Numeric input dialog: whenever it is shown, its text field switches to a decimal-number keyboard
 * and gets a filter that lets through only digit text.
 */
package com.pribedor.placeapp.dialogs;

import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;

import com.afollestad.materialdialogs.MaterialDialog;

public class HorusSendInputDialog extends MaterialDialog{
    public HorusSendInputDialog(Builder builder) {
        super(builder);
    }

    @Override
    public void show() {
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        input.setFilters(new InputFilter[] {new CustomInputFilter()});
        super.show();
    }

    public static class CustomInputFilter implements InputFilter{
        private String blockCharacterSet = "0123456789";
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Returning "" drops the inserted text and null keeps it; the test is a substring
            // check, so a typed '5' or a pasted "12" passes while '.' or "21" is dropped.
            if (source != null && !blockCharacterSet.contains(source)) {
                return "";
            }
            return null;
        }
    }
}
