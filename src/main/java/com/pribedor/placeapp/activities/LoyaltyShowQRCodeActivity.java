/*
 * Shows the signed-in user's QR code image from the server at full screen width, or hides the view
 * when the session has no QR code name. initComponents builds the image URL from configuration and
 * session values and hands it to Universal Image Loader, whose completion callback resizes the
 * view to the bitmap's aspect ratio.
 */
package com.pribedor.placeapp.activities;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.stopebolawhoofficial.R;

public class LoyaltyShowQRCodeActivity extends BaseActivity {
	
	private ImageView mImvQRCode;
	
	@Override
	protected void initComponents() {
		setNavTitle(mTATranslations.getTranslation("menu_loyalty", "Loyalty program").getValue());
		
		// The user name replaces the translated title set just before, so the bar shows the name.
		setNavTitle(mSessionManager.getUserName());
		showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				onBackPressed();
			}
		});
		
		mImvQRCode =(ImageView) findViewById(R.id.imv);
		
		// Load Image
		if (mSessionManager.getUserQRCode()!=null && mSessionManager.getUserQRCode().length() > 0) {
			// The URL is the configured picture base, then upload/user/, the user ID, a slash and
			// the QR code file name; no slash is inserted after the base.
			final String xUrlImage = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture") 
					+ "upload/user/" + mSessionManager.getUserID() + "/" + mSessionManager.getUserQRCode();
			
			// Placeholder size until the bitmap arrives: full width by two thirds of it, e.g. 1080
			// wide gives 2160 / 3 = 720 high.
			mImvQRCode.setLayoutParams(new LinearLayout.LayoutParams(IApplication.SCREEN_WIDTH, IApplication.SCREEN_WIDTH * 2/3));
			
			
			// Power-of-two downsampling and RGB_565 (2 bytes per pixel) keep the decoded bitmap
			// small; the default background covers loading, failure and an empty URL.
			DisplayImageOptions xOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.showImageOnLoading(R.drawable.bg_img_default)
					.showImageOnFail(R.drawable.bg_img_default)
					.showImageForEmptyUri(R.drawable.bg_img_default)
					.displayer(new SimpleBitmapDisplayer())
					.build();

			ImageLoader.getInstance().displayImage(xUrlImage, mImvQRCode, xOptions, new ImageLoadingListener() {                
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// Keeps the image's aspect ratio at full screen width; multiplying before
					// dividing keeps integer precision, e.g. 1080 wide and a 400x200 bitmap give
					// 1080*200/400 = 540.
					int height = IApplication.SCREEN_WIDTH* loadedImage.getHeight() / loadedImage.getWidth();
					mImvQRCode.setLayoutParams(new LinearLayout.LayoutParams(IApplication.SCREEN_WIDTH, height));
					mImvQRCode.requestLayout();
					mImvQRCode.setImageBitmap(loadedImage);     
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}
			});

			// Shown at once; the load runs asynchronously and fills the view later.
			mImvQRCode.setVisibility(View.VISIBLE);		
		} else {
			mImvQRCode.setVisibility(View.GONE);
		}
		
	}	
	
	public void onBack(View v) {
		finish();
	}
	
	@Override
	protected void addListener() {

	}

	@Override
	protected int initLayout() {
		return R.layout.activity_loyalty_show_qrcode;
	}
}
