/*
 * Text view whose font comes from the TextFont attribute. The attribute constructors read it into
 * fontName and call init to load it from "fonts/". The context-only constructor reads nothing and
 * keeps the default typeface.
 */
package com.pribedor.placeapp.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.pribedor.placeapp.utils.FontUtils;
import com.stopebolawhoofficial.R;

public class CustomFontTextView extends AppCompatTextView {

	String fontName = null;

	/**
	 * With no AttributeSet, fontName stays null, so no custom font is ever applied.
	 */
	public CustomFontTextView(final Context context) {
		super(context);
	}

	public CustomFontTextView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextFont, defStyleAttr, 0);
		fontName = a.getString(0);
		// fontName was already copied out of the TypedArray, so init does not depend on it having
		// been recycled.
		init();
		try {
			a.recycle();
		} catch (Exception e) {
		}
	}

	public CustomFontTextView(final Context context, final AttributeSet attrs) {
		// Delegates with defStyleAttr 0, so only the XML attributes supply the font name.
		this(context, attrs, 0);
	}

	private void init() {
		if (fontName != null) {
			try {
				Typeface myTypeface = FontUtils.getTypeface(getContext(), "fonts/" + fontName);
				setTypeface(myTypeface);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
