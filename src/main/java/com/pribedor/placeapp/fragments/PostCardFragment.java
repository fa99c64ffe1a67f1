/*
 * Presents three buttons: take a postcard photo, pick one, or browse the saved ones. Picked images
 * are saved into an app-specific external "PostCard" directory. Button labels come from the
 * translation helper, and colours come from the config helper when those keys exist. Taking a
 * picture first checks the camera permission and that the device has a camera; a permission result
 * that arrives here repeats the same check. A result for request code 1001 resolves the returned
 * image to a file path and copies it into the directory on a background task, showing a
 * non-cancelable progress dialog meanwhile.
 */
package com.pribedor.placeapp.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.pribedor.placeapp.activities.PostCardCameraActivity;
import com.pribedor.placeapp.activities.PostCardPickActivity;
import com.pribedor.placeapp.activities.PostcardPicturesActivity;
import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.pribedor.placeapp.views.IStateListDrawable;
import com.stopebolawhoofficial.R;

import java.io.File;
import java.io.IOException;

public class PostCardFragment extends BaseFragment implements OnClickListener{
	
	private Button mBtnTakePicture, mBtnChoosePicture, mBtnViewFunyPicture;
	private ConfigsDataHelper mTAConfigs;
	private TranslationsDataHelper mTATranslations;
	/**
	 * PostcardPictureFragment lists this same "PostCard" directory under the app's external files,
	 * so images copied here appear in that gallery. getExternalFilesDir returns null when shared
	 * storage is unavailable.
	 */
	private File mDirectory;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDirectory = getActivity().getExternalFilesDir("PostCard");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_postcard, container, false);
	}

	@Override
	public void onClick(View v) {
		// Each branch matches the clicked view by identity against the button fields found in
		// initComponents.
		if(v == mBtnTakePicture){
			// Without the permission, this click only requests it with code 10 and opens nothing.
			// The camera screen opens from here only when the permission is granted and at least
			// one camera exists.
			if(ActivityCompat.checkSelfPermission(getActivity(),
					android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
					if(Camera.getNumberOfCameras() > 0){
						Intent intent = new Intent(getActivity(), PostCardCameraActivity.class);
						startActivity(intent);
					}else{
						Toast.makeText(getActivity(), "No camera avaiable", Toast.LENGTH_LONG).show();
					}
				}else{
					ActivityCompat.requestPermissions(getActivity(),
							new String[]{Manifest.permission.CAMERA},
							10);
				}
		}else if(v == mBtnChoosePicture){
			Intent intent = new Intent(getActivity(), PostCardPickActivity.class);
			startActivity(intent);
		}else if(v == mBtnViewFunyPicture){
			Intent intent = new Intent(getActivity(), PostcardPicturesActivity.class);
			// The host activity's nav title is passed on as "title"; the cast requires the host to
			// be a BaseActivity.
			intent.putExtra("title", ((BaseActivity)getActivity()).getNavTitle());
			getActivity().startActivity(intent);
			// overridePendingTransition has to follow startActivity so that the slide animations
			// apply to this transition.
			getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// requestCode and grantResults are not read; the permission state is checked again
		// instead. Any result that leaves CAMERA granted opens the camera screen, or shows the
		// no-camera toast, and a denial does nothing.
		if(ActivityCompat.checkSelfPermission(getActivity(),
				android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
		if(Camera.getNumberOfCameras() > 0){
			Intent intent = new Intent(getActivity(), PostCardCameraActivity.class);
			startActivity(intent);
		}else{
			Toast.makeText(getActivity(), "No camera avaiable", Toast.LENGTH_LONG).show();
		}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK, including cancellations, are ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 1000:
				{
						Toast.makeText(getActivity(), "File saved", Toast.LENGTH_LONG).show();
				}
				break;
				case 1001:
				{
					String path = null;
					Uri uri = data.getData();
					path = getPath(uri);
					if(path == null) {
						path = data.getData().getPath();
					}
					final String pathFile = path;
					// The copy runs off the main thread. params[0] is the source path and
					// params[1] the destination, named "postcard_" plus the current time in
					// milliseconds plus ".jpg".
					if(pathFile != null){
						new AsyncTask<String, Void, String>(){

							@Override
							protected String doInBackground(String... params) {
								try {
									Utils.copyFileUsingFileStreams(new File(params[0]), new File(params[1]));
									// Returning the destination path marks success; null after an
									// IOException makes onPostExecute show the failure toast.
									return params[1];
								}catch (IOException e){
									return null;
								}
							}

							@Override
							protected void onPreExecute() {
								// mSaveDialog is created in initComponents, so this task needs
								// initComponents to have run first.
								mSaveDialog.show();
							}

							@Override
							protected void onPostExecute(String s) {
								if(mSaveDialog != null) mSaveDialog.dismiss();
								if(s != null){
									Toast.makeText(getActivity(), "File saved", Toast.LENGTH_LONG).show();
								}else{
									Toast.makeText(getActivity(), "Unable to copy file", Toast.LENGTH_LONG).show();
								}
							}
						}.execute(new String[]{pathFile, new File(mDirectory, "postcard_"+System.currentTimeMillis()+".jpg").getAbsolutePath()});
					}
				}
				break;
			}
		}
	}

	// Resolves a content URI to a file path through the "_data" column
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);
		if (null != cursor){
			// getColumnIndexOrThrow throws IllegalArgumentException when the provider's result has
			// no "_data" column. Only the first row is read.
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		}
		return null;
	}

	/**
	 * The dialog is non-cancelable, so the user can't dismiss it while a copy is still running.
	 */
	private ProgressDialog mSaveDialog;
	@Override
	protected void initComponents() {
		mTATranslations = TranslationsDataHelper.getInstance(getActivity());
		mTAConfigs = ConfigsDataHelper.getInstance(getActivity());
		mBtnTakePicture = (Button)getView().findViewById(R.id.btn_take_picture);
		mBtnChoosePicture = (Button)getView().findViewById(R.id.btn_choose_picture);
		mBtnViewFunyPicture = (Button)getView().findViewById(R.id.btn_view);
		
		mSaveDialog = new ProgressDialog(getActivity());
		mSaveDialog.setCancelable(false);
		mSaveDialog.setMessage(mTATranslations.getTranslation("saving", "Saving").getValue());
	}

	@Override
	protected void addListener() {
		// Each label uses its translation when one exists and otherwise keeps the text the layout
		// already set.
		mBtnTakePicture.setText(mTATranslations.getTranslation("take_picture",
				mBtnTakePicture.getText().toString()).getValue());
		
		mBtnChoosePicture.setText(mTATranslations.getTranslation("choose_picture",
				mBtnChoosePicture.getText().toString()).getValue());
		
		mBtnViewFunyPicture.setText(mTATranslations.getTranslation("view_funny",
				mBtnViewFunyPicture.getText().toString()).getValue());

		String colorNav = mTAConfigs.getConfig("color_nav", null);
		String colorActive = mTAConfigs.getConfig("color_active", null);
		// Backgrounds change only when both "color_nav" and "color_active" are configured.
		// setBackground exists from API 16 (Jelly Bean), so older releases use
		// setBackgroundDrawable.
		if(colorNav != null && colorActive != null){
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
				mBtnTakePicture.setBackground(new IStateListDrawable(colorNav, colorActive));
				mBtnChoosePicture.setBackground(new IStateListDrawable(colorNav, colorActive));
				mBtnViewFunyPicture.setBackground(new IStateListDrawable(colorNav, colorActive));
			}else{
				
				mBtnTakePicture.setBackgroundDrawable(new IStateListDrawable(colorNav, colorActive));
				mBtnChoosePicture.setBackgroundDrawable(new IStateListDrawable(colorNav, colorActive));
				mBtnViewFunyPicture.setBackgroundDrawable(new IStateListDrawable(colorNav, colorActive));
			}
		}
		String color_text = mTAConfigs.getConfig("color_nav_text", null);
		if(color_text != null){
			// The config stores the colour without '#', so "FF0000" becomes "#FF0000" before
			// parsing.
			int color = Color.parseColor("#" + color_text);
			mBtnTakePicture.setTextColor(color);
			mBtnChoosePicture.setTextColor(color);
			mBtnViewFunyPicture.setTextColor(color);
		}
		mBtnTakePicture.setOnClickListener(this);
		mBtnChoosePicture.setOnClickListener(this);
		mBtnViewFunyPicture.setOnClickListener(this);
	}
}
