/*
 * Shows one group photo with its name, description, date, poster and comments, and lets the user
 * post a comment with an optional image attachment. The photo arrives either as a serialized
 * "photo" extra or, when only a "photo_id" is given, through a detail request whose response is
 * passed to showData. Each web-service request reports back through the three listener callbacks,
 * which branch on the flag: the comments request toggles an inline progress bar, and other
 * requests use a blocking loading dialog. The attachment comes from the camera or the gallery, its
 * path survives activity recreation through saved state, and a camera file is deleted when
 * replaced or on destroy while a gallery original is left alone.
 */
package com.pribedor.placeapp.activities.intranet;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pribedor.placeapp.activities.ImageViewActivity;
import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.IntranetGroupPhotoCommentAdapter;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.IntranetGroupPhotoWSControl;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.intranet.IntranetDashboardFragment;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.GroupDocumentComment;
import com.pribedor.placeapp.objects.GroupPhoto;
import com.pribedor.placeapp.objects.Translation;
import com.pribedor.placeapp.utils.CreateBase64FromFile;
import com.pribedor.placeapp.utils.IntranetIconsHelper;
import com.pribedor.placeapp.utils.Utils;
import com.pribedor.placeapp.utils.WebServiceCommunicator.WebServiceFlag;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.stopebolawhoofficial.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@SuppressLint("NewApi")
public class GroupPhotoDetailActivity extends BaseActivity implements View.OnClickListener,
		WebServiceCommunicatorListener {

	/**
	 * Taken from the shared GroupDashboardActivity.GROUP when that is set, otherwise from the
	 * "group_id" extra; it is sent with every comment fetch and post.
	 */
	private String mGroupID;

	/**
	 * Null until it comes from the "photo" extra or the detail response, which is why the click
	 * handlers check it before acting.
	 */
	private GroupPhoto mPhoto;

	private EditText mEdtComment;
	private View mBtnPost;
	private View mBtnAdd;

	/**
	 * Handles the detail and comment fetches; posts create a fresh control each time but report to
	 * this same listener.
	 */
	private IntranetGroupPhotoWSControl mControl;

	private LoadingDialog mLoadingDialog;

	private ListView mListComment;

	private ImageView mImgPhoto;

	/**
	 * Turns the photo's date value, passed to Date as epoch milliseconds, into day/month/year,
	 * e.g. 5 March 2021 becomes "05/03/2021".
	 */
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat mDateFormater = new SimpleDateFormat("dd/MM/yyyy");

	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
			.showImageOnLoading(R.drawable.bg_img_default).showImageOnFail(R.drawable.bg_img_default)
			.showImageForEmptyUri(R.drawable.bg_img_default).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.build();

	private ProgressBar mProgressBar;

	/**
	 * The attachment for the next post; set after a camera or gallery result and cleared after a
	 * successful post.
	 */
	private File mFile;

	/**
	 * Path of the last captured or picked image; it is saved in onSaveInstanceState because the
	 * activity may be recreated while the camera app is open, before onActivityResult runs.
	 */
	private String filepath;

	/**
	 * True when mFile points at a gallery original, which the cleanup steps must not delete.
	 */
	private boolean isFromGallery;

	@Override
	protected int initLayout() {
		return R.layout.activity_intranet_group_photo_detail;
	}

	@Override
	protected void initComponents() {
		mPhoto = (GroupPhoto) getIntent().getSerializableExtra("photo");
		mGroupID = GroupDashboardActivity.GROUP == null ? getIntent().getStringExtra("group_id")
				: GroupDashboardActivity.GROUP.getId();

		// Title
		if (getIntent().getBooleanExtra("isHome", false)) {
			// On the home entry the title comes from config key "TabIntranet", with the
			// "menu_intranet" translation as the fallback value.
			setNavTitle(mTAConfigs.getConfig("TabIntranet", mTATranslations.getTranslation("menu_intranet",
					"menu_intranet").getValue()));
		} else {
			setNavTitle(getIntent().getStringExtra("title"));
		}

		mEdtComment = (EditText) findViewById(R.id.edt_comment);
		mBtnPost = findViewById(R.id.btn_post);
		mBtnAdd = findViewById(R.id.btn_add);
		((ImageView) mBtnAdd).setImageResource(IntranetIconsHelper.getInstance(
				IntranetDashboardFragment.CONFIGS.get("IntraIcon")).getIcon(IntranetIconsHelper.IntranetIcon.INTRANET_IC_ATTACHMENT));

		mImgPhoto = (ImageView) findViewById(R.id.img_photo);

		mLoadingDialog = new LoadingDialog(this);
		mLoadingDialog.setCancelable(false);

		showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
		
		mEdtComment.setHint(mTATranslations.getTranslation("comment", "Comment").getValue());
		
		mListComment = (ListView) findViewById(R.id.list_comment);
		mProgressBar = (ProgressBar) findViewById(R.id.prg_loading);

		// Get photo info
		mControl = new IntranetGroupPhotoWSControl(this, this);
		// A passed photo fills the screen at once; otherwise a detail request goes out and
		// onConnectionDone calls showData. With neither extra the screen stays empty.
		if (mPhoto != null) {
			showData();
		} else if (getIntent().hasExtra("photo_id")) {
			mControl.getPhotoDetail(mSessionManager.getAppCode(), getIntent().getStringExtra("photo_id"));
		}
	}

	/**
	 * Requires mPhoto to be non-null; it fills the views and then starts the comment fetch.
	 */
	private void showData() {
		((TextView) findViewById(R.id.tv_name)).setText(mPhoto.getName());
		((TextView) findViewById(R.id.tv_desc)).setText(mPhoto.getPhotoDesc());
		((TextView) findViewById(R.id.tv_date)).setText(mDateFormater.format(new Date(mPhoto.getPhotoDate())));
		ImageLoader.getInstance().displayImage(mPhoto.getPhotoUrl(), mImgPhoto, mOptions);

		// Hides the attachment area when there is no group at all, or when the group's access type
		// or the "profile_type" extra is "LC" or "FR".
		if ((GroupDashboardActivity.GROUP == null && TextUtils.isEmpty(mPhoto.getGroupID()))
				|| (GroupDashboardActivity.GROUP != null
				&& (GroupDashboardActivity.GROUP.getAccessType().equals("LC")
				|| GroupDashboardActivity.GROUP.getAccessType().equals("FR")))
				|| "LC".equals(getIntent().getStringExtra("profile_type"))
				|| "FR".equals(getIntent().getStringExtra("profile_type"))) {
			findViewById(R.id.layout_attachments).setVisibility(View.GONE);
		}

		// Get comment
		mControl.getPhotosComment(mSessionManager.getAppCode(), mGroupID, mPhoto.getId());

		((TextView) findViewById(R.id.tv_postby)).setText(mTATranslations.getTranslation(
				"post_by", "Post by")
                .getValue()
                + " "
                + mPhoto.getCreatorName());
	}

	@Override
	protected void addListener() {
		mBtnPost.setOnClickListener(this);
		mBtnAdd.setOnClickListener(this);
		mImgPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPhoto == null) {
					return;
				}
				Intent intent = new Intent(GroupPhotoDetailActivity.this, ImageViewActivity.class);
				intent.putExtra("title", getNavTitle());
				intent.putExtra("url", mPhoto.getPhotoUrl());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add:
			onAddPhoto(v);
			break;
		case R.id.btn_post:
			// Does nothing until the photo is loaded or when the trimmed comment is empty, so "
			// " posts nothing.
			if (mPhoto != null && mEdtComment.getText().toString().trim().length() > 0) {
				postMessage();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onConnectionOpen(BaseWSControl control, WebServiceFlag wsFlag) {
		// Comment loads show the inline progress bar and hide the list; any other request, such as
		// the detail fetch or a post, shows the non-cancelable dialog.
		if (wsFlag == WebServiceFlag.INTRANET_GET_GROUP_PHOTO_COMMENTS) {
			mProgressBar.setVisibility(View.VISIBLE);
			mListComment.setVisibility(View.GONE);
		} else {
			mLoadingDialog.show();
		}
	}

	@Override
	public void onConnectionError(BaseWSControl control, WebServiceFlag wsFlag,
			String errorMessage) {
		if (wsFlag == WebServiceFlag.INTRANET_GET_GROUP_PHOTO_COMMENTS) {
			mProgressBar.setVisibility(View.GONE);
			mListComment.setVisibility(View.GONE);
		} else {
			mLoadingDialog.dismiss();
		}
	}

	@Override
	public void onConnectionDone(BaseWSControl control, WebServiceFlag wsFlag, String response) {
		if (wsFlag == WebServiceFlag.INTRANET_GET_GROUP_PHOTO_COMMENTS) {
			mProgressBar.setVisibility(View.GONE);
			List<GroupDocumentComment> comments = IntranetGroupPhotoWSControl.getPhotoComment(response);
			// Reversed so the list shows the comments in the opposite order to the response.
			Collections.reverse(comments);
			mListComment.setVisibility(View.VISIBLE);
			mListComment.setAdapter(new IntranetGroupPhotoCommentAdapter(this, comments, R.layout.item_intranet_photo_comment));
		} else if (wsFlag == WebServiceFlag.INTRANET_GROUP_PHOTO_POST_MESSAGE) {
			mLoadingDialog.dismiss();
			// Clears the input and attachment, then fetches the comments again so the new comment
			// appears.
			mEdtComment.setText("");
			mFile = null;
			mControl.getPhotosComment(mSessionManager.getAppCode(), mGroupID, mPhoto.getId());
		} else {
			// The remaining flag is the photo detail request; only the first photo is used, and an
			// empty result leaves the screen blank.
			mLoadingDialog.dismiss();
			List<GroupPhoto> photos = IntranetGroupPhotoWSControl.getPhoto(response);
			if (photos.size() > 0) {
				mPhoto = photos.get(0);
				showData();
			}
		}
	}

	public void onAddPhoto(View v) {
		// Option 0 is the camera and option 1 is the gallery; when the array has two or more
		// entries, their labels are replaced by translations where these exist.
		String[] arrPhotos = getResources().getStringArray(R.array.arr_take_picture);
		if (arrPhotos.length > 1) {
			Translation trans = mTATranslations.getTranslation("take_picture");
			if (trans != null) {
				arrPhotos[0] = trans.getValue();
			}

			trans = mTATranslations.getTranslation("choose_picture");
			if (trans != null) {
				arrPhotos[1] = trans.getValue();
			}

		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(arrPhotos, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int option) {
				switch (option) {
				case 0:
					// The camera needs runtime permission; if it is missing, request code 10 is
					// used, and onRequestPermissionsResult starts the capture once it is granted.
					if (ContextCompat.checkSelfPermission(GroupPhotoDetailActivity.this,
							Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
						onTakePhoto();
					} else {
						ActivityCompat
								.requestPermissions(GroupPhotoDetailActivity.this,
										new String[] { Manifest.permission.CAMERA },
										10);
					}

					break;
				case 1:
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setType("image/*");
					// Request code 2 marks the gallery result in onActivityResult.
					startActivityForResult(intent, 2);
					break;
				default:
					break;
				}
			}
		});
		builder.show();
	}

	private void onTakePhoto() {
		// Builds a timestamped name in the app's external pictures folder, e.g.
		// "IMG_20210305_142530.jpg", so each capture gets a new file.
		File folder = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath());
		folder.mkdirs();

		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
		String timestamp = formatter.format(new Date());

		filepath = folder.getPath() + File.separator + "IMG_" + timestamp + ".jpg";

		Uri outputFileUri = Uri.fromFile(new File(filepath));

		Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
		// The camera writes to the given URI, and filepath already holds that path for request
		// code 1 in onActivityResult.
		startActivityForResult(cameraIntent, 1);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("filepath", filepath);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		filepath = savedInstanceState.getString("filepath");
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[],
			int[] grantResults) {
		switch (requestCode) {
		case 10:
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				onTakePhoto();
			}
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				// filepath was set by onTakePhoto or restored from saved state; the new capture
				// becomes the attachment.
				if (filepath != null && filepath.length() > 0) {

					// Only delete the previous file if it was a captured photo, never a gallery original
					if (mFile != null && mFile.exists() && !isFromGallery) {
						mFile.delete();
					}

					isFromGallery = false;

					mFile = new File(filepath);
				}
			}
			break;
		case 2:
			if (resultCode == RESULT_OK && data != null) {

				isFromGallery = true;

				// Uses the path that Utils resolves from the gallery URI, and falls back to the
				// URI's own path when Utils returns null.
				filepath = Utils.getPathFromGallery(this, data.getData()) == null ? data.getData().getPath()
						: Utils.getPathFromGallery(this, data.getData());
				mFile = new File(filepath);

			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Deletes only a camera-captured attachment and leaves gallery originals in place.
		if (mFile != null && mFile.exists() && !isFromGallery) {
			mFile.delete();
		}
		super.onDestroy();
	}

	/**
	 * With an existing attachment, the file is Base64-encoded in a background task and the post is
	 * sent from its success callback; otherwise only text is posted, with an empty file name and
	 * empty data.
	 */
	private void postMessage() {
		// Post message
		if (mFile != null && mFile.exists()) {
			// Encode image to base64
			CreateBase64FromFile.CreateBase64FromFileDelegate delegate = new CreateBase64FromFile.CreateBase64FromFileDelegate() {

				@Override
				public void onSuccess(String result) {
					String fileName = mFile.getName();
					// Inserts the current milliseconds before the extension, e.g. "IMG_1.jpg"
					// becomes "IMG_1_1614950000000.jpg"; a name with no dot is sent unchanged.
					int pos = fileName.lastIndexOf(".");
					if (pos >= 0 && pos < fileName.length()) {
						fileName = fileName.substring(0, pos) + "_" + new Date().getTime()
								+ fileName.substring(pos);
					}

					new IntranetGroupPhotoWSControl(GroupPhotoDetailActivity.this,
							GroupPhotoDetailActivity.this).postPhotoMessage(
							mSessionManager.getAppCode(), mGroupID, mPhoto.getId(),
							String.valueOf(mSessionManager.getIntranetMemberID()), fileName,
							mEdtComment.getText().toString().trim(), result,
							mSessionManager.getLanguage());
				}

				@Override
				public void onError(String message) {
					// On an encoding failure only a toast is shown, no request is sent, and the
					// input and attachment stay as they are.
					Toast.makeText(GroupPhotoDetailActivity.this, message, Toast.LENGTH_LONG)
							.show();
				}
			};

			CreateBase64FromFile task = new CreateBase64FromFile(this, delegate);
			task.execute(mFile);
		} else {
			new IntranetGroupPhotoWSControl(this, this).postPhotoMessage(
					mSessionManager.getAppCode(), mGroupID, mPhoto.getId(),
					String.valueOf(mSessionManager.getIntranetMemberID()), "", mEdtComment
							.getText().toString().trim(), "", mSessionManager.getLanguage());
		}
	}
}
