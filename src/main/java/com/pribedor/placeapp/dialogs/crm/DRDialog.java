/*
 * Presents a searchable, filterable list of the question's data rows in a dialog, and lets the
 * user pick one row through a detail dialog. The constructor inflates the layout, binds the views,
 * wires the search button and then builds the filter chips and the adapter in showData. Tapping a
 * chip opens a chooser that records or clears an entry in mFilters. Those filters and the typed
 * text take effect only when the search button runs doSearch, which replaces the adapter's rows.
 * Choosing a row in the detail dialog dismisses this dialog and forwards the row to mCallback.
 */
package com.pribedor.placeapp.dialogs.crm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribedor.placeapp.adapters.crm.DRItemAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.crm.DRConfigObject;
import com.pribedor.placeapp.objects.crm.DRData;
import com.pribedor.placeapp.utils.StringUtils;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.views.DividerDecoration;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DRDialog extends Dialog {
    RecyclerView mListData;
    EditText mEdtSearch;
    TextView mBtnSearch;
    LinearLayout mLayoutFilter;
    NestedScrollView mScrollView;

    DRItemAdapter mAdapter;

    /**
     * Maps a column name to the exact value the user picked for it; a column with no entry is
     * unfiltered.
     */
    Map<String, String> mFilters = new HashMap<>();

    Activity mActivity;

    FormQuestion mQuestion;

    View mFrameSearch;

    DRItemDetailDialog.CallBack mCallback;

    /**
     * setContentView must run before initComponents so findViewById finds the views, and showData
     * needs the views that initComponents binds, so the order of these calls is fixed.
     */
    public DRDialog(@NonNull Activity activity, FormQuestion question, DRItemDetailDialog.CallBack callBack) {
        super(activity, R.style.DRDialog);
        mActivity = activity;
        mCallback = callBack;

        setContentView(R.layout.dialog_dr_question);

        mQuestion = question;

        initComponents();
        addListener();
        setCancelable(true);
        showData();
    }

    protected void initComponents() {
        mFrameSearch = findViewById(R.id.layout_search);
        mLayoutFilter = (LinearLayout) findViewById(R.id.layout_filter);
        mScrollView = (NestedScrollView) findViewById(R.id.scrollview);
        mListData = (RecyclerView) findViewById(R.id.list_result);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        // Lets the layout manager measure the list to its content height, so the rows can lay out
        // inside the surrounding scroll view.
        layoutManager.setAutoMeasureEnabled(true);
        mListData.setLayoutManager(layoutManager);
        mListData.addItemDecoration(new DividerDecoration(mActivity, 1));

        mEdtSearch = (EditText) findViewById(R.id.edt_search);
        mEdtSearch.setHint(TranslationsDataHelper.getInstance(mActivity).getTranslation(
                "keywords", "Keyword").getValue());
        mBtnSearch = (TextView) findViewById(R.id.btn_search);
        mBtnSearch.setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("search", "search").getValue());
    }

    /**
     * Rebuilds the visible rows from the full data list, keeping a row only if it passes every
     * active filter and some value contains the lowercased text. With filters {city: Paris} and
     * text "ma", a row {city: Paris, name: Marc} stays, while {city: Lyon, name: Marc} is dropped
     * by the filter. A row with no values is dropped because contains stays false.
     */
    private void doSearch(@NonNull String txtSearch) {
        txtSearch = txtSearch.toLowerCase();
        List<DRData> results = new ArrayList<>();
        List<DRData> sources = mQuestion.getDRData();
        for (DRData data : sources) {
            boolean contains = false;
            boolean matchTxt = false;
            for (String key : data.getValues().keySet()) {
                String value = data.getValues().get(key);
                // A filter applies only to keys the row actually has, and one mismatch rejects the
                // row at once.
                if (mFilters.containsKey(key) && !mFilters.get(key).equals(value)) {
                    contains = false;
                    break;
                } else {
                    contains = true;
                    // An empty search matches any row that passes the filters. Otherwise each
                    // value is tested both as stored and after StringUtils.removeAccent, each
                    // lowercased; the search text itself is only lowercased.
                    if (!matchTxt && (txtSearch.length() == 0 || value.toLowerCase().contains(txtSearch)
                            || StringUtils.removeAccent(value).toLowerCase().contains(txtSearch))) {
                        matchTxt = true;
                    }
                }
            }

            if (contains && matchTxt) {
                results.add(data);
            }
        }

        mAdapter.setData(results);
    }

    /**
     * Resets the filters, rebuilds one chip for each config marked as a filter, and installs an
     * adapter showing all rows unfiltered. Each chip starts at half alpha, the look used for "no
     * filter chosen". It carries its config in its tag, so the shared click handler knows which
     * column to offer.
     */
    private void showData() {
        mFilters = new HashMap<>();
        mLayoutFilter.removeAllViews();

        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        List<DRConfigObject> configs = mQuestion.getDRConfigs();
        for (final DRConfigObject configObject : configs) {
            if (configObject.isFilter()) {
                View frame = inflater.inflate(R.layout.item_crm_dr_filter, mLayoutFilter, false);
                TextView textView = (TextView) frame.findViewById(com.facebook.R.id.text);
                textView.setText(configObject.getDisplayName());
                textView.setAlpha(0.5f);
                frame.setTag(configObject);
                frame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DRConfigObject obj = (DRConfigObject) v.getTag();
                        showDialogChooseFilter(obj, v);
                    }
                });

                mLayoutFilter.addView(frame);
            }
        }

        // Selecting a row opens its detail dialog; choosing there closes this dialog as well
        // before the row reaches mCallback.
        mAdapter = new DRItemAdapter(mQuestion.getDRConfigs(), mQuestion.getDRData(), new DRItemAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(DRData data) {
                DRItemDetailDialog dialog = new DRItemDetailDialog(mActivity, mQuestion, data, new DRItemDetailDialog.CallBack() {
                    @Override
                    public void onItemChosen(DRData data) {
                        DRDialog.this.dismiss();
                        if (mCallback != null) {
                            mCallback.onItemChosen(data);
                        }
                    }
                });
                dialog.show();
            }
        });
        mListData.setAdapter(mAdapter);
        // Posted so the scroll to the top runs after the new content has been laid out.
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                mScrollView.scrollTo(0, 0);
            }
        });
    }

    /**
     * Offers the column's display name followed by each distinct non-null value of that column, in
     * order of first appearance; for values A, B, A the items are [name, A, B]. Index 0 clears the
     * filter and dims the chip. Any other index stores that value and shows it at full alpha.
     */
    private void showDialogChooseFilter(final DRConfigObject config, final View view) {
        final List<String> strings = new ArrayList<>();
        strings.add(config.getDisplayName());
        List<DRData> data = mQuestion.getDRData();
        for (DRData obj : data) {
            String val = obj.getValues().get(config.getColumnName());
            if (val == null) {
                continue;
            }

            if (!strings.contains(val)) {
                strings.add(val);
            }
        }

        final String[] items = new String[strings.size()];
        strings.toArray(items);
        AlertDialog dialog = new AlertDialog.Builder(mActivity).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                TextView textView = (TextView) view.findViewById(com.facebook.R.id.text);
                textView.setText(items[which]);
                if (which == 0) {
                    textView.setAlpha(0.5f);
                    mFilters.remove(config.getColumnName());
                } else {
                    textView.setAlpha(1.0f);
                    mFilters.put(config.getColumnName(), items[which]);
                }
            }
        }).create();

        dialog.show();
    }

    /**
     * Reads the field's current text at tap time; an empty field runs doSearch with an empty
     * string, which keeps every row that passes the filters.
     */
    protected void addListener() {
        mBtnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSearch(mEdtSearch.getText().toString());
            }
        });
    }
}
