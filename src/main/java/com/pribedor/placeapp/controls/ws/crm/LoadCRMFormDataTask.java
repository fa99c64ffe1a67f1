/*
 * Downloads the CRM form catalogue and replaces five local tables in order: themes, forms,
 * questions, question items and linked items. Each step fetches before clearing its table, so an
 * exception from the API leaves that table as it was while earlier tables are already replaced.
 * The exception then propagates out of callApiMethod. After each step a percentage is published,
 * which onProgressUpdate passes to an ExtendedApiListener.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.ExtendedApiListener;
import com.pribedor.placeapp.controls.db.crm.form.CRMFormTableAdapter;
import com.pribedor.placeapp.controls.db.crm.form.FormQuestionItemTableAdapter;
import com.pribedor.placeapp.controls.db.crm.form.FormQuestionLinkedItemTableAdapter;
import com.pribedor.placeapp.controls.db.crm.form.FormQuestionTableAdapter;
import com.pribedor.placeapp.controls.db.crm.form.ThemeTableAdapter;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.objects.crm.Fournisseur;

import java.util.ArrayList;
import java.util.concurrent.Executor;

/**
 * Tache de chargement des formulaires CRM
 */
public class LoadCRMFormDataTask extends BaseCRMTask<Void> {

    String userId;
    Executor executor;

    int progress = 0;
    int maxProgress = 3;

    public LoadCRMFormDataTask(Context context, @Nullable ApiListener<Void> listener, String userId, Executor executor) {
        super(context, listener);

        this.userId = userId;
        this.executor = executor;
    }

    @Override
    protected Void callApiMethod() throws Exception {

        // Five steps are published, so progress goes 20, 40, 60, 80, 100; for example, 2*100/5f =
        // 40.
        maxProgress = 5;

        // Themes are fetched without the user id; the remaining lists are per user.
        final ArrayList<Fournisseur> crmThemes = mApi.getCRMThemeList();
        ThemeTableAdapter.getInstance(mContext).clear();
        ThemeTableAdapter.getInstance(mContext).add(crmThemes);

        progress++;
        publishProgress(Math.round(progress* 100 /(float)maxProgress));

        final ArrayList<Form> crmForms = mApi.getCRMFormList(userId);
        CRMFormTableAdapter.getInstance(mContext).clear();
        CRMFormTableAdapter.getInstance(mContext).add(crmForms);

        progress++;
        publishProgress(Math.round(progress * 100 / (float) maxProgress));

        final ArrayList<FormQuestion> crmFormQuestions = mApi.getCRMFormQuestion(userId);
        FormQuestionTableAdapter.getInstance(mContext).clear();
        FormQuestionTableAdapter.getInstance(mContext).add(crmFormQuestions);

        progress++;
        publishProgress(Math.round(progress * 100 / (float) maxProgress));

        final ArrayList<FormQuestionItem> crmFormQuestionItems = mApi.getCRMFormQuestionItem(userId);
        // The whole table is cleared rather than per-form rows, so after this step it holds
        // exactly what this call returned.
        FormQuestionItemTableAdapter.getInstance(mContext).clear();
        FormQuestionItemTableAdapter.getInstance(mContext).add(crmFormQuestionItems);

        progress++;
        publishProgress(Math.round(progress * 100 / (float) maxProgress));

        final ArrayList<Pair<String, String>> crmFormQuestionLinkedItem = mApi.getCRMFormQuestionLinkedItem(userId);
        FormQuestionLinkedItemTableAdapter.getInstance(mContext).clear();
        FormQuestionLinkedItemTableAdapter.getInstance(mContext).add(crmFormQuestionLinkedItem);

        progress++;
        publishProgress(Math.round(progress * 100 / (float) maxProgress));

        return null;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);

        // Progress goes only to listeners of the extended type; a plain ApiListener is not
        // notified.
        if(mListener != null && mListener instanceof ExtendedApiListener && values[0] instanceof Integer){
            ((ExtendedApiListener)mListener).onUpdate(this, (Integer)values[0]);
        }
    }
}
