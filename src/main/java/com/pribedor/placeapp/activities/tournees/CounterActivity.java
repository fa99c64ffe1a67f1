/*
 * Lists the counters of one tour, sortable by begin or end PK and filterable by a PK range typed
 * into two fields. The tour comes from the "data_detail" extra on each resume, its counters are
 * read from the local table into mListCounter, and both edit fields are preset with the tour's
 * begin and end PK. Clicking a column header sorts mListCounter in place, and clicking the same
 * header again reverses the order. Confirming either field parses both bounds and replaces the
 * list with the counters inside that range, while the refresh button reloads the full list and
 * resets the fields.
 */
package com.pribedor.placeapp.activities.tournees;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseFragmentActivity;
import com.pribedor.placeapp.adapters.tournees.CounterAdapter;
import com.pribedor.placeapp.controls.db.tournee.CounterTableAdapter;
import com.pribedor.placeapp.fragments.tournees.MainFragment;
import com.pribedor.placeapp.objects.tournee.Counter;
import com.pribedor.placeapp.objects.tournee.Tour;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.views.DividerDecoration;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CounterActivity extends BaseFragmentActivity implements View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Each click on the header that is already selected flips this flag, and the comparators
     * multiply their result by 1 or -1 from it; since loadData clicks the selected header, each
     * resume flips it as well.
     */
    boolean isAccending = true;
    /**
     * Bounds of the PK filter, filled from the two edit fields when the user confirms input; an
     * empty field, or one holding only a point, gives 0.
     */
    float fromPK, toPK;

    EditText mEdtDu, mEdtAu;

    TextView mTvHeaderDu, mTvHeaderAu, mTvDescription;

    /**
     * mItemSelected is the header whose column drives the current sort; it starts as the begin
     * header and keeps its value across resumes.
     */
    View mViewDialogLoading, mItemSelected;

    ImageView mBtnRefresh;

    /**
     * One list instance is shared with the adapter, so sorting, filtering and refreshing all
     * change it in place and then notify the adapter.
     */
    ArrayList<Counter> mListCounter;
    RecyclerView mListItems;
    CounterAdapter mAdapter;
    Tour mTour;

    @Override
    protected int initLayout() {
        return R.layout.activity_tournee_counters;
    }

    @Override
    protected void initComponents() {
        showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mEdtDu = (EditText) this.findViewById(R.id.edt_filter_du);
        mEdtAu = (EditText) this.findViewById(R.id.edt_filter_au);
        mTvDescription = (TextView) this.findViewById(R.id.tv_description);
        mBtnRefresh = (ImageView) this.findViewById(R.id.btn_refresh);
        mViewDialogLoading = this.findViewById(R.id.view_dialog);
        mEdtDu.setFilters(new InputFilter[]{new ReportActivity.CustomInputFilter()});
        mEdtAu.setFilters(new InputFilter[]{new ReportActivity.CustomInputFilter()});
        mListItems = (RecyclerView) this.findViewById(R.id.listItem);
        mListItems.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mListItems.addItemDecoration(new DividerDecoration(this, LinearLayoutManager.VERTICAL));


        TextView tvPKDu = (TextView) this.findViewById(R.id.tv_filter_du);
        // Each label is translated by key, with the layout's own text passed as the second
        // argument to getTranslation.
        tvPKDu.setText(TranslationsDataHelper.getInstance(this).getTranslation("max_from_pk", tvPKDu.getText().toString()).getValue());

        TextView tvPKAu = (TextView) this.findViewById(R.id.tv_filter_au);
        tvPKAu.setText(TranslationsDataHelper.getInstance(this).getTranslation("max_to_pk", tvPKAu.getText().toString()).getValue());

        TextView tvCode = (TextView) this.findViewById(R.id.tv_header_code);
        tvCode.setText(TranslationsDataHelper.getInstance(this).getTranslation("max_compteur", tvCode.getText().toString()).getValue());

        TextView tvPK = (TextView) this.findViewById(R.id.tv_header_pk);
        tvPK.setText(TranslationsDataHelper.getInstance(this).getTranslation("max_PK", tvPK.getText().toString()).getValue());

        mTvHeaderDu = (TextView) this.findViewById(R.id.tv_header_du);
        mTvHeaderDu.setText(TranslationsDataHelper.getInstance(this).getTranslation("begin", mTvHeaderDu.getText().toString()).getValue());
        // Marks the begin column as the initial sort column before any data is loaded.
        mTvHeaderDu.setSelected(true);
        mItemSelected = mTvHeaderDu;

        mTvHeaderAu = (TextView) this.findViewById(R.id.tv_header_au);
        mTvHeaderAu.setText(TranslationsDataHelper.getInstance(this).getTranslation("end", mTvHeaderAu.getText().toString()).getValue());

        TextView tvReleve = (TextView) this.findViewById(R.id.tv_header_releve);
        tvReleve.setText(TranslationsDataHelper.getInstance(this).getTranslation("max_releve", tvReleve.getText().toString()).getValue());


        mEdtAu.setOnEditorActionListener(this);
        mEdtDu.setOnEditorActionListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadData();

    }

    private void loadData() {

        // Read again on every resume; its code drives both the initial query and the refresh
        // button.
        mTour = (Tour) getIntent().getSerializableExtra("data_detail");

        mListCounter = CounterTableAdapter.getInstance(this).getByTourCode(mTour.getCode());
        setNavTitle(mTour.getCode());
        mTvDescription.setText(mTour.getDescription());
        // Commas become points so that a formatter writing a comma decimal separator still yields
        // text that Float.parseFloat accepts in onEditorAction.
        mEdtDu.setText(MainFragment.NUMBER_FORMATTER.format(mTour.getBeginPK()).replaceAll(",", "."));
        mEdtAu.setText(MainFragment.NUMBER_FORMATTER.format(mTour.getEndPK()).replaceAll(",", "."));

        // Item clicks are ignored; a null query result gives the adapter an empty list.
        mListItems.setAdapter(mAdapter = new CounterAdapter(mListCounter == null ? new ArrayList<Counter>() : mListCounter, new CounterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        }));

        if (mItemSelected == null) {
            mItemSelected = mTvHeaderDu;
        }

        // Re-applies the sort of the remembered column to the freshly loaded list, going through
        // onClick.
        mItemSelected.performClick();

    }

    @Override
    protected void addListener() {

        mTvHeaderDu.setOnClickListener(this);
        mTvHeaderAu.setOnClickListener(this);
        mBtnRefresh.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // A click on the current header reverses direction; a click on the other header keeps the
        // current direction.
        if (mItemSelected == v) {
            isAccending = !isAccending;
        }

        switch (v.getId()) {
            case R.id.tv_header_du:
                // The old header loses its selected state before the new one is marked.
                if (mItemSelected.isSelected()) {
                    mItemSelected.setSelected(false);
                }

                mItemSelected = mTvHeaderDu;
                mItemSelected.setSelected(true);

                Collections.sort(mListCounter, new Comparator<Counter>() {
                    @Override
                    public int compare(Counter o1, Counter o2) {
                        // With begin PKs 2 and 5 and the flag true, compare(2, 5) returns 1
                        // because 5 > 2, so 5 is placed before 2; with the flag false the result
                        // is -1 and 2 comes first.
                        return (o2.getBeginPK() > o1.getBeginPK() ? 1 : (o2.getBeginPK() < o1.getBeginPK() ? -1 : 0)) * (isAccending ? 1 : -1);
                    }
                });
                mAdapter.notifyDataSetChanged();
                break;

            case R.id.tv_header_au:
                if (mItemSelected.isSelected()) {
                    mItemSelected.setSelected(false);
                }
                mItemSelected = mTvHeaderAu;
                mItemSelected.setSelected(true);

                Collections.sort(mListCounter, new Comparator<Counter>() {
                    @Override
                    public int compare(Counter o1, Counter o2) {
                        return (o2.getEndPK() > o1.getEndPK() ? 1 : (o2.getEndPK() < o1.getEndPK() ? -1 : 0)) * (isAccending ? 1 : -1);
                    }
                });
                mAdapter.notifyDataSetChanged();
                break;

            case R.id.btn_refresh:

                // Refilling the same list instead of replacing it keeps the adapter bound to it
                // and drops any range filter.
                mListCounter.clear();
                mListCounter.addAll(CounterTableAdapter.getInstance(this).getByTourCode(mTour.getCode()));
                mAdapter.notifyDataSetChanged();

                // The fields are reset to the tour's range, but fromPK and toPK keep their last
                // values until the next confirm.
                mEdtDu.setText(MainFragment.NUMBER_FORMATTER.format(mTour.getBeginPK()).replaceAll(",", "."));
                mEdtAu.setText(MainFragment.NUMBER_FORMATTER.format(mTour.getEndPK()).replaceAll(",", "."));

                break;
        }

    }


    /**
     * Rebuilds the list from the table, keeping each counter whose begin PK or end PK lies within
     * fromPK and toPK, bounds included. With a range of 1.5 to 3, a counter from 1 to 2 is kept
     * because its end PK is inside, while one from 4 to 6 is dropped. If toPK is below fromPK, no
     * counter can match.
     */
    private void sortData() {
        mListCounter.clear();
        ArrayList<Counter> revertsResult = CounterTableAdapter.getInstance(this).getByTourCode(mTour.getCode());
        for (int i = 0; i < revertsResult.size(); i++) {
            if ((revertsResult.get(i).getBeginPK() >= fromPK && revertsResult.get(i).getBeginPK() <= toPK)
                    || (revertsResult.get(i).getEndPK() >= fromPK && revertsResult.get(i).getEndPK() <= toPK)) {
                mListCounter.add(revertsResult.get(i));
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // IME_NULL is accepted too, since a hardware Enter key reports it; returning false leaves
        // the default handling, such as closing the keyboard, in place.
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {

            // Both bounds are read on every confirm, whichever field raised the action.
            if (mEdtDu.getText().toString().trim().replace(".", "").length() == 0) {
                fromPK = 0;
            } else {
                fromPK = Float.parseFloat(mEdtDu.getText().toString().trim());
            }

            if (mEdtAu.getText().toString().trim().replace(".", "").length() == 0) {
                toPK = 0;
            } else {
                toPK = Float.parseFloat(mEdtAu.getText().toString().trim());
            }

            sortData();
        }
        return false;
    }
}
