/*
 * A form for adding a media item, or editing one, where each item belongs to a sequence with a
 * category and a subcategory. initComponents finds the views, sets the translated labels and then
 * calls loadData. loadData fills the categories, sequences and field list from local tables and,
 * when mData was given through newInstance, preselects the stored values. Pressing add checks the
 * form. If no sequence is selected, it first creates one, through AddMediaSequenceTask when online
 * or in local tables when offline. addOrUpdateMedia then sends the media through AddMediaTask or
 * stores it in MediaTableAdapter. The ApiListener callbacks show and dismiss the loading dialog,
 * chain the sequence result into the media upload and navigate to HomeFragment.
 */
package com.pribedor.placeapp.fragments.crm.media;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.adapters.crm.CRMMediaFieldAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.db.crm.media.CategoryTableAdapter;
import com.pribedor.placeapp.controls.db.crm.media.FieldTableAdapter;
import com.pribedor.placeapp.controls.db.crm.media.MediaTableAdapter;
import com.pribedor.placeapp.controls.db.crm.media.SequenceFieldTableAdapter;
import com.pribedor.placeapp.controls.db.crm.media.SequenceTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.ProfileDataTableAdapter;
import com.pribedor.placeapp.controls.ws.crm.AddMediaSequenceTask;
import com.pribedor.placeapp.controls.ws.crm.AddMediaTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.crm.AdsCategory;
import com.pribedor.placeapp.objects.crm.Media;
import com.pribedor.placeapp.objects.crm.MediaField;
import com.pribedor.placeapp.objects.crm.MediaSequence;
import com.pribedor.placeapp.utils.CRMConfigsHelper;
import com.pribedor.placeapp.utils.FileUtils;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.squareup.picasso.Picasso;
import com.stopebolawhoofficial.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * The fragment is its own click listener and the listener for both network tasks, so the form
 * handlers and the callbacks read and change the same selection fields.
 */
public class AddMediaFragment extends BaseFragment implements ApiListener, View.OnClickListener {
	TextView mBtnAdd;
	EditText mEdtSequenceTitle, mEdtMediaTitle, mEdtMediaDescription;
	TextView mTvCategory, mTvSubCategory, mTvSequence, mTvMediaFile;
	CheckBox mCBIsPublic;
	View mLayoutAddSequence;
	/**
	 * Path of the file to upload. It is set by the file picker result or, when editing, by the
	 * stored file of mData if nothing was picked yet; it may stay null.
	 */
	String mFilePath;
	/**
	 * The subcategory is null when the chosen category has no subcategories; the new sequence then
	 * gets no subcategory id or name.
	 */
	AdsCategory mSelectedCategory, mSelectedSubCategory;
	ArrayList<AdsCategory> mSubCategories, mCategories;
	ArrayList<MediaSequence> mSequences;
	/**
	 * Null means a new sequence will be created from the title field and the field responses, and
	 * the add-sequence layout is shown. After a successful sequence task it holds the sequence
	 * returned by the server.
	 */
	MediaSequence mSelectedSequence;
	RecyclerView mListFields;
	CRMMediaFieldAdapter mAdapter;
	LoadingDialog mLoadingDialog;
	/**
	 * The media being edited, or null when adding. It is only set by newInstance.
	 */
	Media mData;

	/**
	 * The caller passes null to create a new media item, or an existing item to prefill the form
	 * for editing.
	 */
	public static AddMediaFragment newInstance(Media data) {
		AddMediaFragment fm = new AddMediaFragment();
		fm.mData = data;
		return fm;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_crm_add_media, container, false);
	}

	@Override
	protected void initComponents() {
		((CRMMainActivity) getActivity()).setNavTitle(TranslationsDataHelper.getInstance(getActivity()).getTranslation("add_ads", "Déposer une annonce").getValue());
		((CRMMainActivity) getActivity()).hideMenuButton();
		
		// The logo comes from the CRM configs; if the URL is empty the layout's own image stays,
		// and Picasso falls back to the bundled drawable both while loading and on error.
		ImageView imvLogo = (ImageView) getView().findViewById(R.id.imv_logo);
		String logoUrl = CRMConfigsHelper.getInstance(getActivity()).getData("CRMLogo");
		if(!TextUtils.isEmpty(logoUrl)) Picasso.with(getActivity()).load(logoUrl).placeholder(R.drawable.logo_crm_ads).error(R.drawable.logo_crm_ads).into(imvLogo);
		imvLogo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The logo acts as a back button: it pops the back stack when it has entries,
				// otherwise it replaces the frame with the home fragment.
				if(getFragmentManager().getBackStackEntryCount() > 0) getFragmentManager().popBackStack();
				else ((CRMMainActivity) getActivity()).replaceFragment(new com.pribedor.placeapp.fragments.crm.annonceo.HomeFragment(), R.id.frame_main);
			}
		});
		
		mLoadingDialog = new LoadingDialog(getActivity());
		// Not cancelable, so the dialog stays up until a task callback or the offline path
		// dismisses it.
		mLoadingDialog.setCancelable(false);
		
		getView().findViewById(R.id.layout_content).setBackgroundColor(((BaseActivity) getActivity()).getColorNav());
		
		mLayoutAddSequence = getView().findViewById(R.id.layout_add_sequence);

		mTvSequence = (TextView) getView().findViewById(R.id.tv_sequence);
		mTvSubCategory = (TextView) getView().findViewById(R.id.tv_sub_category);
		mTvCategory = (TextView) getView().findViewById(R.id.tv_category);
		mEdtSequenceTitle = (EditText) getView().findViewById(R.id.edt_sequence_title);
		mCBIsPublic = (CheckBox) getView().findViewById(R.id.cb_is_public);
		mListFields = (RecyclerView) getView().findViewById(R.id.list_fields);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
		// Auto measure lets the field list take the height of its content inside the scrolling
		// form.
		layoutManager.setAutoMeasureEnabled(true);
		mListFields.setLayoutManager(layoutManager);
		mEdtMediaTitle = (EditText) getView().findViewById(R.id.edt_media_title);
		mEdtMediaDescription = (EditText) getView().findViewById(R.id.edt_media_description);
		mTvMediaFile = (TextView) getView().findViewById(R.id.tv_media_file);

		mBtnAdd = (TextView) getView().findViewById(R.id.btn_add);
		mBtnAdd.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("add_ads", "Add Ads").getValue());
		
		mEdtSequenceTitle.setHint(TranslationsDataHelper.getInstance(getActivity()).getTranslation("title_form", "Title").getValue());
		mCBIsPublic.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_public_access", "Public Access").getValue());
		mEdtMediaTitle.setHint(TranslationsDataHelper.getInstance(getActivity()).getTranslation("title_form", "Title").getValue());
		mEdtMediaDescription.setHint(TranslationsDataHelper.getInstance(getActivity()).getTranslation("description_form", "Description").getValue());
		mTvMediaFile.setHint(TranslationsDataHelper.getInstance(getActivity()).getTranslation("download_file", "Add file").getValue());
		
		((TextView)getView().findViewById(R.id.tv_add_sequence)).setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("or_create_crm_sequence", "Or create a sequence").getValue());
		((TextView)getView().findViewById(R.id.tv_add_media)).setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_media", "Add media").getValue());

		// Runs last because loadData writes into the views found above.
		loadData();
	}

	@Override
	public void loadData() {
		// With an empty category table both labels are cleared and the selected category stays as
		// it was, which is null on first load.
		mCategories = CategoryTableAdapter.getInstance(getActivity()).getCategories();
		if(mCategories.size() > 0) {
			if(mData != null) {
				// When editing, the category is looked up from the media's category2 id. If no
				// category is found, the first category is used as when adding.
				mSelectedCategory = CategoryTableAdapter.getInstance(getActivity()).getCategoryByPereId(mData.getCategory2Id());
				if(mSelectedCategory != null) onChangeCategory(mSelectedCategory);
				else onChangeCategory(mCategories.get(0));
			} else onChangeCategory(mCategories.get(0));
		} else {
			mTvCategory.setText("");
			mTvSubCategory.setText("");
		}
		
		mSequences = SequenceTableAdapter.getInstance(IApplication.getInstance()).getAll();
		// The adapter is created once and kept across calls to loadData, so responses already
		// typed into the fields are not replaced by fresh table rows.
		if (mAdapter == null) {
			mAdapter = new CRMMediaFieldAdapter(FieldTableAdapter.getInstance(IApplication.getInstance()).getAll());
		}
		mListFields.setAdapter(mAdapter);
		
		if (mData != null) {
			// A linear scan where the last sequence with a matching id wins; if none matches, the
			// current selection stays unchanged.
			for(MediaSequence sequence : mSequences) {
				if(sequence.getId() == mData.getSequenceId()) mSelectedSequence = sequence;
			}
			
			// A file the user already picked is kept rather than overwritten by the stored file.
			if(mFilePath == null) mFilePath = mData.getFile();
			mEdtMediaTitle.setText(mData.getTitle());
			mEdtMediaDescription.setText(mData.getText());
			mTvMediaFile.setText(Utils.getFileName(mData.getFile()));
		}
		// When a sequence is selected, the create-sequence inputs are hidden and the title and
		// field responses are not checked.
		if(mSelectedSequence != null) {
			mTvSequence.setText(mSelectedSequence.getName());
			mLayoutAddSequence.setVisibility(View.GONE);
		} else mLayoutAddSequence.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Selects the category, reloads its subcategories and picks a default one. The first
	 * subcategory is the default; when editing, the one whose id equals mData's category2 id wins.
	 * Example: subcategories with ids 5 and 8 and a stored category2 id of 8 select 8; a stored id
	 * of 3 leaves 5.
	 */
	private void onChangeCategory(AdsCategory category) {
		mSelectedCategory = category;
		mTvCategory.setText(mSelectedCategory.getName());
		mSubCategories = CategoryTableAdapter.getInstance(getActivity()).getSubCategories(category.getId());
		if(mSubCategories.size() > 0) {
			mSelectedSubCategory = mSubCategories.get(0);
			if(mData != null) {
				for(AdsCategory subCategory : mSubCategories) {
					if(mData.getCategory2Id() == subCategory.getId()) {
						mSelectedSubCategory = subCategory;
						break;
					}
				}
			}
			mTvSubCategory.setText(mSelectedSubCategory.getName());
		} else {
			mSelectedSubCategory = null;
			mTvSubCategory.setText("");
		}
	}

	@Override
	protected void addListener() {
		getView().findViewById(R.id.layout_category).setOnClickListener(AddMediaFragment.this);
		getView().findViewById(R.id.layout_sub_category).setOnClickListener(AddMediaFragment.this);
		getView().findViewById(R.id.layout_sequence).setOnClickListener(AddMediaFragment.this);

		mTvMediaFile.setOnClickListener(AddMediaFragment.this);

		mBtnAdd.setOnClickListener(AddMediaFragment.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				getActivity().onBackPressed();
				break;

			// With read permission the system content picker opens for any type under request code
			// 100. Without it, permission is requested under code 20, and
			// onRequestPermissionsResult then opens the same picker.
			case R.id.tv_media_file:
				if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType("*/*");
					startActivityForResult(intent, 100);
				} else {
					requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 20);
				}
				break;

			case R.id.layout_category:
				showDialogChooseCategory();
				break;

			case R.id.layout_sequence:
				showDialogChooseSequence();
				break;

			case R.id.layout_sub_category:
				showDialogChooseSubCategory();
				break;

			case R.id.btn_add:
				// One template is used for every error; [FIELD] is replaced by the hint of the
				// empty input or by the name of the empty field.
				String msg = TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("compulsory_field", "Please enter [FIELD]").getValue();
				// The checks depend on the mode. A new sequence needs a title and a non-empty
				// response for every field. An existing sequence needs the media title, the
				// description and a file path that exists on disk.
				if (mSelectedSequence == null) {
					if (mEdtSequenceTitle.getText().toString().trim().length() == 0) {
						((BaseActivity) getActivity()).showAlert(msg.replace("[FIELD]", mEdtSequenceTitle.getHint()));
						return;
					}
					for (MediaField field : mAdapter.getData()) {
						if (TextUtils.isEmpty(field.getResponse())) {
							((BaseActivity) getActivity()).showAlert(msg.replace("[FIELD]", field.getName()));
							return;
						}
					}
				} else {
					if (mEdtMediaTitle.getText().toString().trim().length() == 0) {
						((BaseActivity) getActivity()).showAlert(msg.replace("[FIELD]", mEdtMediaTitle.getHint()));
						return;
					}
					if (mEdtMediaDescription.getText().toString().trim().length() == 0) {
						((BaseActivity) getActivity()).showAlert(msg.replace("[FIELD]", mEdtMediaDescription.getHint()));
						return;
					}
					if (mFilePath == null || !new File(mFilePath).exists()) {
						((BaseActivity) getActivity()).showAlert(msg.replace("[FIELD]", mTvMediaFile.getHint()));
						return;
					}
				}
				// The new sequence takes its category and subcategory from the current selection
				// and its visibility from the checkbox.
				if (mSelectedSequence == null) {
					mSelectedSequence = new MediaSequence();
					mSelectedSequence.setCategoryId(mSelectedCategory.getId());
					mSelectedSequence.setCategoryName(mSelectedCategory.getName());
					if(mSelectedSubCategory != null) {
						mSelectedSequence.setSubcategoryId(mSelectedSubCategory.getId());
						mSelectedSequence.setSubcategoryName(mSelectedSubCategory.getName());
					}
					mSelectedSequence.setPublic(mCBIsPublic.isChecked());
					mSelectedSequence.setName(mEdtSequenceTitle.getText().toString().trim());

					// Online, the method returns here, and addOrUpdateMedia is called from
					// onConnectionSuccess once the server has returned the created sequence.
					if(Utils.isNetworkConnected(getActivity())) {
						AddMediaSequenceTask task = new AddMediaSequenceTask(getActivity(), this, SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId(),
								mSelectedSequence, mAdapter.getData());
						task.execute();
						return;
					} else {
						// Offline, the sequence is stored locally. Each non-empty field response
						// is then stored with the sequence id as read after the add.
						SequenceTableAdapter.getInstance(IApplication.getInstance()).add(mSelectedSequence);
						for(MediaField field : mAdapter.getData()) {
							if(!TextUtils.isEmpty(field.getResponse())) {
								field.setSequenceId(mSelectedSequence.getId());
								SequenceFieldTableAdapter.getInstance(IApplication.getInstance()).add(field);
							}
						}
					}
				}
				// Reached with an existing sequence, or after the offline sequence save.
				addOrUpdateMedia();
				break;
		}
	}

	private void showDialogChooseCategory() {
		AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		// Names are added in list order, so the clicked position indexes mCategories directly.
		for (int i = 0; i < mCategories.size(); i++) {
			arrayAdapter.add(mCategories.get(i).getName());
		}
		builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int position) {
				// Changing the category also resets the subcategory to the default chosen by
				// onChangeCategory.
				onChangeCategory(mCategories.get(position));
			}
		});
		builderSingle.show();
	}

	private void showDialogChooseSubCategory() {
		AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		// Lists the subcategories loaded by the last onChangeCategory call.
		for (int i = 0; i < mSubCategories.size(); i++) {
			arrayAdapter.add(mSubCategories.get(i).getName());
		}
		builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int position) {
				mSelectedSubCategory = mSubCategories.get(position);
				mTvSubCategory.setText(mSelectedSubCategory.getName());
			}
		});
		builderSingle.show();
	}
	
	private void showDialogChooseSequence() {
		AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		for (int i = 0; i < mSequences.size(); i++) {
			arrayAdapter.add(mSequences.get(i).getName());
		}
		// One extra entry after the sequences stands for creating a new sequence.
		arrayAdapter.add(TranslationsDataHelper.getInstance(getActivity()).getTranslation("or_create_crm_sequence", "Or create a sequence").getValue());
		builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int position) {
				// Example: with 3 sequences, positions 0 to 2 select a sequence and position 3,
				// the extra entry, clears the selection and shows the create-sequence inputs.
				if(position < mSequences.size()) {
					mSelectedSequence = mSequences.get(position);
					mTvSequence.setText(mSelectedSequence.getName());
					mLayoutAddSequence.setVisibility(View.GONE);
				} else {
					mSelectedSequence = null;
					mTvSequence.setText("");
					mLayoutAddSequence.setVisibility(View.VISIBLE);
				}
			}
		});
		builderSingle.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked. If the returned URI cannot be resolved to a file, the
		// previous path is kept, and the label shows whichever path is current.
		if(resultCode == Activity.RESULT_OK ) {
			if(data.getData() != null) {
				File file = FileUtils.getFile(getActivity(), data.getData());
				if(file != null) mFilePath = file.getPath();
			}
			if(mFilePath != null) mTvMediaFile.setText(Utils.getFileName(mFilePath));
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			// Code 20 matches the permission request made when the file label is clicked; if the
			// permission is denied, nothing happens.
			case 20:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType("*/*");
					startActivityForResult(intent, 100);
				}
				break;
		}
	}

	@Override
	public void onConnectionOpen(BaseTask task) {
		// Shown when either task starts, and left up through the chained sequence-then-media
		// upload.
		mLoadingDialog.show();
	}

	@Override
	public void onConnectionSuccess(BaseTask task, Object result) {
		// The server's sequence replaces the local one so the media refers to its id. The sequence
		// list is reloaded so the chooser includes the new sequence.
		if (task instanceof AddMediaSequenceTask) {
			mSelectedSequence = (MediaSequence) result;
			mSequences = SequenceTableAdapter.getInstance(IApplication.getInstance()).getAll();
			mTvSequence.setText(mSelectedSequence.getName());
			mLayoutAddSequence.setVisibility(View.GONE);
			addOrUpdateMedia();
		} else if (task instanceof AddMediaTask) {
			mLoadingDialog.dismiss();
			Media data  = (Media) result;
			if(mData != null) mData.setData(data);
			((CRMMainActivity) getActivity()).replaceFragment(new HomeFragment(), R.id.frame_main);
		}
	}

	@Override
	public void onConnectionError(BaseTask task, Exception e) {
		mLoadingDialog.dismiss();
		if (task instanceof AddMediaSequenceTask) {
			// A failed sequence creation clears the unsaved sequence, so the next add click
			// validates and creates a sequence again.
			mSelectedSequence = null;
		}
		((BaseActivity) getActivity()).showNetworkError();
	}

	/**
	 * Builds the media record from the form and the selected sequence, and sends it online or
	 * stores it offline. The category ids and names come from the sequence, not from the category
	 * labels.
	 */
	private void addOrUpdateMedia() {
		Media data = new Media();
		// Copying the id of the edited item makes the task or table update that record instead of
		// adding a new one.
		if(mData != null) data.setId(mData.getId());
		data.setUpdated(true);
		// The stored CRM user id must parse as a long; otherwise parseLong throws
		// NumberFormatException.
		data.setUserId(Long.parseLong((SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId())));
		Map<String, String> map = ProfileDataTableAdapter.getInstance(IApplication.getInstance()).getByUserId(SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId());
		// The creator name prefers the profile's first and last name joined by a space, for
		// example "Ann" and "Lee" give "Ann Lee". The stored user name is used only when the
		// profile map is empty.
		if(map.size() > 0) data.setCreatorName(map.get("AnnuaireFirstName") + " " + map.get("AnnuaireLastName"));
		else data.setCreatorName(SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserName());
		data.setSequenceId(mSelectedSequence.getId());
		data.setSequenceName(mSelectedSequence.getName());
		data.setCategory1Id(mSelectedSequence.getCategoryId());
		data.setCategory1Name(mSelectedSequence.getCategoryName());
		data.setCategory2Id(mSelectedSequence.getSubcategoryId());
		data.setCategory2Name(mSelectedSequence.getSubcategoryName());
		data.setActivated(true);
		data.setTitle(mEdtMediaTitle.getText().toString().trim());
		data.setText(mEdtMediaDescription.getText().toString().trim());
		data.setFile(mFilePath);

		// Online, the upload result arrives in onConnectionSuccess. Offline, the record is stored
		// locally and the dialog is dismissed if a chained sequence task left it showing.
		if(Utils.isNetworkConnected(getActivity())) {
			AddMediaTask task = new AddMediaTask(getActivity(), this, SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId(), data);
			task.execute();
		} else {
			if(mLoadingDialog.isShowing()) mLoadingDialog.dismiss();
			MediaTableAdapter.getInstance(IApplication.getInstance()).add(data);
			((CRMMainActivity) getActivity()).replaceFragment(new HomeFragment(), R.id.frame_main);
		}
	}
}
