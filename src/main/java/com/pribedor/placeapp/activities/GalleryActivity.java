/*
 * Shows a GalleryFragment for the gallery category passed in the intent, using the category's
 * title as the bar title and finishing when the back button is pressed.
 */
package com.pribedor.placeapp.activities;

import android.content.Intent;
import android.view.View;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.fragments.GalleryFragment;
import com.pribedor.placeapp.objects.GalleryCategory;
import com.stopebolawhoofficial.R;

public class GalleryActivity extends BaseActivity {
    @Override
    protected void addListener() {

    }

    @Override
    protected int initLayout() {
        return R.layout.activity_store;
    }

    @Override
    protected void initComponents() {
        showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The caller must put the category under the key category. The bar title and the fragment
        // both use this same object.
        GalleryCategory category = (GalleryCategory) getIntent().getSerializableExtra("category");
        setNavTitle(category.getTitle());

        GalleryFragment fragment = new GalleryFragment();
        fragment.setCategory(category);
        setNewPage(fragment);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
