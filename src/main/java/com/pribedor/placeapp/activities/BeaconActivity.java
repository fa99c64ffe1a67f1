/*
 * Hosts a BeaconFragment in the shared store layout, with a back button in the nav bar and a title
 * from config "TabIBReader" that falls back to the translated "menu_ibecomreader" label.
 * setResult(String) hands a string back to the caller.
 */
package com.pribedor.placeapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.fragments.BeaconFragment;
import com.stopebolawhoofficial.R;

public class BeaconActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    protected int initLayout() {

        return R.layout.activity_store;
    }

    @Override
    protected void initComponents() {

        String sTitle= mTAConfigs.getConfig("TabIBReader",
                mTATranslations.getTranslation("menu_ibecomreader","menu_ibecomreader").getValue());
        setNavTitle(sTitle);
        BeaconFragment fragment = new BeaconFragment();
        setNewPage(fragment);

        String sNavLogo = mTAConfigs.getConfig("PlaceBackLogo");
        showNavBtnLeft(sNavLogo, R.drawable.ic_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });
    }

    @Override
    protected void addListener() {

    }
    /**
     * Returns the message as the "data" extra with RESULT_OK and closes at once, so the caller's
     * onActivityResult receives it as soon as this is called.
     */
    public void setResult(String mess) {
        Intent intent = new Intent();
        intent.putExtra("data", mess);
        setResult(RESULT_OK,intent);
        finish();
    }

    /**
     * The slide-out animation plays on every finish, including the one triggered by
     * setResult(String).
     */
    @Override
    public void finish() {

        super.finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
