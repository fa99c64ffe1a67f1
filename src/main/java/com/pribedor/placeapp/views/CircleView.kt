/*
 * Paints a filled, anti-aliased circle in a settable color, sized from the view's width alone;
 * each constructor sets up the shared paint before any drawing happens.
 */
package com.pribedor.placeapp.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class CircleView : View {

    private var paint: Paint? = null
    private var circleBackgroundColor: Int = Color.BLUE

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    /**
     * Stores the color and calls invalidate so the next onDraw repaints with it.
     */
    fun setColor(color: Int) {
        this.circleBackgroundColor = color
        invalidate()
    }

    private fun init() {
        paint = Paint()
        paint!!.style = Paint.Style.FILL_AND_STROKE
        paint!!.isAntiAlias = true
        paint!!.strokeWidth = 1F
    }

    override fun onDraw(canvas: Canvas) {
        // Both centre coordinates use half the width and ignore height: a 100-wide view gets
        // centre (50, 50) and radius 48, leaving a 2-pixel margin.
        val halfWidth = width / 2
        val radius: Float = (halfWidth - 2).toFloat()
        val center: Float = halfWidth.toFloat()
        paint!!.color = circleBackgroundColor
        canvas.drawCircle(center, center, radius, paint!!)
        super.onDraw(canvas)
    }

}
