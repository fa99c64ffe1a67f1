/*
 * Shows one intranet message with its comments and lets the user post a comment, optionally with a
 * photo taken by the camera or picked from the gallery. The message comes from the "message" extra
 * or is fetched by "message_id"; once it is known, showData fills the header and requests the
 * comments. mGroupID picks personal or group endpoints for both loading and posting. Web-service
 * results come back through the WebServiceCommunicatorListener callbacks, and a finished post
 * clears the input and reloads the list. filepath, mFile and isFromGallery together track the
 * pending attachment and whether this activity may delete it.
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
import android.support.annotation.NonNull;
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

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.IntranetMessageAdapter;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.IntranetMessageWSControl;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.intranet.IntranetDashboardFragment;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.IntranetMessage;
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
public class MessageDetailActivity extends BaseActivity implements
		View.OnClickListener, WebServiceCommunicatorListener {
	private EditText mEdtComment;
	private View mBtnPost, mBtnAdd, mBtnAttachment;
	private IntranetMessage mMessage;
	private IntranetMessageWSControl mWSControl;
	private LoadingDialog mLoadingDialog;

	private ListView mListComment;
	/**
	 * Taken from GroupDashboardActivity.GROUP when set, otherwise from the "group_id" extra; an
	 * empty value or "0" selects the personal comment endpoints and any other value selects the
	 * group ones.
	 */
	private String mGroupID;
	private boolean isHome = false;
	private ProgressBar mProgressBar;
	/**
	 * True when mFile points at a file picked from the gallery, which is never deleted here; false
	 * for a camera capture this activity created and may delete.
	 */
	private boolean isFromGallery;
	/**
	 * Path the camera is told to write to; it is kept in the instance state so it outlives
	 * recreation of the activity while the camera app is in front.
	 */
	private String filepath;
	private File mFile;

	@Override
	@SuppressLint("SimpleDateFormat")
	protected void initComponents() {
		mWSControl = new IntranetMessageWSControl(this, this);

		mMessage = (IntranetMessage) getIntent().getSerializableExtra("message");
		isHome = getIntent().getBooleanExtra("isHome", false);

		// The static GROUP, when set, takes precedence over the intent extra.
		mGroupID = GroupDashboardActivity.GROUP == null ?
				getIntent().getStringExtra("group_id") : GroupDashboardActivity.GROUP.getId();
		// Home entry shows the configured intranet tab title and falls back to the translated menu
		// label; other entries use the caller's "title" extra.
		if (isHome) {
			setNavTitle(mTAConfigs.getConfig("TabIntranet", mTATranslations
					.getTranslation("menu_intranet", "menu_intranet").getValue()));
		} else {
			setNavTitle(getIntent().getStringExtra("title"));
		}

		ImageView imgAttachment = (ImageView) findViewById(R.id.ic_attachment);
		imgAttachment.setImageResource(R.drawable.ic_attachment);

		mEdtComment = (EditText) findViewById(R.id.edt_comment);
		mBtnPost = findViewById(R.id.btn_post);
		mBtnAdd = findViewById(R.id.btn_add);
		((ImageView)mBtnAdd).setImageResource(IntranetIconsHelper
				.getInstance(IntranetDashboardFragment.CONFIGS.get("IntraIcon"))
				.getIcon(IntranetIconsHelper.IntranetIcon.INTRANET_IC_ATTACHMENT));
		mBtnAttachment = findViewById(R.id.layout_attachment);

		mLoadingDialog = new LoadingDialog(this);
		mLoadingDialog.setCancelable(false);

		/**
		 * Init left navigation btn
		 */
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

		// With neither a message nor a "message_id" extra, nothing is loaded and the screen stays
		// empty.
		if (mMessage != null) {
			showData();
		} else if (getIntent().hasExtra("message_id")) {
			mWSControl.getMessageDetail(mSessionManager.getAppCode(),
					getIntent().getStringExtra("message_id"));
		}
	}

	/**
	 * Needs mMessage to be non-null; it runs from initComponents or after the detail request
	 * returns, and it always ends by requesting the comment list.
	 */
	private void showData() {
		if (TextUtils.isEmpty(mMessage.getFileUrl()))
			mBtnAttachment.setVisibility(View.GONE);

		// With destinator "X", the name line reads the creator name followed by " to X"; with no
		// destinator only the creator name is shown.
		String strDestinator = TextUtils.isEmpty(mMessage.getDestinator()) ? ""
				: " " + mTATranslations.getTranslation("to_member", "to").getValue() + " "
					+ mMessage.getDestinator();
		((TextView)findViewById(R.id.tv_name)).setText(mMessage.getCreatorName() + strDestinator);
		((TextView) findViewById(R.id.tv_content)).setText(mMessage.getContent());

		if (mMessage.getCreatorAvatar() != null) {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.showImageOnLoading(R.drawable.default_avatar)
					.showImageOnFail(R.drawable.default_avatar)
					.showImageForEmptyUri(R.drawable.default_avatar)
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();

			ImageLoader.getInstance().displayImage(mMessage.getCreatorAvatar(),
					(ImageView) findViewById(R.id.img_photo), options);
		}
		((TextView) findViewById(R.id.tv_date)).setText(new SimpleDateFormat("dd/MM/yyyy")
				.format(new Date(mMessage.getCreatedDate())));
		// For example, mGroupID "0" calls getComment, while "12" calls getGroupMessageComment.
		if (TextUtils.isEmpty(mGroupID) || mGroupID.equals("0"))
			mWSControl.getComment(mSessionManager.getAppCode(), mMessage.getId());
		else
			mWSControl.getGroupMessageComment(mSessionManager.getAppCode(), mMessage.getId());
	}

	@Override
	protected void addListener() {
		mBtnPost.setOnClickListener(this);
		mBtnAdd.setOnClickListener(this);
		mBtnAttachment.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add:
			onAddPhoto(v);
			break;
		case R.id.layout_attachment:
			// The message may still be loading when mMessage is null, so the click is ignored.
			if (mMessage == null)
				break;
			Intent browserIntent = new Intent(Intent.ACTION_VIEW);
			browserIntent.setData(Uri.parse(mMessage.getFileUrl()));
			startActivity(Intent.createChooser(browserIntent, "Choose application"));
			break;
		case R.id.btn_post:
			// Comments that are empty after trimming are ignored, and nothing is posted before the
			// message is known.
			if (mMessage != null && mEdtComment.getText().toString().trim().length() > 0) {
				// This is the same group test as in showData, written inverted: a real group id
				// posts to the group endpoint.
				if (!TextUtils.isEmpty(mGroupID) && !mGroupID.equals("0"))
					postGroupMessage();
				else
					postMessage();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onConnectionOpen(BaseWSControl ctrl, WebServiceFlag f) {
		// Comment-list requests show the inline progress bar in place of the list; every other
		// request blocks the screen with the modal loading dialog.
		if (f == WebServiceFlag.INTRANET_GET_MESSAGE_COMMENT
				|| f == WebServiceFlag.INTRANET_GET_GROUP_MESSAGE_COMMENT) {
			mProgressBar.setVisibility(View.VISIBLE);
			mListComment.setVisibility(View.GONE);
		} else {
			mLoadingDialog.show();
		}
	}

	@Override
	public void onConnectionError(BaseWSControl ctrl, WebServiceFlag f, String message) {
		// On a failed comment load the list stays hidden; other failures only dismiss the dialog.
		if (f == WebServiceFlag.INTRANET_GET_MESSAGE_COMMENT
				|| f == WebServiceFlag.INTRANET_GET_GROUP_MESSAGE_COMMENT) {
			mProgressBar.setVisibility(View.GONE);
			mListComment.setVisibility(View.GONE);
		} else {
			mLoadingDialog.dismiss();
		}
	}

	@Override
	public void onConnectionDone(BaseWSControl ctrl, WebServiceFlag f, String result) {
		if (f == WebServiceFlag.INTRANET_GET_MESSAGE_COMMENT
				|| f == WebServiceFlag.INTRANET_GET_GROUP_MESSAGE_COMMENT) {
			mProgressBar.setVisibility(View.GONE);

			List<IntranetMessage> arr = IntranetMessageWSControl.getMessages(result);
			// The parsed comments are reversed before display, so the adapter shows them in the
			// opposite order from the server response.
			Collections.reverse(arr);
			mListComment.setVisibility(View.VISIBLE);
			mListComment.setAdapter(new IntranetMessageAdapter(this, arr,
					R.layout.item_intranet_message_comment));
		} else if (f == WebServiceFlag.INTRANET_GET_MESSAGE_DETAIL) {
			mLoadingDialog.dismiss();
			List<IntranetMessage> arr = IntranetMessageWSControl.getMessages(result);
			// An empty detail response leaves the screen unchanged after the dialog closes.
			if (arr.size() > 0) {
				mMessage = arr.get(0);
				showData();
			}
		} else {
			// Any other flag here is the result of a post, so the input is cleared and the
			// attachment reference dropped so that the next post sends no file. The comment list
			// is then reloaded.
			mLoadingDialog.dismiss();

			mEdtComment.setText("");
			mFile = null;
			if (TextUtils.isEmpty(mGroupID) || mGroupID.equals("0"))
				mWSControl.getComment(mSessionManager.getAppCode(), mMessage.getId());
			else
				mWSControl.getGroupMessageComment(mSessionManager.getAppCode(), mMessage.getId());
		}
	}

	@Override
	protected int initLayout() {
		return R.layout.activity_intranet_message;
	}

	public void onAddPhoto(View v) {
		String[] menuItems = getResources().getStringArray(R.array.arr_take_picture);
		// Only when the resource array has at least two entries are the first two replaced by
		// their translations, and each is replaced only when its translation exists.
		if (menuItems.length > 1) {
			Translation tTakePhoto = mTATranslations.getTranslation("take_picture");
			if (tTakePhoto != null)
				menuItems[0] = tTakePhoto.getValue();

			Translation tChoosePhoto = mTATranslations.getTranslation("choose_picture");
			if (tChoosePhoto != null)
				menuItems[1] = tChoosePhoto.getValue();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(menuItems, new DialogInterface.OnClickListener() {
			@SuppressLint("SimpleDateFormat")
			public void onClick(DialogInterface dialog, int item) {
				switch (item) {
				case 0:
					// Request code 10 ties this permission request to onRequestPermissionsResult,
					// which resumes the capture once the permission is granted.
					if (ContextCompat.checkSelfPermission(MessageDetailActivity.this,
							Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
						onTakePhoto();
					} else {
						ActivityCompat.requestPermissions(MessageDetailActivity.this,
								new String[]{Manifest.permission.CAMERA}, 10);
					}
					break;
				case 1: {
					Intent pictureProfilePhoto = new Intent(Intent.ACTION_PICK);

					pictureProfilePhoto.setType("image/*");
					// Request code 2 is handled by the gallery branch of onActivityResult.
					startActivityForResult(pictureProfilePhoto, 2);
					break;
				}
				default:
					break;
				}
			}
		});
		builder.show();
	}

	private void onTakePhoto() {
		// Captures go to the app's own external pictures directory; mkdirs creates the directory
		// if it is missing.
		String dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath();
		File folder = new File(dir);
		folder.mkdirs();

		// The name is built from the current time in a fixed US locale, giving IMG_ plus
		// yyyyMMdd_HHmmss plus ".jpg".
		String timeStamp = new SimpleDateFormat(
				"yyyyMMdd_HHmmss", Locale.US).format(new Date());
		String imageFileName = "IMG_" + timeStamp + ".jpg";

		// The path is stored before launching because the camera writes to EXTRA_OUTPUT, and
		// onActivityResult for code 1 relies on filepath rather than on the returned intent.
		filepath = dir + File.separator + imageFileName;
		Uri myUri = Uri.fromFile(new File(filepath));
		Intent pictureProfilePhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		pictureProfilePhoto.putExtra(MediaStore.EXTRA_OUTPUT, myUri);
		// Request code 1 is handled by the camera branch of onActivityResult.
		startActivityForResult(pictureProfilePhoto, 1);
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
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
			// Code 10 is the camera permission requested from the photo menu.
			case 10: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0]
						== PackageManager.PERMISSION_GRANTED) {
					onTakePhoto();
				}
			}
			break;

			default:
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				// A new capture replaces the previous attachment, and the earlier camera file is
				// deleted first.
				if (filepath != null && filepath.length() > 0) {
					// delete old file
					if (mFile != null && mFile.exists() && !isFromGallery)
						mFile.delete();

					isFromGallery = false;
					mFile = new File(filepath);
				}
			}
			break;
		case 2:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					isFromGallery = true;
					// The path is resolved through Utils.getPathFromGallery, with the URI's own
					// path as the fallback when that returns null.
					filepath = Utils.getPathFromGallery(this, data.getData()) == null ? data.getData().getPath()
							: Utils.getPathFromGallery(this, data.getData());
					mFile = new File(filepath);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Pending requests are cancelled so that no callback reaches views that are going away.
		mWSControl.cancel();

		// delete old file
		if (mFile != null && mFile.exists() && !isFromGallery)
			mFile.delete();

		super.onDestroy();
	}

	/**
	 * With an existing attachment, the file is base64-encoded asynchronously and the post is sent
	 * from onSuccess. Without one, an empty filename and empty data are sent. Posting is entirely
	 * asynchronous: the reload happens in onConnectionDone.
	 */
	private void postMessage() {
		if (mFile != null && mFile.exists()) {
			new CreateBase64FromFile(this, new CreateBase64FromFile.CreateBase64FromFileDelegate() {
				@Override
				public void onSuccess(String base64) {
					String filename = mFile.getName();
					// The upload name gets a millisecond timestamp before the extension, for
					// example "photo.jpg" becomes "photo_" plus the millis plus ".jpg". A name
					// without a dot gives -1 and stays unchanged.
					int index = filename.lastIndexOf('.');
					if (index >= 0 && index < filename.length())
						filename = filename.substring(0, index) + "_"
								+ new Date().getTime() + filename.substring(index);

					// The current member is sent as the author and the message creator's ID as the
					// other party, along with the trimmed comment.
					mWSControl.postMessage(mSessionManager.getAppCode(),
							mSessionManager.getLanguage(), mMessage.getId(),
							mSessionManager.getIntranetMemberID() + "",
							mMessage.getCreatorID(), mEdtComment.getText().toString().trim(),
							filename, base64);
				}

				@Override
				public void onError(String err) {
					Toast.makeText(MessageDetailActivity.this, err, Toast.LENGTH_LONG).show();
				}
			}).execute(new File[]{mFile});
		} else {
			mWSControl.postMessage(mSessionManager.getAppCode(),
					mSessionManager.getLanguage(), mMessage.getId(),
					mSessionManager.getIntranetMemberID() + "",
					mMessage.getCreatorID(), mEdtComment.getText().toString().trim(),
					"", "");
		}
	}

	/**
	 * Works like postMessage but calls the group endpoint with mGroupID and without the creator
	 * ID.
	 */
	private void postGroupMessage() {
		if (mFile != null && mFile.exists()) {
			new CreateBase64FromFile(this, new CreateBase64FromFile.CreateBase64FromFileDelegate() {
				@Override
				public void onSuccess(String base64) {
					String filename = mFile.getName();
					int index = filename.lastIndexOf('.');
					if (index >= 0 && index < filename.length())
						filename = filename.substring(0, index) + "_"
								+ new Date().getTime() + filename.substring(index);

					mWSControl.postGroupMessage(mSessionManager.getAppCode(), mMessage.getId(),
							mSessionManager.getIntranetMemberID() + "",
							mGroupID, mSessionManager.getLanguage(),
							mEdtComment.getText().toString().trim(), filename, base64);
				}

				@Override
				public void onError(String err) {
					Toast.makeText(MessageDetailActivity.this, err, Toast.LENGTH_LONG).show();
				}
			}).execute(new File[]{mFile});
		} else {
			mWSControl.postGroupMessage(mSessionManager.getAppCode(), mMessage.getId(),
					mSessionManager.getIntranetMemberID() + "",
					mGroupID, mSessionManager.getLanguage(),
					mEdtComment.getText().toString().trim(), "", "");
		}
	}
}
