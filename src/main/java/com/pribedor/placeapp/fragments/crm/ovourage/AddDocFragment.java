/*
 * Lets the user create or edit a document for an Ovourage record by choosing a zone, structure,
 * form, supplier and dates and answering the chosen form's questions. Everything is stored in the
 * local tables before it is optionally sent. loadData fills the choice lists from the table
 * adapters, and the choice dialogs change the selection fields. onClick checks those fields,
 * writes the document and its answers, and then either leaves or starts the web tasks, with the
 * zone task chained to the document task through onConnectionSuccess. Camera, gallery and drawing
 * results come back through onActivityResult, where the isAddingZoneImage flag decides whether
 * they belong to the zone map or to the question layout.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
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
import com.pribedor.placeapp.controls.db.crm.ovourage.ZoneTableAdapter;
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
import java.util.Locale;

/**
 * Listens for clicks on its own views and for both web tasks, and is the callback of the embedded
 * FormQuestionsLayout, which starts activities and requests permissions through this fragment.
 */
public class AddDocFragment extends BaseFragment implements View.OnClickListener, ApiListener, FormQuestionsLayout.FormQuestionLayoutCallBack {
    /**
     * Request codes for startActivityForResult; onActivityResult forwards every result to the
     * question layout as well, so that layout also receives these codes.
     */
    public final static int CAPTURE_IMAGE = 1001;
    public final static int SELECT_PHOTO = 1002;
    public final static int DRAW_PICTURE = 1003;
    /**
     * Parent record; its id selects every list loaded in loadData and is written onto new zones
     * and documents.
     */
    private Ovourage mOvourage;
    /**
     * Document being edited; null for a new document, in which case onClick creates one on the
     * first save or send.
     */
    private OvourageDoc mData;

    private Button mBtnSave, mBtnMap, mBtnSend;
    /**
     * mType "DO" hides and skips the whole zone section, and any other value requires a zone.
     * mImageFilePath is the file the camera is told to write into, set by onTakePhoto and read
     * back for CAPTURE_IMAGE.
     */
    private String mType, mImageFilePath;
    private TextView mTvZone, mTvForm, mTvStruct, mTvZoneBeginDate, mTvZoneEndDate, mTvFournisseur, mTvBeginDate, mTvEndDate;
    private EditText mEdtComment, mEdtZoneName;

    /**
     * Current choices; the second factory sets the form and supplier before the view exists, and
     * loadData swaps them for the instances with the same id from the loaded lists.
     */
    Form mSelectedForm;
    Fournisseur mSelectedFournisseur;
    OvourageZone mSelectedZone;
    OvourageStructure mSelectedStruct;
    FormQuestionsLayout mFormQuestionsLayout;
    /**
     * Each stays null until a date is picked or loaded, and onClick treats null as a missing
     * required field.
     */
    private Calendar mBeginDate, mEndDate, mZoneBeginDate, mZoneEndDate;

    /**
     * Filled in loadData; the choice dialogs index into these lists by row position, so a tapped
     * row maps straight back to its element.
     */
    private ArrayList<OvourageZone> mZones;
    private ArrayList<Form> mForms;
    private ArrayList<Fournisseur> mFounisseurs;
    private ArrayList<OvourageStructure> mStructs;
    private LoadingDialog mDialog;
    /**
     * Two-digit day and month followed by a four-digit year, used for every date label on this
     * screen.
     */
    private SimpleDateFormat mDateFormatter = new SimpleDateFormat("dd/MM/yyyy");


    /**
     * Opens the editor on an existing document, or on none when doc is null; the values are set
     * directly on the new instance, not passed as arguments.
     */
    public static AddDocFragment newInstance(@NonNull Ovourage ovourage, @Nullable OvourageDoc doc, String type) {
        AddDocFragment fragment = new AddDocFragment();
        fragment.mOvourage = ovourage;
        fragment.mData = doc;
        fragment.mType = type;
        return fragment;
    }

    /**
     * Opens a new document with supplier and form already chosen; mData stays null, so loadData
     * takes its else branch and resolves these two against the loaded lists.
     */
    public static AddDocFragment newInstance(@NonNull Ovourage ovourage, Fournisseur fournisseur, Form mSelectedForm, String type) {
        AddDocFragment fragment = new AddDocFragment();
        fragment.mOvourage = ovourage;
        fragment.mSelectedFournisseur = fournisseur;
        fragment.mSelectedForm = mSelectedForm;
        fragment.mType = type;
        return fragment;
    }

    /**
     * Finds the views and sets localized hints, each with a built-in fallback text. It ends with
     * loadData, which needs the views found here because it writes the restored selections into
     * them.
     */
    @Override
    protected void initComponents() {
        ((CRMMainActivity) getActivity()).setNavTitle(TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_ouv_create_doc", "CRÉER UN DOCUMENT").getValue());
        // Not cancelable, so the user cannot close it while a task runs; only the document task's
        // success or an error dismisses it.
        mDialog = new LoadingDialog(getActivity());
        mDialog.setCancelable(false);
        mBtnSave = (Button) getView().findViewById(R.id.btn_save);
        mBtnMap = (Button) getView().findViewById(R.id.btn_map);
        mBtnSend = (Button) getView().findViewById(R.id.btn_send);
        mTvZone = (TextView) getView().findViewById(R.id.tv_zone_name);
        mTvForm = (TextView) getView().findViewById(R.id.tv_form_name);
        mTvStruct = (TextView) getView().findViewById(R.id.tv_struct_name);


        mTvZoneBeginDate = (TextView) getView().findViewById(R.id.tv_zone_begin_date);
        mTvZoneEndDate = (TextView) getView().findViewById(R.id.tv_zone_end_date);
        mTvBeginDate = (TextView) getView().findViewById(R.id.tv_begin_date);
        mTvEndDate = (TextView) getView().findViewById(R.id.tv_end_date);
        mTvFournisseur = (TextView) getView().findViewById(R.id.tv_fournisseur_name);
        mEdtComment = (EditText) getView().findViewById(R.id.edt_comment);
        mEdtZoneName = (EditText) getView().findViewById(R.id.edt_zone_name);

        mFormQuestionsLayout = (FormQuestionsLayout) getView().findViewById(R.id.form_question_view);

        mEdtZoneName.setHint(TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_ouv_zone", "Point chaud").getValue());
        mTvZoneBeginDate.setHint(TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_ouv_begin_date", "Begin date").getValue());
        mTvZoneEndDate.setHint(TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_ouv_estenddate", "Estimated  end date").getValue());
        mBtnSend.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("send", "Envoyer").getValue());
        mBtnSave.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("save", "Save").getValue());
        mTvStruct.setHint(TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_ouv_structure", "Structure").getValue());
        mTvForm.setHint(TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_ouv_ask_doc", "Type of document").getValue());
        mEdtComment.setHint(TranslationsDataHelper.getInstance(getActivity()).getTranslation("comment", "Comment").getValue());
        mTvBeginDate.setHint(TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_begin_date", "CABDate de départ").getValue());
        mTvEndDate.setHint(TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_ouv_estenddate", "CABDate de fin").getValue());


        // For type "DO" the zone section is hidden, and onClick skips the zone checks and the zone
        // assignment for the same type, so the user is never asked for a zone.
        if(mType.equals("DO")) getView().findViewById(R.id.layout_zone).setVisibility(View.GONE);

        loadData();
    }

    /**
     * Only inflates the layout; the view lookups happen later in initComponents through getView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_crm_ovourage_add_doc, container, false);
    }

    /**
     * Reloads all four lists for this Ovourage. When a document exists, it restores each saved
     * choice by comparing ids. A saved id that is not found in its list leaves that selection
     * field as it was and its label unchanged.
     */
    @Override
    public void loadData() {
        mZones = ZoneTableAdapter.getInstance(IApplication.getInstance()).getByOvourageId(mOvourage.getId());
        // Forms are looked up with mType as well as the Ovourage id, so the list offered depends
        // on the document type.
        mForms = FormTableAdapter.getInstance(IApplication.getInstance()).getByProjectId(String.valueOf(mOvourage.getId()), mType);
        mStructs = OvourageStructTableAdapter.getInstance(IApplication.getInstance()).getByOvourageId(mOvourage.getId());
        mFounisseurs = FournisseurTableAdapter.getInstance(IApplication.getInstance()).getByOvourageId(mOvourage.getId());

        if (mData != null) {
            // A zone id of zero or less means no saved zone, so the loop is skipped and
            // mSelectedZone stays null.
            if (!mZones.isEmpty() && mData.getZoneId() > 0) {
                for (OvourageZone zone : mZones) {
                    if (zone.getId() == mData.getZoneId()) {
                        mSelectedZone = zone;
                        break;
                    }
                }
                if (mSelectedZone != null) {
                    mTvZone.setText(mSelectedZone.getName());
                }
            }
            if (!mForms.isEmpty() && mData.getFormId() > 0) {
                for (Form form : mForms) {
                    if (form.getId() == mData.getFormId()) {
                        mSelectedForm = form;
                        break;
                    }
                }
                if (mSelectedForm != null) {
                    mTvForm.setText(mSelectedForm.getTitle());
                    // Passing the document's response id makes the question loader bring back the
                    // answers already stored for that document.
                    loadAndShowQuestions(mSelectedForm, mData.getResponseId());
                }
            }else if(mSelectedForm!= null && !mForms.isEmpty()){
                for (Form form : mForms) {
                    if ( mSelectedForm .getId() == form.getId()) {
                        mSelectedForm = form;
                        break;
                    }
                }
                if (mSelectedForm != null) {
                    mTvForm.setText(mSelectedForm.getTitle());
                    loadAndShowQuestions(mSelectedForm, 0);
                }
            }


            if (!mFounisseurs.isEmpty() && mData.getFournisseurId() > 0) {
                for (Fournisseur fournisseur : mFounisseurs) {
                    if (fournisseur.getId() == mData.getFournisseurId()) {
                        mSelectedFournisseur = fournisseur;
                        break;
                    }
                }
                if (mSelectedFournisseur != null) {
                    mTvFournisseur.setText(mSelectedFournisseur.getName());
                }
            }else if(mSelectedFournisseur!= null && !mFounisseurs.isEmpty()){
                for (Fournisseur fournisseur : mFounisseurs) {
                    if (mSelectedFournisseur.getId() == fournisseur.getId()) {
                        mSelectedFournisseur = fournisseur;
                        break;
                    }
                }
                if (mSelectedFournisseur != null) {
                    mTvFournisseur.setText(mSelectedFournisseur.getName());
                }
            }


            // A timestamp of zero or less counts as unset and leaves the calendar null, so onClick
            // still asks for that date.
            if (mData.getDateBegin() > 0) {
                mBeginDate = Calendar.getInstance();
                mBeginDate.setTimeInMillis(mData.getDateBegin());
                mTvBeginDate.setText(mDateFormatter.format(mBeginDate.getTime()));
            }

            if (mData.getDateEnd() > 0) {
                mEndDate = Calendar.getInstance();
                mEndDate.setTimeInMillis(mData.getDateEnd());
                mTvEndDate.setText(mDateFormatter.format(mEndDate.getTime()));
            }
        }
        else {
            // New document: only the choices preset by the factory are resolved here; the others
            // stay empty until the user picks them.
            if(mSelectedForm!= null && !mForms.isEmpty()){
                for (Form form : mForms) {
                    if ( mSelectedForm .getId() == form.getId()) {
                        mSelectedForm = form;
                        break;
                    }
                }
                if (mSelectedForm != null) {
                    mTvForm.setText(mSelectedForm.getTitle());
                    loadAndShowQuestions(mSelectedForm, 0);
                }
            }
            if(mSelectedFournisseur!= null && !mFounisseurs.isEmpty()){
                for (Fournisseur fournisseur : mFounisseurs) {
                    if (mSelectedFournisseur.getId() == fournisseur.getId()) {
                        mSelectedFournisseur = fournisseur;
                        break;
                    }
                }
                if (mSelectedFournisseur != null) {
                    mTvFournisseur.setText(mSelectedFournisseur.getName());
                }
            }
            // mSelectedStruct is set only by the structure dialog, so this match can find
            // something only when loadData runs after a structure was picked.
            if(mSelectedStruct!= null && !mStructs.isEmpty()){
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
     * Hides the keyboard before the view is destroyed, so it does not stay open over the previous
     * screen.
     */
    @Override
    public void onDestroyView() {
        ((CRMMainActivity) getActivity()).hideKeyboard();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Template whose [FIELD] marker is replaced by the hint of the first missing field; with
        // the fallback text and the hint "Structure", the alert reads "Please enter Structure".
        String msg = TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("compulsory_field", "Please enter [FIELD]").getValue();
        switch (v.getId()) {
            case R.id.btn_save:
            case R.id.btn_send:
                // The new-zone fields are checked only when no existing zone is chosen. All checks
                // run in screen order and return at the first gap, so each click shows at most one
                // alert.
                if (!mType.equals("DO") && mSelectedZone == null) {
                    if(mSelectedStruct == null){
                        ((BaseActivity) getActivity()).showAlert(msg.replace("[FIELD]", mTvStruct.getHint()));
                        return;
                    }
                    if(mEdtZoneName.getText().toString().trim().length() == 0){
                        ((BaseActivity) getActivity()).showAlert(msg.replace("[FIELD]", mEdtZoneName.getHint()));
                        return;
                    }
                    if(mZoneBeginDate == null){
                        ((BaseActivity) getActivity()).showAlert(msg.replace("[FIELD]", mTvZoneBeginDate.getHint()));
                        return;
                    }
                    if(mZoneEndDate == null){
                        ((BaseActivity) getActivity()).showAlert(msg.replace("[FIELD]", mTvZoneEndDate.getHint()));
                        return;
                    }
                }
                // These four checks apply to both buttons, so form, supplier and both dates are
                // required even for a plain save.
                if(mSelectedForm == null){
                    ((BaseActivity) getActivity()).showAlert(msg.replace("[FIELD]", mTvForm.getHint()));
                    return;
                }
                if(mSelectedFournisseur == null){
                    ((BaseActivity) getActivity()).showAlert(msg.replace("[FIELD]", mTvFournisseur.getHint()));
                    return;
                }
                if(mBeginDate == null){
                    ((BaseActivity) getActivity()).showAlert(msg.replace("[FIELD]", mTvBeginDate.getHint()));
                    return;
                }
                if(mEndDate == null){
                    ((BaseActivity) getActivity()).showAlert(msg.replace("[FIELD]", mTvEndDate.getHint()));
                    return;
                }

                // Required questions are checked only on send, so a draft can be saved with them
                // blank. A question counts as required only when getIsRequired returns exactly the
                // string "true".
                if(v.getId() == R.id.btn_send) {
                    //Validation questions
                    for (FormQuestion question : mFormQuestionsLayout.getData()) {
                        if ("true".equals(question.getIsRequired())) {
                            if (!mFormQuestionsLayout.isValid(question)) {
                                ((BaseActivity) getActivity()).showAlert(msg.replace("[FIELD]", question.getTitle()));
                                return;
                            }
                        }
                    }
                }


                // The first save of a new document creates the object here; later clicks on the
                // same fragment reuse and overwrite it.
                if (mData == null) {
                    mData = new OvourageDoc();
                }



                if (!mType.equals("DO")) {
                    // A zone typed into the add-zone form is written to the local zone table now
                    // and takes the id that add returns, so the document can refer to it. Its
                    // comment comes from the document's comment field and its picture from the
                    // drawn map path.
                    if (mSelectedZone == null) {
                        mSelectedZone = new OvourageZone();
                        mSelectedZone.setOvourageId(mOvourage.getId());
                        mSelectedZone.setName(mEdtZoneName.getText().toString().trim());
                        mSelectedZone.setComment(mEdtComment.getText().toString().trim());
                        mSelectedZone.setStructItemId(mSelectedStruct.getId());
                        mSelectedZone.setBeginDate(mZoneBeginDate.getTimeInMillis());
                        mSelectedZone.setEndDate(mZoneEndDate.getTimeInMillis());
                        mSelectedZone.setPicture(mZoneImageFilePath);
                        mSelectedZone.setId(ZoneTableAdapter.getInstance(IApplication.getInstance()).add(mSelectedZone));
                    }
                    mData.setZoneId(mSelectedZone.getId());
                    // The structure name stored on the document is taken from the zone's name.
                    mData.setStructureName(mSelectedZone.getName());
                }
                mData.setOvourageId(mOvourage.getId());
                mData.setFormId(mSelectedForm.getId());
                // Status 1 for save and 2 for send, so a document stored while offline still
                // carries the send status.
                mData.setStatus(v.getId() == R.id.btn_save ? 1 : 2);
                mData.setFournisseurName(mSelectedFournisseur.getName());
                mData.setFournisseurId(mSelectedFournisseur.getId());
                mData.setDateBegin(mBeginDate.getTimeInMillis());
                mData.setDateEnd(mEndDate.getTimeInMillis());

                // A stored document is replaced, not updated. Its row is removed by response id
                // and the object is added again, and the id that add returns becomes the response
                // id that keys every answer written below.
                if (mData.getResponseId() != 0) {
                    DocumentTableAdapter.getInstance(IApplication.getInstance()).remove(mData.getResponseId());
                }
                mData.setResponseId(DocumentTableAdapter.getInstance(IApplication.getInstance()).add(mData));

                // Each answer set is removed before it is written, so saving twice does not double
                // the rows. Questions of type "SE" hold child questions, and their answers are
                // also keyed by the parent question id and the child's section id.
                for (FormQuestion question : mFormQuestionsLayout.getData()) {
                    if (question.getType().equals("SE")) {
                        for (FormQuestion fsq : question.getChildQuestions()) {
                            DocFormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).remove(fsq.getId(), mData.getResponseId(), question.getId(), fsq.getSectionId());
                            for (FormQuestionItem fqi : fsq.getAnswers()) {
                                DocFormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).add(fqi, fsq.getId(), mData.getResponseId(), question.getId(), fsq.getSectionId());
                            }
                        }
                    } else {
                        DocFormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).remove(question.getId(), mData.getResponseId());
                        for (FormQuestionItem fqi : question.getAnswers()) {
                            DocFormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).add(fqi, question.getId(), mData.getResponseId());
                        }
                    }
                }


                // Save only stores locally and leaves the screen. Send stores first and then posts
                // when a network is present; without one, it leaves with the document stored
                // locally under status 2.
                if (v.getId() == R.id.btn_save) {
                    Toast.makeText(getActivity(), TranslationsDataHelper.getInstance(getActivity()).getTranslation("form_save", "form_save").getValue(), Toast.LENGTH_LONG).show();
                    getFragmentManager().popBackStack();
                } else {
                    //Traitement
                    if (Utils.isNetworkConnected(getActivity())) {
                        // A zone whose id is not positive is posted first, and onConnectionSuccess
                        // then copies the returned zone id onto the document and posts it.
                        // Otherwise the document is posted at once.
                        if (mSelectedZone != null && mSelectedZone.getId() <= 0) {
                            new CreateOvourageZoneTask(getActivity(), this, SharedPreferenceHelper.getInstance(getActivity()).getCRMUserId(), mSelectedZone).execute();
                        } else {
                            new CreateOvourageDocTask(getActivity(), this, SharedPreferenceHelper.getInstance(getActivity()).getCRMUserId(), mData).execute();
                        }
                    } else {
                        getFragmentManager().popBackStack();
                    }
                }
                break;
            case R.id.layout_form:
                showDialogChooseForm();
                break;
            case R.id.layout_struct:
                showDialogChooseStruct();
                break;
            case R.id.layout_fournisseur:
                showDialogChooseFournisseur();
                break;
            case R.id.layout_zone:
                showDialogChooseZone();
                break;
            case R.id.tv_begin_date:
                showDialogChooseBeginDate();
                break;
            case R.id.tv_end_date:
                showDialogChooseEndDate();
                break;
            case R.id.tv_zone_begin_date:
                showDialogChooseZoneBeginDate();
                break;
            case R.id.tv_zone_end_date:
                showDialogChooseZoneEndDate();
                break;
            case R.id.btn_map:
                // Acts only when the chosen structure has a picture. It opens that picture in the
                // drawing screen and sets the zone flag, so the DRAW_PICTURE result is stored as
                // mZoneImageFilePath.
                if(mSelectedStruct!= null && !TextUtils.isEmpty(mSelectedStruct.getPicture())){
                    isAddingZoneImage = true;
                    Intent intent = new Intent(getContext(), DrawImageActivity.class);
                    intent.setData(Uri.parse(mSelectedStruct.getPicture()));
                    startActivityForResult(intent, DRAW_PICTURE);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Path of the drawn structure map that is saved onto a newly created zone; cleared when a
     * different structure is chosen.
     */
    String mZoneImageFilePath;

    /**
     * Offers a choice between camera and gallery. When the array has at least two entries, its
     * first two labels are replaced by translations that are found. The camera needs the CAMERA
     * permission; without it, a request with code 10 is made, and onRequestPermissionsResult takes
     * the photo once the permission is granted.
     */
    public void onAddPhoto() {
        String[] arr = getResources().getStringArray(R.array.arr_take_picture);
        if (arr.length > 1) {
            Translation translation = TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("take_picture");
            if (translation != null) {
                arr[0] = translation.getValue();
            }
            translation = TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("choose_picture");
            if (translation != null) {
                arr[1] = translation.getValue();
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(arr, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                            onTakePhoto();
                        } else {
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, 10);
                        }
                        break;
                    case 1:
                        // ACTION_PICK with an image MIME type lets the user pick any image; the
                        // result comes back as SELECT_PHOTO.
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        startActivityForResult(intent, SELECT_PHOTO);
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * Every result is first forwarded to the question layout, which asks for its permissions
     * through onRequestPermission on this fragment; code 10 is then handled here for the camera.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mFormQuestionsLayout.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 10: // Permission pour la caméra
            {
                // Si la permission est acceptée
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onTakePhoto();
                }
            }
        }
    }

    /**
     * Creates the app's external pictures folder if needed and asks the camera to write a
     * full-size image to a new file named IMG_ plus a yyyyMMdd_HHmmss timestamp and .jpg. The path
     * is kept in a field because the CAPTURE_IMAGE handler reads the image from it, not from the
     * result intent.
     */
    private void onTakePhoto() {
        // Création du repertoire
        File dir = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath());
        dir.mkdirs();

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        mImageFilePath = dir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg";

        // Uri.fromFile gives the camera app a file URI pointing at that path.
        Uri outputFileUri = Uri.fromFile(new File(mImageFilePath));
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        startActivityForResult(cameraIntent, CAPTURE_IMAGE);
    }

    /**
     * Wires every clickable row, button and date label to onClick, which branches on the view id;
     * the zone row is wired even for type "DO", where it is hidden.
     */
    @Override
    protected void addListener() {
        ((CRMMainActivity) getActivity()).showNavBtnLeft();
        mBtnSave.setOnClickListener(this);
        mBtnSend.setOnClickListener(this);
        getView().findViewById(R.id.layout_zone).setOnClickListener(this);
        getView().findViewById(R.id.layout_form).setOnClickListener(this);
        getView().findViewById(R.id.layout_struct).setOnClickListener(this);
        getView().findViewById(R.id.layout_fournisseur).setOnClickListener(this);
        getView().findViewById(R.id.btn_map).setOnClickListener(this);
        mTvZoneBeginDate.setOnClickListener(this);
        mTvZoneEndDate.setOnClickListener(this);
        mTvBeginDate.setOnClickListener(this);
        mTvEndDate.setOnClickListener(this);
    }

    /**
     * Lists the existing zones and then one extra create entry, and the tapped position picks the
     * case. With 3 zones, positions 0 to 2 select a zone and hide the add-zone form, while
     * position 3 clears the selection and shows that form, which onClick then checks. The checked
     * row falls back to 0 when nothing matches.
     */
    private void showDialogChooseZone() {
        ((BaseActivity) getActivity()).hideKeyboard();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        final ArrayAdapter<String> adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_single_choice);
        int checkedIndex = 0;
        for (int i = 0; i < mZones.size(); i++) {
            OvourageZone zone = mZones.get(i);
            adapter.add(zone.getName());
            if (mSelectedZone != null && mSelectedZone.getId() == zone.getId()) {
                checkedIndex = i;
            }
        }
        adapter.add("Créer un Point Chaud");
        builder.setSingleChoiceItems(adapter, checkedIndex, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int pos) {
                if (pos < mZones.size()) {
                    mSelectedZone = mZones.get(pos);
                    mTvZone.setText(mSelectedZone.getName());
                    getView().findViewById(R.id.layout_add_zone).setVisibility(View.GONE);
                } else {
                    mSelectedZone = null;
                    mTvZone.setText("Créer un Point Chaud");
                    getView().findViewById(R.id.layout_add_zone).setVisibility(View.VISIBLE);
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Picking a form rebuilds the question layout; an existing document passes its response id, so
     * answers stored for that form appear, and a new one passes 0.
     */
    private void showDialogChooseForm() {
        ((BaseActivity) getActivity()).hideKeyboard();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final ArrayAdapter<String> adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_single_choice);
        for (int i = 0; i < mForms.size(); i++) {
            Form form = mForms.get(i);
            adapter.add(form.getTitle());
            if (mSelectedForm != null && mSelectedForm.getId() < form.getId()) {
            }
        }

        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int pos) {
                mSelectedForm = mForms.get(pos);
                mTvForm.setText(mSelectedForm.getTitle());
                dialog.dismiss();
                loadAndShowQuestions(mSelectedForm, mData== null ? 0: mData.getResponseId());
            }
        });
        builder.show();
    }

    /**
     * Loads the form's questions together with any answers stored under responseId and gives them
     * to the layout, with black text and this fragment as its callback.
     */
    private void loadAndShowQuestions(Form form, long responseId) {
        ArrayList<FormQuestion> questions = FormQuestionTableAdapter.getInstance(getActivity()).getDocQuestions(form.getId(), responseId, true);
        mFormQuestionsLayout.init(form, questions, Color.BLACK, this);
    }


    /**
     * Indents each structure by five spaces for every level above 1 to show nesting: level 1 gets
     * none, and level 3 runs the loop for index 1 and 2, so it gets ten spaces.
     */
    private void showDialogChooseStruct() {
        ((BaseActivity) getActivity()).hideKeyboard();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final ArrayAdapter<String> adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_single_choice);
        for (int i = 0; i < mStructs.size(); i++) {
            OvourageStructure struct = mStructs.get(i);
            String value =  struct.getName();
            for(int index = 1; index < struct.getLevel(); index++){
                value = "     " + value;
            }
            adapter.add(value);
            if (mSelectedStruct != null && mSelectedStruct.getId() < struct.getId()) {
            }
        }

        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int pos) {
                // A drawn map belongs to the previous structure's picture, so picking a different
                // structure drops it; picking the same one again keeps it.
                if(mSelectedStruct ==null || mSelectedStruct.getId() != mStructs.get(pos).getId()){
                    mZoneImageFilePath = null;
                }
                mSelectedStruct = mStructs.get(pos);

                // The map button is shown only when the structure has a picture to draw on.
                if(TextUtils.isEmpty(mSelectedStruct.getPicture())){
                    mBtnMap.setVisibility(View.GONE);
                }else{
                    mBtnMap.setVisibility(View.VISIBLE);
                }

                mTvStruct.setText(mSelectedStruct.getName());
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Picking a row sets the supplier by its list position and updates the label; no data is
     * reloaded.
     */
    private void showDialogChooseFournisseur() {
        ((BaseActivity) getActivity()).hideKeyboard();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final ArrayAdapter<String> adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_single_choice);
        for (int i = 0; i < mFounisseurs.size(); i++) {
            Fournisseur fournisseur = mFounisseurs.get(i);
            adapter.add(fournisseur.getName());
            if (mSelectedFournisseur != null && mSelectedFournisseur.getId() < fournisseur.getId()) {
            }
        }

        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int pos) {
                mSelectedFournisseur = mFounisseurs.get(pos);
                mTvFournisseur.setText(mSelectedFournisseur.getName());
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Opens the picker on the stored zone begin date, or on today. On confirm, it creates the
     * calendar from the current time if needed and replaces only year, month and day, so the time
     * of day stays the time of creation. DatePicker months are zero-based like Calendar.MONTH, so
     * the value is passed through unchanged.
     */
    private void showDialogChooseZoneBeginDate() {
        ((BaseActivity) getActivity()).hideKeyboard();
        Calendar calendar = mZoneBeginDate == null ? Calendar.getInstance() : mZoneBeginDate;

        DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int month, int day) {
                if (mZoneBeginDate == null) {
                    mZoneBeginDate = Calendar.getInstance();
                }
                mZoneBeginDate.set(Calendar.YEAR, year);
                mZoneBeginDate.set(Calendar.MONTH, month);
                mZoneBeginDate.set(Calendar.DAY_OF_MONTH, day);
                mTvZoneBeginDate.setText(mDateFormatter.format(mZoneBeginDate.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    /**
     * Same flow for the zone's estimated end date. No order against the begin date is enforced
     * here.
     */
    private void showDialogChooseZoneEndDate() {
        ((BaseActivity) getActivity()).hideKeyboard();
        Calendar calendar = mZoneEndDate == null ? Calendar.getInstance() : mZoneEndDate;

        DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int month, int day) {
                if (mZoneEndDate == null) {
                    mZoneEndDate = Calendar.getInstance();
                }
                mZoneEndDate.set(Calendar.YEAR, year);
                mZoneEndDate.set(Calendar.MONTH, month);
                mZoneEndDate.set(Calendar.DAY_OF_MONTH, day);
                mTvZoneEndDate.setText(mDateFormatter.format(mZoneEndDate.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    /**
     * Same flow for the document begin date, whose millis are written by onClick through
     * setDateBegin.
     */
    private void showDialogChooseBeginDate() {
        ((BaseActivity) getActivity()).hideKeyboard();
        Calendar calendar = mBeginDate == null ? Calendar.getInstance() : mBeginDate;

        DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int month, int day) {
                if (mBeginDate == null) {
                    mBeginDate = Calendar.getInstance();
                }
                mBeginDate.set(Calendar.YEAR, year);
                mBeginDate.set(Calendar.MONTH, month);
                mBeginDate.set(Calendar.DAY_OF_MONTH, day);
                mTvBeginDate.setText(mDateFormatter.format(mBeginDate.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    /**
     * Same flow for the document end date; onClick writes its millis through setDateEnd.
     */
    private void showDialogChooseEndDate() {
        ((BaseActivity) getActivity()).hideKeyboard();
        Calendar calendar = mEndDate == null ? Calendar.getInstance() : mEndDate;

        DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int month, int day) {
                if (mEndDate == null) {
                    mEndDate = Calendar.getInstance();
                }
                mEndDate.set(Calendar.YEAR, year);
                mEndDate.set(Calendar.MONTH, month);
                mEndDate.set(Calendar.DAY_OF_MONTH, day);
                mTvEndDate.setText(mDateFormatter.format(mEndDate.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    /**
     * Shows the loading dialog only if it is hidden, so the chained zone and document tasks share
     * one dialog.
     */
    @Override
    public void onConnectionOpen(BaseTask task) {
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * The zone task's result is the returned zone, whose id replaces the local zone id on the
     * document before the document is posted. The document task's success closes the dialog and
     * leaves the screen.
     */
    @Override
    public void onConnectionSuccess(BaseTask task, Object object) {
        if (task instanceof CreateOvourageZoneTask) {
            OvourageZone zone = (OvourageZone) object;
            mData.setZoneId(zone.getId());

            new CreateOvourageDocTask(getActivity(), this, SharedPreferenceHelper.getInstance(getActivity()).getCRMUserId(), mData).execute();
        } else if (task instanceof CreateOvourageDocTask) {
            mDialog.dismiss();
            getFragmentManager().popBackStack();
        }
    }

    /**
     * If either task fails, the dialog closes and a network error is shown; the document stays in
     * the local table because it was stored before sending.
     */
    @Override
    public void onConnectionError(BaseTask task, Exception e) {
        mDialog.dismiss();
        ((BaseActivity) getActivity()).showNetworkError();
    }

    /**
     * True while picking or drawing the zone map, and set to false once the question layout starts
     * an activity, so image results go to the right owner.
     */
    boolean isAddingZoneImage;
    /**
     * Every result first reaches the question layout. Only successful results are handled here,
     * and captured or picked images go on to the drawing screen only while isAddingZoneImage is
     * set.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mFormQuestionsLayout.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CAPTURE_IMAGE:
                    if (mImageFilePath != null && mImageFilePath.length() > 0) {
                        if (isAddingZoneImage) {
                            Intent intent = new Intent(getActivity(), DrawImageActivity.class);
                            intent.setData(Uri.fromFile(new File(mImageFilePath)));
                            startActivityForResult(intent, DRAW_PICTURE);
                        }
                    }
                    break;
                case SELECT_PHOTO:
                    if (data != null) {
                        // Turns the gallery URI into a file path, falling back to the URI's own
                        // path when the helper returns null.
                        String path = Utils.getPathFromGallery(getActivity(), data.getData());
                        if (path == null) {
                            path = data.getData().getPath();
                        }
                        if (isAddingZoneImage) {
                            Intent intent = new Intent(getActivity(), DrawImageActivity.class);
                            intent.setData(Uri.fromFile(new File(path)));
                            startActivityForResult(intent, DRAW_PICTURE);
                        }
                    }
                    break;
                case DRAW_PICTURE:
                    if (data != null) {
                        // The drawing screen returns its image as a URI, resolved the same way; it
                        // is stored only during the zone-map flow.
                        String path = Utils.getPathFromGallery(getActivity(), data.getData());
                        if (path == null) {
                            path = data.getData().getPath();
                        }
                        if (isAddingZoneImage) {
                            mZoneImageFilePath = path;
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onLimitChanged(FormQuestion question, boolean isDVisible, boolean isMVisible) {
    }

    @Override
    public void onStartActivityForResult(FormQuestionsLayout layout, Intent intent, int requestCode) {
        // Clears the zone flag before the layout launches its own activity, so that activity's
        // result is not taken as the zone map.
        isAddingZoneImage = false;
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onRequestPermission(FormQuestionsLayout layout, String[] strings, int requestCode) {
        requestPermissions(strings, requestCode);
    }

    /**
     * Text color and background for the buttons that the question layout creates.
     */
    @Override
    public int getButtonTextColor(FormQuestionsLayout layout) {
        return Color.WHITE;
    }

    @Override
    public void setBtnBackground(FormQuestionsLayout layout, View view) {
        view.setBackgroundResource(R.drawable.bg_crm_button);
    }
}
