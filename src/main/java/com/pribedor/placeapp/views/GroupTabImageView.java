/*
 * An ImageView whose width is always set to 1.5 times its measured height, giving a fixed 3:2
 * landscape shape.
 */
package com.pribedor.placeapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GroupTabImageView extends ImageView{

    public GroupTabImageView(Context context) {
        super(context);
    }

    public GroupTabImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupTabImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width spec is overridden after measuring: a 40 px tall view becomes 60 px wide.
        setMeasuredDimension((int)(getMeasuredHeight()*1.5f), getMeasuredHeight());
    }
}
