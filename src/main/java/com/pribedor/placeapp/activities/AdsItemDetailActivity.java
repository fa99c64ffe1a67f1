/*
 * Pages through the full details of a list of ads passed in the intent, opening at a chosen
 * position. The title is taken from the intent, or from a translation when the intent has none.
 */
package com.pribedor.placeapp.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.AdsItemDetailPagerAdapter;
import com.pribedor.placeapp.objects.AdsItem;
import com.stopebolawhoofficial.R;

import java.util.List;

public class AdsItemDetailActivity extends BaseActivity {

	
	private ViewPager mViewPager;
	private AdsItemDetailPagerAdapter mAdapter;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int initLayout() {
		return R.layout.activity_viewpager;
	}

	@Override
	protected void initComponents() {
	
		String title = getIntent().getStringExtra("title");
		if (title == null) {
			// When the caller sends no title extra, the menu_annonce translation is used, with
			// "Mes Ads" as its second argument.
			title = mTATranslations.getTranslation("menu_annonce", "Mes Ads").getValue();
		}
		setNavTitle(title);
		showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"),
				R.drawable.ic_back, new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						onBackPressed();
					}
				});

		mViewPager = (ViewPager) findViewById(R.id.vpg);
		
		// Defaults to 0, the first ad, when no position is sent.
		final int index = getIntent().getIntExtra("position", 0);

		// The intent must carry the ads as a serializable list under "ads_list". The cast to
		// List<AdsItem> is unchecked.
		mAdapter = new AdsItemDetailPagerAdapter(this, (List<AdsItem>) getIntent().getSerializableExtra("ads_list"));
		mViewPager.setAdapter(mAdapter);
		// Called after setAdapter, because the pager cannot move to a page before it has an
		// adapter.
		mViewPager.setCurrentItem(index);
		
	}

	public void onBack(View v) {
		finish();
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	protected void addListener() {
		
	}

}
