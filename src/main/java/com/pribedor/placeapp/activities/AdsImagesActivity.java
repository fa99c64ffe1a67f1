/*
 * Shows the images of one ad in a swipeable pager. Images are read first from the local image
 * table by ad id. Only when that table has none for the ad is a web request made. Its reply is
 * parsed, saved to the table and then shown, so a later visit is served locally. The progress view
 * is visible while a request is open and hidden on error or completion.
 */
package com.pribedor.placeapp.activities;

import android.os.Bundle;
import android.view.View;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.AdsImagePagerAdapter;
import com.pribedor.placeapp.controls.db.AdsImageTableAdapter;
import com.pribedor.placeapp.controls.ws.AnnonceoWSControl;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.AdsImage;
import com.pribedor.placeapp.objects.AdsItem;
import com.pribedor.placeapp.utils.WebServiceCommunicator;
import com.pribedor.placeapp.views.AViewPager;
import com.stopebolawhoofficial.R;

import java.util.List;

public class AdsImagesActivity extends BaseActivity implements
		WebServiceCommunicatorListener {

	private View mProgressBar;
	private AdsItem mAds;

	private AViewPager mViewPager;
	private AdsImagePagerAdapter mAdapter;

	private AnnonceoWSControl mWSControl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int initLayout() {
		return R.layout.activity_ads_images;
	}

	@Override
	protected void initComponents() {
		mWSControl = new AnnonceoWSControl(this, this);
		// The starting intent must carry an AdsItem under "ads". Its title and id are read right
		// after this, so a missing extra fails here.
		mAds = (AdsItem) getIntent().getSerializableExtra("ads");
		
		setNavTitle(mAds.getTitle());
		showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"),
				R.drawable.ic_back, new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						onBackPressed();
					}
				});

		mViewPager = (AViewPager) findViewById(R.id.vpg);

		mProgressBar = findViewById(R.id.ln_progressbar);

					
		AdsImageTableAdapter imgDB = new AdsImageTableAdapter(this);
		List<AdsImage> list = imgDB.get(mAds.getId());

		// Any cached row is enough to skip the network. With none, the pager has no adapter until
		// onConnectionDone sets one.
		if (list.size() > 0) {
			mAdapter = new AdsImagePagerAdapter(this, list, mAds, mViewPager);
			mViewPager.setAdapter(mAdapter);
		} else {

			mWSControl.getImages(mAds.getId(), "CH");
		}
	}

	public void onBack(View v) {
		finish();
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
		// Plays the platform slide animations after the back navigation. onBack uses the same
		// animations after finish.
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy() {
		if (mWSControl != null) {
			mWSControl.cancel();
			mWSControl = null;
		}
		super.onDestroy();
	}

	@Override
	protected void addListener() {

	}

	@Override
	public void onConnectionOpen(BaseWSControl wsControl,
			WebServiceCommunicator.WebServiceFlag webServiceFlag) {
		mProgressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onConnectionError(BaseWSControl wsControl,
			WebServiceCommunicator.WebServiceFlag webServiceFlag, String message) {
		mProgressBar.setVisibility(View.GONE);
	}

	@Override
	public void onConnectionDone(BaseWSControl wsControl,
			WebServiceCommunicator.WebServiceFlag webServiceFlag, String result) {

		mProgressBar.setVisibility(View.GONE);
		// Only the image request's reply is handled; any other flag just hides the progress view.
		if (webServiceFlag == WebServiceCommunicator.WebServiceFlag.GET_ADS_IMAGES) {
			try {
				List<AdsImage> list = AnnonceoWSControl.parseImage(result);

				AdsImageTableAdapter imgAdapter = new AdsImageTableAdapter(AdsImagesActivity.this);
				// Each parsed image is stored under this ad's id, which is the key that the cached
				// lookup in initComponents reads.
				for (AdsImage i : list) {
					imgAdapter.add(i, mAds.getId());
				}
				
				mAdapter = new AdsImagePagerAdapter(this, list, mAds, mViewPager);
				mViewPager.setAdapter(mAdapter);
			} catch (Exception e) {

			}
		}
	}

}
