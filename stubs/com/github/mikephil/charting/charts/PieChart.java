/*
 * Stand-in for MPAndroidChart's PieChart (com.github.mikephil.charting, not served by any
 * registry), part of a small chart replacement that keeps the data the app gives it and draws it
 * plainly: one slice per entry, sized by its value, with the values (or percentages) on the slices
 * and a legend under the pie.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.ArrayList;
import java.util.List;

public class PieChart extends Chart<PieData> {

    private boolean drawHole = true;
    private boolean drawEntryLabels = true;
    private boolean usePercentValues;
    private final RectF circle = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    private PieDataSet set() {
        return mData.getDataSets().isEmpty() ? null : mData.getDataSets().get(0);
    }

    private float total() {
        float total = 0;
        for (PieEntry e : set().getValues()) {
            total += Math.max(e.getValue(), 0);
        }
        return total;
    }

    @Override
    protected boolean isEmpty() {
        return set() == null || set().getEntryCount() == 0 || total() <= 0;
    }

    private void measure(float legendHeight) {
        float size = Math.min(getWidth(), getHeight() - legendHeight) - dp(16);
        float cx = getWidth() / 2f;
        float cy = (getHeight() - legendHeight) / 2f;
        circle.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
    }

    @Override
    protected void drawChart(Canvas canvas) {
        PieDataSet set = set();
        List<Integer> colors = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < set.getEntryCount(); i++) {
            colors.add(set.getColor(i));
            labels.add(set.getValues().get(i).getLabel());
        }
        float legendHeight = drawLegend(canvas, colors, labels);
        measure(legendHeight);
        float total = total();
        float angle = -90;
        float radius = circle.width() / 2;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getValues().get(i);
            float sweep = 360f * Math.max(e.getValue(), 0) / total;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor(i));
            canvas.drawArc(circle, angle, sweep, true, paint);
            if (set.getSliceSpace() > 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(dp(set.getSliceSpace()));
                paint.setColor(Color.WHITE);
                canvas.drawArc(circle, angle, sweep, true, paint);
            }
            double middle = Math.toRadians(angle + sweep / 2);
            float tx = (float) (circle.centerX() + Math.cos(middle) * radius * 0.65);
            float ty = (float) (circle.centerY() + Math.sin(middle) * radius * 0.65);
            paint.setStyle(Paint.Style.FILL);
            if (set.isDrawValuesEnabled()) {
                float shown = usePercentValues ? 100f * e.getValue() / total : e.getValue();
                String text = formatValue(set, e, shown, 0);
                paint.setColor(set.getValueTextColor());
                paint.setTextSize(dp(set.getValueTextSize()));
                canvas.drawText(text, tx - paint.measureText(text) / 2, ty, paint);
            }
            if (drawEntryLabels && e.getLabel() != null) {
                paint.setColor(Color.WHITE);
                paint.setTextSize(dp(10));
                canvas.drawText(e.getLabel(), tx - paint.measureText(e.getLabel()) / 2, ty + dp(12), paint);
            }
            angle += sweep;
        }
        // Only a solid hole at half the radius is drawn; by default MPAndroidChart also draws a
        // translucent white ring around its hole, out to 55% of the radius.
        if (drawHole) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(circle.centerX(), circle.centerY(), radius * 0.5f, paint);
        }
    }

    /**
     * A tap is only reported and the chosen slice is not redrawn, whereas MPAndroidChart pushes a
     * highlighted slice outwards by the data set's selection shift.
     */
    @Override
    protected Object[] entryAt(float x, float y) {
        if (isEmpty()) {
            return null;
        }
        float dx = x - circle.centerX();
        float dy = y - circle.centerY();
        if (Math.sqrt(dx * dx + dy * dy) > circle.width() / 2) {
            return null;
        }
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx)) + 90;
        if (angle < 0) {
            angle += 360;
        }
        PieDataSet set = set();
        float total = total();
        float start = 0;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getValues().get(i);
            float sweep = 360f * Math.max(e.getValue(), 0) / total;
            if (angle >= start && angle < start + sweep) {
                return new Object[]{e, new Highlight(i, e.getValue(), 0)};
            }
            start += sweep;
        }
        return null;
    }
}
