/*
 * Lists the stores whose inventory sync failed and lets the user email an error report for each
 * one. initComponents sets the title, the back button, a vertical divided list and the translated
 * header, then loadData fills the list from StoreTableAdapter's error stores. Exporting a store
 * builds a translated subject and a templated body and hands them to an email app. If the launch
 * works, the store and its inventory rows are deleted locally, and the list is then reloaded.
 */
package com.pribedor.placeapp.activities.inventory;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseFragmentActivity;
import com.pribedor.placeapp.adapters.inventory.ErrorAdapter;
import com.pribedor.placeapp.controls.db.inventory.InventoryTableAdapter;
import com.pribedor.placeapp.controls.db.inventory.StoreTableAdapter;
import com.pribedor.placeapp.objects.inventory.Store;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.views.DividerDecoration;
import com.stopebolawhoofficial.R;
import com.urbanairship.UAirship;

public class ManagerErrorActivity extends BaseFragmentActivity {

    RecyclerView mListItems;
    ErrorAdapter mAdapter;

    @Override
    protected int initLayout() {
        return R.layout.activity_inventory_manager_error;
    }

    @Override
    protected void initComponents() {

        setNavTitle(mTATranslations.getTranslation("manage_error2", "Gestion des erreurs").getValue());
        showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mListItems = (RecyclerView) findViewById(R.id.listItem);
        mListItems.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mListItems.addItemDecoration(new DividerDecoration(this, 1));
        TextView mTvHeader = (TextView) findViewById(R.id.tv_error_header);
        // The header text from the layout is the fallback when the translation key is missing.
        mTvHeader.setText(TranslationsDataHelper.getInstance(this).getTranslation("max_store_not_synchonised", mTvHeader.getText().toString()).getValue());

        loadData();
    }

    @Override
    protected void addListener() {

    }

    private void loadData() {
        // A new adapter is built on every call, so the list is re-read from the database each
        // time, for example after an export.
        mListItems.setAdapter(mAdapter = new ErrorAdapter(StoreTableAdapter.getInstance(this).getErrorStores(), new ErrorAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {

            }

            @Override
            public void onExport(final Store store, int pos) {
                Intent emailIntent;
                String maxMailTo = "reports@maintenance.example";
                if (maxMailTo == null) {
                    emailIntent = new Intent(Intent.ACTION_SEND);
                } else {
                    // ACTION_SENDTO with a mailto URI limits the choice of apps to ones that
                    // handle email addresses.
                    emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + maxMailTo));
                }
                String subject = mTATranslations.getTranslation("max_subject_mail_report_inventory", "Erreur de synchronisation à Maximo").getValue();
                String body = mTATranslations.getTranslation("max_body_mail_report_inventory", "[LOGIN] a essayé de synchroniser son inventaire du magasin [MAGASINNOM].\n\nNuméro de device [NUMERODEVICE]\n\nLa synchronisation a échoué. Il a eu le message suivant\n[MESSAGEMAXIMO]").getValue();

                body = body.replace("[LOGIN]", SharedPreferenceHelper.getInstance(ManagerErrorActivity.this).getInventoryUsername());
                body = body.replace("[MAGASINNOM]", store.getLocation());
                body = body.replace("[MESSAGEMAXIMO]", store.getErrorMessage());
                // The push channel id serves as the device number, and the literal text NULL is
                // written when no channel has been assigned yet.
                if (UAirship.shared().getPushManager().getChannelId() != null) {
                    body = body.replace("[NUMERODEVICE]", UAirship.shared().getPushManager().getChannelId());
                }else {
                    body = body.replace("[NUMERODEVICE]", "NULL");
                }


                emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                emailIntent.putExtra(Intent.EXTRA_TEXT, body);
                // The store and its inventory are deleted right after startActivity returns,
                // before any email is sent; if the launch throws, for example when no app handles
                // the intent, both deletions are skipped and the store stays listed.
                try {
                    startActivity(emailIntent);
                    StoreTableAdapter.getInstance(ManagerErrorActivity.this).remove(store.getLocation());
                    InventoryTableAdapter.getInstance(ManagerErrorActivity.this).clear(store.getLocation());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs whether the launch worked or not, so the list always matches what is now
                // stored.
                loadData();
            }
        }));
    }
}
