/*
 * Shows the details of one report that belongs to a tour. The Report and Tour arrive as serialized
 * intent extras. On every resume the report is reloaded from the local report table by its local
 * id and copied into the views. From here the user can open the report's elements, open its card
 * life as a popup or as a screen, view either picture, edit the report (only if it was created
 * locally), or add a new report in the same domain once both location permissions are granted.
 * Permission results with request code 13 start adding a report. Results with any other code go to
 * the card life popup.
 */
package com.pribedor.placeapp.activities.tournees;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.ViewImageActivity;
import com.pribedor.placeapp.activities.base.BaseFragmentActivity;
import com.pribedor.placeapp.controls.db.tournee.ReportTableAdapter;
import com.pribedor.placeapp.dialogs.tournees.AddCardLifePopup;
import com.pribedor.placeapp.fragments.tournees.MainFragment;
import com.pribedor.placeapp.objects.ImageObject;
import com.pribedor.placeapp.objects.tournee.Report;
import com.pribedor.placeapp.objects.tournee.Tour;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.squareup.picasso.Picasso;
import com.stopebolawhoofficial.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * One onClick switch handles both buttons and both images. The element row has its own anonymous
 * listener.
 */
public class ReportDetailActivity extends BaseFragmentActivity implements View.OnClickListener {
    private ImageView mImgReport1;
    private ImageView mImgReport2;

    private TextView mTvLineCode;
    private TextView mTvWayCode;
    private TextView mTvPKBegin;
    private TextView mTvPKEnd;
    private TextView mTvDescription;
    private TextView mTvCaracteristique;
    private TextView mTvCretorCode;
    private TextView mTvRecipientCode;
    private TextView mTvDomaineCode;
    private TextView mTvUrgentCode;
    private TextView mTvReportDate;
    private Button mBtnMaxLife;
    private Button mBtnAddReport;
    private AddCardLifePopup mPopUp;

    /**
     * Both are first read from the launch intent. The report is replaced on every resume and after
     * a successful edit, so the intent copy only supplies the local id.
     */
    Report mReport;
    Tour mTour;

    /**
     * Formats report timestamps as day/month/year with 24-hour time in the default locale. This
     * instance is only used on the main thread in loadData.
     */
    SimpleDateFormat mDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");

    @Override
    protected int initLayout() {
        return R.layout.activity_tournees_report_detail;
    }

    @Override
    protected void initComponents() {
        // Callers must put both extras under these keys. A missing tour makes the next line throw,
        // and a missing report makes the first onResume throw.
        mReport = (Report) getIntent().getSerializableExtra("report_detail");
        mTour = (Tour) getIntent().getSerializableExtra("tour_detail");

        setNavTitle(mTour.getCode());
        showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The edit icon appears only for reports created on this device. onEdit repeats the check,
        // so image taps on other reports do nothing.
        if (mReport.isLocalCreated()) {
            showNavBtnRight(null, R.drawable.ic_tournee_edit,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onEdit(v);
                        }
                    });
            // Tints the edit icon with the navigation text colour, like the rest of the bar.
            navBtnRight.setColorFilter(mColorNavText);
        }

        mTvDescription = (TextView) findViewById(R.id.tv_description);
        mBtnMaxLife = (Button) findViewById(R.id.btn_max_life);
        mBtnAddReport = (Button) findViewById(R.id.btn_add_report);
        mTvLineCode = (TextView) findViewById(R.id.tv_line_code);
        mTvWayCode = (TextView) findViewById(R.id.tv_way_code);
        mTvPKBegin = (TextView) findViewById(R.id.tv_pk_begin_value);
        mTvPKEnd = (TextView) findViewById(R.id.tv_pk_end_value);
        mTvCaracteristique = (TextView) findViewById(R.id.tv_caracteristique);
        mTvCretorCode = (TextView) findViewById(R.id.tv_creator_code);
        mTvRecipientCode = (TextView) findViewById(R.id.tv_recipient_code);
        mTvDomaineCode = (TextView) findViewById(R.id.tv_domaine_code);
        mTvUrgentCode = (TextView) findViewById(R.id.tv_urgent_code);
        mTvReportDate = (TextView) findViewById(R.id.tv_report_date);
        mImgReport1 = (ImageView) findViewById(R.id.img_report_1);
        mImgReport2 = (ImageView) findViewById(R.id.img_report_2);

        // Each label's layout text is passed as the default, so a missing translation key leaves
        // the layout text unchanged.
        mBtnMaxLife.setText(TranslationsDataHelper.getInstance(this).getTranslation("max_life", mBtnMaxLife.getText().toString()).getValue());
        mBtnAddReport.setText(TranslationsDataHelper.getInstance(this).getTranslation("add_report", mBtnAddReport.getText().toString()).getValue());

        TextView tempView = (TextView) findViewById(R.id.tv_max_line);
        tempView.setText(TranslationsDataHelper.getInstance(this).getTranslation("max_line", tempView.getText().toString()).getValue());

        tempView = (TextView) findViewById(R.id.tv_max_way);
        tempView.setText(TranslationsDataHelper.getInstance(this).getTranslation("max_way", tempView.getText().toString()).getValue());

        tempView = (TextView) findViewById(R.id.tv_pk_begin);
        tempView.setText(TranslationsDataHelper.getInstance(this).getTranslation("max_pk_begin", tempView.getText().toString()).getValue());

        tempView = (TextView) findViewById(R.id.tv_pk_end);
        tempView.setText(TranslationsDataHelper.getInstance(this).getTranslation("max_pk_end", tempView.getText().toString()).getValue());

        tempView = (TextView) findViewById(R.id.tv_max_caracteristique);
        tempView.setText(TranslationsDataHelper.getInstance(this).getTranslation("max_caracteristique", tempView.getText().toString()).getValue());

        tempView = (TextView) findViewById(R.id.tv_element);
        tempView.setText(TranslationsDataHelper.getInstance(this).getTranslation("max_elements", tempView.getText().toString()).getValue());

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereads the report so changes saved by screens started from here appear on return. This
        // relies on getByLocalId finding the row; a null result would make loadData throw.
        mReport = ReportTableAdapter.getInstance(getApplicationContext()).getByLocalId(mReport.getLocalId());
        loadData();

        // The add button is enabled only when GPS is on and the tour's begin date is not 0. Any
        // other combination disables it, so it is reevaluated on every resume.
        if (Utils.isGpsEnabled(this)) {
            if (mTour.getBeginDate() == 0) {
                mBtnAddReport.setEnabled(false);
            } else {
                mBtnAddReport.setEnabled(true);
            }
        } else {
            mBtnAddReport.setEnabled(false);
        }
    }

    private void loadData() {
        // Uses the report code as the title. If that code is null or empty, it falls back to the
        // tour code set in initComponents.
        if (TextUtils.isEmpty(mReport.getReportCode())) {
            setNavTitle(mTour.getCode());
        } else {
            setNavTitle(mReport.getReportCode());
        }

        mTvLineCode.setText(mReport.getLineCode());
        mTvWayCode.setText(mReport.getWayCode());
        // Every comma in the formatted value becomes a dot, so a formatter output of "12,5" is
        // shown as "12.5" whatever the locale.
        mTvPKBegin.setText(MainFragment.NUMBER_FORMATTER.format(mReport.getBeginPK()).replaceAll(",", "."));
        mTvPKEnd.setText(MainFragment.NUMBER_FORMATTER.format(mReport.getEndPK()).replaceAll(",", "."));
        mTvDescription.setText(mReport.getDescription());
        mTvCaracteristique.setText(mReport.getLongDescription());
        mTvCretorCode.setText(mReport.getCreateCode());
        mTvRecipientCode.setText(mReport.getReceptionCode());
        mTvDomaineCode.setText(mReport.getDomainCode());
        mTvUrgentCode.setText(mReport.getUrgentCode());
        // The report date is stored as epoch milliseconds and turned into a Date for formatting.
        mTvReportDate.setText(mDateFormat.format(new Date(mReport.getReportDate())));

        // A null path leaves the layout's image in place. A path that cannot be loaded shows the
        // default tour image instead.
        if (mReport.getPicture1Path() != null) {
            Picasso.with(this).load(new File(mReport.getPicture1Path())).error(R.drawable.tourness_ic_image_default).into(mImgReport1);
        }
        if (mReport.getPicture2Path() != null) {
            Picasso.with(this).load(new File(mReport.getPicture2Path())).error(R.drawable.tourness_ic_image_default).into(mImgReport2);
        }
    }

    @Override
    protected void addListener() {
        // Opens the element screen with the current in-memory report and tour, using the same
        // extra keys this screen reads.
        findViewById(R.id.view_element).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReportDetailActivity.this, ElementActivity.class);
                intent.putExtra("report_detail", mReport);
                intent.putExtra("tour_detail", mTour);
                startActivity(intent);
            }
        });

        mBtnMaxLife.setOnClickListener(this);
        mBtnAddReport.setOnClickListener(this);
        mImgReport1.setOnClickListener(this);
        mImgReport2.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add_report:
                checkPermissions();
                break;
            case R.id.btn_max_life:
                // The card life popup is only offered under the same conditions that enable the
                // add button. Otherwise the separate card life screen opens with the same report
                // and tour.
                if (Utils.isGpsEnabled(this) && mTour.getBeginDate() != 0) {
                    mPopUp = new AddCardLifePopup(ReportDetailActivity.this, mTour, mReport, getWindow().getDecorView(), view);
                    mPopUp.show();
                } else {
                    Intent intent = new Intent(this, CardLifeActivity.class);
                    intent.putExtra("report_detail", mReport);
                    intent.putExtra("tour_detail", mTour);
                    startActivity(intent);
                }
                break;
            case R.id.img_report_1:
                if (!TextUtils.isEmpty(mReport.getPicture1Path())) {
                    ArrayList<ImageObject> images = new ArrayList<>();
                    // A single-image list is sent, so the starting position is always 0. Picture 1
                    // always passes true as the flag, while picture 2 passes isUpdatedPic2.
                    images.add(new ImageObject(mReport.getPicture1Path(), true));
                    Intent intent = new Intent(ReportDetailActivity.this, ViewImageActivity.class);
                    intent.putExtra("data", images);
                    intent.putExtra("position", 0);
                    startActivity(intent);
                } else {
                    // An empty or null path turns the tap into an edit request, which only does
                    // something for locally created reports.
                    onEdit(null);
                }
                break;
            case R.id.img_report_2:
                if (!TextUtils.isEmpty(mReport.getPicture2Path())) {
                    ArrayList<ImageObject> images = new ArrayList<>();
                    images.add(new ImageObject(mReport.getPicture2Path(), mReport.isUpdatedPic2()));
                    Intent intent = new Intent(ReportDetailActivity.this, ViewImageActivity.class);
                    intent.putExtra("data", images);
                    intent.putExtra("position", 0);
                    startActivity(intent);
                } else {
                    onEdit(null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Starts editing with request code 100, which onActivityResult matches to take back the edited
     * report. The view argument is unused, so callers pass null.
     */
    public void onEdit(View view) {
        if (mReport.isLocalCreated()) {
            Intent intent = new Intent(ReportDetailActivity.this, AddReportActivity.class);
            intent.putExtra("tour_detail", mTour);
            intent.putExtra("report", mReport);
            startActivityForResult(intent, 100);
        }
    }

    private void checkPermissions() {
        // If either location permission is missing, both are requested together with code 13 and
        // adding resumes in onRequestPermissionsResult. Otherwise adding starts at once.
        if (ContextCompat.checkSelfPermission(ReportDetailActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(ReportDetailActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(ReportDetailActivity.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 13);
        } else {
            onClickAddReport();
        }
    }

    /**
     * The new report screen gets the tour and only the domain code of this report, not the report
     * itself, so it opens as a new entry rather than an edit.
     */
    private void onClickAddReport() {
        Intent intent = new Intent(ReportDetailActivity.this, AddReportActivity.class);
        intent.putExtra("tour_detail", mTour);
        intent.putExtra("domain", mReport.getDomainCode());
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both permissions are checked again instead of reading grantResults. If either is still
        // denied, nothing happens for any request code, including those meant for the popup.
        if (ContextCompat.checkSelfPermission(ReportDetailActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(ReportDetailActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 13) {
                onClickAddReport();
            } else {
                // Other request codes come from the card life popup
                if (mPopUp != null) {
                    mPopUp.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful edit with code 100 replaces the report. A result that returns without
        // data would throw here. The following onResume then reloads the report from the table by
        // the returned report's local id.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            mReport = (Report) data.getSerializableExtra("report");
            loadData();
        }
    }
}
