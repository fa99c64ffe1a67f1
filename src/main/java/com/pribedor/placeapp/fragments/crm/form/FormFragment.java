/*
 * Shows one CRM form with its theme and questions, and lets the user save it as a draft, send it
 * to the server, or fill in its treatment questions, depending on the form's numeric status. Setup
 * binds the views and labels, then loadData builds the question blocks and preselects the stored
 * theme. The click handler writes the form row and then its answers to the local tables, reusing
 * the saved id returned by the first insert. Sending hands the stored form to SubmitCRMFormTask,
 * whose callbacks here drive the loading dialog and close the screen. Picture and permission
 * requests from the question blocks are started through this fragment so their results come back
 * here.
 */
package com.pribedor.placeapp.fragments.crm.form;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.db.crm.form.CRMFormSaveTableAdapter;
import com.pribedor.placeapp.controls.db.crm.form.FormQuestionAnswersTableAdapter;
import com.pribedor.placeapp.controls.db.crm.form.FormQuestionTableAdapter;
import com.pribedor.placeapp.controls.db.crm.form.ThemeTableAdapter;
import com.pribedor.placeapp.controls.ws.crm.SubmitCRMFormTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.objects.crm.Fournisseur;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.pribedor.placeapp.views.formquestion.FormQuestionsLayout;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FormFragment extends BaseFragment implements View.OnClickListener, ApiListener, FormQuestionsLayout.FormQuestionLayoutCallBack {

    private LoadingDialog mDialog;
    private TextView mTvFormInfo, mTvTheme;
    private Button mBtnSave, mBtnSend, mBtnValidate, mBtnReject;
    private EditText mEdtComment;
    /**
     * All themes from the local theme table, filled by loadData; the choice dialog lists them in
     * this order, so a dialog row index is also an index into this list.
     */
    private ArrayList<Fournisseur> mTheme;
    /**
     * Theme picked in the dialog or matched from the form's stored theme id; save and send both
     * stop with an alert while it is null.
     */
    Fournisseur mSelectedTheme;
    /**
     * The form being shown; its status decides which parts are editable, and its saved id is 0
     * until the first save or send stores it.
     */
    private Form mData;
    private SimpleDateFormat mDateFormatter = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * Main question block, disabled by loadAndShowQuestions whenever the status is above 1.
     */
    FormQuestionsLayout mFormQuestionsLayout;
    /**
     * Treatment question block, shown from status 4 upward and disabled only above status 5.
     */
    FormQuestionsLayout mFormTraitQuestionsLayout;
    boolean isAddingZoneImage;
    public static final int DRAW_PICTURE = 1003;

    /**
     * The form is kept only in a field, not in arguments, so it is lost if the system recreates
     * the fragment; the screen then closes.
     */
    public static FormFragment newInstance(@NonNull Form data) {
        FormFragment fragment = new FormFragment();
        fragment.mData = data;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_crm_crmform_form, container, false);
    }

    @Override
    protected void initComponents() {
        // A fragment created without a form, including one rebuilt by the system, closes itself
        // before touching any view.
        if (mData == null) {
            getFragmentManager().popBackStack();
            return;
        }
        ((CRMMainActivity) getActivity()).setNavTitle(mData.getTitle());

        mDialog = new LoadingDialog(getActivity());
        mDialog.setCancelable(false);
        // Views are looked up through getView(), so this can only run after onCreateView has
        // returned the inflated layout.
        mEdtComment = (EditText) getView().findViewById(R.id.edt_comment);
        mTvFormInfo = (TextView) getView().findViewById(R.id.tv_form_info);
        mBtnSave = (Button) getView().findViewById(R.id.btn_save);
        mBtnSend = (Button) getView().findViewById(R.id.btn_send);
        mBtnValidate = (Button) getView().findViewById(R.id.btn_validate);
        mBtnReject = (Button) getView().findViewById(R.id.btn_reject);
        mTvTheme = (TextView) getView().findViewById(R.id.tv_theme_name);

        mFormQuestionsLayout = (FormQuestionsLayout) getView().findViewById(R.id.form_question_view);
        mFormTraitQuestionsLayout = (FormQuestionsLayout) getView().findViewById(R.id.form_trait_question_view);

        // Each label comes from the translation table by key, with the second argument as the text
        // used when no translation exists.
        mBtnSend.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("send", "Envoyer").getValue());
        mBtnSave.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("save", "Save").getValue());
        mBtnValidate.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("validate", "Validate").getValue());
        mBtnReject.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("reject", "Reject").getValue());
        mEdtComment.setHint(TranslationsDataHelper.getInstance(getActivity()).getTranslation("comment", "Comment").getValue());
        mTvTheme.setHint(TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_ouv_theme", "Theme").getValue());
        // Loading comes last because loadAndShowQuestions hides, shows and fills the views bound
        // above.
        loadData();
    }

    @Override
    public void loadData() {
        // A null form has nothing to show, so it stops here before any question is loaded.
        if (mData == null) {
            return;
        }
        // The saved id goes along with the form so the question lookup can refer to the stored
        // copy; it is 0 for a form that was never saved.
        loadAndShowQuestions(mData, mData.getSavedId());
        mTheme = ThemeTableAdapter.getInstance(IApplication.getInstance()).getAll();
        if (mData == null || mTheme.isEmpty()) {
            return;
        }
        // The first theme whose id equals the form's theme id is preselected; if none matches, the
        // label keeps its hint and the user must pick one.
        for (Fournisseur theme : mTheme) {
            if (mData.getThemeId() == theme.getId()) {
                mSelectedTheme = theme;
                break;
            }
        }
        if (mSelectedTheme != null) {
            mTvTheme.setText(mSelectedTheme.getName());
        }
    }

    @Override
    public void onDestroyView() {
        ((CRMMainActivity) getActivity()).hideKeyboard();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // The compulsory-field template has its [FIELD] marker replaced below by the missing item,
        // e.g. a theme hint of Theme gives Please enter Theme.
        String message = TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("compulsory_field", "Please enter [FIELD]").getValue();
        switch (v.getId()) {
            case R.id.btn_save:
                // Status 2 or below saves the form. Statuses 4 and 5 save the treatment answers
                // below.
                if (mData.getStatus() <= 2) {
                    if (mSelectedTheme == null) {
                        ((BaseActivity) getActivity()).showAlert(message.replace("[FIELD]", mTvTheme.getHint()));
                        return;
                    }

                        mData.setThemeName(mSelectedTheme.getName());
                        mData.setThemeId(mSelectedTheme.getId());
                        mData.setUserName(SharedPreferenceHelper.getInstance(getActivity()).getCRMUserName());

                        // A saved id of 0 means no stored row yet: the response date is stamped
                        // once, and the id returned by add is kept so the answers below and any
                        // later save reuse the same row.
                        if (mData.getSavedId() == 0) {
                            mData.setResponseDate(new Date().getTime());
                            mData.setStatus(1);
                            mData.setSavedId(CRMFormSaveTableAdapter.getInstance(IApplication.getInstance()).add(mData));
                        } else {
                            mData.setStatus(1);
                            CRMFormSaveTableAdapter.getInstance(IApplication.getInstance()).update(mData);
                        }

                        // Each question's stored answers are deleted before its current answers
                        // are written, so saving twice replaces them rather than duplicating them.
                        for (FormQuestion question : mFormQuestionsLayout.getData()) {
                            FormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).remove(question.getId(), mData.getSavedId());
                            for (FormQuestionItem answer : question.getAnswers()) {
                                FormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).add(answer, question.getId(), mData.getSavedId());
                            }
                        }

                        Toast.makeText(getActivity(), TranslationsDataHelper.getInstance(getActivity()).getTranslation("form_save", "form_save").getValue(), Toast.LENGTH_LONG).show();
                        // Status 1 is what the list of unsent forms queries for, so the draft
                        // shows up there.
                        getFragmentManager().popBackStack();

                } else if (mData.getStatus() == 4 || mData.getStatus() == 5) {
                    // Saving the treatment form sets status 5 and stores its answers.
                    mData.setStatus(5);
                    CRMFormSaveTableAdapter.getInstance(IApplication.getInstance()).update(mData);
                    // Only the treatment block's answers are rewritten here; the main answers stay
                    // as stored.
                    for (FormQuestion question : mFormTraitQuestionsLayout.getData()) {
                        FormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).remove(question.getId(), mData.getSavedId());
                        for (FormQuestionItem answer : question.getAnswers()) {
                            FormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).add(answer, question.getId(), mData.getSavedId());
                        }
                    }
                    getFragmentManager().popBackStack();
                }
                break;

            case R.id.btn_send:

                // Sending only acts at status 2 or below; at any other status the click does
                // nothing.
                if (mData.getStatus() <= 2) {
                    if (mSelectedTheme == null) {
                        ((BaseActivity) getActivity()).showAlert(message.replace("[FIELD]", mTvTheme.getHint()));
                        return;
                    }

                    for (FormQuestion question : mFormQuestionsLayout.getData()) {
                            // A question counts as required only when its flag is the exact string
                            // true; the first invalid one stops the send, its title filling the
                            // alert.
                            if ("true".equals(question.getIsRequired())) {
                                if (!mFormQuestionsLayout.isValid(question)) {
                                    ((BaseActivity) getActivity()).showAlert(message.replace("[FIELD]", question.getTitle()));
                                    return;
                                }
                            }
                        }

                        mData.setThemeName(mSelectedTheme.getName());
                        mData.setThemeId(mSelectedTheme.getId());
                        mData.setUserName(SharedPreferenceHelper.getInstance(getActivity()).getCRMUserName());

                        // Status 2 and the answers are written before any network call, so the
                        // form stays in the local table whether or not the upload happens.
                        if (mData.getSavedId() == 0) {
                            mData.setResponseDate(new Date().getTime());
                            mData.setStatus(2);
                            mData.setSavedId(CRMFormSaveTableAdapter.getInstance(IApplication.getInstance()).add(mData));
                        } else {
                            mData.setStatus(2);
                            CRMFormSaveTableAdapter.getInstance(IApplication.getInstance()).update(mData);
                        }

                        for (FormQuestion question : mFormQuestionsLayout.getData()) {
                            FormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).remove(question.getId(), mData.getSavedId());
                            for (FormQuestionItem answer : question.getAnswers()) {
                                FormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).add(answer, question.getId(), mData.getSavedId());
                            }
                        }
                        // Without a connection the screen just closes; with one, SubmitCRMFormTask
                        // reports to this fragment's callbacks, which close the screen on success.
                        if (Utils.isNetworkConnected(getActivity())) {
                            new SubmitCRMFormTask(getActivity(), this, SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId(), mData).execute();
                        } else {
                            getFragmentManager().popBackStack();
                        }

                }
                break;

            case R.id.layout_theme:
                showDialogChooseTheme();
                break;
        }
    }

    @Override
    protected void addListener() {
        if (mData == null) {
            return;
        }
        ((CRMMainActivity) getActivity()).showNavBtnLeft();
        mBtnSave.setOnClickListener(this);
        mBtnSend.setOnClickListener(this);
        mBtnValidate.setOnClickListener(this);
        mBtnReject.setOnClickListener(this);
        getView().findViewById(R.id.layout_theme).setOnClickListener(this);
    }
    /**
     * Sets the screen up from the form's status and fills both question blocks, e.g. status 3
     * hides save and send and shows the validate layout with no treatment block; status 4 keeps
     * save and send and shows an editable treatment block; status 6 hides the buttons and shows
     * the treatment block disabled.
     */
    private void loadAndShowQuestions(Form form, long savedId){
        ArrayList<FormQuestion> questions;
        if(mData.getStatus() > 1){
            mFormQuestionsLayout.setEnabled(false);
            getView().findViewById(R.id.layout_add_form).setVisibility(View.GONE);
            getView().findViewById(R.id.layout_form_info).setVisibility(View.VISIBLE);
            if(!(mData.getStatus() == 4 || mData.getStatus() == 5)){
                mBtnSave.setVisibility(View.GONE);
                mBtnSend.setVisibility(View.GONE);
            }

            if(mData.getStatus() == 3 || mData.getStatus() == 7){
                getView().findViewById(R.id.layout_validate).setVisibility(View.VISIBLE);
            }
            // The info panel lists structure, theme, then the user and the response date formatted
            // as day/month/year.
            String structure = TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_structure", "Structure").getValue();
            String btStructure = mData.getStructName();
            String theme = TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_ouv_fournisseur", "Theme").getValue();
            String btTheme = mData.getThemeName();
            String info = TranslationsDataHelper.getInstance(getActivity()).getTranslation("by_date", "By [USER] the [DATE]").getValue().replace("[USER]", mData.getUserName())
            .replace("[DATE]", mDateFormatter.format(new Date(mData.getResponseDate())));
            mTvFormInfo.setText(structure + "\n" + btStructure + "\n\n"  + theme + "\n" + btTheme + "\n\n" + info);
            if(mData.getStatus() > 3){
                if(mData.getStatus() > 5){
                    mFormTraitQuestionsLayout.setEnabled(false);
                }
                getView().findViewById(R.id.form_trait_question_layout).setVisibility(View.VISIBLE);
                // Treatment questions come from the form's fill-form id, while the main questions
                // below always come from the form's own id.
                questions = FormQuestionTableAdapter.getInstance(getActivity()).getQuestions(form.getFillFormId(),savedId, true);
                mFormTraitQuestionsLayout.init(form, questions, Color.BLACK, this);
            }
        }
        questions = FormQuestionTableAdapter.getInstance(getActivity()).getQuestions(form.getId(),savedId, true);
        mFormQuestionsLayout.init(form, questions, Color.BLACK, this);
    }


    /**
     * Lists every theme name in a single-choice dialog; the tapped row index picks the theme at
     * the same position in mTheme, since names are added in list order.
     */
    private void showDialogChooseTheme() {

        ((BaseActivity) getActivity()).hideKeyboard();
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        ArrayAdapter<String> list = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice);
        int selectedIndex = -1;
        for (int i = 0; i < mTheme.size(); i++) {
            Fournisseur theme = mTheme.get(i);
            list.add(theme.getName());
            if(mSelectedTheme != null) {
                if (mSelectedTheme.getId() == theme.getId()) {
                    selectedIndex = i;
                }
            }
        }

        builder.setAdapter(list, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The choice only updates the field and label; nothing is stored until save or
                // send.
                mSelectedTheme = mTheme.get(which);
                mTvTheme.setText(mSelectedTheme.getName());
                dialog.dismiss();
            }
        });

        builder.show();
    }

    @Override
    public void onConnectionOpen(BaseTask task) {
        // Shown once when the request opens, the loading dialog is dismissed on either outcome;
        // the check keeps a repeated open callback from showing it twice.
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    @Override
    public void onConnectionSuccess(BaseTask task, Object result) {
        mDialog.dismiss();
        // Only a finished submit closes the screen; the form was already stored with status 2
        // before the request began.
        if(task instanceof SubmitCRMFormTask) {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onConnectionError(BaseTask task, Exception e) {
        // On failure the screen stays open and the form remains stored locally with status 2.
        mDialog.dismiss();
        ((BaseActivity) getActivity()).showNetworkError();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to whichever block is editable: the main block at status 1 or below, the
        // treatment block at 4 or 5; at other statuses they are dropped.
        if(mData.getStatus() <= 1){
            mFormQuestionsLayout.onActivityResult(requestCode, resultCode, data);
        }
        else if(mData.getStatus() == 4 || mData.getStatus() == 5){
            mFormTraitQuestionsLayout.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onStartActivityForResult(FormQuestionsLayout view, Intent intent, int requestCode) {
        this.isAddingZoneImage = false;
        // Starting from the fragment rather than the activity brings the result back to
        // onActivityResult here.
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onRequestPermission(FormQuestionsLayout view, String[] permission, int requestCode) {
        // Asked through the fragment so the permission outcome is delivered to this fragment.
        requestPermissions(permission, requestCode);
    }

    @Override
    public void onLimitChanged(FormQuestion question, boolean returnToLimitNums, boolean exceededMaxLimit) {

    }

    @Override
    public void setBtnBackground(FormQuestionsLayout view, View btnChecked) {
        // Styling callbacks let the question blocks draw chosen buttons with the CRM button
        // background and white text.
        btnChecked.setBackgroundResource(R.drawable.bg_crm_button);
    }

    @Override
    public int getButtonTextColor(FormQuestionsLayout view) {
        return Color.WHITE;
    }
}
