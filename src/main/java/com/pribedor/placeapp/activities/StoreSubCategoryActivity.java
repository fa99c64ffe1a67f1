/*
 * Shows the sub-categories of a `StoreCategory` passed in the intent by placing a
 * `StoreSubCategoryFragment` in load-once mode as the page. Missing input shows a toast and closes
 * the screen. A receiver, registered in `onCreate` and released in `onDestroy`, closes the screen
 * when a specific broadcast arrives. `finish` is overridden so every exit, including the broadcast
 * one, slides out.
 */
package com.pribedor.placeapp.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.controls.MessageManager;
import com.pribedor.placeapp.fragments.stores.StoreSubCategoryFragment;
import com.pribedor.placeapp.objects.StoreCategory;
import com.stopebolawhoofficial.R;

public class StoreSubCategoryActivity extends BaseActivity {
    /**
     * Intent extra key under which callers must put a serializable `StoreCategory`.
     */
    public static final String KEY_CATEGORY_ITEM = "_category_item";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so the pair must stay together; a
        // "com.pribedor.placeapp.viewCards" broadcast closes this screen.
        registerReceiver(this.receiver, new IntentFilter("com.pribedor.placeapp.viewCards"));
    }

    @Override
    protected void initComponents() {
        // Null when the extra is missing or was put under another key.
        StoreCategory storeCategory = (StoreCategory) getIntent().getSerializableExtra(KEY_CATEGORY_ITEM);
        if (storeCategory == null){
            MessageManager.showToast(this, "Wrong input, please try again!");

            // `finish()` does not return from this method, so the back button below is still set
            // up.
            finish();

        } else {
            setNavTitle(storeCategory.getTitle());

            StoreSubCategoryFragment fragment = new StoreSubCategoryFragment();

            fragment.setCurrentStoreCategory(storeCategory);

            // The fragment is told to load its data once rather than in any other mode it
            // supports.
            fragment.setMode(StoreSubCategoryFragment.MODE_LOAD_ONCE);

            setNewPage(fragment);
        }



        showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoreSubCategoryActivity.this.onBackPressed();

            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Every exit path, whether back, the nav button, bad input or the broadcast, goes through
        // here and gets the slide animation.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    protected void onDestroy() {
        // Balances the registration in `onCreate`; it runs before `super.onDestroy()`.
        unregisterReceiver(receiver);
        super.onDestroy();

    }


    @Override
    protected void addListener() {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int initLayout() {
        return R.layout.activity_store;
    }

    /**
     * As a field initializer, this is assigned when the activity is constructed, so it is already
     * non-null when `onCreate` registers it.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            StoreSubCategoryActivity.this.finish();
        }
    };
}
