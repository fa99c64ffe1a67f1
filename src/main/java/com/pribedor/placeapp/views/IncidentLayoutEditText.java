/*
 * Behaves exactly as AppCompatEditText; its three constructors only pass their arguments on, so it
 * can be created from code or inflated from layout XML, with or without a style attribute.
 */
package com.pribedor.placeapp.views;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * Input field of the incident login, register and password screens; its hint names the field in
 * the screens' alerts.
 */
public class IncidentLayoutEditText extends AppCompatEditText {

    public IncidentLayoutEditText(Context context) {
        super(context);
    }

    public IncidentLayoutEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IncidentLayoutEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
