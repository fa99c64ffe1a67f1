/*
 * Lets the user take a photo behind a postcard frame and save the composed card as a JPEG.
 * showCamera places a CameraPreview for the current camera ID under the controls. A capture
 * arrives in onPictureTaken, which writes it to a temporary file, tags its EXIF orientation, loads
 * it back and shows it in the touch image view behind the frame pager. isTakedPhoto switches what
 * both buttons do: take becomes save and switch-camera becomes reset. savePicture draws the
 * composed layout into a bitmap, writes it to a file and closes the activity on success.
 */
package com.pribedor.placeapp.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pribedor.placeapp.adapters.PostCardFrameAdapter;
import com.pribedor.placeapp.views.AViewPager2;
import com.pribedor.placeapp.views.CameraPreview;
import com.pribedor.placeapp.views.TouchImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.stopebolawhoofficial.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class PostCardCameraActivity extends Activity implements Camera.ShutterCallback,
		Camera.PictureCallback {
	private CameraPreview mPreview;
	private ImageView mBtnTakePicture;
	private ProgressBar mLoadingBar;
	private ImageView mBtnChangeCamera;// or Reset
	private RelativeLayout mLayout;
	/**
	 * Toggles only between 0 and 1. 0 is given a 90 degree EXIF rotation, and any other ID gets
	 * 270 degrees and a mirrored display.
	 */
	private int mCameraID = 0;
	private boolean isTakedPhoto = false;
	private Bitmap mTakedBitmap;
	private TouchImageView mImvPreview;

	/**
	 * Draws the view into an RGB_565 bitmap, which has no alpha. The view must already be laid
	 * out, since Bitmap.createBitmap rejects a zero width or height.
	 */
	public static Bitmap loadBitmapFromView(View v) {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
				Bitmap.Config.RGB_565);
		Canvas c = new Canvas(b);
		v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
		v.draw(c);
		return b;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_postcard_takepicture);
		mLayout = (RelativeLayout) findViewById(R.id.camera_preview);
		mImvPreview = (TouchImageView) findViewById(R.id.imv);
		mImvPreview.setVisibility(View.GONE);
		mBtnTakePicture = (ImageView) findViewById(R.id.btn_take_picture);
		mBtnChangeCamera = (ImageView) findViewById(R.id.btn_change_camera);
		mLoadingBar = (ProgressBar) findViewById(R.id.prg_loading);

		// The frame pager draws over mImvPreview, which it takes as its background view.
		AViewPager2 viewPager = (AViewPager2) findViewById(R.id.viewpager);
		PostCardFrameAdapter frameAdapter = new PostCardFrameAdapter(this);
		viewPager.setAdapter(frameAdapter);
		viewPager.setBackGroundView(mImvPreview);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// While a captured photo is shown, resuming keeps that photo instead of reopening the
		// camera.
		if (!isTakedPhoto)
			showCamera();
	}

	public void showCamera() {
		// With fewer than two cameras, the switch button is hidden; it is shown again only after a
		// capture, when it serves as reset.
		if (Camera.getNumberOfCameras() < 2) {
			mBtnChangeCamera.setVisibility(View.GONE);
		}
		mImvPreview.setImageDrawable(null);
		mImvPreview.setVisibility(View.GONE);
		mBtnTakePicture.setEnabled(true);
		mPreview = new CameraPreview(PostCardCameraActivity.this, mCameraID,
				CameraPreview.LayoutMode.FitToParent);
		RelativeLayout.LayoutParams previewLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		previewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		// Inserted at index 0, so the preview sits beneath the buttons and frame overlay in the
		// same layout.
		mLayout.addView(mPreview, 0, previewLayoutParams);
		mLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing stops and drops the preview, and onResume builds a new one.
		if (mPreview != null) {
			mPreview.stop();
			mLayout.removeView(mPreview);
			mPreview = null;
		}
	}

	public void takePicture(View v) {
		if (!isTakedPhoto) {
			boolean opened = (mPreview != null);
			opened &= (mPreview.getCamera() != null);
			if (opened) {
				// Only the JPEG callback is passed, with null for the shutter callback, so this
				// call does not trigger onShutter. The button stays disabled until onPictureTaken
				// enables it again.
				mPreview.getCamera().takePicture(null, null, this);
				mBtnTakePicture.setEnabled(false);
			}
		} else
			savePicture();
	}

	public void changeCamera(View v) {
		if (!isTakedPhoto)
			onChangeCamera();
		else
			onReset();
	}

	public void onChangeCamera() {
		if (mPreview != null) {
			mPreview.stop();
			mLayout.removeView(mPreview);
			mPreview = null;
		}
		// Switching drops the current preview first, then showCamera opens the other ID.
		if (mCameraID == 0)
			mCameraID = 1;
		else
			mCameraID = 0;
		isTakedPhoto = false;
		showCamera();
	}

	public void onReset() {
		isTakedPhoto = false;
		if (mPreview != null) {
			mPreview.stop();
			mLayout.removeView(mPreview);
			mPreview = null;
		}
		if (mTakedBitmap != null)
			mTakedBitmap.recycle();
		mBtnTakePicture.setImageResource(R.drawable.ic_camera_144px);
		mBtnChangeCamera.setImageResource(R.drawable.ic_switch_camera_192px);
		mTakedBitmap = null;
		showCamera();
	}

	@Override
	public void onPictureTaken(byte[] imgData, Camera c) {
		mBtnTakePicture.setEnabled(true);
		if (imgData != null) {
			try {
				mLoadingBar.setVisibility(View.VISIBLE);
				mPreview.stop();
				// The same temp file is overwritten on every capture.
				File f = new File(getExternalFilesDir("Temp"), "temp.jpg");

				OutputStream imageFileOS = new BufferedOutputStream(
						new FileOutputStream(f));
				imageFileOS.write(imgData);
				imageFileOS.flush();
				imageFileOS.close();

				try {
					ExifInterface exifInterface = new ExifInterface(
							f.getAbsolutePath());
					// The image loader below uses considerExifParams, so this orientation tag
					// decides how the loaded bitmap is rotated.
					if (mCameraID == 0) {
						exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
					} else {
						exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_270);
					}
					
					exifInterface.saveAttributes();					
				} catch (IOException ex) {
					ex.printStackTrace();
				}

				DisplayImageOptions op = new DisplayImageOptions.Builder()
						.considerExifParams(true).build();
				ImageLoader.getInstance().loadImage("file://" + f.getAbsolutePath(), op,
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								
							}

							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
								Toast.makeText(PostCardCameraActivity.this,
										"Cannot load image", Toast.LENGTH_LONG)
										.show();
							}

							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {
								mLoadingBar.setVisibility(View.GONE);
								// The back-camera image is shown as loaded, and the other camera's
								// image is redrawn through a matrix before display.
								if (mCameraID == 0) {
									mImvPreview.setScale(1);
									mImvPreview.setImageBitmap(loadedImage);
								} else {
									Bitmap srcBitmap = null;
									try {
										int width = 0;
										int height = 0;
										Matrix matrix = new Matrix();
										Camera.CameraInfo info = new Camera.CameraInfo();
										Camera.getCameraInfo(mCameraID, info);										
										width = loadedImage.getWidth();
										height = loadedImage.getHeight();
										// Mirror the front camera image horizontally
										if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
											Matrix matrixMirrorY = new Matrix();
											// This matrix scales x by -1, and createBitmap is
											// called with filtering on.
											matrixMirrorY.setValues(new float[] { -1, 0, 0,
													0, 1, 0, 0, 0, 1 });
											matrix.postConcat(matrixMirrorY);
										}
										srcBitmap = Bitmap.createBitmap(loadedImage, 0,
												0, width, height, matrix, true);
										mImvPreview.setScale(1);
										mImvPreview.setImageBitmap(srcBitmap);
									} catch (OutOfMemoryError e) {
										Toast.makeText(PostCardCameraActivity.this,
												"Out of Memory", Toast.LENGTH_LONG)
												.show();
									}									
								}								
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});

				// The preview is swapped for the image view at once, while the load finishes
				// asynchronously; the loading bar covers that gap.
				mLayout.removeView(mPreview);
				mLayout.setVisibility(View.GONE);
				mImvPreview.setVisibility(View.VISIBLE);
				mPreview = null;
				isTakedPhoto = true;				
				mBtnTakePicture.setImageResource(R.drawable.ic_save_picture);
				mBtnChangeCamera.setImageResource(R.drawable.ic_reset_picture_192px);
				mBtnChangeCamera.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				if (mPreview != null)
					mLayout.removeAllViews();
				e.printStackTrace();
				Toast.makeText(this, "Out of Memory", Toast.LENGTH_LONG).show();
				showCamera();
			}
		}
	}

	@Override
	public void onShutter() {
		Toast.makeText(this, "Click!", Toast.LENGTH_SHORT).show();
	}

	public void savePicture() {
		// The timestamp in milliseconds gives each saved postcard its own file name.
		String path = new File(getExternalFilesDir("PostCard"), "postcard_"
				+ System.currentTimeMillis() + ".jpg").getAbsolutePath();
		new AsyncTask<String, Void, String>() {
			private ProgressDialog mSaveDialog;
			private Bitmap mBitmap;

			@Override
			protected void onPreExecute() {
				try {
					// The view is drawn here, on the UI thread.
					mBitmap = loadBitmapFromView(findViewById(R.id.layout));
				} catch (OutOfMemoryError e) {
					// Ignore
				}
			}

			@Override
			protected String doInBackground(String... params) {
				try {
					Bitmap bitmap = mBitmap;
					if (bitmap == null)
						return null;
					// The snapshot is written at JPEG quality 100 to the path passed to execute.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
							new FileOutputStream(new File(params[0])));
					return params[0];
				} catch (IOException | OutOfMemoryError e) {
					// Ignore
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {

				if (mSaveDialog != null) {
					mSaveDialog.dismiss();
				}
				// A non-null result means the file was written, and the activity then closes.
				if (result != null) {
					finish();
				} else {
					Toast.makeText(PostCardCameraActivity.this,
							"Unable to copy file", Toast.LENGTH_LONG).show();
				}
			}
		}.execute(path);
	}
}
