/*
 * Stand-in for MPAndroidChart's Chart (com.github.mikephil.charting, not served by any registry),
 * the base of a small chart replacement that keeps the data the app gives it and draws it plainly
 * (no animation, zoom or drag). A tap selects the nearest value and is reported to the
 * OnChartValueSelectedListener, or reported as nothing selected.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.List;

public abstract class Chart<D> extends View {

    private static final String NO_DATA_TEXT = "No chart data available.";

    protected D mData;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The description is kept but never drawn here, whereas MPAndroidChart draws its text in the
     * chart's bottom-right corner when enabled.
     */
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final DecimalFormat defaultFormat = new DecimalFormat("###,###,##0.#");
    private OnChartValueSelectedListener selectionListener;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public void setData(D data) {
        mData = data;
        invalidate();
    }

    public D getData() {
        return mData;
    }

    /** Takes in changes made to the data; the next drawing shows them. */
    public void notifyDataSetChanged() {
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    /** No animation here: the chart is drawn at once. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    /** True when there is nothing to draw. */
    protected abstract boolean isEmpty();

    protected abstract void drawChart(Canvas canvas);

    /**
     * The entry under the tap, as {entry, highlight}, or null when there is none.
     */
    protected abstract Object[] entryAt(float x, float y);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || isEmpty()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextSize(dp(12));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(NO_DATA_TEXT, getWidth() / 2f, getHeight() / 2f, paint);
            paint.setTextAlign(Paint.Align.LEFT);
            return;
        }
        drawChart(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && selectionListener != null && mData != null) {
            Object[] hit = entryAt(event.getX(), event.getY());
            if (hit != null) {
                selectionListener.onValueSelected((Entry) hit[0], (Highlight) hit[1]);
            } else {
                selectionListener.onNothingSelected();
            }
        }
        return true;
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /** The label drawn by an entry's value: the data set's formatter, else a plain number. */
    protected String formatValue(DataSet<?> set, Entry entry, float value, int dataSetIndex) {
        if (set.getValueFormatter() != null) {
            return set.getValueFormatter().getFormattedValue(value, entry, dataSetIndex, viewPortHandler);
        }
        return defaultFormat.format(value);
    }

    protected String formatNumber(float value) {
        return defaultFormat.format(value);
    }

    /** Draws the legend (colour squares and labels) along the bottom; returns its height. */
    protected float drawLegend(Canvas canvas, List<Integer> colors, List<String> labels) {
        if (!legend.isEnabled() || labels.isEmpty()) {
            return 0;
        }
        float size = dp(legend.getTextSize());
        float y = getHeight() - dp(4);
        float x = dp(4);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(size);
        for (int i = 0; i < labels.size(); i++) {
            String label = labels.get(i) == null ? "" : labels.get(i);
            paint.setColor(colors.get(i));
            canvas.drawRect(x, y - size, x + size, y, paint);
            x += size + dp(4);
            paint.setColor(Color.BLACK);
            canvas.drawText(label, x, y, paint);
            x += paint.measureText(label) + dp(10);
        }
        return size + dp(8);
    }
}
