/*
 * Shows a full-screen advertisement image before the dashboard. The image URL comes from the
 * PlacePubScreen config, and a progress bar shows while it loads. Once loaded, the image becomes
 * the screen background and a six-second timer starts; when it ends, the dashboard opens and this
 * screen finishes. A failed or cancelled load goes straight to the dashboard.
 */
package com.pribedor.placeapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ProgressBar;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.stopebolawhoofficial.R;

public class AdvertisementActivity extends Activity {

	/**
	 * Milliseconds the loaded ad stays on screen; the value is both the timer length and its tick
	 * interval.
	 */
	private final int DELAY_TIME = 6000;
	
	private View mLayoutContent;
	
	private CountDownTimer mCountDownTimer;
	private ProgressBar mProgressBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ads);
		mProgressBar = (ProgressBar) findViewById(R.id.prg_loading);
		mLayoutContent = findViewById(R.id.layout_content);
		
		// Caches on disc and in memory, downsamples by powers of two, and decodes as RGB_565 at 2
		// bytes per pixel. A 1080x1920 screen image then takes about 4 MB instead of about 8 MB
		// with ARGB_8888.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheOnDisc(true).cacheInMemory(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer()).build();

		// created before loading, since a memory-cached image completes synchronously
		mCountDownTimer = new CountDownTimer(DELAY_TIME, DELAY_TIME) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				
			}
			
			@Override
			public void onFinish() {
				startActivity(new Intent(AdvertisementActivity.this, DashboardFragmentActivity.class));
				finish();
				
			}
		};

		// The target size is the screen size, so the power-of-two downsampling can shrink large
		// images toward it.
		ImageLoader.getInstance()
				.loadImage(
						ConfigsDataHelper.getInstance(getApplicationContext())
								.getConfig("PlacePubScreen"),
						new ImageSize(IApplication.SCREEN_WIDTH,
								IApplication.SCREEN_HEIGHT), options,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
								mProgressBar.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								
								startActivity(new Intent(AdvertisementActivity.this, DashboardFragmentActivity.class));
								finish();
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								mProgressBar.setVisibility(View.GONE);
								mLayoutContent.setBackgroundDrawable(new BitmapDrawable(loadedImage));
								mCountDownTimer.start();
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
								startActivity(new Intent(AdvertisementActivity.this, DashboardFragmentActivity.class));
								finish();
							}
						});
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops onFinish from starting the dashboard after this activity has
		// already been destroyed, for example after an early back press.
		mCountDownTimer.cancel();
		super.onDestroy();
	}

}
