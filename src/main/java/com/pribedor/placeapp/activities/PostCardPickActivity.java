/*
 * Lets the user pick a gallery image, shows it in mImvPreview behind the pages of a pager filled
 * by PostCardFrameAdapter, and saves the composed screen as a JPEG. Creation opens the picker at
 * once. A successful pick loads the image and sets isTakedPhoto, which turns the main button into
 * a save button. Saving draws the view with id layout to a bitmap on the UI thread and writes it
 * on a background thread, then either closes the screen or shows a toast.
 */
package com.pribedor.placeapp.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.pribedor.placeapp.adapters.PostCardFrameAdapter;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.pribedor.placeapp.views.AViewPager2;
import com.pribedor.placeapp.views.TouchImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.stopebolawhoofficial.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PostCardPickActivity  extends Activity {


	private ImageView mImvPreview;
	private ImageView mBtnTakePicture;
	private ImageView mBtnReset;
	/**
	 * Set once an image has been picked; takePicture reads it to choose between saving and picking
	 * again.
	 */
	private boolean isTakedPhoto = false;

	/**
	 * Renders the view's current layout into a new bitmap of the same size. RGB_565 uses 2 bytes
	 * per pixel and has no alpha, so a 1080x1920 view takes about 4 MB. A width or height of zero
	 * makes createBitmap throw, so the view must already be laid out.
	 */
	public static Bitmap loadBitmapFromView(View v) {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.RGB_565);
		Canvas c = new Canvas(b);
		v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
		v.draw(c);
		return b;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_postcard_pickphoto);
		mImvPreview = (ImageView) findViewById(R.id.imv);
		mBtnTakePicture = (ImageView) findViewById(R.id.btn_take_picture);
		mBtnReset = (ImageView) findViewById(R.id.btn_reset);
		// The pager gets the preview image as its background view, so its pages sit over the
		// picked photo.
		AViewPager2 v = (AViewPager2) findViewById(R.id.viewpager);
		v.setBackGroundView(mImvPreview);
		v.setAdapter(new PostCardFrameAdapter(this));
		// Opens the gallery picker as soon as the screen is created.
		onReset(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Handler for the main button: it saves when a photo is in place and otherwise asks for one
	 * again.
	 */
	public void takePicture(View view) {
		if (isTakedPhoto) {
			savePicture();
		} else {
			onReset(view);
		}
	}

	public void onReset(View v) {
		mBtnReset.setVisibility(View.GONE);
		mBtnTakePicture.setImageResource(R.drawable.ic_camera_144px);
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		// Request code 1001 is the only one onActivityResult handles.
		startActivityForResult(intent, 1001);
	}

	public void savePicture() {
		// The name carries the current time in milliseconds, so each save gets its own file in the
		// app's PostCard folder under external files.
		final String path = new File(getExternalFilesDir("PostCard"), "postcard_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
		new AsyncTask<String, Void, String>() {

			private ProgressDialog mSaveDialog;
			private Bitmap mBmp;

			@Override
			protected String doInBackground(String... params) {
				try {
					// The composed layout was drawn to a bitmap on the UI thread in onPreExecute.
					// An OutOfMemoryError from that large allocation leaves no bitmap; that and IO
					// failures are reported as a null result.
					Bitmap bmp = mBmp;
					if (bmp == null)
						return null;
					FileOutputStream out = new FileOutputStream(new File(params[0]));
					bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
					return params[0];
				} catch (IOException | OutOfMemoryError e) {
					return null;
				}

			}

			@Override
			protected void onPreExecute() {
				try {
					// Views must be drawn on the UI thread, so the capture happens here and not in
					// doInBackground.
					mBmp = loadBitmapFromView(findViewById(R.id.layout));
				} catch (OutOfMemoryError e) {
					mBmp = null;
				}
				mSaveDialog = new ProgressDialog(PostCardPickActivity.this);
				mSaveDialog.setCancelable(false);
				mSaveDialog.setMessage(TranslationsDataHelper.getInstance(getApplicationContext()).getTranslation("saving", "Saving").getValue());
				mSaveDialog.show();
			}

			@Override
			protected void onPostExecute(String result) {
				if (mSaveDialog != null)
					mSaveDialog.dismiss();
				if (result != null) {
					finish();
				} else {
					Toast.makeText(PostCardPickActivity.this, "Unable to copy file", Toast.LENGTH_LONG).show();
				}
			}
		}.execute(path);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		// A cancelled pick falls through and leaves the previous image and button state unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 1001:
					((TouchImageView) mImvPreview).setScale(1.0f);
					String str = Utils.getPathFromGallery(PostCardPickActivity.this, imageReturnedIntent.getData());
					// When the gallery lookup returns null, the URI's raw path is used instead.
					str = str == null ? imageReturnedIntent.getData().getPath() : Utils.getPathFromGallery(PostCardPickActivity.this, imageReturnedIntent.getData());
					// considerExifParams makes the loader apply the photo's EXIF orientation.
					ImageLoader.getInstance().displayImage("file://" + str, mImvPreview, new DisplayImageOptions.Builder().considerExifParams(true).build());
					mBtnTakePicture.setImageResource(R.drawable.ic_save_picture);
					mBtnReset.setVisibility(View.VISIBLE);
					isTakedPhoto = true;
					break;
			}
		}
	}


}
