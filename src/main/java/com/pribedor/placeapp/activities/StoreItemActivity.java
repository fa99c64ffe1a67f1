/*
 * Shows a store item list whose content comes from the launching intent. A serialized sub-category
 * takes priority; otherwise a serialized item list with a "title" extra is used, and with neither
 * a toast is shown and the screen closes. Both paths hand a load-once StoreItemFragment to
 * setNewPage. A receiver registered in onCreate and unregistered in onDestroy closes the screen
 * when a broadcast arrives.
 */
package com.pribedor.placeapp.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.MessageManager;
import com.pribedor.placeapp.fragments.stores.StoreItemFragment;
import com.pribedor.placeapp.objects.StoreSubCategory;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.stopebolawhoofficial.R;

import java.util.List;

public class StoreItemActivity extends BaseActivity {
	/**
	 * Intent extra key under which callers put a serializable StoreSubCategory.
	 */
	public static final String KEY_SUB_CATEGORY_ITEM = "_sub_category_item";

	@Override
	protected int initLayout() {
		return R.layout.activity_store;
	}

	@Override
	protected void initComponents() {
		showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		StoreSubCategory subCate = (StoreSubCategory) getIntent().getSerializableExtra(KEY_SUB_CATEGORY_ITEM);
		if(subCate == null){
			// In this fallback path the "items" extra is cast to a raw List, so its element type
			// is not checked here.
			if(getIntent().hasExtra("items")){
				setNavTitle(getIntent().getStringExtra("title"));
				StoreItemFragment fragment = new StoreItemFragment();
				fragment.setItems((List) getIntent().getSerializableExtra("items"));
				fragment.setMode(StoreItemFragment.MODE_LOAD_ONCE);
				setNewPage(fragment);
			}else{
				MessageManager.showToast(StoreItemActivity.this, "Wrong input, please try again!");
				finish();
			}
		}else{
			setNavTitle(subCate.getTitle());
			StoreItemFragment fragment = new StoreItemFragment();
			fragment.setCurSubStoreCategory(subCate);
			fragment.setMode(StoreItemFragment.MODE_LOAD_ONCE);
			// The header URL is built only when a logo name is present, as the configured
			// urlpicture base plus "upload/itemstore/" plus store ID plus "/" plus logo. For
			// example, store 7 with logo a.png gives base + "upload/itemstore/7/a.png".
			if (!TextUtils.isEmpty(subCate.getLogo()))
				fragment.setHeaderPicture(ConfigsDataHelper
						.getInstance(IApplication.getInstance()).getConfig(
								"urlpicture")
						+ "upload/itemstore/"
						+ subCate.getStoreID()
						+ "/" + subCate.getLogo());
			setNewPage(fragment);
		}
		
	}

	@Override
	protected void addListener() {

	}
	/**
	 * Closes with slide-in-left and slide-out-right animations, unlike the nav button, which calls
	 * onBackPressed.
	 */
	public void onBack(View v) {
		finish();
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}
	
	 @Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			registerReceiver(receiver, new IntentFilter(
					"com.pribedor.placeapp.viewCards"));
		}

	    // Closes this screen when the view-cards broadcast arrives
	    BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		};

		 @Override
			protected void onDestroy() {
				// Unregisters the receiver that onCreate registered, before super.onDestroy runs.
				unregisterReceiver(receiver);
				super.onDestroy();
			}
}
