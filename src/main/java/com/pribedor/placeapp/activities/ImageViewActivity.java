/*
 * Shows one image full screen in a TouchImageView, loaded from the "url" intent extra, with the
 * "title" extra as the nav title. initComponents sets the title and a back button that calls
 * finish, then either loads the URL through the shared ImageLoader or falls back to the default
 * drawable.
 */
package com.pribedor.placeapp.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.views.TouchImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.stopebolawhoofficial.R;

/**
 * The ImageViewActivity use to view image in fullscreen
 * 
 */
public class ImageViewActivity extends BaseActivity {

	private TouchImageView mImgDisplay;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initComponents() {
		
		setNavTitle(getIntent().getStringExtra("title"));
		
		showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
		
		mImgDisplay = (TouchImageView) findViewById(R.id.imv);
		String url = getIntent().getStringExtra("url");
		// A null or empty URL never reaches the loader; the default image is set directly instead.
		if (url != null && url.length() > 0) {
			// The image is cached in memory and on disc and downsampled by a power of two, and the
			// default drawable covers loading, failure and an empty URI.
			ImageLoader.getInstance().displayImage(url, mImgDisplay, new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.bitmapConfig(Bitmap.Config.ARGB_8888).showImageOnLoading(R.drawable.bg_img_default)
					.showImageOnFail(R.drawable.bg_img_default).showImageForEmptyUri(R.drawable.bg_img_default)
					.displayer(new SimpleBitmapDisplayer()).considerExifParams(true).build());
		} else {
			mImgDisplay.setImageResource(R.drawable.bg_img_default);
		}
	}

	@Override
	protected void addListener() {
	}

	@Override
	protected int initLayout() {
		return R.layout.activity_image_view;
	}

	@Override
	public void finish() {
		super.finish();
		// Applied after every finish call, so the back button and any other exit use the same
		// slide animation.
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
}
