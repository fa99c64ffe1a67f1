/*
 * Lets a member write an intranet message, optionally with a photo from the camera or gallery, and
 * send it either to one contact or to the current group. Launch extras pick the mode: is_group
 * posts to the group, contact_id fixes a recipient, contact preloads one locked spinner entry, and
 * without them the member's contacts are fetched from the web service into the spinner. The post
 * button checks the text and recipient. Then postMessage or postGroupMessage encodes any attached
 * file to Base64 asynchronously before calling the web service control. Web service callbacks show
 * and dismiss the loading dialog, and a successful post ends the activity with RESULT_OK.
 */
package com.pribedor.placeapp.activities.intranet;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.IntranetContactWSControl;
import com.pribedor.placeapp.controls.ws.IntranetGroupWSControl;
import com.pribedor.placeapp.controls.ws.IntranetMessageWSControl;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.intranet.IntranetDashboardFragment;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.IntranetContact;
import com.pribedor.placeapp.objects.Translation;
import com.pribedor.placeapp.utils.CreateBase64FromFile;
import com.pribedor.placeapp.utils.CreateBase64FromFile.CreateBase64FromFileDelegate;
import com.pribedor.placeapp.utils.IntranetIconsHelper;
import com.pribedor.placeapp.utils.Utils;
import com.pribedor.placeapp.utils.WebServiceCommunicator.WebServiceFlag;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.stopebolawhoofficial.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own click listener for the post and attach buttons and as the listener for every web
 * service call it starts, telling the calls apart by WebServiceFlag.
 */
@SuppressLint("NewApi")
public class PostMessageActivity extends BaseActivity implements OnClickListener, WebServiceCommunicatorListener {
	private EditText mEdtComment; 
	private View mBtnPost, mBtnAdd;
	private Spinner mSpnContacts;
	
	/**
	 * Spinner data; once handed to setAdapter, index 0 is a blank placeholder contact, so spinner
	 * positions map directly to list indices.
	 */
	private List<IntranetContact> mContacts;
	private LoadingDialog mLoadingDialog;
	/**
	 * Set from the is_group extra; when true the spinner is hidden and the post goes to the group.
	 */
	boolean isGroup;
	/**
	 * Fixed recipient id from the contact_id extra; when non-null it takes precedence over the
	 * spinner selection.
	 */
	private String contactId;

	@Override
	protected int initLayout() {
		return R.layout.activity_intranet_post_message;
	}

	@Override
	protected void initComponents() {
		setNavTitle(getIntent().getStringExtra("title"));
		mEdtComment = (EditText) findViewById(R.id.edt_comment);
		mBtnPost = findViewById(R.id.btn_post);
		mBtnAdd = findViewById(R.id.btn_add);
		((ImageView)mBtnAdd).setImageResource(	IntranetIconsHelper.getInstance(IntranetDashboardFragment.CONFIGS.get("IntraIcon")).getIcon(IntranetIconsHelper.IntranetIcon.INTRANET_IC_ATTACHMENT));
		mSpnContacts = (Spinner) findViewById(R.id.spn_contacts);
		
		mLoadingDialog = new LoadingDialog(this);
		// Not cancelable, so the member can't dismiss it while a request runs; only the connection
		// error or done callbacks dismiss it.
		mLoadingDialog.setCancelable(false);
		
		mEdtComment.setHint(mTATranslations.getTranslation("comment", "Comment").getValue());
		
		showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		
		isGroup = getIntent().getBooleanExtra("is_group", false);
		if(isGroup){
			mSpnContacts.setVisibility(View.GONE);
		}else{
			if(getIntent().hasExtra("contact_id")){
				contactId = getIntent().getStringExtra("contact_id");
				mSpnContacts.setVisibility(View.GONE);
			} else {
				mSpnContacts.setVisibility(View.VISIBLE);
				// The single passed contact ends up at position 1 after setAdapter inserts the
				// placeholder, and the spinner is locked to it.
				if(getIntent().hasExtra("contact")){
					mContacts = new ArrayList<>();
					mContacts.add((IntranetContact)getIntent().getSerializableExtra("contact"));
					setAdapter(1);
					mSpnContacts.setEnabled(false);
				}else{
					// The result arrives in onConnectionDone under INTRANET_GET_MY_CONTACT.
					new IntranetContactWSControl(this, this).getMyContact(mSessionManager.getAppCode(), mSessionManager.getIntranetMemberID());
				}
			}
		}
	}

	/**
	 * Relies on initComponents having already found both buttons.
	 */
	@Override
	protected void addListener() {
		mBtnPost.setOnClickListener(this);
		mBtnAdd.setOnClickListener(this);;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_post:
			// Position 0 is the placeholder, so it means no recipient was chosen. When the spinner
			// has no adapter (group or contact_id mode) the position is AdapterView's
			// INVALID_POSITION, -1, so those modes pass this check.
			if(mSpnContacts.getSelectedItemPosition() != 0){
				if(isGroup){
					if(mEdtComment.getText().toString().trim().length()>0)
						postGroupMessage();
				}else{
					// Needs non-blank text and either a loaded contact list or a fixed contact id;
					// otherwise the tap does nothing and shows no message.
					if(mEdtComment.getText().toString().trim().length()>0 && (mContacts!=null && mContacts.size()>0 || (contactId!=null && contactId.length()>0))){
						postMessage();
					}
				}
			}else {
				Toast.makeText(getApplicationContext(), "Aucun destinataire choisi", Toast.LENGTH_SHORT).show();
			}
			
			break;
		case R.id.btn_add:
			onAddPhoto(v);
			
			break;
			
		default:
			break;
		}
	}

	@Override
	public void onConnectionOpen(BaseWSControl wsControl, WebServiceFlag wsFlag) {
		mLoadingDialog.show();
	}

	@Override
	public void onConnectionError(BaseWSControl wsControl, WebServiceFlag wsFlag, String error) {
		mLoadingDialog.dismiss();
	}

	@Override
	public void onConnectionDone(BaseWSControl wsControl, WebServiceFlag wsFlag, String value) {
		mLoadingDialog.dismiss();
		if(wsFlag == WebServiceFlag.INTRANET_GET_MY_CONTACT){
			mContacts = IntranetContactWSControl.getContacts(value);
			// The size is checked before setAdapter inserts the placeholder, so an empty result
			// hides both buttons rather than showing a spinner with only the blank entry.
			if(mContacts.size()>0){
				setAdapter(0);
			}else{
				mBtnPost.setVisibility(View.GONE);
				mBtnAdd.setVisibility(View.GONE);
			}
		}else if(wsFlag == WebServiceFlag.INTRANET_POST_MESSAGE){
			setResult(Activity.RESULT_OK, new Intent());
            finish();
		}else if(wsFlag == WebServiceFlag.INTRANET_GROUP_POST_MESSAGE){
			setResult(Activity.RESULT_OK, new Intent());
			finish();
		}
	}
	
	/**
	 * Inserts a blank IntranetContact at index 0 of mContacts, changing the list itself, then
	 * selects the given position; e.g. with one passed contact the list becomes [blank, contact]
	 * and selection 1 picks the contact.
	 */
	private void setAdapter(int selection){
		if(mSpnContacts!=null){
			mContacts.add(0, new IntranetContact());
			ArrayAdapter<IntranetContact> mSpnAdapter = new ArrayAdapter<IntranetContact>(this, R.layout.spinner_item, mContacts){
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					TextView tv = (TextView) super.getView(position, convertView, parent);
					tv.setTextColor(Utils.getIntranetTextColor(PostMessageActivity.this));
					IntranetContact contact = getItem(position);
					// Builds "First Last" while skipping empty or null parts, so a contact with no
					// names shows as an empty row.
					String fullname = TextUtils.isEmpty(contact.getFirstName())?"":(contact.getFirstName()+" ");
					fullname += TextUtils.isEmpty(contact.getLastName())?"":(contact.getLastName());
					tv.setText(fullname);
					
					return tv;
				}
			};
			mSpnAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
			mSpnContacts.setAdapter(mSpnAdapter);
			mSpnContacts.setSelection(selection);
		}
	}

	/**
	 * True when mFile points at a gallery image, which must never be deleted; false for a camera
	 * file this activity created.
	 */
	private boolean isFromGallery;
	/**
	 * Path of the pending or last chosen image; it is set before launching the camera because the
	 * capture result is read back from this field.
	 */
	private String filepath;
	private File mFile;

	public void onAddPhoto(View view) {
		// Entries 0 and 1 are take picture and choose picture; each is replaced by its translation
		// when one exists.
		String[] from_file = getResources().getStringArray(R.array.arr_take_picture);
		if(from_file.length>1){
			Translation item_take_picture = mTATranslations.getTranslation("take_picture");
			if(item_take_picture != null) from_file[0] = item_take_picture.getValue();
			item_take_picture = mTATranslations.getTranslation("choose_picture");
			if(item_take_picture != null) from_file[1] = item_take_picture.getValue();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(from_file, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                case 0:
                	if(ContextCompat.checkSelfPermission(PostMessageActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
                		onTakePhoto();
                	}else{
                		// Request code 10 is matched in onRequestPermissionsResult, which starts
                		// the camera once the permission is granted.
                		ActivityCompat.requestPermissions(PostMessageActivity.this, new String[]{Manifest.permission.CAMERA}, 10);
                	}
                	break;
                
                case 1:
            		Intent pickPhoto = new Intent(Intent.ACTION_PICK);
            		pickPhoto.setType("image/*");
            		// Request code 2 is handled in onActivityResult as a gallery pick.
            		startActivityForResult(pickPhoto , 2);
            		break;
            		
                default:
                	break;
                }
            }
        });
		builder.show();
	}

	private void onTakePhoto() {

		// App-specific pictures directory; mkdirs makes sure it exists before the camera writes
		// into it.
		String temp_path_dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath();
		File dest_dir = new File(temp_path_dir);
		dest_dir.mkdirs();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
		// A name such as IMG_yyyyMMdd_HHmmss.jpg keeps captures distinct down to the second.
		String file_name = "IMG_"+sdf.format(new Date())+".jpg";
		filepath = temp_path_dir + File.separator + file_name;
		Uri dest = Uri.fromFile(new File(filepath));
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, dest);
		// Request code 1: the camera writes to filepath, and onActivityResult reads the path from
		// that field.
		startActivityForResult(intent, 1);
	
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
	  switch (requestCode) {
	    case 10: {

	      // If the permission is denied, nothing happens and no photo is taken.
	      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	    	onTakePhoto();
	      } 
	    }
	  }
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {

		case 1:
			if (resultCode == Activity.RESULT_OK) {

				if (filepath != null && filepath.length() > 0) {
					// only a previous camera shot is a temporary file of ours; never delete a gallery image
					if(mFile != null && mFile.exists() && isFromGallery == false)mFile.delete();
					isFromGallery = false;
					// The new capture replaces any previous attachment and is shown in imgPhoto,
					// decoded at a power-of-two sample size to save memory.
					mFile = new File(filepath);

					ImageLoader.getInstance().displayImage("file://" + mFile.getAbsolutePath(), (ImageView) findViewById(R.id.imgPhoto), new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build());
					
				}
			}
			break;

		    case 2:
				if (resultCode == Activity.RESULT_OK) {
					if (data != null) {
	
						isFromGallery = true;
						// Resolves the picked URI to a file path, falling back to the URI's own
						// path when the helper returns null.
						filepath = Utils.getPathFromGallery(this, data.getData()) == null ? data.getData().getPath() : Utils.getPathFromGallery(this, data.getData());
						
						mFile = new File(filepath);

						ImageLoader.getInstance().displayImage("file://" + mFile.getAbsolutePath(), (ImageView) findViewById(R.id.imgPhoto), new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build());
					}
				}
				break;
				
		default:
			break;

		}

	}
	
	@Override
	protected void onDestroy() {
		// Removes only a camera capture; gallery files are left in place.
		if(mFile != null && mFile.exists() && isFromGallery == false)mFile.delete();
		super.onDestroy();
	}
	
	private void postMessage() {

		// With an existing attachment, the Base64 encoding runs in CreateBase64FromFile and the
		// message is sent from its success callback; on error only a toast is shown and nothing is
		// posted.
		if (mFile != null && mFile.exists()) {

			CreateBase64FromFile task = new CreateBase64FromFile(PostMessageActivity.this, new CreateBase64FromFileDelegate() {

				@Override
				public void onSuccess(String result) {

					String fileName = mFile.getName();
					// Adds a millisecond timestamp before the extension, e.g. photo.jpg becomes
					// photo_<millis>.jpg; with no dot, posExt is -1 and the name is sent
					// unchanged.
					int posExt = fileName.lastIndexOf('.');
					String light = fileName;
					if(posExt>=0 && posExt < fileName.length())
						light = fileName.substring(0, posExt) + "_" + new Date().getTime() + fileName.substring(posExt);
					
					// The recipient is contactId when set, otherwise the contact at the spinner's
					// selected position in mContacts.
					new IntranetMessageWSControl(PostMessageActivity.this, PostMessageActivity.this)
					.postMessage(mSessionManager.getAppCode(), 
							mSessionManager.getLanguage(), 
							"0", 
							String.valueOf(mSessionManager.getIntranetMemberID()), 
							contactId==null?mContacts.get(mSpnContacts.getSelectedItemPosition()).getId():contactId, 
							mEdtComment.getText().toString(), 
							light, 
							result);
				}

				@Override
				public void onError(String error) {

					Toast.makeText(PostMessageActivity.this, error, Toast.LENGTH_LONG).show();

				}
			});

			task.execute(mFile);

		} else {
			// Without an attachment, the file name and data are sent as empty strings.
			new IntranetMessageWSControl(this, this)
			.postMessage(mSessionManager.getAppCode(), 
					mSessionManager.getLanguage(), 
					"0", 
					String.valueOf(mSessionManager.getIntranetMemberID()), 
					contactId==null?mContacts.get(mSpnContacts.getSelectedItemPosition()).getId():contactId,  
					mEdtComment.getText().toString(), 
					"", 
					"");
		}

	}
	
	/**
	 * Same flow as postMessage, but addressed to the group id held in
	 * GroupDashboardActivity.GROUP, which must be set before this runs.
	 */
	private void postGroupMessage() {

		if (mFile != null && mFile.exists()) {

			CreateBase64FromFile task = new CreateBase64FromFile(PostMessageActivity.this, new CreateBase64FromFileDelegate() {

				@Override
				public void onSuccess(String result) {

					String fileName = mFile.getName();
					int posExt = fileName.lastIndexOf('.');
					String light = fileName;
					if(posExt>=0 && posExt < fileName.length())
						light = fileName.substring(0, posExt) + "_" + new Date().getTime() + fileName.substring(posExt);
					
					// Completion arrives as INTRANET_GROUP_POST_MESSAGE in onConnectionDone, which
					// finishes the activity.
					new IntranetGroupWSControl(PostMessageActivity.this, PostMessageActivity.this)
					.postMessage(mSessionManager.getAppCode(), 
							mSessionManager.getLanguage(), 
							"0", 
							String.valueOf(mSessionManager.getIntranetMemberID()), 
							GroupDashboardActivity.GROUP.getId(), 
							mEdtComment.getText().toString(), 
							light, 
							result);
				}

				@Override
				public void onError(String error) {

					Toast.makeText(PostMessageActivity.this, error, Toast.LENGTH_LONG).show();

				}
			});

			task.execute(mFile);

		} else {
			new IntranetGroupWSControl(this, this)
			.postMessage(mSessionManager.getAppCode(), 
					mSessionManager.getLanguage(), 
					"0", 
					String.valueOf(mSessionManager.getIntranetMemberID()), 
					GroupDashboardActivity.GROUP.getId(), 
					mEdtComment.getText().toString(), 
					"", 
					"");
		}

	}
}
