/*
 * Opens the news list in a NewsFragment under a back button, without reading anything from the
 * intent.
 */
package com.pribedor.placeapp.activities;

import android.view.View;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.fragments.NewsFragment;
import com.stopebolawhoofficial.R;

public class NewsActivity extends BaseActivity {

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
				NewsActivity.this.onBackPressed();
			}
		});

		// The title is the TabNews config value; the fallback is the menu_news translation, whose
		// own fallback is the key text itself.
		setNavTitle(mTAConfigs.getConfig("TabNews", mTATranslations.getTranslation("menu_news", "menu_news").getValue()));

		NewsFragment fragment = new NewsFragment();
		// The fragment is given NewsFragment.NEWS before it becomes the page.
		fragment.setNewsList(NewsFragment.NEWS);
		setNewPage(fragment);
	}

	@Override
	protected void addListener() {

	}
}
