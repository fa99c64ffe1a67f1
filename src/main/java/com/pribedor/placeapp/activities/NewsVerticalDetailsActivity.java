/*
 * Sets a back button that calls onBackPressed, takes the nav title from the "title" extra, and
 * shows a new NewsHomeDetailVerticalFragment with setNewPage in the activity_store layout. The
 * fragment is created without arguments here.
 */
package com.pribedor.placeapp.activities;

import android.view.View;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.fragments.NewsHomeDetailVerticalFragment;
import com.stopebolawhoofficial.R;

/**
 * Hosts a NewsHomeDetailVerticalFragment for the news item that NewsHomeVerticalFragment (extra
 * "item") hands over, under the caller's title (extra "title").
 */
public class NewsVerticalDetailsActivity extends BaseActivity {

	@Override
	protected int initLayout() {
		return R.layout.activity_store;
	}

	@Override
	protected void initComponents() {
		showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewsVerticalDetailsActivity.this.onBackPressed();
			}
		});
		setNavTitle(getIntent().getStringExtra("title"));

		NewsHomeDetailVerticalFragment fragment = new NewsHomeDetailVerticalFragment();
		setNewPage(fragment);
	}

	@Override
	protected void addListener() {

	}

	@Override
	public void finish() {
		super.finish();
		// Must follow super.finish() directly, so the closing screen slides out instead of using
		// the default transition.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
