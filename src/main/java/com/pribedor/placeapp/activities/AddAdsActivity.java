/*
 * Hosts the ad-posting screen: it sets the navigation bar title and back button, then places an
 * AddAnnonceFragment as the page content, and leaving the screen plays a slide-out animation.
 */
package com.pribedor.placeapp.activities;

import android.os.Bundle;
import android.view.View;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.fragments.AddAnnonceFragment;
import com.stopebolawhoofficial.R;

public class AddAdsActivity extends BaseActivity implements View.OnClickListener {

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

        // The title comes from the TabAnnonce config, with the translated menu_annonce text passed
        // as the second argument.
        setNavTitle(mTAConfigs.getConfig("TabAnnonce", mTATranslations.getTranslation("menu_annonce", "menu_annonce").getValue()));
        showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                AddAdsActivity.this.onBackPressed();
            }
        });

        setNewPage(new AddAnnonceFragment());
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish, so every exit through finish slides out to the right, including
        // the imv_menu click in onClick.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.imv_menu) {
            finish();
        }
    }

    @Override
    protected void addListener() {

    }

}
