/*
 * Builds the usual nav bar with back button and "title", then passes the intent's item list and
 * starting row to a new RSS5DetailsFragment before setNewPage shows it in the activity_store
 * layout.
 */
package com.pribedor.placeapp.activities;

import android.view.View;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.fragments.RSS5DetailsFragment;
import com.pribedor.placeapp.objects.RSS5Item;
import com.stopebolawhoofficial.R;

import java.util.List;

/**
 * Hosts a RSS5DetailsFragment for the RSS items that RSS5Fragment (extras "items" and "position")
 * hands over, under the caller's title (extra "title").
 */
public class RSS5DetailsActivity extends BaseActivity {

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
				RSS5DetailsActivity.this.onBackPressed();
			}
		});
		setNavTitle(getIntent().getStringExtra("title"));

		RSS5DetailsFragment fragment = new RSS5DetailsFragment();
		// "items" is the list the caller loaded and "position" the row that was tapped.
		fragment.setItems((List<RSS5Item>) getIntent().getSerializableExtra("items"));
		// Without a "position" extra the fragment opens at row 0; without "items" it receives
		// null. The unchecked cast only fails once an element is read as an RSS5Item.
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
