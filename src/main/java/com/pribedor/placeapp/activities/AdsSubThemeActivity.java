/*
 * Lists the sub-themes of one theme. The theme from the intent supplies the navigation title and
 * is handed to an AdsSubThemesFragment, which is shown as the page.
 */
package com.pribedor.placeapp.activities;

import android.os.Bundle;
import android.view.View;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.fragments.AdsSubThemesFragment;
import com.pribedor.placeapp.objects.SubTheme;
import com.stopebolawhoofficial.R;

public class AdsSubThemeActivity extends BaseActivity implements View.OnClickListener {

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

		// The intent must carry a SubTheme under "theme"; without it this call fails.
		setNavTitle(theme.getTitle());
		showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"),
				R.drawable.ic_back, new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						AdsSubThemeActivity.this.onBackPressed();
					}
				});

		AdsSubThemesFragment frag = new AdsSubThemesFragment();
		frag.setTheme(theme);
		setNewPage(frag);
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish, so the imv_menu click and any other finish slide out to the
		// right.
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
