/*
 * Abstract image view that carries an edit-mode flag, on by default, for subclasses to read.
 * setInEdit stores the flag and invalidates, so the next draw reflects the new mode.
 */
package com.pribedor.placeapp.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public abstract class ObjectFrame extends AppCompatImageView {
    protected boolean isInEdit = true;

    public ObjectFrame(Context context) {
        super(context);
    }

    public ObjectFrame(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ObjectFrame(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setInEdit(boolean inEdit) {
        isInEdit = inEdit;
        invalidate();
    }
}
