/*
 * Same flow as the other list detail screens: back button, "title" as nav title, then a new
 * RSS6DetailsFragment receives the intent's list and start row before setNewPage shows it. The
 * list is typed as RSS4Item elements.
 */
package com.pribedor.placeapp.activities;

import android.view.View;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.fragments.RSS6DetailsFragment;
import com.pribedor.placeapp.objects.RSS4Item;
import com.stopebolawhoofficial.R;

import java.util.List;

/**
 * Hosts a RSS6DetailsFragment for the RSS items that RSS6Fragment (extras "items" and "position")
 * hands over, under the caller's title (extra "title").
 */
public class RSS6DetailsActivity extends BaseActivity {

	@Override
	protected int initLayout() {
		return R.layout.activity_store;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void initComponents() {
		showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RSS6DetailsActivity.this.onBackPressed();
			}
		});
		setNavTitle(getIntent().getStringExtra("title"));

		RSS6DetailsFragment fragment = new RSS6DetailsFragment();
		// "items" is the list the caller loaded and "position" the row that was tapped.
		fragment.setItems((List<RSS4Item>) getIntent().getSerializableExtra("items"));
		// Missing "position" means row 0 and missing "items" means null; the unchecked cast fails
		// only when an element that is not an RSS4Item is read.
		fragment.setCurrentPosition(getIntent().getIntExtra("position", 0));
		setNewPage(fragment);
	}

	@Override
	protected void addListener() {

	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
