/*
 * Creates or edits a local document record for an Ovourage: the user picks a form, a structure, a
 * fournisseur and begin and end dates, then answers the chosen form's questions in a
 * FormQuestionsLayout. initComponents binds the views and ends with loadData, which reads the
 * forms, structures and fournisseurs from local tables and restores the selections from the passed
 * document or from preset objects. Save and send both validate, replace the stored document row
 * and rewrite every answer against the new row id. Send also checks required questions and, when
 * online, posts the document with CreateOvourageDocTask, whose listener callbacks drive the
 * loading dialog and pop the back stack.
 */
package com.pribedor.placeapp.fragments.crm.ovourage;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.pribedor.placeapp.activities.DrawImageActivity;
import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.db.crm.ovourage.DocFormQuestionAnswersTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.DocumentTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.FormQuestionTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.FormTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.FournisseurTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.OvourageStructTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.QuestionLinkedProfileTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.TeamTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.ProfileDataTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.ProfileFormQuestionAnswersTableAdapter;
import com.pribedor.placeapp.controls.ws.crm.CreateOvourageDocTask;
import com.pribedor.placeapp.controls.ws.crm.CreateOvourageZoneTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.objects.Translation;
import com.pribedor.placeapp.objects.crm.Fournisseur;
import com.pribedor.placeapp.objects.crm.Ovourage;
import com.pribedor.placeapp.objects.crm.OvourageDoc;
import com.pribedor.placeapp.objects.crm.OvourageStructure;
import com.pribedor.placeapp.objects.crm.OvourageZone;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.pribedor.placeapp.views.formquestion.FormQuestionsLayout;
import com.stopebolawhoofficial.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AddDoc2Fragment extends BaseFragment implements View.OnClickListener,
        ApiListener, FormQuestionsLayout.FormQuestionLayoutCallBack {
	/**
	 * Shared by both date labels and by loadData; it prints day, month and four-digit year
	 * separated by slashes, using the default locale.
	 */
	private SimpleDateFormat mDateFormatter = new SimpleDateFormat("dd/MM/yyyy");

	/**
	 * Required; both factories set it, and its id keys every table lookup in loadData and the team
	 * items added in loadAndShowQuestions.
	 */
	private Ovourage mOvourage;
	/**
	 * Null when creating; loadData then restores only the preset selections, and save or send
	 * create a new OvourageDoc.
	 */
	private OvourageDoc mData;
	/**
	 * Passed with the ovourage id to FormTableAdapter to filter the forms offered.
	 */
	private String mType;

	private Button mBtnSave;
	private Button mBtnSend;

	/**
	 * Index i in the form dialog maps directly to mForms.get(i), so the list must keep the order
	 * used to fill the adapter.
	 */
	private ArrayList<Form> mForms;
	/**
	 * May be preset by the second factory; loadData swaps it for the instance in mForms with the
	 * same id.
	 */
	Form mSelectedForm;
	private TextView mTvForm;
	/**
	 * Stay null until a date is restored from mData or picked; save and send refuse to continue
	 * while either is null.
	 */
	private Calendar mBeginDate;
	private Calendar mEndDate;
    private TextView mTvBeginDate;
    private TextView mTvEndDate;

	private ArrayList<Fournisseur> mFounisseurs;
	Fournisseur mSelectedFournisseur;
	private TextView mTvFournisseur;

	private ArrayList<OvourageStructure> mStructs;
	OvourageStructure mSelectedStruct;
	private TextView mTvStruct;

	FormQuestionsLayout mFormQuestionsLayout;

	/**
	 * Profile key/value map for the current CRM user; loadFormProfile reads the "AnnuaireCivilite"
	 * entry from it.
	 */
	Map<String, String> mProfileData;

    private LoadingDialog mDialog;

    /**
     * Gates the drawing step in onActivityResult; onStartActivityForResult resets it to false
     * whenever the questions layout starts an activity.
     */
    boolean isAddingZoneImage;
    /**
     * Receives the path returned by DrawImageActivity when a zone image is being added.
     */
    String mZoneImageFilePath;
    /**
     * Camera output path written by onTakePhoto and read back on CAPTURE_IMAGE; picking a
     * different structure clears it.
     */
    private String mImageFilePath;
	/**
	 * Request codes handled in onActivityResult; the camera permission request uses a separate
	 * code, 10.
	 */
	public static final int CAPTURE_IMAGE = 1001;
	public static final int SELECT_PHOTO = 1002;
	public static final int DRAW_PICTURE = 1003;

	/**
	 * Fields are assigned directly on the new instance; pass data to edit an existing document, or
	 * null to create one.
	 */
	public static AddDoc2Fragment newInstance(@NonNull Ovourage ovourage, @Nullable OvourageDoc data, String type) {
		AddDoc2Fragment f = new AddDoc2Fragment();
		f.mOvourage = ovourage;
		f.mData = data;
		f.mType = type;
		return f;
	}

	/**
	 * Creates a new document with a fournisseur and form already chosen; mData stays null, so
	 * loadData takes its else branch and re-matches both by id.
	 */
	public static AddDoc2Fragment newInstance(@NonNull Ovourage ovourage, Fournisseur fournisseur, Form form, String type) {
		AddDoc2Fragment f = new AddDoc2Fragment();
		f.mOvourage = ovourage;
		f.mSelectedFournisseur = fournisseur;
		f.mSelectedForm = form;
		f.mType = type;
		return f;
	}

	/**
	 * Title, loading dialog, profile data, view lookups and hints come first; loadData runs last
	 * because it writes into the text views and the questions layout found here.
	 */
	@Override
	protected void initComponents() {
		((CRMMainActivity)getActivity()).setNavTitle(
				TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_ouv_create_doc", "CRÉER UN DOCUMENT").getValue());

        // Not cancelable, so the user cannot dismiss it while a task runs; only
        // onConnectionSuccess and onConnectionError close it.
        mDialog = new LoadingDialog(getActivity());
        mDialog.setCancelable(false);

		//Get profile data
		mProfileData = ProfileDataTableAdapter.getInstance(
				IApplication.getInstance()).getByUserId(getUserId());

		mBtnSave = (Button) getView().findViewById(R.id.btn_save);
		mBtnSend = (Button) getView().findViewById(R.id.btn_send);

		mTvForm = (TextView) getView().findViewById(R.id.tv_form_name);
		mTvStruct = (TextView) getView().findViewById(R.id.tv_struct_name);
		mTvFournisseur = (TextView) getView().findViewById(R.id.tv_fournisseur_name);

        mTvBeginDate = (TextView) getView().findViewById(R.id.tv_begin_date);
        mTvEndDate = (TextView) getView().findViewById(R.id.tv_end_date);

		mFormQuestionsLayout = (FormQuestionsLayout) getView().findViewById((R.id.form_question_view));

		mBtnSend.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("send", "Envoyer").getValue());
		mBtnSave.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("save", "Save").getValue());
        mTvStruct.setHint(TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_ouv_structure", "Structure").getValue());
        mTvForm.setHint(TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_ouv_ask_doc", "Type of document").getValue());
		mTvBeginDate.setHint(TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_begin_date", "CABDate de départ").getValue());
		mTvEndDate.setHint(TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_ouv_estenddate", "CABDate de fin").getValue());

		loadData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		return inflater.inflate(R.layout.fragment_crm_ovourage_add_doc2, container, false);
	}

    @Override
	public void loadData() {
		// Forms are looked up with the ovourage id as a string plus mType; structures and
		// fournisseurs only by ovourage id.
		mForms = FormTableAdapter.getInstance(IApplication.getInstance()).getByProjectId(String.valueOf(mOvourage.getId()), mType);
		mStructs = OvourageStructTableAdapter.getInstance(IApplication.getInstance()).getByOvourageId(mOvourage.getId());
		mFounisseurs = FournisseurTableAdapter.getInstance(IApplication.getInstance()).getByOvourageId(mOvourage.getId());



		// For an existing document its stored ids win; an id of 0 or less counts as unset and
		// falls back to a preset object, matched by id.
		if(mData != null) {
			// If no form matches the stored id, mSelectedForm keeps its previous value, so nothing
			// is shown when that was null.
			if(!mForms.isEmpty() && mData.getFormId() > 0) {
				for(Form form : mForms) {
					if(form.getId() == mData.getFormId()) {
						mSelectedForm = form;
						break;
					}
				}

				if(mSelectedForm != null) {
					mTvForm.setText(mSelectedForm.getTitle());
					// Passing the document's response id lets the question table return the
					// answers already saved for it.
					loadAndShowQuestions(mSelectedForm, mData.getResponseId());
				}
			} else if(mSelectedForm != null && !mForms.isEmpty()){
				for(Form form : mForms) {
					if(mSelectedForm.getId() == form.getId()) {
						mSelectedForm = form;
						break;
					}
				}

				if(mSelectedForm != null) {
					mTvForm.setText(mSelectedForm.getTitle());
					// Response id 0 means no stored answers are loaded.
					loadAndShowQuestions(mSelectedForm, 0);
				}
			}

			if(!mFounisseurs.isEmpty() && mData.getFournisseurId() > 0) {
				for (Fournisseur fournisseur : mFounisseurs) {
					if (fournisseur.getId() == mData.getFournisseurId()) {
						mSelectedFournisseur = fournisseur;
						break;
					}
				}

				if (mSelectedFournisseur != null) {
					mTvFournisseur.setText(mSelectedFournisseur.getName());
				}
			} else if(mSelectedFournisseur != null && !mFounisseurs.isEmpty()) {
				for(Fournisseur fournisseur : mFounisseurs) {
					if(mSelectedFournisseur.getId() == fournisseur.getId()) {
						mSelectedFournisseur = fournisseur;
						break;
					}
				}

				if (mSelectedFournisseur != null) {
					mTvFournisseur.setText(mSelectedFournisseur.getName());
				}
			}

			if(!mStructs.isEmpty() && mData.getZoneId() > 0) {
				for(OvourageStructure struct : mStructs) {
					if(struct.getId() == mData.getZoneId()) {
						mSelectedStruct = struct;
						break;
					}
				}

				if (mSelectedStruct != null) {
					mTvStruct.setText(mSelectedStruct.getName());
				}
			} else if(mSelectedStruct != null && !mStructs.isEmpty()) {
				for(OvourageStructure struct : mStructs) {
					if(mSelectedStruct.getId() == struct.getId()) {
						mSelectedStruct = struct;
						break;
					}
				}

				if (mSelectedStruct != null) {
					mTvStruct.setText(mSelectedStruct.getName());
				}
			}


			// Dates are stored as epoch milliseconds; a value of 0 or less leaves the calendar
			// null, so the date must be picked before saving.
			if(mData.getDateBegin() > 0) {
				mBeginDate = Calendar.getInstance();
				mBeginDate.setTimeInMillis(mData.getDateBegin());
				mTvBeginDate.setText(mDateFormatter.format(mBeginDate.getTime()));
			}
			if(mData.getDateEnd() > 0) {
				mEndDate = Calendar.getInstance();
				mEndDate.setTimeInMillis(mData.getDateEnd());
				mTvEndDate.setText(mDateFormatter.format(mEndDate.getTime()));
			}
		} else {
			if(mSelectedForm != null && !mForms.isEmpty()){
                for(Form form : mForms) {
                    if(mSelectedForm.getId() == form.getId()) {
                        mSelectedForm = form;
                        break;
                    }
                }

                if(mSelectedForm != null) {
                    mTvForm.setText(mSelectedForm.getTitle());
                    loadAndShowQuestions(mSelectedForm, 0);
                }
            }

            if(mSelectedFournisseur != null && !mFounisseurs.isEmpty()){
                for(Fournisseur fournisseur : mFounisseurs) {
                    if(mSelectedFournisseur.getId() == fournisseur.getId()) {
                        mSelectedFournisseur = fournisseur;
                        break;
                    }
                }

                if(mSelectedFournisseur != null) {
                    mTvFournisseur.setText(mSelectedFournisseur.getName());
                }
            }

            if(!mStructs.isEmpty() && mSelectedStruct != null) {
                for (OvourageStructure struct : mStructs) {
                    if (mSelectedStruct.getId() == struct.getId()) {
                        mSelectedStruct = struct;
                        break;
                    }
                }
                if (mSelectedStruct != null) {
                    mTvStruct.setText(mSelectedStruct.getName());
                }
            }
		}
	}

	/**
	 * Hides the keyboard while the activity can still be reached, before the base class tears down
	 * the view.
	 */
	@Override
	public void onDestroyView() {
		((CRMMainActivity)getActivity()).hideKeyboard();
		super.onDestroyView();
	}

	@Override
	public void onClick(View view) {
		// Template whose "[FIELD]" is replaced by the missing field's hint or the question title,
		// e.g. a missing structure shows the template with the structure hint.
		String errorString = TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("compulsory_field", "Please enter [FIELD]").getValue();
		switch (view.getId()) {
			// Checks run in order structure, form, fournisseur, begin date, end date; the first
			// missing one shows an alert and stops the save.
			case R.id.btn_save:
				if(mSelectedStruct == null) {
					((BaseActivity) getActivity()).showAlert(errorString.replace("[FIELD]", mTvStruct.getHint()));
					return;
				}

				if(mSelectedForm == null) {
					((BaseActivity) getActivity()).showAlert(errorString.replace("[FIELD]", mTvForm.getHint()));
					return;
				}
				if(mSelectedFournisseur == null) {
					((BaseActivity) getActivity()).showAlert(errorString.replace("[FIELD]", mTvFournisseur.getHint()));
					return;
				}
				if(mBeginDate == null) {
					((BaseActivity) getActivity()).showAlert(errorString.replace("[FIELD]", mTvBeginDate.getHint()));
					return;
				}
				if(mEndDate == null) {
					((BaseActivity) getActivity()).showAlert(errorString.replace("[FIELD]", mTvEndDate.getHint()));
					return;
				}
				// After validation every selection and both dates are non-null, so the setters
				// below can read them freely.
				if(mData == null) {
					mData = new OvourageDoc();
				}

                if(mSelectedStruct != null) {
                    mData.setZoneId(mSelectedStruct.getId());
                    mData.setStructureName(mSelectedStruct.getName());
                }
				mData.setOvourageId(mOvourage.getId());
				mData.setFormId(mSelectedForm.getId());
				mData.setFormName(mSelectedForm.getTitle());
				// Saving stores status 1; sending stores status 2.
				mData.setStatus(1);
				mData.setFournisseurName(mSelectedFournisseur.getName());
				mData.setFournisseurId(mSelectedFournisseur.getId());
				mData.setDateBegin(mBeginDate.getTimeInMillis());
				mData.setDateEnd(mEndDate.getTimeInMillis());

				// The document is replaced rather than updated: the old row is removed, and the id
				// returned by add becomes the response id that every answer below refers to.
				if(mData.getResponseId() != 0) {
					DocumentTableAdapter.getInstance(IApplication.getInstance()).remove(mData.getResponseId());
				}
				long docId = DocumentTableAdapter.getInstance(IApplication.getInstance()).add(mData);
				mData.setResponseId(docId);

				// Each question's answers are removed and then re-added, so saving twice does not
				// duplicate them; a question with two chosen items causes two add calls.
				for(FormQuestion question : mFormQuestionsLayout.getData()) {
					// For "SE" questions the answers belong to the child questions and are stored
					// with the parent question id and the child's section id as well.
					if(question.getType().equals("SE")) {
						for(FormQuestion subQuestion : question.getChildQuestions()) {

							DocFormQuestionAnswersTableAdapter.getInstance(
									IApplication.getInstance()).remove(subQuestion.getId(), mData.getResponseId(), question.getId(), subQuestion.getSectionId());
							for (FormQuestionItem item : subQuestion.getAnswers()) {
								DocFormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).add(
										item, subQuestion.getId(), mData.getResponseId(), question.getId(), subQuestion.getSectionId());
							}
						}
					} else {
						DocFormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).remove(question.getId(), mData.getResponseId());
						for (FormQuestionItem item : question.getAnswers()) {
							DocFormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).add(
									item, question.getId(), mData.getResponseId());
						}
					}
				}

				Toast.makeText(getActivity(), TranslationsDataHelper.getInstance(getActivity()).getTranslation("form_save", "form_save").getValue(),
						   Toast.LENGTH_LONG).show();
				// Saving never contacts the server; the screen closes once the rows are written.
				getFragmentManager().popBackStack();
				break;
			case R.id.btn_send:
				// Unlike save, a structure is only demanded when the ovourage has at least one
				// structure.
				if(mStructs.size() > 0 && mSelectedStruct == null) {
					((BaseActivity) getActivity()).showAlert(errorString.replace("[FIELD]", mTvStruct.getHint()));
					return;
				}
				if (mSelectedForm == null) {
					((BaseActivity) getActivity()).showAlert(errorString.replace("[FIELD]", mTvForm.getHint()));
					return;
				}
				if(mSelectedFournisseur == null) {
					((BaseActivity) getActivity()).showAlert(errorString.replace("[FIELD]", mTvFournisseur.getHint()));
					return;
				}
				if(mBeginDate == null) {
					((BaseActivity) getActivity()).showAlert(errorString.replace("[FIELD]", mTvBeginDate.getHint()));
					return;
				}
				if(mEndDate == null) {
					((BaseActivity) getActivity()).showAlert(errorString.replace("[FIELD]", mTvEndDate.getHint()));
					return;
				}

				// Only questions whose required flag is the string "true" are checked, and the
				// first invalid one stops the send with its title in the alert.
				for(FormQuestion question : mFormQuestionsLayout.getData()) {
					if("true".equals(question.getIsRequired()) && !mFormQuestionsLayout.isValid(question)) {
						((BaseActivity) getActivity()).showAlert(errorString.replace("[FIELD]", question.getTitle()));
						return;
					}
				}

				if(mData == null) {
					mData = new OvourageDoc();
				}

                if(mSelectedStruct != null) {
                    mData.setZoneId(mSelectedStruct.getId());
                    mData.setStructureName(mSelectedStruct.getName());
                }
				mData.setOvourageId(mOvourage.getId());
				mData.setFormId(mSelectedForm.getId());
				mData.setFormName(mSelectedForm.getTitle());
				mData.setStatus(2);
				mData.setFournisseurName(mSelectedFournisseur.getName());
				mData.setFournisseurId(mSelectedFournisseur.getId());
				mData.setDateBegin(mBeginDate.getTimeInMillis());
				mData.setDateEnd(mEndDate.getTimeInMillis());

				// Same replace-then-rewrite sequence as save, so the local copy exists before any
				// network call.
				if(mData.getResponseId() != 0) {
					DocumentTableAdapter.getInstance(IApplication.getInstance()).remove(mData.getResponseId());
				}
				long respondId = DocumentTableAdapter.getInstance(IApplication.getInstance()).add(mData);
				mData.setResponseId(respondId);

				for(FormQuestion question : mFormQuestionsLayout.getData()) {
					if(question.getType().equals("SE")) {
						for(FormQuestion subQuestion : question.getChildQuestions()) {
							DocFormQuestionAnswersTableAdapter.getInstance(
									IApplication.getInstance()).remove(subQuestion.getId(), mData.getResponseId(), question.getId(), subQuestion.getSectionId());

							for(FormQuestionItem item : subQuestion.getAnswers()) {
								DocFormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).add(
										item, subQuestion.getId(), mData.getResponseId(), question.getId(), subQuestion.getSectionId());
							}
						}
					} else {
						DocFormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).remove(question.getId(), mData.getResponseId());
						for (FormQuestionItem item : question.getAnswers()) {
							DocFormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).add(
									item, question.getId(), mData.getResponseId());
						}
					}
				}

                // With a connection the document is posted and the screen closes in
                // onConnectionSuccess; without one it closes right away, leaving the status-2
                // document stored locally.
                if(Utils.isNetworkConnected(getActivity())) {
                    new CreateOvourageDocTask(getActivity(), this, SharedPreferenceHelper.getInstance(getActivity()).getCRMUserId(), mData).execute();
                } else {
                    getFragmentManager().popBackStack();
                }
				break;

			// These rows and the date labels are registered in addListener and open the matching
			// picker.
			case R.id.layout_form:
				showDialogChooseForm();
				break;
			case R.id.layout_struct:
				showDialogChooseStruct();
				break;
            case R.id.layout_fournisseur:
                showDialogChooseFournisseur();
                break;
            case R.id.tv_begin_date:
                showDialogChooseBeginDate();
                break;
            case R.id.tv_end_date:
                showDialogChooseEndDate();
                break;
            default:
                break;
		}
	}

	/**
	 * Shows a two-way picture menu from a resource array; when it has at least two entries, the
	 * first two labels are replaced by translations if those exist.
	 */
	public void onAddPhoto() {
		String[] items = getResources().getStringArray(R.array.arr_take_picture);
		if(items.length > 1) {
			final Translation takePicture = TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("take_picture");
			if(takePicture != null) {
				items[0] = takePicture.getValue();
			}
			final Translation choosePicture = TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("choose_picture");
			if(choosePicture != null) {
				items[1] = choosePicture.getValue();
			}
		}

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
		dialogBuilder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				switch (i) {
					case 0:
						// The camera is opened only with the CAMERA permission; otherwise it is
						// requested with code 10, and onRequestPermissionsResult opens the camera
						// once it is granted.
						if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
								== PackageManager.PERMISSION_GRANTED) {
							onTakePhoto();
						} else {
							requestPermissions(new String[] { Manifest.permission.CAMERA }, 10);
						}
						break;
					case 1:
						Intent intent = new Intent(Intent.ACTION_PICK);
						intent.setType("image/*");
						// The gallery result comes back as SELECT_PHOTO in onActivityResult.
						startActivityForResult(intent, SELECT_PHOTO);
						break;
				}
			}
		});
		dialogBuilder.show();
	}

	/**
	 * The questions layout gets every result first, since its own permission requests are routed
	 * through this fragment by onRequestPermission.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		mFormQuestionsLayout.onRequestPermissionsResult(requestCode, permissions, grantResults);

		switch (requestCode) {
			case 10: {
				// An empty result array, as when the request is interrupted, is treated as not
				// granted.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					onTakePhoto();
				}
				break;
			}
		}
	}

	/**
	 * Builds a file path in the app's external pictures directory, keeps it in mImageFilePath and
	 * asks the camera to write there, so onActivityResult can find the image by that path.
	 */
	private void onTakePhoto() {
		//Generate filepath
		String name = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath();
		File dir = new File(name);
		dir.mkdirs();

		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
		mImageFilePath = name + File.separator + "IMG_" + timeStamp +
				".jpg";

		Uri outputFileUri = Uri.fromFile(new File(mImageFilePath));
		//Start to take photo
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
		startActivityForResult(cameraIntent, CAPTURE_IMAGE);
	}

    /**
     * Every listener is this fragment, so all taps end up in the onClick switch by view id.
     */
    @Override
    protected void addListener() {
        ((CRMMainActivity)getActivity()).showNavBtnLeft();
        mBtnSave.setOnClickListener(this);
        mBtnSend.setOnClickListener(this);
         getView().findViewById(R.id.layout_form).setOnClickListener(this);
         getView().findViewById(R.id.layout_struct).setOnClickListener(this);
         getView().findViewById(R.id.layout_fournisseur).setOnClickListener(this);
        mTvBeginDate.setOnClickListener(this);
        mTvEndDate.setOnClickListener(this);
    }

    /**
     * Lists the form titles in mForms order and, on choice, shows the title and rebuilds the
     * questions for that form.
     */
    private void showDialogChooseForm() {
        ((BaseActivity)getActivity()).hideKeyboard();

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_single_choice);
        int selected = 0;
        for (int i = 0; i < mForms.size(); i++) {
            Form item = mForms.get(i);
            arrayAdapter.add(item.getTitle());
            if(mSelectedForm != null) {
                String selectedValue = String.valueOf(mSelectedForm.getId());
                String value = String.valueOf(item.getId());
                if(selectedValue.compareTo(value) == 0) {
                    selected = i;
                }
            }
        }

        dialogBuilder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                mSelectedForm = mForms.get(i);
                mTvForm.setText(mSelectedForm.getTitle());

                dialogInterface.dismiss();
                // For an existing document its response id is passed, so answers saved under that
                // id are loaded for the newly chosen form.
                loadAndShowQuestions(mSelectedForm, mData == null ? 0 : mData.getResponseId());
            }
        });
        dialogBuilder.show();
    }

	/**
	 * Reads the form's questions, adds the ovourage's team items as options for the types listed
	 * below, filters profile questions through loadFormProfile, then hands the list to the layout
	 * with black as its color and this fragment as callback.
	 */
	private void loadAndShowQuestions(Form form, long responseId) {
		ArrayList<FormQuestion> questions = FormQuestionTableAdapter.getInstance(getActivity()).getDocQuestions(form.getId(), responseId, true);

		for (int i = 0; i < questions.size(); i++) {
			FormQuestion question = questions.get(i);

			// For these type codes the team items of the ovourage are appended to the question's
			// options.
			if(question.getType().equals("RU") || question.getType().equals("CU") || question.getType().equals("OU") ||
					question.getType().equals("MU") || question.getType().equals("UU")) {
				question.getQuestions().addAll(TeamTableAdapter.getInstance(IApplication.getInstance()).
						getQuestionItems(mOvourage.getId()));
			}

            if("PRO".equals(question.getQuestionType())) {
                // Profile prefill is allowed only for a new document or one whose status is below
                // 5; the visibility rules in loadFormProfile apply either way.
                if(!loadFormProfile(question, (mData == null || mData.getStatus() < 5))) {
                    questions.remove(question);
                    // Stepping i back after a removal makes the loop visit the element that slid
                    // into this index; removing index 2 of 5 moves the old index 3 to 2.
                    i--;
                }
            }
		}

		mFormQuestionsLayout.init(form, questions, Color.BLACK, this);
	}

	/**
	 * Prefills a profile question from the user's profile data and decides whether it is shown.
	 *
	 * @param question the profile question
	 * @param isEditable if true, answers are prefilled from the profile data
	 * @return false if the question must be hidden
	 */
    private boolean loadFormProfile(FormQuestion question, boolean isEditable) {
		// Answers are prefilled only when editing is allowed and the question format is not "NON".
		if(isEditable && !question.getQuestionFormat().equals("NON")) {
			if (question.getEventLinkedQuestionId() == -5) {//AnnuaireCivilite value: "M"/"W"
				String value = mProfileData.get("AnnuaireCivilite");
				if(value != null) {
					if (question.getType().equals("TX") || question.getType().equals("TM") || question.getType().equals("IN") ||
							question.getType().equals("RC") || question.getType().equals("BC") || question.getType().equals("QC") ||
							question.getType().equals("DC")) {
						// Any stored value other than "M" maps to the "civiliteW" translation key.
						String key = "";
						if(value.equals("M")) {
							key = "civiliteM";
						} else {
							key = "civiliteW";
						}
						question.getAnswers().clear();
						FormQuestionItem item = new FormQuestionItem();
						item.setTitle(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation(key, key).getValue());
						question.addAnswer(item);
					} else if (question.getType().equals("CB") || question.getType().equals("DL") || question.getType().equals("RB") ||
							question.getType().equals("IL") || question.getType().equals("EM") || question.getType().equals("RI") || question.getType().equals("CI")) {
						for (FormQuestionItem item : question.getQuestions()) {
							if (item.getTitle().equalsIgnoreCase(value) || value.equalsIgnoreCase(item.getItemValue())) {
								question.getAnswers().clear();
								question.getAnswers().add(item);
							}
						}
					}
				}
			} else if (question.getEventLinkedQuestionId() > 0) {
				question.getAnswers().clear();
				question.getAnswers().addAll(ProfileFormQuestionAnswersTableAdapter.getInstance(getActivity()).getAnswers(
						String.valueOf(question.getEventLinkedQuestionId()), getUserId()));
			}
		}

		// Child type 1 decides whether the whole question is shown: by civility for linked id -5,
		// otherwise by the user's answers to the linked profile questions.
		if(question.getChildType() == 1) {
			//Show section if have profile, check profile by civility info
			if (question.getEventLinkedQuestionId() == -5) {//AnnuaireCivilite value: "M"/"W"
				String value = mProfileData.get("AnnuaireCivilite");
				if (value != null) {
					// Civility 1 accepts only "M", 2 only "W", 3 either, 0 none; any other
					// combination hides the question, and a profile without civility falls through
					// to the final return true.
					if (question.getCivility() == 0) {//None
						return false;
					} else if (question.getCivility() == 1 && value.equals("M")) {//M only
						return true;
					} else if (question.getCivility() == 2 && value.equals("W")) {
						return true;
					} else if (question.getCivility() == 3 && (value.equals("M") || value.equals("W"))) {
						return true;
					}
					return false;
				}
			} else {
				List<Long> questionIds = QuestionLinkedProfileTableAdapter.getInstance(IApplication.getInstance()).getByQuestionId(question.getId());
				// With no linked profile questions the check is skipped and the question stays
				// visible.
				if (questionIds.size() > 0) {
					return ProfileFormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).isContains(getUserId(), questionIds);
				}
			}
		} else if(question.getChildType() == 2) {
			// Child type 2 keeps the question but drops each option tied to a profile item the
			// user does not hold; the same i-- step keeps the index on the next option.
			for (int i=0; i < question.getQuestions().size(); i++) {
				FormQuestionItem item = question.getQuestions().get(i);
				if (item.getProfileItemId() > 0 && !ProfileFormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).isContains(getUserId(), item.getProfileItemId())) {
					question.getQuestions().remove(item);
					i--;
				}
			}
		}
        return true;
	}

	/**
	 * The same CRM user id is used for profile data, answer lookups and the send task.
	 */
	private String getUserId()
	{
		return SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId();
	}

	/**
	 * Lists the structures with their names indented by level and, on choice, shows the chosen
	 * name.
	 */
	private void showDialogChooseStruct() {
		((BaseActivity)getActivity()).hideKeyboard();

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_single_choice);
		int selected = 0;
		for (int i = 0; i < mStructs.size(); i++) {
			OvourageStructure item = mStructs.get(i);
			String name = item.getName();
			// Each level above 1 adds five leading spaces, so a level-3 structure gets ten; levels
			// 0 and 1 get none.
			for (int j = 1; j < item.getLevel(); j++) {
				name = "     " + name;
			}
			arrayAdapter.add(name);

			if(mSelectedStruct != null) {
				String selectedValue = String.valueOf(mSelectedStruct.getId());
				String value = String.valueOf(item.getId());
				if(selectedValue.compareTo(value) == 0) {
					selected = i;
				}
			}
		}

		dialogBuilder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				// Picking a structure with a different id, or the first one, drops the camera path
				// taken for the previous structure.
				if (mSelectedStruct == null || mSelectedStruct.getId() != mStructs.get(i).getId())
				{
					mImageFilePath = null;
				}
				mSelectedStruct = mStructs.get(i);
				mTvStruct.setText(mSelectedStruct.getName());
				dialogInterface.dismiss();
			}
		});
		dialogBuilder.show();
	}

    /**
     * Index i in the dialog maps directly to mFounisseurs.get(i), since the adapter is filled in
     * list order.
     */
    private void showDialogChooseFournisseur() {
        ((BaseActivity)getActivity()).hideKeyboard();

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_single_choice);
        int selected = 0;
        for (int i = 0; i < mFounisseurs.size(); i++) {
            Fournisseur item = mFounisseurs.get(i);
            arrayAdapter.add(item.getName());

            if(mSelectedFournisseur != null) {
                String selectedValue = String.valueOf(mSelectedFournisseur.getId());
                String value = String.valueOf(item.getId());
                if(selectedValue.compareTo(value) == 0) {
                    selected = i;
                }
            }
        }

        dialogBuilder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                mSelectedFournisseur = mFounisseurs.get(i);
                mTvFournisseur.setText(mSelectedFournisseur.getName());
                dialogInterface.dismiss();
            }
        });
        dialogBuilder.show();
    }

    /**
     * Opens on the current begin date or today; the chosen year, month and day are written into
     * the existing calendar, so its time of day is kept.
     */
    private void showDialogChooseBeginDate() {
        ((BaseActivity)getActivity()).hideKeyboard();

        Calendar cal = null;
        if(mBeginDate == null)
            cal = Calendar.getInstance();
        else cal = mBeginDate;
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                if(mBeginDate == null)
                    mBeginDate = Calendar.getInstance();
                mBeginDate.set(Calendar.YEAR, year);
                // Calendar and DatePicker both count months from 0, so the value goes through
                // unchanged.
                mBeginDate.set(Calendar.MONTH, month);
                mBeginDate.set(Calendar.DAY_OF_MONTH, day);
                mTvBeginDate.setText(mDateFormatter.format(mBeginDate.getTime()));
            }
        },cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }
    /**
     * Same flow as the begin date, writing into mEndDate and its label.
     */
    private void showDialogChooseEndDate() {
        ((BaseActivity)getActivity()).hideKeyboard();

        Calendar cal = null;
        if(mEndDate == null)
            cal = Calendar.getInstance();
        else cal = mEndDate;
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                if(mEndDate == null)
                    mEndDate = Calendar.getInstance();
                mEndDate.set(Calendar.YEAR, year);
                mEndDate.set(Calendar.MONTH, month);
                mEndDate.set(Calendar.DAY_OF_MONTH, day);
                mTvEndDate.setText(mDateFormatter.format(mEndDate.getTime()));
            }
        },cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    /**
     * Shown only if not already visible, so a chain of tasks keeps a single dialog open.
     */
    @Override
    public void onConnectionOpen(BaseTask task) {
        if(!mDialog.isShowing()) {
            mDialog.show();
        }
    }
    @Override
    public void onConnectionSuccess(BaseTask task, Object result) {
        // A zone result supplies the zone id for the document, and the document task is started
        // next with the dialog still up.
        if(task instanceof CreateOvourageZoneTask) {
            OvourageZone data = (OvourageZone)result;
            mData.setZoneId(data.getId());
            new CreateOvourageDocTask(getActivity(), this, SharedPreferenceHelper.getInstance(getActivity()).getCRMUserId(), mData).execute();
        } else if(task instanceof CreateOvourageDocTask) {
            mDialog.dismiss();
            getFragmentManager().popBackStack();
        }
    }
    /**
     * The screen stays open after an error, and the document written to the local tables before
     * sending remains there.
     */
    @Override
    public void onConnectionError(BaseTask task, Exception e) {
        mDialog.dismiss();
        ((BaseActivity) getActivity()).showNetworkError();
    }

	/**
	 * The questions layout gets every result first; this fragment then acts only on RESULT_OK for
	 * its own three request codes.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data)
	{
		mFormQuestionsLayout.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK)
		{
			switch (requestCode)
			{
				case CAPTURE_IMAGE:
					if (mImageFilePath != null && mImageFilePath.length() > 0)
					{
						// The captured image is handed to DrawImageActivity only while a zone
						// image is being added; its result returns as DRAW_PICTURE.
						if(isAddingZoneImage) {
							//Start to draw on image
							Intent intent = new Intent(getActivity(), DrawImageActivity.class);
							Uri outputFileUri = Uri.fromFile(new File(mImageFilePath));
							intent.setData(outputFileUri);
							startActivityForResult(intent, DRAW_PICTURE);
						}
					}
					break;
				case SELECT_PHOTO:
					if(data != null) {
						// Falls back to the raw URI path when the gallery helper returns no file
						// path.
						String imageFilePath = Utils.getPathFromGallery(getActivity(), data.getData());
						if(imageFilePath == null) {
							imageFilePath = data.getData().getPath();
						}
						if(isAddingZoneImage) {
							//Start to draw on image
							Intent intent = new Intent(getActivity(), DrawImageActivity.class);
							Uri outputFileUri = Uri.fromFile(new File(imageFilePath));
							intent.setData(outputFileUri);
							startActivityForResult(intent, DRAW_PICTURE);
						}
					}
					break;
				// The drawn image path is kept in mZoneImageFilePath only in zone-image mode.
				case DRAW_PICTURE:
					if(data != null) {
						String imageFilePath = Utils.getPathFromGallery(getActivity(), data.getData());
						if(imageFilePath == null) {
							imageFilePath = data.getData().getPath();
						}
						if(isAddingZoneImage) {
							mZoneImageFilePath = imageFilePath;
						}
					}
					break;

				default:
					break;
			}
		}
	}

	/**
	 * Clearing the flag keeps results meant for the layout from being taken as zone images;
	 * starting from the fragment routes the result to onActivityResult, which forwards it to the
	 * layout.
	 */
	@Override
	public void onStartActivityForResult(FormQuestionsLayout layout, Intent intent, int request) {
		isAddingZoneImage = false;
		startActivityForResult(intent, request);
	}

	/**
	 * Requested through the fragment so onRequestPermissionsResult receives the result and
	 * forwards it to the layout.
	 */
	@Override
	public void onRequestPermission(FormQuestionsLayout layout, String[] permissions, int request) {
		requestPermissions(permissions, request);
	}

	/**
	 * Limit changes on questions need no action here.
	 */
	@Override
	public void onLimitChanged(FormQuestion question, boolean isLimitReached, boolean isOverLimit) {

	}

	/**
	 * Styles the layout's choose buttons with the CRM button background; getButtonTextColor pairs
	 * it with white text.
	 */
	@Override
	public void setBtnBackground(FormQuestionsLayout layout, View btnChoose) {
		btnChoose.setBackgroundResource(R.drawable.bg_crm_button);
	}

	@Override
	public int getButtonTextColor(FormQuestionsLayout layout) {
		return Color.WHITE;
	}
}
