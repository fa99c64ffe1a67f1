/*
 * Downloads a user's CAB data and replaces each local table in turn: CAB entries, forms,
 * questions, question items, linked items, themes, steps and responses, then the answers for each
 * response. Every step fetches before clearing, so a thrown exception leaves that table untouched
 * while earlier tables are already replaced. Each step publishes a percentage, which reaches an
 * ExtendedApiListener. The answer step reads questions back from the question table written
 * earlier in the same run, so the question step must stay before it.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.ExtendedApiListener;
import com.pribedor.placeapp.controls.db.crm.cab.CABTableAdapter;
import com.pribedor.placeapp.controls.db.crm.cab.FormQuestionAnswers2TableAdapter;
import com.pribedor.placeapp.controls.db.crm.cab.FormQuestionItemTableAdapter;
import com.pribedor.placeapp.controls.db.crm.cab.FormQuestionLinkedItemTableAdapter;
import com.pribedor.placeapp.controls.db.crm.cab.FormQuestionTableAdapter;
import com.pribedor.placeapp.controls.db.crm.cab.FormResponseTableAdapter;
import com.pribedor.placeapp.controls.db.crm.cab.FormStepTableAdapter;
import com.pribedor.placeapp.controls.db.crm.cab.FormTableAdapter;
import com.pribedor.placeapp.controls.db.crm.cab.ThemeTableAdapter;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.objects.crm.CAB;
import com.pribedor.placeapp.objects.crm.FormStep;
import com.pribedor.placeapp.objects.crm.Fournisseur;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

/**
 * Tache de chargement des données CAB
 */
public class LoadCABDataTask extends BaseCRMTask<Void> {

    String userId;
    Executor executor;

    int progress = 0;
    int maxProgress = 3;

    public LoadCABDataTask(Context context, @Nullable ApiListener<Void> listener, String userId, Executor executor) {
        super(context, listener);

        this.userId = userId;
        this.executor = executor;
    }

    @Override
    protected Void callApiMethod() throws Exception {

        // Nine progress steps follow, so each adds about 11 percent: Math.round(100/9f) = 11, then
        // 22, 33, and finally 9*100/9 = 100.
        maxProgress = 9;

        final ArrayList<CAB> cabForms = mApi.getCAB(userId);
        CABTableAdapter.getInstance(IApplication.getInstance()).clear();
        CABTableAdapter.getInstance(IApplication.getInstance()).add(cabForms);

        progress++;
        publishProgress(Math.round(progress*100/(float)maxProgress));

        final ArrayList<Form> cabFormList = mApi.getCABFormList(userId);
        FormTableAdapter.getInstance(IApplication.getInstance()).clear();
        FormTableAdapter.getInstance(IApplication.getInstance()).add(cabFormList);

        progress++;
        publishProgress(Math.round(progress * 100 / (float) maxProgress));

        final ArrayList<FormQuestion> cabFormQuestions = mApi.getCABFormQuestion(userId);
        FormQuestionTableAdapter.getInstance(IApplication.getInstance()).clear();
        FormQuestionTableAdapter.getInstance(IApplication.getInstance()).add(cabFormQuestions);

        progress++;
        publishProgress(Math.round(progress * 100 / (float) maxProgress));

        final ArrayList<FormQuestionItem> cabFormQuestionItems = mApi.getCABFormQuestionItem(userId);
        FormQuestionItemTableAdapter.getInstance(mContext).clear();
        FormQuestionItemTableAdapter.getInstance(mContext).add(cabFormQuestionItems);

        progress++;
        publishProgress(Math.round(progress * 100 / (float) maxProgress));

        final ArrayList<Pair<String, String>> cabFormQuestionLinkedItem = mApi.getCABFormQuestionLinkedItem(userId);
        FormQuestionLinkedItemTableAdapter.getInstance(mContext).clear();
        FormQuestionLinkedItemTableAdapter.getInstance(mContext).add(cabFormQuestionLinkedItem);

        progress++;
        publishProgress(Math.round(progress * 100 / (float) maxProgress));

        // Themes are requested without the user id, unlike the other lists.
        final ArrayList<Fournisseur> cabTheme = mApi.getCABThemeList();
        ThemeTableAdapter.getInstance(mContext).clear();
        ThemeTableAdapter.getInstance(mContext).add(cabTheme);

        progress++;
        publishProgress(Math.round(progress * 100 / (float) maxProgress));

        final ArrayList<FormStep> cabFormStep = mApi.getCABFormStep(userId);
        FormStepTableAdapter.getInstance(mContext).clear();
        FormStepTableAdapter.getInstance(mContext).add(cabFormStep);

        progress++;
        publishProgress(Math.round(progress * 100 / (float) maxProgress));

        final ArrayList<Form> cabResponse = mApi.getCABFormResponse(userId);
        FormResponseTableAdapter.getInstance(IApplication.getInstance()).clear();
        FormResponseTableAdapter.getInstance(IApplication.getInstance()).add(cabResponse);

        progress++;
        publishProgress(Math.round(progress * 100 / (float) maxProgress));

        // The answers table is cleared once, before the loop, because each response then only adds
        // rows under its own response id.
        FormQuestionAnswers2TableAdapter.getInstance(IApplication.getInstance()).clear();

        for(Form cabForm: cabResponse){
            // For each response, plain question answers and item answers are merged into one list
            // before being stored.
            final ArrayList<FormQuestionItem> cabResponseListQuestion = mApi.getCABFormResponseListQuestion(cabForm.getId(), cabForm.getResponseId());
            cabResponseListQuestion.addAll(mApi.getCABResponseQuestionItems(cabForm.getResponseId()));

            // This first add stores the plain and item answers; the second add further down stores
            // the group answers.
            FormQuestionAnswers2TableAdapter.getInstance(mContext).add(cabResponseListQuestion, cabForm.getResponseId());
            final ArrayList<FormQuestionItem> cabResponseGroupQuestion = new ArrayList<FormQuestionItem>();

            // Questions are read back from the local table filled above rather than fetched again,
            // and only type "SE" questions have answer groups. For a question with groups [3, 8],
            // two group-answer calls are made and their results appended.
            final ArrayList<FormQuestion> questions = FormQuestionTableAdapter.getInstance(IApplication.getInstance()).getQuestions(cabForm.getId(), 0, false);
            for(FormQuestion question: questions){
                if(question.getType().equals("SE")){
                    final ArrayList<Long> groups = mApi.getCABResponseQuestionGroups(cabForm.getResponseId(), question.getId());
                    for(long group: groups){
                        cabResponseGroupQuestion.addAll(mApi.getCABFormResponseListQuestionGroup(cabForm.getId(), cabForm.getResponseId(), question.getId(), group));
                    }
                }
            }

            // Group answers for every SE question of this response go into one add after the loop,
            // under the same response id.
            FormQuestionAnswers2TableAdapter.getInstance(IApplication.getInstance()).add(cabResponseGroupQuestion, cabForm.getResponseId());
        }

        // Counted once after all responses, so a long answer loop shows no progress until it ends.
        progress++;
        publishProgress(Math.round(progress * 100 / (float) maxProgress));

        return null;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);

        // Only an ExtendedApiListener receives the percentage; values[0] is the integer published
        // by callApiMethod.
        if(mListener != null && mListener instanceof ExtendedApiListener && values[0] instanceof Integer){
            ((ExtendedApiListener)mListener).onUpdate(this, (Integer)values[0]);
        }
    }

    CountDownLatch countDownLatch;
    Exception error;
}
