/*
 * Hosts a GroupEventFragment inside the activity_store layout. It hands the fragment the event
 * list from the "items" extra and shows a back button with the caller's title.
 */
package com.pribedor.placeapp.activities.intranet;

import android.view.View;
import android.view.View.OnClickListener;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.fragments.intranet.GroupEventFragment;
import com.stopebolawhoofficial.R;

import java.util.List;

public class EventListActivity extends BaseActivity {

	@Override
	protected int initLayout() {
		return R.layout.activity_store;
	}

	@Override
	protected void initComponents() {
		showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		setNavTitle(getIntent().getStringExtra("title"));

		GroupEventFragment f = new GroupEventFragment();
		f.setEvents((List) getIntent().getSerializableExtra("items"));
		setNewPage(f);
	}

	@Override
	protected void addListener() {
	}
}
