/*
 * Edits the title and description of one media item, or deletes it, and shows an icon chosen from
 * its file extension. initComponents fills the views from mData and addListener wires the buttons.
 * onClick then either writes a local-only item straight into MediaTableAdapter or starts
 * UpdateMediaTask or DeleteMediaTask with this fragment as their listener. The three ApiListener
 * callbacks show and dismiss the loading dialog, and on success they write the change into the
 * same Media object the caller passed in before leaving the screen.
 */
package com.pribedor.placeapp.fragments.crm.media;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.db.crm.media.MediaTableAdapter;
import com.pribedor.placeapp.controls.ws.crm.DeleteMediaTask;
import com.pribedor.placeapp.controls.ws.crm.UpdateMediaTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.crm.Media;
import com.pribedor.placeapp.utils.CRMConfigsHelper;
import com.pribedor.placeapp.utils.Configs;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.stopebolawhoofficial.R;

public class UpdateMediaFragment extends BaseFragment implements View.OnClickListener, ApiListener {
	/**
	 * Created non-cancelable in initComponents, so the back key cannot hide it while a save or
	 * delete runs; both the success and the error callback dismiss it.
	 */
	LoadingDialog mLoadingDialog;
	TextView mBtnSave, mBtnDelete;
	EditText mEdtTitle, mEdtDescription;
	/**
	 * Same reference the caller handed to newInstance, so the setters and setDeleted calls in
	 * onConnectionSuccess are seen by whoever else holds that object.
	 */
	Media mData;
	ImageView mImvFileIcon;

	/**
	 * The item is held in a field rather than in arguments, so it is lost if the system recreates
	 * the fragment, and the screen then closes when save or delete is tapped.
	 */
	public static UpdateMediaFragment newInstance(Media data) {
		UpdateMediaFragment fragment = new UpdateMediaFragment();
		fragment.mData = data;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_crm_update_media, container, false);
	}

	@Override
	protected void initComponents() {
		((CRMMainActivity)getActivity()).setNavTitle(TranslationsDataHelper.getInstance(getActivity()).getTranslation("update", "Update").getValue());
		((CRMMainActivity)getActivity()).hideMenuButton();

		ImageView imvLogo = (ImageView)getView().findViewById(R.id.imv_logo);
		String logo = CRMConfigsHelper.getInstance(getActivity()).getData("CRMLogo");
		if (!TextUtils.isEmpty(logo))
			Picasso.with(getActivity()).load(logo).placeholder(R.drawable.logo_crm_ads).error(R.drawable.logo_crm_ads).into(imvLogo);
		// Tapping the logo returns to the previous entry when the back stack has one; with an
		// empty back stack it swaps the home screen into frame_main instead.
		imvLogo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getFragmentManager().getBackStackEntryCount()>0) {
					getFragmentManager().popBackStack();
				}
				else {
					((CRMMainActivity)getActivity()).replaceFragment(new com.pribedor.placeapp.fragments.crm.annonceo.HomeFragment(), R.id.frame_main);
				}
			}
		});

		getView().findViewById(R.id.layout_content).setBackgroundColor(((BaseActivity)getActivity()).getColorNav());
		mLoadingDialog = new LoadingDialog(getActivity());
		mLoadingDialog.setCancelable(false);

		mBtnSave = (TextView)getView().findViewById(R.id.btn_update);
		mBtnDelete = (TextView)getView().findViewById(R.id.btn_delete);
		mImvFileIcon = (ImageView)getView().findViewById(R.id.file_icon);
		mEdtTitle = (EditText)getView().findViewById(R.id.edt_media_title);
		mEdtDescription = (EditText)getView().findViewById(R.id.edt_media_description);

		mBtnSave.setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("save", "Save").getValue());
		mBtnDelete.setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("delete", "Delete").getValue());
		((TextView)getView().findViewById(R.id.tv_sequence_hint)).setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("crm_sequence", "Sequence").getValue());

		if (mData!=null) {
			mEdtTitle.setText(mData.getTitle());
			mEdtDescription.setText(mData.getText());
			((TextView)getView().findViewById(R.id.tv_sequence)).setText(mData.getSequenceName());
			// The icon path is built from the extension: if it yields "pdf", the asset loaded is
			// MEDIA_FILE_ICONS_ASSETS/pdf.png. The error callback falls back to no.png when no
			// icon exists for that extension.
			String ext = Utils.getFileExtension(mData.getFile());
			if (ext.length()>0) {
				Picasso.with(mImvFileIcon.getContext()).load("file:///android_asset/" + Configs.MEDIA_FILE_ICONS_ASSETS + "/" + ext + ".png").into(mImvFileIcon, new Callback() {
					@Override
					public void onSuccess() {

					}

					@Override
					public void onError() {
						Picasso.with(mImvFileIcon.getContext()).load("file:///android_asset/" + Configs.MEDIA_FILE_ICONS_ASSETS + "/no.png").into(mImvFileIcon);
					}
				});
			}
			else Picasso.with(mImvFileIcon.getContext()).load("file:///android_asset/" + Configs.MEDIA_FILE_ICONS_ASSETS + "/no.png").into(mImvFileIcon);
		}

	}

	@Override
	protected void addListener() {
		mBtnSave.setOnClickListener(this);
		mBtnDelete.setOnClickListener(this);
		getView().findViewById(R.id.btn_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Without an item there is nothing to save or delete, so every button except back just
		// closes the screen.
		if (mData==null && v.getId()!=R.id.btn_back) {
			getFragmentManager().popBackStack();
			return;
		}
		switch (v.getId()) {
			case R.id.btn_back:
				getFragmentManager().popBackStack();
				break;
			case R.id.btn_update:
				// The [FIELD] marker is replaced with the hint of the empty field. Title is
				// checked before description, so one tap reports only the first empty field.
				String strMsgRequire = TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("compulsory_field", "Please enter [FIELD]").getValue();
				if (mEdtTitle.getText().toString().trim().length()==0) {
					((BaseActivity)getActivity()).showAlert(strMsgRequire.replace("[FIELD]", mEdtTitle.getHint()));
					return;
				}
				if (mEdtDescription.getText().toString().trim().length()==0) {
					((BaseActivity)getActivity()).showAlert(strMsgRequire.replace("[FIELD]", mEdtDescription.getHint()));
					return;
				}
				// A negative id marks an item with no server copy, so the trimmed values go
				// straight into the local table without a network call or the loading dialog.
				if (mData.getId()<0) {
					mData.setTitle(mEdtTitle.getText().toString().trim());
					mData.setText(mEdtDescription.getText().toString().trim());
					MediaTableAdapter.getInstance(IApplication.getInstance()).add(mData);
				}
				else {
					// Server items are sent as trimmed text. The local copy changes only in
					// onConnectionSuccess, so a failed request leaves mData and the table as they
					// were.
					new UpdateMediaTask(getActivity(), this, SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId(), mData.getId(), mEdtTitle.getText().toString().trim(), mEdtDescription.getText().toString().trim()).execute();
				}
				break;
			case R.id.btn_delete:
				// The item is flagged as deleted only after the server confirms, in
				// onConnectionSuccess.
				new DeleteMediaTask(getActivity(), this, SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId(), mData.getId()).execute();
				break;
		}
	}

	@Override
	public void onConnectionOpen(BaseTask task) {
		mLoadingDialog.show();
	}

	@Override
	public void onConnectionSuccess(BaseTask task, Object result) {
		mLoadingDialog.dismiss();
		if (task instanceof UpdateMediaTask) {
			// mData is updated and saved to the local table only here, after the server accepted
			// the change; the screen then closes through the activity's back handling.
			mData.setTitle(mEdtTitle.getText().toString().trim());
			mData.setText(mEdtDescription.getText().toString().trim());
			MediaTableAdapter.getInstance(IApplication.getInstance()).add(mData);
			getActivity().onBackPressed();
		}
		else if (task instanceof DeleteMediaTask) {
			// This branch sets only the flag on the shared Media object; it does not touch the
			// local table.
			mData.setDeleted(true);
			getActivity().onBackPressed();
		}
	}

	@Override
	public void onConnectionError(BaseTask task, Exception error) {
		// A failure of either task keeps the screen open with the user's text, so the same button
		// can be tapped again.
		mLoadingDialog.dismiss();
		((BaseActivity)getActivity()).showNetworkError();
	}
}
