/*
 * Shows a picture gallery taken from the caller's intent: "pictures" supplies the list and
 * "position" the starting item, and both go to a GalleryFragment that becomes the page.
 */
package com.pribedor.placeapp.activities;

import android.view.View;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.fragments.GalleryFragment;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;

public class MyPicturesActivity extends BaseActivity {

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
				MyPicturesActivity.this.onBackPressed();
			}
		});

		setNavTitle(getIntent().getStringExtra("title"));
		
		GalleryFragment fragment = new GalleryFragment();
		// Without a "position" extra the gallery starts at index 0.
		fragment.setLstGallery((ArrayList) getIntent().getSerializableExtra("pictures"), getIntent().getIntExtra("position", 0));
		if (fragment != null) {
			setNewPage(fragment);
		}
	}

	@Override
	protected void addListener() {
		
	}
}
