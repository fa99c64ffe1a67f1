/*
 * Hosts LoginFragment or RegisterFragment, chosen by the KEY_FRAGMENT int extra, under a nav bar
 * with a back button. Every finish slides the screen out to the right.
 */
package com.pribedor.placeapp.activities;

import android.os.Bundle;
import android.view.View;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.fragments.profiles.LoginFragment;
import com.pribedor.placeapp.fragments.profiles.RegisterFragment;
import com.stopebolawhoofficial.R;

public class ProfileActivity extends BaseActivity {

	public static final String KEY_FRAGMENT = "_fragment";
	public static final int FRAGMENT_LOGIN = 0;
	public static final int FRAGMENT_REGISTER = 1;
	public static final String KEY_TITLE = "title";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	protected void initComponents() {

		// The default is 0, so a missing extra shows LoginFragment. Values other than 0 and 1 add
		// no page.
		int index = getIntent().getIntExtra(KEY_FRAGMENT, 0);
		String title = getIntent().getStringExtra(KEY_TITLE);
		if (title != null) {
			setNavTitle(title);
		} else {
			// With no title extra, the configured TabProfile value is used, falling back to the
			// menu_profile translation.
			setNavTitle(mTAConfigs.getConfig("TabProfile", mTATranslations.getTranslation("menu_profile", "menu_profile").getValue()));
		}

		if (index == FRAGMENT_LOGIN) {
			setNewPage(new LoginFragment());
		} else if (index == FRAGMENT_REGISTER) {
			setNewPage(new RegisterFragment());
		}

		showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}

		});

	}

	public void onBack(View v) {
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		// This runs after super.finish, so the slide animation applies to every way the activity
		// closes, including onBack.
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	protected void addListener() {

	}

	protected int initLayout() {

		return R.layout.activity_store;
	}
}
