/*
 * Restricts a Material dialog's input, just before it is shown, to decimal numbers of at most nine
 * characters with no more than two digits after the point.
 */
package com.pribedor.placeapp.dialogs.inventory;

import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;

import com.afollestad.materialdialogs.MaterialDialog;

public class InventoryInputDialog extends MaterialDialog {

    public InventoryInputDialog(Builder builder) {
        super(builder);
    }

    @Override
    public void show() {
        getInputEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Both filters apply to each edit. The length filter caps the whole text, so "123456.78"
        // fits exactly.
        getInputEditText().setFilters(new InputFilter[] {new CustomInputFilter(), new InputFilter.LengthFilter(9)});
        super.show();
    }

    /**
     * Rejects input that would leave more than two digits after the decimal point.
     */
    public static class CustomInputFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // A lone "." is let through without building the resulting text.
            if(source.toString().equals(".")) return source;

            // Builds the text as it would look after the edit. For example, typing "45" after
            // "12.3" gives "12.345", which has three digits after the point, so the empty return
            // rejects the edit.
            String text = dest.toString().substring(0, dstart) + source + dest.toString().substring(dend);
            int index = text.indexOf('.');
            if (index >= 0) {
                index++;
                if (text.substring(index).length() > 2) return "";
            }

            return source;
        }
    }
}
