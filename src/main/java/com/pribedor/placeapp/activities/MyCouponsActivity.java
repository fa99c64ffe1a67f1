/*
 * Shows a coupon list passed in by the caller: the "title" extra sets the navigation title, and
 * the serializable "items" extra is handed to a CouponsFragment that becomes the page.
 */
package com.pribedor.placeapp.activities;

import android.view.View;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.fragments.CouponsFragment;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;

public class MyCouponsActivity extends BaseActivity {

	// ***********************************//
	// **********Parent Methods***********//
	// ***********************************//

	@Override
	protected int initLayout() {
		return R.layout.activity_store;
	}

	@Override
	protected void initComponents() {
		showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyCouponsActivity.this.onBackPressed();
			}
		});

		setNavTitle(getIntent().getStringExtra("title"));

		CouponsFragment fragment = new CouponsFragment();
		// The extra is cast to a raw ArrayList; when the extra is missing, null is passed to
		// setCoupons.
		fragment.setCoupons((ArrayList) getIntent().getSerializableExtra("items"));
		if (fragment != null) {
			setNewPage(fragment);
		}
	}

	@Override
	protected void addListener() {
		
	}
}
