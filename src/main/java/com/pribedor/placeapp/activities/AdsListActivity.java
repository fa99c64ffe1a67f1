/*
 * Shows the ads of one sub-theme. The theme and sub-theme read from the intent are handed to an
 * AdsListFragment, which becomes the page, and the sub-theme's title becomes the navigation title.
 */
package com.pribedor.placeapp.activities;

import android.os.Bundle;
import android.view.View;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.fragments.AdsListFragment;
import com.pribedor.placeapp.objects.SubTheme;
import com.stopebolawhoofficial.R;

public class AdsListActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int initLayout() {
		return R.layout.activity_event_detail;
	}

	@Override
	protected void initComponents() {

		SubTheme theme = (SubTheme) getIntent().getSerializableExtra("theme");
		SubTheme subTheme = (SubTheme) getIntent().getSerializableExtra("subTheme");
		
		
		
		// The intent must carry a SubTheme under "subTheme", or this call fails; "theme" is passed
		// on without any check.
		setNavTitle(subTheme.getTitle());
		showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"),
				R.drawable.ic_back, new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						AdsListActivity.this.onBackPressed();
					}
				});

		AdsListFragment frag = new AdsListFragment();
		frag.setTheme(theme);
		frag.setSubTheme(subTheme);
		setNewPage(frag);
	}

	@Override
	public void finish() {
		super.finish();
		// The slide-out runs for every finish, including the imv_menu click in onClick.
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
