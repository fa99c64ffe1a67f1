/*
 * Shows one zone of an Ovourage with its forms and their documents, and lets the user close the
 * zone by sending a photo, a signature and a comment to the server. newInstance passes the
 * Ovourage and zone through the arguments, and onCreate restores them. initComponents fills the
 * title, labels, structure name and end date. onResume reloads the form list each time. The photo
 * and signature paths come back through onActivityResult and are required before the close button
 * starts CloseOvourageZoneTask. As ApiListener, the fragment shows a blocking loading dialog
 * during that task, leaves the screen on success and reports a network error on failure.
 */
package com.pribedor.placeapp.fragments.crm.ovourage;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.DrawSignedActivity;
import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.adapters.crm.CRMOvourageFormZoneAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.db.crm.ovourage.DocumentTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.FormTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.OvourageStructTableAdapter;
import com.pribedor.placeapp.controls.ws.crm.CloseOvourageZoneTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.Translation;
import com.pribedor.placeapp.objects.crm.Ovourage;
import com.pribedor.placeapp.objects.crm.OvourageStructure;
import com.pribedor.placeapp.objects.crm.OvourageZone;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.stopebolawhoofficial.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ZoneDetailFragment extends BaseFragment implements View.OnClickListener,
		ApiListener {

	/**
	 * Parent Ovourage, read from the arguments; its id selects the forms and is passed to the
	 * action bar.
	 */
	Ovourage mOvourage;
	/**
	 * The zone on show; its id ties documents and the close request to it.
	 */
	OvourageZone mData;
	RecyclerView mListForm;
	EditText mEdtComment;
	ImageView mImvPhoto;
	ImageView mImvSign;

	Button mBtnClose;
	Button mBtnPhoto;
	Button mBtnSign;

	/**
	 * Root view, inflated once in onCreateView and reused so the bound fields stay valid after a
	 * return from the back stack.
	 */
	View mView;

	/**
	 * Signature image path, set only when the signature screen (request 102) returns OK; close is
	 * refused while it is null.
	 */
	String mSignFile;
	/**
	 * Photo path, set from the gallery (request 100) or the camera (request 101); close is refused
	 * while it is null.
	 */
	String mPhotoFile;
	/**
	 * Target path chosen before the camera opens; it becomes mPhotoFile when the capture returns
	 * OK.
	 */
	String mImageFile;

	LoadingDialog mLoadingDialog;

	private SimpleDateFormat mDateFormater;
	
	/**
	 * The Ovourage and zone ride in the arguments, so a fragment the system recreates reads them
	 * back in onCreate.
	 */
	public static ZoneDetailFragment newInstance(Ovourage ovourage, OvourageZone data) {
		ZoneDetailFragment f = new ZoneDetailFragment();
		Bundle args = new Bundle();
		args.putSerializable("ovourage", ovourage);
		args.putSerializable("data", data);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mOvourage = (Ovourage) getArguments().getSerializable("ovourage");
		mData = (OvourageZone) getArguments().getSerializable("data");
	}
	
	public ZoneDetailFragment() {
		// Day/month/year pattern in the default locale, used for the zone's end date.
		mDateFormater = new SimpleDateFormat("dd/MM/yyyy");
	}

	@Override
	protected void initComponents() {

		((CRMMainActivity)getActivity()).setNavTitle(mData.getName());
		((CRMMainActivity)getActivity()).showCRMActionOvourageZone(mOvourage);

		mListForm = (RecyclerView)mView.findViewById(R.id.list_form);
		mEdtComment = (EditText)mView.findViewById(R.id.edt_comment);
		mBtnClose = (Button)mView.findViewById(R.id.btn_close);
		mBtnSign = (Button)mView.findViewById(R.id.btn_sign);
		mBtnPhoto = (Button)mView.findViewById(R.id.btn_photo);
		mImvPhoto = (ImageView)mView.findViewById(R.id.imv_photo);
		mImvSign = (ImageView)mView.findViewById(R.id.imv_sign);

		((TextView)mView.findViewById(R.id.tv_struct_title)).setText(TranslationsDataHelper
				.getInstance(getActivity()).getTranslation("crm_ouv_Item","Niveau").getValue());
		// Looks up the structure item the zone belongs to; if none is found, the name view keeps
		// whatever the layout gives it.
		OvourageStructure ovourageStructure = OvourageStructTableAdapter
				.getInstance(IApplication.getInstance())
				.getById(mData.getStructItemId());
		// set the name of the struct
		if (ovourageStructure != null){
			((TextView)mView.findViewById(R.id.tv_struct_name)).setText(ovourageStructure.getName());
		}
		((TextView)mView.findViewById(R.id.tv_end_date_title)).setText(TranslationsDataHelper
				.getInstance(getActivity()).getTranslation("crm_ouv_estenddate","CABDate d'expiration").getValue());
		((TextView)mView.findViewById(R.id.tv_end_date)).setText(mDateFormater
				.format(new Date(mData.getEndDate())));
		mEdtComment.setHint(TranslationsDataHelper.getInstance(getActivity())
				.getTranslation("comment",
				"Commentaires").getValue());
		mBtnClose.setText(TranslationsDataHelper.getInstance(getActivity())
				.getTranslation("close",
				"Close").getValue());
		mBtnPhoto.setText(TranslationsDataHelper.getInstance(getActivity())
				.getTranslation("take_picture",
				"Take picture").getValue());
		mBtnSign.setText(TranslationsDataHelper.getInstance(getActivity())
				.getTranslation("take_signe",
				"Take Sign").getValue());

		// The close section is shown only for a zone that reports itself as closed.
		if (!mData.isClose())
			getView().findViewById(R.id.layout_close).setVisibility(View.GONE);

		// With no picture there is nothing for the map button to open, so it is hidden.
		if (TextUtils.isEmpty(mData.getPicture()))
			getView().findViewById(R.id.btn_map).setVisibility(View.GONE);

		// Not cancelable, so the user cannot dismiss it while the close request runs.
		mLoadingDialog = new LoadingDialog(getActivity());
		mLoadingDialog.setCancelable(false);

		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
		layoutManager.setAutoMeasureEnabled(true);
		mListForm.setLayoutManager(layoutManager);
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Runs on every resume, so forms and documents are read again from the database after a
		// return from another screen, the camera or the signature activity.
		loadData();
	}

	@Override
	public void loadData() {
		// Load form by Ovourage
		List<Form> formList = FormTableAdapter.getInstance(IApplication.getInstance())
				.getByProjectId(String.valueOf(mOvourage.getId()), "ZO");
		// Load document for each form
		for (Form f : formList){
			// Attaches to each form only the documents stored for this zone and that form's id.
			f.setDocs(DocumentTableAdapter.getInstance(IApplication.getInstance())
					.getByZoneId(mData.getId(), f.getId()));
		}
		// A new adapter each load replaces the old one, so the list always reflects the latest
		// query.
		mListForm.setAdapter(new CRMOvourageFormZoneAdapter(getActivity(), formList, mData));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		if (mView == null){
			mView = inflater.inflate(R.layout.fragment_crm_ovourage_zone_detail, container, false);
		}
		
		return mView;
	}

	@Override
	protected void addListener() {
		mView.findViewById(R.id.btn_map).setOnClickListener(this);
		mBtnClose.setOnClickListener(this);
		mBtnSign.setOnClickListener(this);
		mBtnPhoto.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_map:
				Intent intent;
				// A negative zone id means the picture is opened as a local file path; otherwise
				// the stored string is parsed as a URI.
				if (mData.getId() < 0){
					intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(new File(mData.getPicture())), "image/*");
					try {
						startActivity(intent);
					} catch (Exception e) {
						// no app can show the picture
					}
				} else {
					intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(mData.getPicture()));
					try {
						startActivity(intent);
					} catch (Exception e) {
						// no app can show the picture
					}
				}
				break;
			// The translated template has "[FIELD]" replaced by the missing item's button label,
			// e.g. "Please enter [FIELD]" becomes "Please enter Take picture". The photo is
			// checked first, so with both missing only the photo message appears. The comment may
			// be empty and is sent as typed.
			case R.id.btn_close:{
				String errorMsg = TranslationsDataHelper.getInstance(IApplication.getInstance()).
						getTranslation("compulsory_field","Please enter [FIELD]").getValue();
				if (mPhotoFile == null){
					((BaseActivity)getActivity()).showAlert(errorMsg.replace("[FIELD]",mBtnPhoto.getText()));
					return;
				}
				if (mSignFile == null){
					((BaseActivity)getActivity()).showAlert(errorMsg.replace("[FIELD]",mBtnSign.getText()));
					return;
				}
				
				new CloseOvourageZoneTask(getActivity(), this, 
						SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId(),
						mData.getId(), mEdtComment.getText().toString(),
						new File(mPhotoFile), new File(mSignFile)).execute();
				break;
			}
			case R.id.btn_photo:
				onAddPhoto(v);
				break;
			case R.id.btn_sign:
				// Request code 102 is matched in onActivityResult, which reads the signature image
				// from the returned Uri.
				Intent i = new Intent(getContext(), DrawSignedActivity.class);
				startActivityForResult(i, 102);
				break;
		}
	}

	@Override
	public void onConnectionOpen(BaseTask task) {
		mLoadingDialog.show();
	}

	@Override
	public void onConnectionSuccess(BaseTask task, Object object) {
		mLoadingDialog.dismiss();
		// Leaves this screen once the server confirms the close.
		getFragmentManager().popBackStack();
	}

	@Override
	public void onConnectionError(BaseTask task, Exception ex) {
		mLoadingDialog.dismiss();
		((BaseActivity)getActivity()).showNetworkError();
	}

	/**
	 * Offers a two-choice picker: index 0 captures with the camera, asking for the permission
	 * first under request code 20 if needed, and index 1 picks from the gallery under request code
	 * 100. The first two labels are replaced by translations only when the array has at least two
	 * entries and the translation exists. Any other index does nothing.
	 */
	public void onAddPhoto(View v){
		String[] list = getResources().getStringArray(R.array.arr_take_picture);
		if (list.length > 1){
			Translation icon = TranslationsDataHelper.getInstance(getContext())
					.getTranslation("take_picture");
			if (icon != null)
				list[0] = icon.getValue();
			icon = TranslationsDataHelper.getInstance(getContext())
					.getTranslation("choose_picture");
			if (icon != null)
				list[1] = icon.getValue();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setItems(list, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				switch (i){
					case 0:
						if (ContextCompat.checkSelfPermission(getContext(),
								Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
							onTakePhoto();
						}else{
							requestPermissions(new String[]{Manifest.permission.CAMERA}, 20);
						}
						break;
					case 1:
						Intent intent = new Intent(Intent.ACTION_PICK);
						intent.setType("image/*");
						startActivityForResult(intent, 100);
						break;
				}
			}
		});
		builder.show();
	}
	/**
	 * Builds a unique path "IMG_" + yyyyMMdd_HHmmss + ".jpg" in the app's external pictures
	 * folder, creating the folder if needed; Locale.US keeps the digits in ASCII. The camera
	 * writes to that path through EXTRA_OUTPUT, which is why request 101 reads mImageFile instead
	 * of the returned intent.
	 */
	private void onTakePhoto(){
		File mediaStorageDir = new File(getContext()
				.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath());
		mediaStorageDir.mkdirs();
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
				Locale.US).format(new Date());
		mImageFile = mediaStorageDir.getPath() + File.separator
				+ "IMG_"+ timeStamp + ".jpg";
		Uri outputFileUri = Uri.fromFile(new File(mImageFile));
		Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		i.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
		startActivityForResult(i,101);
	}
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		// Only request 20, the camera permission, is handled; a grant goes straight to capture,
		// and a denial or an empty result leaves things unchanged.
		switch (requestCode) {
			case 20: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					onTakePhoto();

				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent result) {
		// A cancelled or failed result returns early, so a photo or signature chosen earlier stays
		// in place.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case 100:
				if (result != null){
					mPhotoFile =  Utils.getPathFromGallery(getContext(), result.getData());
					if (mPhotoFile == null)
						mPhotoFile = result.getData().getPath();
					ImageLoader.getInstance().displayImage("file://" + mPhotoFile, mImvPhoto);
				}
				break;
			case 101:
				mPhotoFile = mImageFile;
				ImageLoader.getInstance().displayImage("file://" + mPhotoFile, mImvPhoto);
				break;
			// The signature result is resolved the same way as a gallery pick and shown in its own
			// image view.
			case 102:
				if (result != null){
					mSignFile =  Utils.getPathFromGallery(getContext(), result.getData());
					if (mSignFile == null)
						mSignFile = result.getData().getPath();
					ImageLoader.getInstance().displayImage("file://" + mSignFile, mImvSign);
				}
				break;
		}
	}
}
