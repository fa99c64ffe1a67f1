/*
 * Fills the whole view with a linear gradient between two colors, where the second color is
 * derived from the first by shifting its hue and lowering its saturation. setColor builds a
 * diagonal gradient over the full size and marks it so that onSizeChanged rebuilds it whenever the
 * size changes. setBottomGradient builds a clamped gradient down to a given y and clears that
 * mark, so it keeps the width it was built with. onSizeChanged also creates the rectangle that
 * onDraw paints, and onDraw applies a shader only after one of the setters has run.
 */
package com.pribedor.placeapp.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.support.v4.graphics.ColorUtils;
import android.util.AttributeSet;
import android.view.View;

public class XMLGradientView extends View {
    /**
     * Start and end colors of the gradient; init and setColor always keep the end color derived
     * from the start color through transformColor.
     */
    private int colorTopLeft;
    private int colorBottomRight;

    public XMLGradientView(Context context) {
        super(context);
        init();
    }

    public XMLGradientView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public XMLGradientView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private int bottom;

    /**
     * Uses the current start and end colors and getWidth at call time; the gradient runs from the
     * top-left corner to (width, bottom), and CLAMP holds the end color below that point.
     */
    public void setBottomGradient(int bottom){
        mGradientFromColor = false;
        mLinearGradient = new LinearGradient(0, 0,
                getWidth() ,
                bottom
                ,
                colorTopLeft, colorBottomRight,
                Shader.TileMode.CLAMP);

        invalidate();
    }

    /**
     * Sets the default start color and prepares the fill paint; no gradient exists until setColor
     * or setBottomGradient runs.
     */
    void init() {
        colorTopLeft = 0xff11172d; // RGB: 17, 23, 45
        colorBottomRight = transformColor(colorTopLeft);

        mPaintBackground = new Paint();
        mPaintBackground.setAntiAlias(true);
        mPaintBackground.setStyle(Paint.Style.FILL);
    }

    /**
     * Uses getWidth and getHeight at call time; the gradient is rebuilt in onSizeChanged, so
     * calling this before layout still gives a gradient over the whole view.
     */
    public void setColor(int color1){
        mGradientFromColor = true;
        colorTopLeft = color1;
        colorBottomRight = transformColor(colorTopLeft);

        mLinearGradient = new LinearGradient(0, 0,
                getWidth(),
                getHeight(),
                colorTopLeft, colorBottomRight,
                Shader.TileMode.MIRROR);

        invalidate();
    }

    /**
     * ColorUtils HSL holds hue in degrees and saturation in 0..1, so a hue of 230 becomes 204 and
     * a saturation of 0.5 becomes 0.47.
     */
    private int transformColor(int color){
        float[] hsl = new float[3];
        ColorUtils.colorToHSL(color, hsl);
        hsl[0] = hsl[0] - 26;
        hsl[1] = hsl[1] - (float) 0.03;
        return ColorUtils.HSLToColor(hsl);
    }

    private Paint mPaintBackground;

    private LinearGradient mLinearGradient;

    /**
     * True when mLinearGradient came from setColor and must be rebuilt on size changes;
     * setBottomGradient sets it to false.
     */
    private boolean mGradientFromColor;

    private Rect mRect;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mRect = new Rect(0, 0, w, h);
        if (mGradientFromColor) {
            setColor(colorTopLeft);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(mLinearGradient != null) {
            mPaintBackground.setShader(mLinearGradient);
        }
        canvas.drawRect(mRect, mPaintBackground);
    }
}
