/*
 * Edit field that applies a custom typeface named in layout XML. Each constructor reads TextFont
 * attribute 0 before recycling the TypedArray, so init works only from the copied string, then
 * loads and sets the font.
 */
package com.pribedor.placeapp.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.pribedor.placeapp.utils.FontUtils;
import com.stopebolawhoofficial.R;

public class CustomFontEditText extends AppCompatEditText {

    /**
     * Null when the layout gives no TextFont value, which makes init a no-op.
     */
    String fontName;

    public CustomFontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TextFont, 0, 0);
        fontName = ta.getString(0);
        ta.recycle();
        init();
    }

    public CustomFontEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TextFont, defStyle, 0);
        fontName = ta.getString(0);
        ta.recycle();
        init();
    }

    private void init() {
        if (fontName != null) {
            try {
                // The name is resolved under the "fonts/" asset prefix. A missing or unreadable
                // file only logs a stack trace and leaves the default font.
                Typeface myTypeface = FontUtils.getTypeface(getContext(), "fonts/" + fontName);
                setTypeface(myTypeface);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
