/*
 * Hosts an events list screen. initComponents reads an optional "category" extra and sets the nav
 * title from it, or from the TabEvent config, and adds a back button. onCreate then builds an
 * EventsFragment with that category or a title, an optional serialized list of events from the
 * "events" extra and the nav title, and puts it into frame_main.
 */
package com.pribedor.placeapp.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.fragments.events.EventsFragment;
import com.pribedor.placeapp.objects.Event;
import com.pribedor.placeapp.objects.EventCategory;
import com.stopebolawhoofficial.R;

import java.util.List;

public class EventsActivity extends BaseActivity implements OnClickListener {

	/**
	 * Assigned only in initComponents from the "category" extra; stays null when the intent has
	 * none.
	 */
	private EventCategory mCategory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		EventsFragment frag = new EventsFragment();
		// Read after super.onCreate; it is non-null here only if initComponents has already run by
		// this point.
		if (mCategory != null) {
			frag.setCategory(mCategory);
			frag.setTitle(mCategory.getTitle());
		} else {
			frag.setTitle(getIntent().getStringExtra("title"));
		}

		if (getIntent().hasExtra("events")) {
			// Unchecked cast: the extra must have been stored as a Serializable List of Event.
			frag.setEvents((List<Event>) getIntent().getSerializableExtra("events"));
		}
		
		// Runs after both earlier setTitle calls and passes whatever getNavTitle returns.
		frag.setTitle(getNavTitle());
		
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.frame_main, frag).commit();
	}

	@Override
	protected int initLayout() {
		return R.layout.activity_events;
	}

	@SuppressLint("NewApi")
	@Override
	public void initComponents() {
		mCategory = (EventCategory) getIntent().getSerializableExtra("category");
		if (mCategory != null) {
			setNavTitle(mCategory.getTitle());
		} else {
			// Without a category the TabEvent config is used, with the menu_event translation as
			// its default.
			setNavTitle(mTAConfigs.getConfig("TabEvent", mTATranslations.getTranslation("menu_event", "menu_event").getValue()));
		}

		showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	protected void addListener() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imv_menu:
			finish();
			break;
		}
	}
}
