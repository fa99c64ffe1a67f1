/*
 * A screen for asking for a document about one Ovourage record: the user picks a form, a structure
 * and a supplier from local tables, adds a comment, and sends the request. newInstance stores the
 * record and a type filter. initComponents binds the views, sets translated labels and calls
 * loadData, which fills the three choice lists and preselects the first form. Clicks either open a
 * chooser dialog or run extractData. extractData validates the choices, builds an OvourageRequest
 * and either sends it through a network task, whose ApiListener callbacks return here, or stores
 * it locally and closes the screen.
 */
package com.pribedor.placeapp.fragments.crm.ovourage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.db.crm.ovourage.FormTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.FournisseurTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.OvourageStructTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.RequestTableAdapter;
import com.pribedor.placeapp.controls.ws.crm.CreateOvourageRequestTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.crm.Fournisseur;
import com.pribedor.placeapp.objects.crm.Ovourage;
import com.pribedor.placeapp.objects.crm.OvourageRequest;
import com.pribedor.placeapp.objects.crm.OvourageStructure;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.Date;

/**
 * The fragment listens for its own clicks and also receives the callbacks of the create-request
 * task, so the loading dialog and closing the screen are handled here.
 */
public class AddRequestFragment extends BaseFragment implements View.OnClickListener, ApiListener {

	/**
	 * These lists are filled by loadData, and each chooser dialog maps the tapped position
	 * straight into its list, so the dialog rows must stay in list order.
	 */
	private ArrayList<Form> mForms;
	private ArrayList<OvourageStructure> mStructs;
	private ArrayList<Fournisseur> mFounisseurs;
	private Button mBtnSave;
	/**
	 * Record that keys all three lookups and the new request. It must be set through newInstance
	 * before loadData runs.
	 */
	private Ovourage mData;
	private LoadingDialog mDialog;
	private EditText mEdtComment;
	/**
	 * Passed with the record id as a second filter when forms are read.
	 */
	String mType;
	
	private TextView mTvForm,mTvStruct,mTvFournisseur;
	
	/**
	 * The selections stay null until chosen, and only the form is preselected by loadData.
	 * extractData refuses to send while any of them is null.
	 */
	Form mSelectedForm;
	OvourageStructure mSelectedStruct;
	Fournisseur mSelectedFournisseur;
	
	public static AddRequestFragment newInstance(Ovourage data,String type){
		AddRequestFragment fragment = new AddRequestFragment();
		fragment.mData = data;
		fragment.mType = type;
		return fragment;
	}
	
	@Override
	protected void initComponents() {
		((CRMMainActivity) getActivity()).setNavTitle(TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_ouv_ask_doc", "DEMANDER UN DOCUMENT").getValue());

		// The dialog is not cancelable, so it stays up until onConnectionSuccess or
		// onConnectionError dismisses it.
		mDialog = new LoadingDialog(getActivity());
		mDialog.setCancelable(false);
		
		mBtnSave = (Button) getView().findViewById(R.id.btn_save);
		mTvForm = (TextView) getView().findViewById(R.id.tv_form_name);
		mTvStruct = (TextView) getView().findViewById(R.id.tv_struct_name);
		mTvFournisseur = (TextView) getView().findViewById(R.id.tv_fournisseur_name);
		mEdtComment = (EditText) getView().findViewById(R.id.edt_comment);
		
		// The hints also serve as field names in the missing-field alerts built by extractData.
		mBtnSave.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("send", "Envoyer").getValue());
		mTvForm.setHint(TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_ouv_ask_doc", "Type of document").getValue());
		mTvStruct.setHint(TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_ouv_structure", "Structure").getValue());
		mTvFournisseur.setHint(TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_ouv_fournisseur", "Fournisseur").getValue());
		mEdtComment.setHint(TranslationsDataHelper.getInstance(getActivity()).getTranslation("comment", "Comment").getValue());

		loadData();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View root = inflater.inflate(R.layout.fragment_crm_ovourage_add_request, container, false);
		return root;
	}

	@Override
	public void loadData() {
		// The form lookup takes the id as a String and also filters by mType, while the structure
		// and supplier lookups take the raw id.
		mForms = FormTableAdapter.getInstance(IApplication.getInstance()).getByProjectId(String.valueOf(mData.getId()),mType);
		mStructs = OvourageStructTableAdapter.getInstance(IApplication.getInstance()).getByOvourageId(mData.getId());
		mFounisseurs = FournisseurTableAdapter.getInstance(IApplication.getInstance()).getByOvourageId(mData.getId());
		
		// With no forms the label is cleared and mSelectedForm is left unset, so saving stops at
		// the form alert. Structure and supplier are never preselected.
		if(mForms.isEmpty()){
			mTvForm.setText("");
		} else {
			mSelectedForm = mForms.get(0);
			mTvForm.setText(mSelectedForm.getTitle());
		}
	}
	
	@Override
	public void onDestroyView() {
		((CRMMainActivity) getActivity()).hideKeyboard();
		super.onDestroyView();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.layout_form:
			showDialogChooseForm();
			break;
			
		case R.id.layout_struct:
			showDialogChooseStruct();
			break;
			
		case R.id.layout_fournisseur:
			showDialogChooseFournisseur();
			break;
			
		case R.id.btn_save:
			extractData();
			break;
		}
	}

	private void extractData() {
		// The template holds a [FIELD] placeholder. With the default text and the hint
		// "Structure", the alert reads "Please enter Structure". Fields are checked in the order
		// form, structure, supplier, and only the first missing one is reported before returning.
		String err = TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("compulsory_field", "Please enter [FIELD]").getValue();
		
		if(mSelectedForm == null){
			((BaseActivity)getActivity()).showAlert(err.replace("[FIELD]", mTvForm.getHint()));
			return;
		}
		
		if(mSelectedStruct == null){
			((BaseActivity)getActivity()).showAlert(err.replace("[FIELD]", mTvStruct.getHint()));
			return;
		}
		
		if(mSelectedFournisseur == null){
			((BaseActivity)getActivity()).showAlert(err.replace("[FIELD]", mTvFournisseur.getHint()));
			return;
		}
		
		OvourageRequest request = new OvourageRequest();
		// The request time is stored in milliseconds since the epoch.
		request.setRequestDate(new Date().getTime());
		request.setFormId(mSelectedForm.getId());
		request.setFournisseurId(mSelectedFournisseur.getId());
		request.setStructItemId(mSelectedStruct.getId());
		request.setOvourageId(mData.getId());
		request.setRequestComment(mEdtComment.getText().toString());
		
		// When online, the task is given the stored CRM user id, and the screen closes only in
		// onConnectionSuccess. When offline, the request is saved locally and the screen closes at
		// once, with no loading dialog.
		if(Utils.isNetworkConnected(getActivity())){
			new CreateOvourageRequestTask(IApplication.getInstance(), this, SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId(), request).execute();
		} else {
			// offline: keep the request locally
			RequestTableAdapter.getInstance(IApplication.getInstance()).add(request);
			getFragmentManager().popBackStack();
		}
	}

	@Override
	protected void addListener() {
		((CRMMainActivity) getActivity()).showNavBtnLeft();
		// This relies on initComponents having already bound mBtnSave and the fragment view.
		mBtnSave.setOnClickListener(this);
		getView().findViewById(R.id.layout_form).setOnClickListener(this);
		getView().findViewById(R.id.layout_struct).setOnClickListener(this);
		getView().findViewById(R.id.layout_fournisseur).setOnClickListener(this);
	}
	
	private void showDialogChooseForm() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		int checked = -1;
		ArrayAdapter<String> items = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_single_choice);

		// Titles are added in list order, so the dialog's which index equals the index in mForms.
		for (int i = 0; i < mForms.size(); i++) {
			Form form = mForms.get(i);
			String legend = form.getTitle();
			items.add(legend);

			if (mSelectedForm != null) {
				if (mSelectedForm.getId() == form.getId())
					checked = i;
			}
		}
		
		builder.setAdapter(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mSelectedForm = mForms.get(which);
				mTvForm.setText(mSelectedForm.getTitle());
				dialog.dismiss();
			}
		});
		builder.show();
	}
	
	private void showDialogChooseStruct() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		int checked = -1;
		ArrayAdapter<String> items = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_single_choice);

		// The dialog shows indented names, but the label gets the plain name after a choice.
		for (int i = 0; i < mStructs.size(); i++) {
			OvourageStructure struct = mStructs.get(i);
			String legend = struct.getName();
			// indent nested structures by their level
			for(int j = 1;j < struct.getLevel();j++){
				legend = "     "+legend;
			}
			items.add(legend);

			if (mSelectedStruct != null) {
				if (mSelectedStruct.getId() == struct.getId())
					checked = i;
			}
		}
		
		builder.setAdapter(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mSelectedStruct = mStructs.get(which);
				mTvStruct.setText(mSelectedStruct.getName());
				dialog.dismiss();
			}
		});
		builder.show();
	}
	
	private void showDialogChooseFournisseur() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		int checked = -1;
		ArrayAdapter<String> items = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_single_choice);

		// Suppliers are listed by name in stored order, so the tapped position indexes
		// mFounisseurs directly.
		for (int i = 0; i < mFounisseurs.size(); i++) {
			Fournisseur fourn = mFounisseurs.get(i);
			String legend = fourn.getName();
			items.add(legend);

			if (mSelectedFournisseur != null) {
				if (mSelectedFournisseur.getId() == fourn.getId())
					checked = i;
			}
		}
		
		builder.setAdapter(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mSelectedFournisseur = mFounisseurs.get(which);
				mTvFournisseur.setText(mSelectedFournisseur.getName());
				dialog.dismiss();
			}
		});
		builder.show();
	}

	@Override
	public void onConnectionOpen(BaseTask task) {
		// Called when the task opens its connection, so the blocking dialog covers the whole
		// request.
		mDialog.show();
	}

	@Override
	public void onConnectionSuccess(BaseTask task, Object result) {
		// On success the dialog is dismissed before the screen is popped, returning to the
		// previous fragment.
		mDialog.dismiss();
		getFragmentManager().popBackStack();
	}

	@Override
	public void onConnectionError(BaseTask task, Exception error) {
		// On error only the dialog is dismissed. The screen stays open with the choices and
		// comment kept, so Save can be pressed again.
		mDialog.dismiss();
	}


}
