/*
 * Lists tours whose synchronisation failed and lets the user report each one by email.
 * initComponents sets up the vertical list with dividers and calls loadData, which builds a fresh
 * ErrorAdapter over TourTableAdapter's error tours. Exporting a tour composes a mail with a
 * translated subject and a body whose placeholders are filled from the login, the tour and the
 * push channel. It attaches the tour's log file when that file exists, deletes the tour from the
 * table, opens the mail app and rebuilds the list.
 */
package com.pribedor.placeapp.activities.tournees;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseFragmentActivity;
import com.pribedor.placeapp.adapters.tournees.ErrorAdapter;
import com.pribedor.placeapp.controls.db.tournee.TourTableAdapter;
import com.pribedor.placeapp.objects.tournee.Tour;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.views.DividerDecoration;
import com.stopebolawhoofficial.R;
import com.urbanairship.UAirship;

import java.io.File;

public class ManagerErrorActivity extends BaseFragmentActivity {
    RecyclerView mListItems;
    ErrorAdapter mAdapter;

    protected void initComponents() {
        setNavTitle(mTATranslations.getTranslation("manage_error2", "Gestion des erreurs").getValue());
        showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"),
                R.drawable.ic_back, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
        // mListItems must be set before the loadData call at the end of this method, because
        // loadData assigns its adapter.
        mListItems = (RecyclerView) findViewById(R.id.listItem);
        mListItems.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mListItems.addItemDecoration(new DividerDecoration(this, 1));

        TextView tvHeader = (TextView) findViewById(R.id.tv_error_header);
        tvHeader.setText(TranslationsDataHelper.getInstance(this).getTranslation("max_tournee_not_synchonised", tvHeader.getText().toString()).getValue());
        loadData();
    }

    /**
     * Each call replaces the adapter with a new one over a fresh query, so deleted tours
     * disappear. onExport also calls it after a deletion.
     */
    public void loadData() {
        mListItems.setAdapter(mAdapter = new ErrorAdapter(
                TourTableAdapter.getInstance(this).getErrorTours(), new ErrorAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }

            @Override
            public void onExport(Tour tour, int position) {
                Intent sendIntent = null;
                if( "errors@maintenance.example" == null)
                {
                    sendIntent = new Intent(Intent.ACTION_SEND);
                }else {
                    // A mailto: URI with ACTION_SENDTO limits the choice to email apps and
                    // pre-fills the recipient.
                    sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:errors@maintenance.example"));
                }

                String subject = mTATranslations.getTranslation("max_subject_mail_report_tournee", "Erreur de synchronisation à Maximo").getValue();
                // The default body carries the placeholders [LOGIN], [CODETOURNEE],
                // [COL_MESSAGE_ID] and [MESSAGEMAXIMO], each swapped for real values below;
                // String.replace substitutes every occurrence.
                String body = mTATranslations.getTranslation("max_body_mail_report_tournee", "[LOGIN] a essayé de synchroniser cette tournée [CODETOURNEE]. Identifiant du téléphone [COL_MESSAGE_ID] La synchronisation a échoué. Il a eu le message suivant [MESSAGEMAXIMO] Vous trouverez ci-joint le fichier d’export.").getValue();
                body = body.replace("[LOGIN]", SharedPreferenceHelper.getInstance(ManagerErrorActivity.this).getTourneeUsername());
                body = body.replace("[CODETOURNEE]", tour.getCode());
                body = body.replace("[MESSAGEMAXIMO]", tour.getError());
                // A missing push channel id is written as the text "NULL", giving for example
                // "Identifiant du téléphone NULL".
                body = body.replace("[COL_MESSAGE_ID]",
                        UAirship.shared().getPushManager().getChannelId() == null ? "NULL" : UAirship.shared().getPushManager().getChannelId());
                // The log is looked up as tournee-log/<tour code>.log under external storage, so
                // tour code T42 gives tournee-log/T42.log, which is attached only if that file
                // exists.
                File logsDir = new File(Environment.getExternalStorageDirectory(), "tournee-log");
                File logFile = new File(logsDir,
                        tour.getCode() + ".log");
                if (logFile.exists()) {
                    sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(logFile));
                }
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                sendIntent.putExtra(Intent.EXTRA_TEXT, body);

                // The tour row is deleted before the mail app is started, so it leaves the error
                // list even when startActivity throws, because that exception is only printed.
                TourTableAdapter.getInstance(ManagerErrorActivity.this).remove(tour.getCode());

                try {
                    ManagerErrorActivity.this.startActivity(sendIntent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Rebuilds the list so the exported tour no longer shows.
                loadData();
            }
        }));
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_tournee_manager_error;
    }

    @Override
    protected void addListener() {
    }
}
