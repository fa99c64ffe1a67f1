/*
 * Stand-in for MPAndroidChart's RadarChart (com.github.mikephil.charting, not served by any
 * registry), part of a small chart replacement that keeps the data the app gives it and draws it
 * plainly: one spoke per entry index, the web, each data set as a polygon scaled to the y axis
 * range, the spoke labels from the x axis formatter and a legend under the chart.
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
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.ArrayList;
import java.util.List;

public class RadarChart extends Chart<RadarData> {

    private final YAxis yAxis = new YAxis();
    private float cx;
    private float cy;
    private float radius;

    public RadarChart(Context context) {
        super(context);
    }

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YAxis getYAxis() {
        return yAxis;
    }

    private int spokes() {
        int count = 0;
        for (RadarDataSet set : mData.getDataSets()) {
            count = Math.max(count, set.getEntryCount());
        }
        return count;
    }

    @Override
    protected boolean isEmpty() {
        return spokes() == 0;
    }

    private float yMin() {
        // Without a set minimum this stub starts the scale at 0, whereas MPAndroidChart derives
        // the minimum from the data.
        return yAxis.getAxisMinimum() != null ? yAxis.getAxisMinimum() : 0;
    }

    /**
     * Without a set maximum this stub takes the largest entry value, never below 0, whereas
     * MPAndroidChart derives the maximum through its axis calculation.
     */
    private float yMax() {
        if (yAxis.getAxisMaximum() != null) {
            return yAxis.getAxisMaximum();
        }
        float max = 0;
        for (RadarDataSet set : mData.getDataSets()) {
            for (RadarEntry e : set.getValues()) {
                max = Math.max(max, e.getValue());
            }
        }
        return max;
    }

    private float[] point(int index, int count, float value) {
        double angle = Math.toRadians(-90 + 360.0 * index / count);
        float range = Math.max(yMax() - yMin(), 1e-6f);
        float r = radius * Math.max(0, Math.min((value - yMin()) / range, 1));
        return new float[]{(float) (cx + Math.cos(angle) * r), (float) (cy + Math.sin(angle) * r)};
    }

    @Override
    protected void drawChart(Canvas canvas) {
        List<Integer> colors = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        for (RadarDataSet set : mData.getDataSets()) {
            colors.add(set.getColor(0));
            labels.add(set.getLabel());
        }
        float legendHeight = drawLegend(canvas, colors, labels);
        cx = getWidth() / 2f;
        cy = (getHeight() - legendHeight) / 2f;
        radius = Math.min(getWidth(), getHeight() - legendHeight) / 2f - dp(28);
        int count = spokes();
        XAxis xAxis = getXAxis();

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(Color.rgb(190, 190, 190));
        for (int i = 0; i < count; i++) {
            float[] end = point(i, count, yMax());
            canvas.drawLine(cx, cy, end[0], end[1], paint);
        }
        int rings = Math.max(yAxis.getLabelCount() - 1, 1);
        for (int ring = 1; ring <= rings; ring++) {
            float v = yMin() + (yMax() - yMin()) * ring / rings;
            Path web = new Path();
            for (int i = 0; i < count; i++) {
                float[] p = point(i, count, v);
                if (i == 0) {
                    web.moveTo(p[0], p[1]);
                } else {
                    web.lineTo(p[0], p[1]);
                }
            }
            web.close();
            canvas.drawPath(web, paint);
        }

        List<RadarDataSet> sets = mData.getDataSets();
        for (int s = 0; s < sets.size(); s++) {
            RadarDataSet set = sets.get(s);
            Path path = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                float[] p = point(i, count, set.getValues().get(i).getValue());
                if (i == 0) {
                    path.moveTo(p[0], p[1]);
                } else {
                    path.lineTo(p[0], p[1]);
                }
            }
            path.close();
            if (set.isDrawFilledEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor(0));
                paint.setAlpha(85);
                canvas.drawPath(path, paint);
                paint.setAlpha(255);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor(0));
            paint.setStrokeWidth(dp(set.getLineWidth()));
            canvas.drawPath(path, paint);
            if (set.isDrawValuesEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getValueTextColor());
                paint.setTextSize(dp(set.getValueTextSize()));
                for (int i = 0; i < set.getEntryCount(); i++) {
                    RadarEntry e = set.getValues().get(i);
                    float[] p = point(i, count, e.getValue());
                    canvas.drawText(formatValue(set, e, e.getValue(), s), p[0], p[1] - dp(4), paint);
                }
            }
        }

        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLACK);
            paint.setTextSize(dp(xAxis.getTextSize()));
            for (int i = 0; i < count; i++) {
                String label = xAxis.getValueFormatter() != null
                        ? xAxis.getValueFormatter().getFormattedValue(i, xAxis) : formatNumber(i);
                double angle = Math.toRadians(-90 + 360.0 * i / count);
                float lx = (float) (cx + Math.cos(angle) * (radius + dp(14)));
                float ly = (float) (cy + Math.sin(angle) * (radius + dp(14)));
                canvas.drawText(label == null ? "" : label, lx - paint.measureText(label == null ? "" : label) / 2, ly, paint);
            }
        }
    }

    @Override
    protected Object[] entryAt(float x, float y) {
        if (isEmpty() || mData.getDataSets().isEmpty()) {
            return null;
        }
        int count = spokes();
        double angle = Math.toDegrees(Math.atan2(y - cy, x - cx)) + 90;
        if (angle < 0) {
            angle += 360;
        }
        int index = (int) Math.round(angle * count / 360.0) % count;
        // Only the first data set is hit-tested here, and the highlight always names data set 0,
        // unlike MPAndroidChart, which picks the closest set.
        RadarDataSet set = mData.getDataSets().get(0);
        if (index >= set.getEntryCount()) {
            return null;
        }
        RadarEntry e = set.getValues().get(index);
        return new Object[]{e, new Highlight(index, e.getValue(), 0)};
    }
}
