/*
 * Lets the user attach one image, taken with the camera or picked from the gallery, enter a title
 * and description, choose a category, and post it to an intranet group. The category list arrives
 * as the "categories" intent extra and is shown in the spinner in the same order. The fields
 * filepath, mFile and isFromGallery are shared by the camera, gallery, upload and onDestroy paths.
 * On post, the image is turned into base64 by CreateBase64FromFile and sent through
 * IntranetGroupPhotoWSControl. When the add-photo call reports done, the activity returns
 * RESULT_OK and finishes.
 */
package com.pribedor.placeapp.activities.intranet;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.IntranetGroupPhotoWSControl;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.GroupDocumentCategory;
import com.pribedor.placeapp.objects.Translation;
import com.pribedor.placeapp.utils.CreateBase64FromFile;
import com.pribedor.placeapp.utils.Utils;
import com.pribedor.placeapp.utils.WebServiceCommunicator;
import com.pribedor.placeapp.views.IStateListDrawable;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.stopebolawhoofficial.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@SuppressLint("NewApi")
public class PostPhotoActivity extends BaseActivity implements OnClickListener, WebServiceCommunicatorListener {
	
	/**
	 * Request codes given to startActivityForResult and matched again in onActivityResult.
	 */
	public final static int CAPTURE_IMAGE = 1;
	public final static int SELECT_PHOTO = 2;
	public final static int DRAW_PICTURE = 3;
	
	private Button mBtnPost, mBtnAdd;
	
	private EditText mEdtTitle, mEdtDescription;
	
	private ImageView mImageView;
	private Spinner mSpnCategories;
	/**
	 * Path the camera is told to write to, or the resolved gallery path; it is kept in the saved
	 * instance state because the activity can be recreated while the camera app is in front.
	 */
	private String filepath;
	/**
	 * Image that postPhoto encodes; it stays null until onActivityResult accepts a camera or
	 * gallery result.
	 */
	private File mFile;
	
	/**
	 * True when mFile belongs to the gallery, so neither a new capture nor onDestroy deletes it.
	 */
	private boolean isFromGallery = false;
	
	private LoadingDialog mLoadingDialog;
	
	/**
	 * Spinner positions index straight into this list when the post is built.
	 */
	private List<GroupDocumentCategory> mCategories;
	
	@Override
	protected int initLayout() {
		return R.layout.activity_intranet_group_post_photo;
	}

	@Override
	protected void initComponents() {
		setNavTitle(getIntent().getStringExtra("title"));
		
		mEdtTitle = (EditText) findViewById(R.id.edt_title);
		mEdtDescription = (EditText) findViewById(R.id.edt_description);
		mBtnPost = (Button) findViewById(R.id.btn_post);
		mBtnAdd = (Button) findViewById(R.id.btn_add);
		mImageView = (ImageView) findViewById(R.id.img_photo);
		mSpnCategories = (Spinner) findViewById(R.id.spn_categories);
		
		mLoadingDialog = new LoadingDialog(this);
		mLoadingDialog.setCancelable(false);
		
		showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		mEdtTitle.setHint(mTATranslations.getTranslation("titre", "Title").getValue());
		mEdtDescription.setHint(mTATranslations.getTranslation("description", "Description").getValue());
		mBtnAdd.setText(mTATranslations.getTranslation("add", "Add Photo").getValue());
		mBtnPost.setText(mTATranslations.getTranslation("post", "Post").getValue());
		
		//set bg nav color
		setBtnBackground(mBtnAdd);
		//set nav text color color
		mBtnAdd.setTextColor(getColorNavText());
		
		// This translation replaces the "add" label set a few lines above, so the add button ends
		// up showing it.
		mBtnAdd.setText(mTATranslations.getTranslation("add_file", "Add file").getValue());
		
		String color_nav = mTAConfigs.getConfig("color_nav", null);
		String color_active = mTAConfigs.getConfig("color_active", null);
		// Both colours must be configured before either button gets an IStateListDrawable
		// background.
		if(color_nav != null && color_active != null){
			// setBackground exists from API 16; older versions use setBackgroundDrawable.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				mBtnAdd.setBackground(new IStateListDrawable(color_nav, color_active));
				mBtnPost.setBackground(new IStateListDrawable(color_nav, color_active));
			} else {
				mBtnAdd.setBackgroundDrawable(new IStateListDrawable(color_nav, color_active));
				mBtnPost.setBackgroundDrawable(new IStateListDrawable(color_nav, color_active));
			}
		}
		
		String color_nav_text = mTAConfigs.getConfig("color_nav_text", null);
		if(color_nav_text != null){
			// The config holds the hex digits without '#', so "FF0000" becomes "#FF0000";
			// Color.parseColor throws IllegalArgumentException on text it cannot read.
			int color = Color.parseColor("#"+color_nav_text);
			mBtnAdd.setTextColor(color);
			mBtnPost.setTextColor(color);
		}
		
		mCategories = (List<GroupDocumentCategory>) getIntent().getSerializableExtra("categories");
		setAdapter();
	}

	@Override
	protected void addListener() {
		mBtnPost.setOnClickListener(this);
		mBtnAdd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add:
			onAddPhoto(v);
			break;
			
		case R.id.btn_post:
			// Checks run in order: title, then description, then category. The first empty field
			// puts its own hint into "[FIELD]", for example "Please enter Title".
			if (mEdtTitle.getText().toString().length() == 0) {
				Toast.makeText(this, mTATranslations.getTranslation("compulsory_field", "Please enter [FIELD]").getValue().replace("[FIELD]", mEdtTitle.getHint()), Toast.LENGTH_LONG).show();
			} else if (mEdtDescription.getText().toString().length() == 0) {
				Toast.makeText(this, mTATranslations.getTranslation("compulsory_field", "Please enter [FIELD]").getValue().replace("[FIELD]", mEdtDescription.getHint()), Toast.LENGTH_LONG).show();
			} else if (mSpnCategories.getSelectedItemPosition() >= 0) {
				// A category must be selected, since postPhoto looks it up by spinner position.
				postPhoto();
			}
			break;
		}
	}

	@Override
	public void onConnectionOpen(BaseWSControl baseWSControl,
			WebServiceCommunicator.WebServiceFlag flag) {
		// The dialog is not cancelable, so it blocks the screen until onConnectionError or
		// onConnectionDone dismisses it.
		mLoadingDialog.show();
	}

	@Override
	public void onConnectionError(BaseWSControl baseWSControl,
			WebServiceCommunicator.WebServiceFlag flag, String msg) {
		mLoadingDialog.dismiss();
	}

	@Override
	public void onConnectionDone(BaseWSControl baseWSControl,
			WebServiceCommunicator.WebServiceFlag flag, String msg) {
		mLoadingDialog.dismiss();
		// Only the add-photo request closes the screen with RESULT_OK.
		if (flag == WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_ADD_PHOTO) {
			setResult(RESULT_OK, new Intent());
			finish();
		}
	}
	
	public void onAddPhoto(View v){
		// Item 0 starts the camera and item 1 opens the gallery; their labels are replaced by
		// translations only when the array has at least two entries and a translation exists.
		String[] arr = getResources().getStringArray(R.array.arr_take_picture);
		
		if (arr.length > 1) {
			
			Translation tran = mTATranslations.getTranslation("take_picture");
			if(tran != null)
				arr[0] = tran.getValue();
			
			tran = mTATranslations.getTranslation("choose_picture");
			if(tran != null)
				arr[1] = tran.getValue();
			
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(PostPhotoActivity.this);
		builder.setItems(arr, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					// The camera needs a runtime permission; request code 10 is answered in
					// onRequestPermissionsResult, which starts the capture once it is granted.
					if (ContextCompat.checkSelfPermission(PostPhotoActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
			            onTakePhoto();
			        } else {
			            ActivityCompat.requestPermissions(PostPhotoActivity.this, new String[]{Manifest.permission.CAMERA}, 10);
			        }
					break;
				case 1:
					// choose image in gallery
					Intent i = new Intent(Intent.ACTION_PICK);
					i.setType("image/*");

					startActivityForResult(i, SELECT_PHOTO);
					break;
				default:
					break;
				}
			}
		});
		builder.show();
		
	}
	
	private void onTakePhoto() {
		// dir
		File photoDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath());
		photoDir.mkdirs();

		File photo;
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
		String imageName = "IMG_" + timeStamp + ".jpg";
		// The file name has the form IMG_ plus a yyyyMMdd_HHmmss timestamp plus .jpg, so captures
		// taken in different seconds do not collide.
		filepath = photoDir.getPath() + File.separator + imageName;
		photo = new File(filepath);
		Uri outputFileUri = Uri.fromFile(photo);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
		startActivityForResult(intent, CAPTURE_IMAGE);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// onActivityResult for CAPTURE_IMAGE reads filepath, so the path must survive recreation
		// of the activity.
		outState.putString("filepath", filepath);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		filepath = savedInstanceState.getString("filepath");
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
	    switch (requestCode) {
	        case 10: {
	            // If request is cancelled, the result arrays are empty.
	            if (grantResults.length > 0
	                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	            	onTakePhoto();
	            }
	            return;
	        }
	    }
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// The camera has already written to filepath. Any earlier camera file is deleted before
		// mFile is pointed at the new one, so only one temporary capture is kept.
		case CAPTURE_IMAGE:
			if (resultCode == RESULT_OK) {
				if (filepath != null && filepath.length() > 0) {
					// only a previous camera photo is a temporary file of ours
					if (mFile != null && mFile.exists() && !isFromGallery)
						mFile.delete();
					isFromGallery = false;// reset
					
					mFile = new File(filepath);
					
					ImageLoader.getInstance().displayImage("file://" + filepath, mImageView);
					
				}
			}
			break;
			
		case SELECT_PHOTO:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					isFromGallery = true;// set
					// Uses the path from Utils.getPathFromGallery, falling back to the Uri's own
					// path when that returns null; the helper can be called twice.
					filepath = Utils.getPathFromGallery(PostPhotoActivity.this, data.getData()) == null ? data.getData().getPath() : Utils.getPathFromGallery(PostPhotoActivity.this, data.getData());
					
					mFile = new File(filepath);
					
					ImageLoader.getInstance().displayImage("file://" + filepath, mImageView);
				}
			}
			break;
		}
	}
	
	private void setAdapter() {
		
		if (mSpnCategories != null) {
			// Only the closed spinner view is overridden to show getTitle(); drop-down rows use
			// the default ArrayAdapter text with spinner_dropdown_item.
			ArrayAdapter<GroupDocumentCategory> adapter = new ArrayAdapter<GroupDocumentCategory>(this, R.layout.spinner_item, mCategories){
				@Override
				public View getView(int position,
						View convertView, ViewGroup parent) {
					TextView tvView = (TextView)super.getView(position, convertView, parent);
					tvView.setTextColor(Utils.getIntranetTextColor(PostPhotoActivity.this));
					tvView.setText(getItem(position).getTitle());
					return tvView;
				}
			};
			adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
			mSpnCategories.setAdapter(adapter);
		}
	}
	
	private void postPhoto() {
		// convert file to base64
		new CreateBase64FromFile(PostPhotoActivity.this, new CreateBase64FromFile.CreateBase64FromFileDelegate() {

			@Override
			public void onSuccess(String result) {
				String fileName = mFile.getName();
				String GENERATED_FILENAME = fileName;
				// A millisecond timestamp is inserted before the extension, so "IMG_x.jpg" becomes
				// "IMG_x_<millis>.jpg". A name with no dot is sent unchanged.
				int index = fileName.lastIndexOf('.');
				if (index >= 0 && index < fileName.length()) {
					GENERATED_FILENAME = fileName.substring(0, index) + "_" + (new Date()).getTime() + fileName.substring(index);
				}
				IntranetGroupPhotoWSControl wsControl = new IntranetGroupPhotoWSControl(PostPhotoActivity.this, PostPhotoActivity.this);
				// The group id comes from GroupDashboardActivity's static GROUP, and the category
				// id comes from the spinner's current position.
				wsControl.postPhoto(
						mSessionManager.getAppCode(),
						GroupDashboardActivity.GROUP.getId(), 
						mCategories.get(mSpnCategories.getSelectedItemPosition()).getId(), 
						mSessionManager.getIntranetMemberID(), 
						mEdtTitle.getText().toString().trim(), 
						mEdtDescription.getText().toString().trim(), 
						mSessionManager.getLanguage(),
						GENERATED_FILENAME, 
						result);
				
			}

			@Override
			public void onError(String msg) {
				Toast.makeText(PostPhotoActivity.this, msg, Toast.LENGTH_LONG).show();
				
			}
		}).execute(mFile);
	}
	
	@Override
	protected void onDestroy() {
		// Only a camera capture is a temporary file of this screen; gallery images are left in
		// place.
		if (mFile != null && mFile.exists() && !isFromGallery)
			mFile.delete();
		
		super.onDestroy();
	}
	
	
}
