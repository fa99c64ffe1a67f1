/*
 * Stand-in for MPAndroidChart's BarLineChartBase (com.github.mikephil.charting, not served by any
 * registry), part of a small chart replacement that keeps the data the app gives it and draws it
 * plainly: bars and lines over an x axis and a left y axis, with grid lines and labels. The ranges
 * are those the app sets on the axes, else the data's.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BarLineChartBase<D> extends Chart<D> {

    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean scaleEnabled = true;

    private float left;
    private float top;
    private float right;
    private float bottom;
    private float xMin;
    private float xMax;
    private float yMin;
    private float yMax;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    /**
     * Nothing here reads the right axis, so it is never drawn, while MPAndroidChart draws a right
     * y axis by default.
     */
    public YAxis getAxisRight() {
        return axisRight;
    }

    /** Zooming is not offered here; the flag is kept. */
    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    protected abstract List<BarDataSet> barSets();

    protected abstract List<LineDataSet> lineSets();

    protected abstract float barWidth();

    private List<DataSet<? extends Entry>> allSets() {
        List<DataSet<? extends Entry>> sets = new ArrayList<>();
        sets.addAll(barSets());
        sets.addAll(lineSets());
        return sets;
    }

    @Override
    protected boolean isEmpty() {
        for (DataSet<? extends Entry> set : allSets()) {
            if (set.getEntryCount() > 0) {
                return false;
            }
        }
        return true;
    }

    private void measure() {
        left = dp(40);
        right = getWidth() - dp(12);
        top = dp(12);
        bottom = getHeight() - dp(24);

        float dataXMin = Float.MAX_VALUE;
        float dataXMax = -Float.MAX_VALUE;
        // Both y bounds start from zero, so the range always includes zero, and an unset maximum
        // gets 5% headroom; MPAndroidChart instead pads the data's own range by the axis's top and
        // bottom space, 10% each by default.
        float dataYMin = 0;
        float dataYMax = 0;
        float half = barSets().isEmpty() ? 0 : barWidth() / 2;
        for (DataSet<? extends Entry> set : allSets()) {
            boolean bars = set instanceof BarDataSet;
            for (Entry e : set.getValues()) {
                dataXMin = Math.min(dataXMin, e.getX() - (bars ? half : 0));
                dataXMax = Math.max(dataXMax, e.getX() + (bars ? half : 0));
                dataYMin = Math.min(dataYMin, e.getY());
                dataYMax = Math.max(dataYMax, e.getY());
            }
        }
        if (dataXMin > dataXMax) {
            dataXMin = 0;
            dataXMax = 1;
        }
        XAxis xAxis = getXAxis();
        xMin = xAxis.getAxisMinimum() != null ? xAxis.getAxisMinimum() : dataXMin - xAxis.getSpaceMin();
        xMax = xAxis.getAxisMaximum() != null ? xAxis.getAxisMaximum() : dataXMax + xAxis.getSpaceMax();
        if (xMax <= xMin) {
            xMax = xMin + 1;
        }
        yMin = axisLeft.getAxisMinimum() != null ? axisLeft.getAxisMinimum() : dataYMin;
        yMax = axisLeft.getAxisMaximum() != null ? axisLeft.getAxisMaximum() : dataYMax * 1.05f;
        if (yMax <= yMin) {
            yMax = yMin + 1;
        }
    }

    private float px(float x) {
        return left + (x - xMin) / (xMax - xMin) * (right - left);
    }

    private float py(float y) {
        return bottom - (y - yMin) / (yMax - yMin) * (bottom - top);
    }

    @Override
    protected void drawChart(Canvas canvas) {
        measure();
        drawAxes(canvas);
        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        paint.setStyle(Paint.Style.FILL);
        List<BarDataSet> bars = barSets();
        for (int s = 0; s < bars.size(); s++) {
            BarDataSet set = bars.get(s);
            List<BarEntry> values = set.getValues();
            for (int i = 0; i < values.size(); i++) {
                BarEntry e = values.get(i);
                float x0 = px(e.getX() - barWidth() / 2);
                float x1 = px(e.getX() + barWidth() / 2);
                float[] stack = e.getYVals();
                if (stack == null) {
                    paint.setColor(set.getColor(i));
                    canvas.drawRect(x0, Math.min(py(0), py(e.getY())), x1, Math.max(py(0), py(e.getY())), paint);
                } else {
                    float base = 0;
                    for (int k = 0; k < stack.length; k++) {
                        paint.setColor(set.getColor(k));
                        canvas.drawRect(x0, py(base + stack[k]), x1, py(base), paint);
                        base += stack[k];
                    }
                }
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        for (LineDataSet set : lineSets()) {
            paint.setColor(set.getColor(0));
            paint.setStrokeWidth(dp(set.getLineWidth()));
            Path path = new Path();
            boolean first = true;
            for (Entry e : set.getValues()) {
                if (first) {
                    path.moveTo(px(e.getX()), py(e.getY()));
                    first = false;
                } else {
                    path.lineTo(px(e.getX()), py(e.getY()));
                }
            }
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            for (Entry e : set.getValues()) {
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(px(e.getX()), py(e.getY()), dp(set.getCircleRadius()), paint);
                if (set.isDrawCircleHoleEnabled()) {
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(px(e.getX()), py(e.getY()), dp(set.getCircleHoleRadius()), paint);
                }
            }
            paint.setStyle(Paint.Style.STROKE);
        }
        canvas.restore();
        drawValues(canvas);
    }

    private void drawAxes(Canvas canvas) {
        XAxis xAxis = getXAxis();
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.STROKE);
        int count = Math.max(axisLeft.getLabelCount(), 2);
        paint.setTextSize(dp(axisLeft.getTextSize()));
        for (int i = 0; i < count; i++) {
            float v = yMin + (yMax - yMin) * i / (count - 1);
            if (axisLeft.isEnabled() && axisLeft.isDrawGridLinesEnabled()) {
                paint.setColor(axisLeft.getGridColor());
                canvas.drawLine(left, py(v), right, py(v), paint);
            }
            if (axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled()) {
                paint.setColor(Color.BLACK);
                paint.setStyle(Paint.Style.FILL);
                String label = axisLeft.getValueFormatter() != null
                        ? axisLeft.getValueFormatter().getFormattedValue(v, axisLeft) : formatNumber(v);
                canvas.drawText(label, dp(2), py(v) + dp(4), paint);
                paint.setStyle(Paint.Style.STROKE);
            }
        }
        float step = Math.max(xAxis.getGranularity(), 1e-3f);
        int labels = 0;
        paint.setTextSize(dp(xAxis.getTextSize()));
        for (float v = (float) (Math.ceil(xMin / step) * step); v <= xMax && labels < 60; v += step, labels++) {
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(xAxis.getGridColor());
                canvas.drawLine(px(v), top, px(v), bottom, paint);
            }
            if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
                paint.setColor(Color.BLACK);
                paint.setStyle(Paint.Style.FILL);
                String label = xAxis.getValueFormatter() != null
                        ? xAxis.getValueFormatter().getFormattedValue(v, xAxis) : formatNumber(v);
                float y = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? bottom + dp(14) : top - dp(2);
                canvas.drawText(label == null ? "" : label, px(v) - paint.measureText(label == null ? "" : label) / 2, y, paint);
                paint.setStyle(Paint.Style.STROKE);
            }
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            paint.setColor(xAxis.getAxisLineColor());
            float y = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? bottom : top;
            canvas.drawLine(left, y, right, y, paint);
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawAxisLineEnabled()) {
            paint.setColor(axisLeft.getAxisLineColor());
            canvas.drawLine(left, top, left, bottom, paint);
        }
    }

    private void drawValues(Canvas canvas) {
        List<DataSet<? extends Entry>> sets = allSets();
        paint.setStyle(Paint.Style.FILL);
        for (int s = 0; s < sets.size(); s++) {
            DataSet<? extends Entry> set = sets.get(s);
            if (!set.isDrawValuesEnabled()) {
                continue;
            }
            paint.setColor(set.getValueTextColor());
            paint.setTextSize(dp(set.getValueTextSize()));
            for (Entry e : set.getValues()) {
                String text = formatValue(set, e, e.getY(), s);
                canvas.drawText(text, px(e.getX()) - paint.measureText(text) / 2, py(e.getY()) - dp(4), paint);
            }
        }
    }

    @Override
    protected Object[] entryAt(float x, float y) {
        if (isEmpty()) {
            return null;
        }
        measure();
        List<DataSet<? extends Entry>> sets = allSets();
        Entry best = null;
        int bestSet = -1;
        float bestDistance = dp(24);
        for (int s = 0; s < sets.size(); s++) {
            DataSet<? extends Entry> set = sets.get(s);
            if (!set.isHighlightEnabled()) {
                continue;
            }
            for (Entry e : set.getValues()) {
                float distance = Math.abs(px(e.getX()) - x);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = e;
                    bestSet = s;
                }
            }
        }
        return best == null ? null : new Object[]{best, new Highlight(best.getX(), best.getY(), bestSet)};
    }

    /** Lists that may be null read as empty. */
    protected static <T> List<T> orEmpty(List<T> list) {
        return list == null ? Collections.<T>emptyList() : list;
    }
}
