/*
 * Shows PostcardPictureFragment as the page content under a nav bar with a back button, with the
 * title taken from the "title" intent extra and activity_store reused as the container layout.
 */
package com.pribedor.placeapp.activities;

import android.view.View;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.fragments.PostcardPictureFragment;
import com.stopebolawhoofficial.R;

public class PostcardPicturesActivity extends BaseActivity {

	protected void initComponents() {
		showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back,
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						onBackPressed();
					}
				});

		// A missing extra gives a null title.
		setNavTitle(getIntent().getStringExtra("title"));

		PostcardPictureFragment fm = new PostcardPictureFragment();
		if (fm != null)
			setNewPage(fm);
	}

	protected void addListener() {

	}

	protected int initLayout() {
		return R.layout.activity_store;
	}
}
