/*
 * Lists the elements that belong to one tour and one report, and opens the detail screen of a
 * tapped element. The report and tour are read from intent extras on every resume, and the
 * elements matching both codes are queried from the local table into an ElementAdapter. The list
 * or the no-data text is shown depending on the adapter's count. The static headers are translated
 * once in initComponents.
 */
package com.pribedor.placeapp.activities.tournees;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseFragmentActivity;
import com.pribedor.placeapp.adapters.tournees.ElementAdapter;
import com.pribedor.placeapp.controls.db.tournee.ElementTableAdapter;
import com.pribedor.placeapp.objects.tournee.Element;
import com.pribedor.placeapp.objects.tournee.Report;
import com.pribedor.placeapp.objects.tournee.Tour;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.views.DividerDecoration;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;

public class ElementActivity extends BaseFragmentActivity implements View.OnClickListener {

    private Report mReport;
    private Tour mTour;

    private TextView mTvWayCode, mTvLineCode, mTvDomaineCode;
    private TextView mTvPKBegin, mTvPKEnd;
    private TextView mTvBeginY, mTvEndY;
    private TextView mTvUrgentCode;
    private TextView mTvCretorCode, mTvRecipientCode;
    private TextView mTvCaracteristique;
    private TextView mTvReportDate;
    private TextView mTvNoData;

    TextView mTvDescription;

    private Button mBtnAddReport, mBtnMaxLife;

    private RecyclerView mListItems;
    private ElementAdapter mAdapter;

    private ArrayList<Element> mListElement;

    private ImageView mImgReport1, mImgReport2;

    @Override
    protected int initLayout() {
        return R.layout.activity_tournee_element;
    }

    @Override
    protected void initComponents() {

        showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The list uses a vertical linear layout with dividers between rows.
        mListItems = (RecyclerView) this.findViewById(R.id.listItem);
        mTvNoData = (TextView) this.findViewById(R.id.tv_no_data);
        mTvDescription = (TextView) this.findViewById(R.id.tv_description);

        mListItems.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mListItems.addItemDecoration(new DividerDecoration(this, LinearLayoutManager.VERTICAL));

        TextView tvTitle = (TextView) this.findViewById(R.id.tv_max_element_list);
        // Each header is translated by key, with the layout's current text passed as the second
        // argument to getTranslation.
        tvTitle.setText(TranslationsDataHelper.getInstance(this).getTranslation("max_element_list", tvTitle.getText().toString()).getValue());

        TextView tvCode = (TextView) this.findViewById(R.id.tv_max_code);
        tvCode.setText(TranslationsDataHelper.getInstance(this).getTranslation("max_code", tvCode.getText().toString()).getValue());

        TextView tvPKBegin = (TextView) this.findViewById(R.id.tv_max_pk_begin);
        tvPKBegin.setText(TranslationsDataHelper.getInstance(this).getTranslation("max_pk_begin", tvPKBegin.getText().toString()).getValue());

        TextView tvPKEnd = (TextView) this.findViewById(R.id.tv_max_pk_end);
        tvPKEnd.setText(TranslationsDataHelper.getInstance(this).getTranslation("max_pk_end", tvPKEnd.getText().toString()).getValue());
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadData();

    }

    private void loadData() {

        // Both extras are required: their codes build the query below and their report is passed
        // on to the detail screen.
        mReport = (Report) getIntent().getSerializableExtra("report_detail");
        mTour = (Tour) getIntent().getSerializableExtra("tour_detail");

        // A null tour or report code is sent as an empty string, so the query always receives two
        // non-null codes.
        mListElement = ElementTableAdapter.getInstance(this).getByTourAndReportCode(
                mTour.getCode() == null ? "" : mTour.getCode(), mReport.getReportCode() == null ? "" : mReport.getReportCode());

        setNavTitle(mReport.getReportCode());
        mTvDescription.setText(mReport.getDescription());

        // When the query returns null, the adapter gets a new empty list, so there are no rows and
        // no clicks can reach mListElement.
        mListItems.setAdapter(mAdapter = new ElementAdapter(mListElement == null ? new ArrayList<Element>() : mListElement, new ElementAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(ElementActivity.this, ElementDetailActivity.class);
                intent.putExtra("report_detail", mReport);
                // The position indexes mListElement, the same list the adapter shows, so it
                // selects the tapped element.
                intent.putExtra("element_detail", mListElement.get(position));
                startActivity(intent);
            }
        }));

        // Runs after the adapter is set; an empty result hides the list and shows the no-data
        // text.
        updateView();
    }

    private void updateView() {
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            mListItems.setVisibility(View.VISIBLE);
            mTvNoData.setVisibility(View.GONE);
        } else {
            mListItems.setVisibility(View.GONE);
            mTvNoData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void addListener() {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

        }

    }
}
