/*
 * Shows one tour received through the intent and lets the user stamp its start and end time, each
 * once, after a confirmation dialog and only with both fine and coarse location permission. The
 * shared Tour object is read by loadData on every resume and changed by the two confirmation
 * dialogs. Each dialog saves it through TourTableAdapter and flags it as updated by its code.
 * Saving the start clears the tour's report file and starts UpdateLocationService, while saving
 * the end may write one last position to that file. The same object is also forwarded to
 * CounterActivity and ReportActivity under the key data_detail.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseFragmentActivity;
import com.pribedor.placeapp.controls.db.tournee.TourTableAdapter;
import com.pribedor.placeapp.fragments.tournees.MainFragment;
import com.pribedor.placeapp.objects.tournee.Tour;
import com.pribedor.placeapp.services.UpdateLocationService;
import com.pribedor.placeapp.utils.Commons;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.LatLng;
import com.stopebolawhoofficial.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class TourneesItemDetailActivity extends BaseFragmentActivity implements View.OnClickListener {
    GoogleApiClient mGoogleApiClient;
    LocationRequest mLocationRequest;
    Tour mTour;
    /**
     * Underscore stands in for the hour separator so it can be swapped for the translated "h"
     * after formatting, turning a formatted time such as 14_30 into 14h30.
     */
    SimpleDateFormat mDateFormat = new SimpleDateFormat("dd/MM/yyyy HH_mm");
    ImageView mImgBegin, mImgEnd;

    TextView mTvDescripton, mTvFromToPk, mTvLineCode, mTvWayCode, mTvBeginDate, mTvEndDate, mTvLinkedReport, mTvLinkedCounter;
    View mBtnBeginDate;
    ArrayList<String> mTempSelectedWayCodes;

    @Override
    protected int initLayout() {
        return R.layout.activity_tournees_item_detail;
    }

    @Override
    protected void initComponents() {
        // Every later method dereferences mTour without a null check, so the launching screen must
        // put a Tour under data_detail.
        mTour = (Tour) getIntent().getSerializableExtra("data_detail");

        //Setup Navigation bar
        showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mTvDescripton = (TextView) findViewById(R.id.tv_description);
        mTvFromToPk = (TextView) findViewById(R.id.tv_begin_to_pk);
        mTvLineCode = (TextView) findViewById(R.id.tv_line_code);
        mTvWayCode = (TextView) findViewById(R.id.tv_way_code);

        mTvBeginDate = (TextView) findViewById(R.id.tv_begin_date);
        mTvEndDate = (TextView) findViewById(R.id.tv_end_date);
        mTvLinkedReport = (TextView) findViewById(R.id.tv_linked_report);
        mTvLinkedCounter = (TextView) findViewById(R.id.tv_linked_counter);

        mImgBegin = (ImageView) findViewById(R.id.img_begin_date);
        mImgEnd = (ImageView) findViewById(R.id.img_end_date);

        // The text already set in the layout is passed as the second argument, the same slot the
        // other translation calls here fill with a default such as "Du PK" or "Ok".
        mTvLinkedReport.setText(TranslationsDataHelper.getInstance(this).getTranslation("max_linked_report", mTvLinkedReport.getText().toString()).getValue());
        mTvLinkedCounter.setText(TranslationsDataHelper.getInstance(this).getTranslation("max_linked_counter", mTvLinkedCounter.getText().toString()).getValue());

        // Kept as a field because addListener attaches the begin-date handler to it and the begin
        // dialog later disables it directly.
        mBtnBeginDate = findViewById(R.id.view_begin_date);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here rather than only at creation redraws the views from mTour each time the
        // screen comes back to the front, for example after returning from CounterActivity or
        // ReportActivity.
        loadData();
    }

    private void loadData() {
        setNavTitle(mTour.getCode());

        mTvDescripton.setText(mTour.getDescription());
        // Builds a line such as "Du PK 12.5 au PK 20.0"; any comma the formatter produces is
        // turned into a dot, so a formatted "12,5" is shown as 12.5.
        mTvFromToPk.setText(TranslationsDataHelper.getInstance(this).getTranslation("max_from_pk", "Du PK").getValue() + " " + MainFragment.NUMBER_FORMATTER.format(mTour.getBeginPK()).replaceAll(",", ".") + " " + TranslationsDataHelper.getInstance(this).getTranslation("max_to_pk", "au PK").getValue() + " " + MainFragment.NUMBER_FORMATTER.format(mTour.getEndPK()).replaceAll(",", "."));
        mTvLineCode.setText(mTour.getLineCode());
        mTvWayCode.setText(mTour.getWayCode());
        // A begin date of 0 means the tour has not started. With no begin date and no end date the
        // end row is disabled. With a begin date, that date is shown, checked, and the begin row
        // is locked so it cannot be stamped twice.
        if (mTour.getBeginDate() == 0) {
            if (mTour.getEndDate() == 0) {
                findViewById(R.id.view_end_date).setEnabled(false);
            }
            mImgBegin.setImageResource(R.drawable.tourness_ic_status_detail);
        } else {
            mTvBeginDate.setText(mDateFormat.format(new Date(mTour.getBeginDate())).replace("_", TranslationsDataHelper.getInstance(this).getTranslation("h", "h").getValue()));
            mImgBegin.setImageResource(R.drawable.inventory_ic_checkbox_checked);
            findViewById(R.id.view_begin_date).setEnabled(false);
        }
        // The end row is enabled only for a started tour that is not yet ended. Begin 0 and not
        // ended gives disabled, begin set and not ended gives enabled, and an ended tour shows its
        // end date with the row disabled.
        if (!mTour.isEnd()) {
            if (mTour.getBeginDate() == 0) {
                findViewById(R.id.view_end_date).setEnabled(false);
            } else findViewById(R.id.view_end_date).setEnabled(true);
            mImgEnd.setImageResource(R.drawable.tourness_ic_status_detail);
        } else {
            mImgEnd.setImageResource(R.drawable.inventory_ic_checkbox_checked);
            mTvEndDate.setText(mDateFormat.format(new Date(mTour.getEndDate())).replace("_", TranslationsDataHelper.getInstance(this).getTranslation("h", "h").getValue()));
            findViewById(R.id.view_end_date).setEnabled(false);
        }
    }

    @Override
    protected void addListener() {
        // Both linked buttons forward the current mTour under data_detail, the same key this
        // screen reads in initComponents.
        findViewById(R.id.btn_linked_counter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //go to CounterActivity
                Intent intent = new Intent(TourneesItemDetailActivity.this, CounterActivity.class);
                intent.putExtra("data_detail", mTour);
                startActivity(intent);
            }
        });
        findViewById(R.id.btn_linked_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //go to ReportActivity
                Intent intent = new Intent(TourneesItemDetailActivity.this, ReportActivity.class);
                intent.putExtra("data_detail", mTour);
                startActivity(intent);
            }
        });

        mBtnBeginDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both location permissions must already be granted to open the dialog. Otherwise
                // they are requested with code 13, and onRequestPermissionsResult opens the begin
                // dialog once they are granted.
                if (ContextCompat.checkSelfPermission(TourneesItemDetailActivity.this,
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(TourneesItemDetailActivity.this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    onClickBeginDate();
                } else {
                    ActivityCompat.requestPermissions(TourneesItemDetailActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION}, 13);
                }
            }
        });
        findViewById(R.id.view_end_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ContextCompat.checkSelfPermission(TourneesItemDetailActivity.this,
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(TourneesItemDetailActivity.this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    onClickEndDate();
                } else {
                    // Code 14 tells onRequestPermissionsResult to reopen the end dialog rather
                    // than the begin one.
                    ActivityCompat.requestPermissions(TourneesItemDetailActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION}, 14);
                }
            }
        });

        findViewById(R.id.tv_ligne).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the label view guards against a missing description. Clicking it then does
                // nothing instead of opening a dialog.
                if (mTour.getLineDescription() == null)
                    return;
                showDialogValue("Ligne", mTour.getLineDescription());
            }
        });

        findViewById(R.id.tv_voie).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mTour.getWayDescription() == null)
                    return;
                showDialogValue("Voie", mTour.getWayDescription());
            }
        });

        mTvWayCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogValue("Voie", mTour.getWayDescription());
            }
        });

        mTvLineCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogValue("Ligne", mTour.getLineDescription());
            }
        });
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    /**
     * The OK listener is empty because an AlertDialog button already dismisses the dialog. The
     * title is passed as given and is not translated.
     */
    private void showDialogValue(String title, String value) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(value);
        builder.setPositiveButton(
                TranslationsDataHelper.getInstance(this).getTranslation("ok", "Ok").getValue(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                    }
                });
        AlertDialog dialog = builder.create();
        // display dialog
        dialog.show();
    }

    /**
     * Opens a confirmation dialog. Cancel does nothing, and only Enregistrer changes the tour.
     */
    private void onClickBeginDate() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Etes vous s\u00fbr de d\u00e9marrer votre tourn\u00e9e, vous ne pourrez plus modifier cette date ?");
        builder.setNegativeButton("Annuler", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
            }
        });
        builder.setPositiveButton("Enregistrer", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                // One Calendar reading feeds both the displayed text and the stored begin date, so
                // the screen and the saved value show the same instant.
                Calendar cal = Calendar.getInstance();
                mTvBeginDate.setText(mDateFormat.format(new Date(cal.getTimeInMillis())).replace("_", TranslationsDataHelper.getInstance(TourneesItemDetailActivity.this).getTranslation("h", "h").getValue()));

                mTour.setBeginDate(cal.getTimeInMillis());
                // The tour is saved first and then flagged as updated by its code, the same pair
                // of calls the end dialog makes.
                TourTableAdapter.getInstance(TourneesItemDetailActivity.this).addOrUpdate(mTour);
                TourTableAdapter.getInstance(TourneesItemDetailActivity.this).setUpdated(mTour.getCode(), true);

                // Any report file left for this tour is removed before UpdateLocationService
                // starts, so the service begins writing to an empty or absent file.
                File reportFile = UpdateLocationService.getTourReportFile(getApplicationContext(), mTour);
                if (reportFile.exists())
                    reportFile.delete();

                // the begin date can no longer be changed once saved
                mBtnBeginDate.setEnabled(false);
                // The end row is enabled here directly, matching what loadData does for a started,
                // unfinished tour.
                findViewById(R.id.view_end_date).setEnabled(true);
                startService(new Intent(TourneesItemDetailActivity.this, UpdateLocationService.class));
                mImgBegin.setImageResource(R.drawable.inventory_ic_checkbox_checked);
            }
        });
        AlertDialog dialog = builder.create();
        // display dialog
        dialog.show();
    }

    /**
     * Mirrors onClickBeginDate for the end of the tour, but keeps an end date that is already
     * stored.
     */
    private void onClickEndDate() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("\u00a0Etes vous s\u00fbr d\u2019avoir fini votre tourn\u00e9e, vous ne pourrez plus modifier cette date ?");
        builder.setNegativeButton("Annuler", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
            }
        });
        builder.setPositiveButton("Enregistrer", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                Calendar cal = Calendar.getInstance();
                mTour.setEnd(true);
                // A nonzero stored end date is kept and loaded into cal, so the dialog displays
                // and saves that earlier time instead of now. Only a tour with end date 0 gets the
                // current time.
                if (mTour.getEndDate() == 0) {
                    mTour.setEndDate(cal.getTimeInMillis());
                } else {
                    cal.setTimeInMillis(mTour.getEndDate());
                }
                mTvEndDate.setText(mDateFormat.format(new Date(cal.getTimeInMillis())).replace("_", TranslationsDataHelper.getInstance(TourneesItemDetailActivity.this).getTranslation("h", "h").getValue()));
                TourTableAdapter.getInstance(TourneesItemDetailActivity.this).addOrUpdate(mTour);

                TourTableAdapter.getInstance(TourneesItemDetailActivity.this).setUpdated(mTour.getCode(), true);

                // A final point is written only when Commons.currentLocation is set and neither
                // coordinate is 0. The point written is the one returned by
                // Utils.getCurrentLocation, not Commons.currentLocation itself.
                if (Commons.currentLocation != null && Commons.currentLocation.latitude != 0 && Commons.currentLocation.longitude != 0) {
                    LatLng gpsPosition = Utils.getCurrentLocation(TourneesItemDetailActivity.this);
                    UpdateLocationService.writeToFile(getApplicationContext(), mTour, gpsPosition.latitude, gpsPosition.longitude);
                }

                mImgEnd.setImageResource(R.drawable.inventory_ic_checkbox_checked);
            }
        });
        AlertDialog dialog = builder.create();
        // display dialog
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Both permissions are checked again through ContextCompat instead of reading
        // grantResults. If either is still missing, nothing opens and the user has to tap the row
        // again.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // The request code chooses which dialog to reopen: 13 comes from the begin row and 14
            // from the end row. Any other code is ignored.
            if (requestCode == 13)
                onClickBeginDate();
            else if (requestCode == 14)
                onClickEndDate();
        }
    }
}
