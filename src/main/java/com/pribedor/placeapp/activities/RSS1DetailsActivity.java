/*
 * Uses the common activity_store layout, a back button wired to onBackPressed and the "title"
 * extra as nav title, then places a new RSS1DetailsFragment with setNewPage. Only "title" is read
 * from the intent here.
 */
package com.pribedor.placeapp.activities;

import android.view.View;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.fragments.RSS1DetailsFragment;
import com.stopebolawhoofficial.R;

/**
 * Hosts a RSS1DetailsFragment for the RSS items that RSS1Fragment (the row in extra "position")
 * hands over, under the caller's title (extra "title").
 */
public class RSS1DetailsActivity extends BaseActivity {

	@Override
	protected int initLayout() {
		return R.layout.activity_store;
	}

	@Override
	protected void initComponents() {
		showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RSS1DetailsActivity.this.onBackPressed();
			}
		});
		setNavTitle(getIntent().getStringExtra("title"));

		RSS1DetailsFragment fragment = new RSS1DetailsFragment();
		setNewPage(fragment);
	}

	@Override
	protected void addListener() {

	}

	@Override
	public void finish() {
		super.finish();
		// Placed straight after super.finish() so the slide animations take effect on close.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
