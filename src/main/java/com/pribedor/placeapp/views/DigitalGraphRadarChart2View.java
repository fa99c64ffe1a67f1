/*
 * Draws a radar chart of one user's values, one spoke per graphic column, for a single chosen X
 * value that is either a date or a number. The constructor loads the columns, the X values and
 * each column's Y rows, sorts those rows and stores them in the column's data list, then shows the
 * first X value. If there are no X values, it hides the selector row instead. Tapping the selector
 * opens a dialog of X values, and picking one calls showData, which aggregates the matching rows
 * per column and plots each as a percent of that column's reference value. setUser swaps the user
 * and redraws the current selection.
 */
package com.pribedor.placeapp.views;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.db.crm.digital.GraphicColumnTableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.GraphicXDataTableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.GraphicYDataTableAdapter;
import com.pribedor.placeapp.objects.crm.DigitalGraphic;
import com.pribedor.placeapp.objects.crm.DigitalGroup;
import com.pribedor.placeapp.objects.crm.GraphicColumn;
import com.pribedor.placeapp.objects.crm.GraphicColumnData;
import com.pribedor.placeapp.utils.Configs;
import com.pribedor.placeapp.utils.DigitalGraphicColorHelper;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.stopebolawhoofficial.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class DigitalGraphRadarChart2View extends DigitalGraphBase {
    /**
     * Columns of the graphic, one radar spoke each; the constructor replaces each column's data
     * list with its Y rows.
     */
    List<GraphicColumn> mColumns;
    /**
     * X values offered in the chooser dialog; the first one is shown when the view is built.
     */
    List<GraphicColumnData> mXData;
    /**
     * X value currently drawn; it stays null until showData runs, which setUser checks before
     * redrawing.
     */
    GraphicColumnData mSelectedXData;
    RadarChart mChart;
    View mLayoutXData;
    TextView mTvXData;

    public DigitalGraphRadarChart2View(Context context, DigitalGroup group, DigitalGraphic graphic, long userId) {
        super(context, group, graphic, userId);
        // init must come first because the constructor body below hides mLayoutXData, which init
        // creates.
        init();
        mColumns = GraphicColumnTableAdapter.getInstance(IApplication.getInstance())
                .getByGraphId(mGraphic.getGraphId());
        mXData = GraphicXDataTableAdapter.getInstance(IApplication.getInstance())
                .getByGraphId(mGroup == null ? mGraphic.getGroupId() : mGroup.getId(), mGraphic.getGraphId());
        // Y rows are loaded only when X values exist; with none, the columns keep whatever data
        // they already held.
        if (mXData.size() > 0) {
            for (GraphicColumn graphicColumn : mColumns) {
                List<GraphicColumnData> graphicColumnDatas = GraphicYDataTableAdapter.getInstance(IApplication.getInstance())
                        .getByGraphGroupAndColumnId(mGroup == null ? mGraphic.getGroupId() : mGroup.getId(), mGraphic.getGraphId(), graphicColumn.getColumnId());
                if (graphicColumnDatas.size() > 0) {
                    if (mXData.size() > 0) {
                        // The sort key follows the first X value's question type: "DT" sorts rows
                        // by date, anything else by number, both ascending.
                        if (mXData.get(0).getQuestionType().equals("DT")) {
                            Collections.sort(graphicColumnDatas, new Comparator<GraphicColumnData>() {
                                @Override
                                public int compare(GraphicColumnData o1, GraphicColumnData o2) {
                                    // The difference is mapped to -1, 0 or 1, so the comparator
                                    // returns a plain int sign instead of the raw difference.
                                    return o1.getDate() - o2.getDate() > 0 ? 1 : o1.getDate() - o2.getDate() == 0 ? 0 : -1;
                                }
                            });
                        } else {
                            Collections.sort(graphicColumnDatas, new Comparator<GraphicColumnData>() {
                                @Override
                                public int compare(GraphicColumnData o1, GraphicColumnData o2) {
                                    return o1.getNumber() - o2.getNumber() > 0 ? 1 : o1.getNumber() - o2.getNumber() == 0 ? 0 : -1;
                                }
                            });
                        }
                    } else {
                        if (graphicColumnDatas.get(0).getQuestionType().equals("DT")) {
                            Collections.sort(graphicColumnDatas, new Comparator<GraphicColumnData>() {
                                @Override
                                public int compare(GraphicColumnData o1, GraphicColumnData o2) {
                                    return o1.getDate() - o2.getDate() > 0 ? 1 : o1.getDate() - o2.getDate() == 0 ? 0 : -1;
                                }
                            });
                        } else {
                            Collections.sort(graphicColumnDatas, new Comparator<GraphicColumnData>() {
                                @Override
                                public int compare(GraphicColumnData o1, GraphicColumnData o2) {
                                    return o1.getNumber() - o2.getNumber() > 0 ? 1 : o1.getNumber() - o2.getNumber() == 0 ? 0 : -1;
                                }
                            });
                        }
                    }
                }
                // Clearing before adding leaves each column holding exactly the rows just loaded;
                // an empty query leaves the column empty.
                graphicColumn.getData().clear();
                graphicColumn.getData().addAll(graphicColumnDatas);
            }
        }

        // With no X values, nothing is plotted and mSelectedXData stays null.
        if (mXData.size() > 0) {
            showData(mXData.get(0));
        } else {
            mLayoutXData.setVisibility(View.GONE);
        }
    }

    private void init() {
        mChart = new RadarChart(getContext());
        // Inflated without attaching, so the view can be added below with explicit match-parent
        // params.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_radar_chart2, this, false);
        FrameLayout layoutContents = (FrameLayout) view.findViewById(R.id.layout_graph_content);
        layoutContents.addView(mChart, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mTvXData = (TextView) view.findViewById(R.id.tv_xdata);
        mLayoutXData = view.findViewById(R.id.layout_xdata);
        // The X value row works as a button that opens the chooser dialog.
        mLayoutXData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogChooseTeam();
            }
        });
        addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // no description text
        mChart.getDescription().setEnabled(false);
        // show the legend
        mChart.getLegend().setEnabled(true);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setTextSize(9f);
        xAxis.setYOffset(0f);
        xAxis.setXOffset(0f);
        xAxis.setValueFormatter(new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Axis values are spoke indices, and the modulo wraps them onto the column list.
                // For example, value 5 with 4 columns gives column 1's title.
                return mColumns.get((int)value % mColumns.size()).getTitle();
            }
        });
        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                Object o = e.getData();
            }

            @Override
            public void onNothingSelected() {

            }
        });

        YAxis yAxis = mChart.getYAxis();
        // Starting label setup only; showData later fixes the axis at 0 to 100 with five forced
        // labels.
        yAxis.setLabelCount(5, false);
        yAxis.setTextSize(9f);
        yAxis.setAxisMinimum(0f);
        // Axis labels are hidden; point values are drawn by MyValueFormatter instead.
        yAxis.setDrawLabels(false);
    }

    private void showDialogChooseTeam() {
        // Labels are built in mXData order, so the dialog's which index maps straight back to
        // mXData.
        String[] labels = new String[mXData.size()];
        for (int i = 0; i < mXData.size(); i++) {
            GraphicColumnData xData = mXData.get(i);
            // "DT" values are listed as formatted dates; all others are listed by their numeric
            // value.
            if (xData.getQuestionType().equals("DT")) {
                labels[i] = Configs.DATE_FORMATTER.format(new Date(xData.getDate()));
            } else {
                labels[i] = Configs.NUMBER_FORMATTER.format(xData.getValue());
            }
        }
        AlertDialog dlg = new AlertDialog.Builder(getContext()).setItems(labels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mSelectedXData = mXData.get(which);
                // The chosen X value is redrawn at once and becomes the one setUser reuses.
                showData(mSelectedXData);
            }
        }).create();
        dlg.show();
    }

    /**
     * Rebuilds every spoke for the given X value from the stored column rows and the current
     * userId, then replaces the chart data.
     */
    private void showData(GraphicColumnData xData) {
        mSelectedXData = xData;

        // The selector text uses the same date-or-number rule as the dialog labels.
        if (mSelectedXData.getQuestionType().equals("DT")) {
            mTvXData.setText(Configs.DATE_FORMATTER.format(new Date(mSelectedXData.getDate())));
        } else {
            mTvXData.setText(Configs.NUMBER_FORMATTER.format(mSelectedXData.getValue()));
        }

        ArrayList<Integer> colors = new ArrayList<>();
        ArrayList<RadarEntry> entries = new ArrayList<RadarEntry>();

        float max = 1;
        for (GraphicColumn graphicColumn: mColumns) {
            max = Math.max(graphicColumn.getRefValue(), max);
            float value = 0;
            int count = 0;
            for (GraphicColumnData graphicColumnData : graphicColumn.getData()) {
                // Only rows belonging to the current userId take part in a spoke's value.
                if (userId == graphicColumnData.getUserId()) {
                    if (mSelectedXData.getQuestionType().equals("DT")) {
                        // Dates match when their formatted text is equal, so any two timestamps
                        // that format to the same string count as the same X value.
                        if (Configs.DATE_FORMATTER.format(new Date(graphicColumnData.getDate())).equals(Configs.DATE_FORMATTER.format(new Date(mSelectedXData.getDate())))) {
                            ++count;
                            // With action "NON", the value is overwritten rather than summed, so
                            // the last matching row with a positive response id sets it. Rows with
                            // response id 0 or less still raise count.
                            if (graphicColumn.getAction().equals("NON")) {
                                if (0 < graphicColumnData.getResponseId())
                                    value = graphicColumnData.getValue();
                            } else {
                                value += graphicColumnData.getValue();
                            }
                        }
                    } else {
                        // A numeric row matches when its number equals the selected X value's
                        // value field.
                        if (graphicColumnData.getNumber() == mSelectedXData.getValue()) {
                            value += graphicColumnData.getValue();
                            ++count;
                            // For "NON", the scan stops at the first numeric match, so only that
                            // row's value is kept.
                            if (graphicColumn.getAction().equals("NON"))
                                break;
                        }
                    }
                }
            }
            if (graphicColumn.getAction().equals("SUM")) {
                // The radius is the value as a percent of refValue, and the raw value rides along
                // as entry data for the label. Example: value 30 with refValue 120 plots at 25 and
                // prints 30.
                entries.add(new RadarEntry((value * 100.0f)/graphicColumn.getRefValue(), value));
            } else if (graphicColumn.getAction().equals("AVG")) {
                if (count > 0) {
                    // Averages the matched rows; for example, values 4 and 8 give 6.
                    value /= count;
                    entries.add(new RadarEntry((value * 100.0f)/graphicColumn.getRefValue(), value));
                } else {
                    // With no matches, the spoke sits at 0 and carries no data, so
                    // MyValueFormatter falls back to the entry's X.
                    entries.add(new RadarEntry(0));
                }
            } else if (graphicColumn.getAction().equals("COU")) {
                // Plots how many rows matched, as a percent of refValue, with the count kept as
                // data. Example: 3 rows with refValue 6 plots at 50 and prints 3.
                entries.add(new RadarEntry(100*count/graphicColumn.getRefValue(), (float) count));
            } else {
                // Any other action, "NON" included, plots the collected value as a percent of
                // refValue.
                entries.add(new RadarEntry(value * 100.0f / graphicColumn.getRefValue(), value));
            }
        }

        int color = DigitalGraphicColorHelper.getColor(0);
        colors.add(color);

        // Because every spoke is a percentage, the axis is fixed at 0 to 100 with five evenly
        // forced labels.
        mChart.getYAxis().setAxisMaximum(100);
        mChart.getYAxis().setLabelCount(5, true);

        // One data set in the first helper color, labelled with the graphic's question title for
        // the legend.
        RadarDataSet set1 = new RadarDataSet(entries, mGraphic.getQuestTitle());
        set1.setColor(color);
        set1.setValueTextColor(color);
        set1.setValueFormatter(new MyValueFormatter());
        set1.setDrawFilled(true);
        set1.setDrawHighlightCircleEnabled(true);
        set1.setDrawHighlightIndicators(false);

        RadarData data = new RadarData();
        data.addDataSet(set1);
        set1.setLineWidth(1f);
        data.setDrawValues(true);

        // With no columns, the chart data is cleared rather than showing an empty set.
        if (mColumns.size() > 0) {
            mChart.setData(data);
        } else {
            mChart.setData(null);
        }
        mChart.invalidate();
    }
    @Override
    public boolean hasNext() {
        return false;
    }

    @Override
    public boolean hasPrevious() {
        return false;
    }

    @Override
    public void showNextPage() {

    }

    @Override
    public void showPreviousPage() {

    }

    @Override
    public void setUser(long userId) {
        this.userId = userId;
        // Redraws only once an X value has been shown; before that there is nothing selected to
        // redraw.
        if (mSelectedXData != null)
            showData(mSelectedXData);
    }
    /**
     * Prints the raw value stored as entry data rather than the plotted percentage. An entry with
     * data 30 plotted at 25 shows "30", and entries without Float data show their X.
     */
    public class MyValueFormatter implements IValueFormatter {
        private DecimalFormat mFormat;

        public MyValueFormatter() {
            // Grouped pattern with no fraction digits, so 1234567.4 prints as "1,234,567".
            mFormat = new DecimalFormat("###,###,###");
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            if (entry.getData() instanceof Float) {
                return mFormat.format((Float)entry.getData());
            }
            return mFormat.format(entry.getX());
        }
    }
}
