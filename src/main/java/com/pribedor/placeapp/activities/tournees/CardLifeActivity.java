/*
 * Shows the card-life entries attached to one report and lets the user edit an entry, view its
 * description, add an entry, or add a report to the tour. The report and tour arrive as serialized
 * intent extras, and each onResume reloads the entries from the local table into a LifeAdapter and
 * switches between the list and the no-data text. Both add buttons are enabled only when GPS is on
 * and the tour's begin date is non-zero. Adding a report first needs both location permissions,
 * which are requested with code 13 and continued in onRequestPermissionsResult.
 */
package com.pribedor.placeapp.activities.tournees;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseFragmentActivity;
import com.pribedor.placeapp.adapters.tournees.LifeAdapter;
import com.pribedor.placeapp.controls.db.tournee.CardLifeTableAdapter;
import com.pribedor.placeapp.objects.tournee.CardLife;
import com.pribedor.placeapp.objects.tournee.Report;
import com.pribedor.placeapp.objects.tournee.Tour;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.pribedor.placeapp.views.DividerDecoration;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;

public class CardLifeActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Both come from intent extras in initComponents and are forwarded as extras to the screens
     * started from here.
     */
    private Report mReport;
    private Tour mTour;

    private TextView mTvLineCode;
    private TextView mTvDescription;
    private TextView mTvNoData;

    private Button mBtnAddLife;
    private Button mBtnAddReport;

    private RecyclerView mListItems;
    private LifeAdapter mAdapter;

    /**
     * Rows read by loadData on every resume; when the table returns null, the adapter gets a new
     * empty list instead and this field stays null.
     */
    private ArrayList<CardLife> mListCardLife;


    @Override
    protected int initLayout() {
        return R.layout.activity_tournee_life;
    }

    @Override
    protected void initComponents() {
        // Callers must put these extras under exactly these keys; the same keys are reused when
        // starting AddCardLifeActivity so that screen can read them back.
        mReport = (Report) getIntent().getSerializableExtra("report_detail");
        mTour = (Tour) getIntent().getSerializableExtra("tour_detail");


        showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mListItems = (RecyclerView) this.findViewById(R.id.listItem);
        mTvNoData = (TextView) this.findViewById(R.id.tv_no_data);
        mBtnAddLife = (Button) this.findViewById(R.id.btn_max_life);
        mBtnAddReport = (Button) this.findViewById(R.id.btn_add_report);

        // A tour whose begin date is 0 cannot receive new entries; onResume applies this rule
        // again and adds the GPS check.
        if (mTour.getBeginDate() == 0) {
            mBtnAddLife.setEnabled(false);
            mBtnAddReport.setEnabled(false);
        }
        mTvDescription = (TextView) this.findViewById(R.id.tv_description);

        mListItems.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mListItems.addItemDecoration(new DividerDecoration(this, LinearLayoutManager.VERTICAL));

    }

    @Override
    protected void onResume() {
        super.onResume();
        loadData();

        // Both buttons are enabled only when GPS is on and the begin date is non-zero; any other
        // combination disables both.
        if(Utils.isGpsEnabled(this)){

            if (mTour.getBeginDate() == 0) {
                mBtnAddReport.setEnabled(false);
                mBtnAddLife.setEnabled(false);
            } else {
                mBtnAddReport.setEnabled(true);
                mBtnAddLife.setEnabled(true);
            }

        }else {
            mBtnAddReport.setEnabled(false);
            mBtnAddLife.setEnabled(false);

        }

    }

    private void loadData() {

        // Entries are keyed by the report's local id, not its report code.
        mListCardLife = CardLifeTableAdapter.getInstance(this).getAll(mReport.getLocalId());
        setNavTitle(mReport.getReportCode());
        mTvDescription.setText(mReport.getDescription());

        // A fresh adapter is built on every load, so entries changed in AddCardLifeActivity show
        // up when the user returns.
        mListItems.setAdapter(mAdapter = new LifeAdapter(mListCardLife == null ? new ArrayList<CardLife>() : mListCardLife, new LifeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CardLife item) {

                // Only entries flagged as updated open the edit screen with report, tour and
                // entry; any other entry just shows its long description in a dialog.
                if (item.isUpdated()) {

                    Intent intent = new Intent(CardLifeActivity.this, AddCardLifeActivity.class);
                    intent.putExtra("report_detail", mReport);
                    intent.putExtra("tour_detail", mTour);
                    intent.putExtra("data", item);
                    startActivity(intent);

                } else {
                    showDialogValue("Caractéristique", item.getLongDescription());
                }


            }
        }));

        // Must run after the adapter is set, because it reads the adapter's item count to choose
        // between list and no-data text.
        updateView();
    }

    private void updateView() {
        // A count of 0 hides the list and shows the no-data text.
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

        mBtnAddLife.setOnClickListener(this);
        mBtnAddReport.setOnClickListener(this);

    }

    private void onClickAddReport(){
        Intent intent = new Intent(this, AddReportActivity.class);
        intent.putExtra("tour_detail", mTour);
        // The new report receives the tour and the current report's domain code, not the report
        // itself.
        intent.putExtra("domain", mReport.getDomainCode());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Only the report is passed here; the edit path in loadData also passes the tour and
            // the entry.
            case R.id.btn_max_life:

                Intent intent1 = new Intent(this, AddCardLifeActivity.class);
                intent1.putExtra("report_detail", mReport);
                startActivity(intent1);
                break;

            case R.id.btn_add_report:

                // Both fine and coarse location must be granted; if either is missing, both are
                // requested and the result arrives in onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    onClickAddReport();

                } else {
                    // 13: request code for the location permissions
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 13);
                }

                break;
        }
    }

    private void showDialogValue(String title, String msg) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Set the Alert Dialog title and message
        builder.setTitle(title);
        builder.setMessage(msg)
                .setPositiveButton(TranslationsDataHelper.getInstance(this).getTranslation("ok", "Ok").getValue(), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        AlertDialog alert = builder.create();
        alert.show();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The current permission state is checked rather than grantResults, and only a result for
        // request code 13 goes on to open the add-report screen.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            if (requestCode == 13) {
                onClickAddReport();
            }

        }
    }
}
