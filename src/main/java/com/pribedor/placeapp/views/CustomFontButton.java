/*
 * Button that takes its typeface from the TextFont XML attribute. Both constructors copy the
 * attribute into fontName and recycle the TypedArray. init then loads that font from the fonts
 * asset folder through FontUtils and applies it.
 */
package com.pribedor.placeapp.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.pribedor.placeapp.utils.FontUtils;
import com.stopebolawhoofficial.R;

public class CustomFontButton extends AppCompatButton {

    /**
     * Holds the first value of the TextFont styleable. It is null when the attribute is absent,
     * and the default typeface is then kept.
     */
    String fontName;

    public CustomFontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TextFont, 0, 0);
        fontName = ta.getString(0);
        ta.recycle();
        init();
    }

    public CustomFontButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TextFont, defStyle, 0);
        fontName = ta.getString(0);
        ta.recycle();
        init();
    }

    private void init() {
        if (fontName != null) {
            try {
                // A value of "a.ttf" loads "fonts/a.ttf". Any exception is printed and the button
                // keeps its current typeface.
                Typeface myTypeface = FontUtils.getTypeface(getContext(), "fonts/" + fontName);
                setTypeface(myTypeface);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
