/*
 * Lists videos handed over in the intent: the "title" extra sets the navigation title, and the
 * serializable "items" list goes to a VideosFragment shown as the page.
 */
package com.pribedor.placeapp.activities;

import android.content.Intent;
import android.view.View;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.fragments.VideosFragment;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;

public class MyVideosActivity extends BaseActivity {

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
				MyVideosActivity.this.onBackPressed();
			}
		});

		setNavTitle(getIntent().getStringExtra("title"));

		VideosFragment fragment = new VideosFragment();
		// The extra is passed through as a raw ArrayList; when it is missing, setVideos receives
		// null.
		fragment.setVideos((ArrayList) getIntent().getSerializableExtra("items"));
		if (fragment != null) {
			setNewPage(fragment);
		}
	}

	@Override
	protected void addListener() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Adds nothing beyond the superclass handling of activity results.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
