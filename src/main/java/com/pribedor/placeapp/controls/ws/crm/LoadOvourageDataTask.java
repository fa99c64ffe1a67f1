/*
 * Refreshes the local copy of the user's Ovourage data through mApi, writing each result into its
 * table adapter in a fixed order. The data covers the records, their types, rights, suppliers,
 * themes, structures, requests, zones and sections, plus forms and their questions, filled forms
 * with their answers, documents, teams, tasks, planned forms and bookings. Most steps fetch first
 * and then clear and refill one table, so a thrown request ends the run with the earlier tables
 * already replaced. Later steps depend on earlier ones: answer downloads look up local ids of
 * forms saved just before, task downloads walk the record list from the first step, and
 * planned-form questions are appended to tables cleared in the form steps. Each of the 32 steps
 * publishes a percentage for onProgressUpdate to pass on.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.ExtendedApiListener;
import com.pribedor.placeapp.controls.db.crm.TaskNextStepTableAdapter;
import com.pribedor.placeapp.controls.db.crm.TaskTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.BookingTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.DocumentTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.FormQuestionAnswersTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.FormQuestionItemTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.FormQuestionLinkedItemTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.FormQuestionTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.FormSaveTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.FormStepTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.FormTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.FournisseurTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.OvourageDynamicSectionTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.OvouragePointageRightAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.OvourageStructTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.OvourageTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.OvourageTypeTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.PlanifyFormStepTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.PlanifyFormTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.QuestionLinkedProfileTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.RequestTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.TeamTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.ThemeOvourageTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.ThemeTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.ZoneTableAdapter;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.objects.crm.Booking;
import com.pribedor.placeapp.objects.crm.FormStep;
import com.pribedor.placeapp.objects.crm.Fournisseur;
import com.pribedor.placeapp.objects.crm.MenuItem;
import com.pribedor.placeapp.objects.crm.Ovourage;
import com.pribedor.placeapp.objects.crm.OvourageDoc;
import com.pribedor.placeapp.objects.crm.OvourageRequest;
import com.pribedor.placeapp.objects.crm.OvourageStructure;
import com.pribedor.placeapp.objects.crm.OvourageTeam;
import com.pribedor.placeapp.objects.crm.OvourageZone;
import com.pribedor.placeapp.objects.crm.Task;
import com.pribedor.placeapp.objects.crm.TaskNextStep;
import com.pribedor.placeapp.utils.CRMOvourageMapLocationCache;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

public class LoadOvourageDataTask extends BaseCRMTask<Void> {
    Exception error;
    Set<Integer> mLoadedForms;
    String userId;
    Executor executor;

    /**
     * Finished-step counter, never reset in this class.
     */
    int progress = 0;
    /**
     * Overwritten with 32 when callApiMethod starts, before the first publish, so this 10 is never
     * used in a percentage.
     */
    int maxProgress = 10;

    public LoadOvourageDataTask(Context context, @Nullable ApiListener<Void> mListener, String userId, Executor executor) {
        super(context, mListener);
        this.userId = userId;
        this.executor = executor;
    }

    /**
     * Runs the 32 steps in order and returns null. Any exception from mApi or an adapter
     * propagates and ends the run at that step. The map location cache is emptied before the first
     * request, so it stays empty even if that request fails.
     */
    @Override
    protected Void callApiMethod() throws Exception {
        // Equals the number of progress++ calls below. Step 1 publishes round(100/32 = 3.125) = 3,
        // step 16 publishes 50 and step 32 publishes 100. Change this whenever a step is added or
        // removed.
        maxProgress = 32;

        //task and ovourage
        CRMOvourageMapLocationCache.Companion.getInstance(IApplication.getInstance()).clear();
        // This list stays in a local variable and is reused at the task step, which decides from
        // it which entries get their own task request.
        ArrayList<Ovourage> ouvorageList = mApi.getOvourageList(userId);
        OvourageTableAdapter.getInstance(mContext).clear();
        OvourageTableAdapter.getInstance(mContext).add(ouvorageList);

        progress++;
        publishProgress(Math.round((progress*100f)/maxProgress));

        ArrayList<MenuItem> menuItems = mApi.getOvourageTypeList(userId);
        OvourageTypeTableAdapter.getInstance(mContext).clear();
        OvourageTypeTableAdapter.getInstance(mContext).add(menuItems);

        progress++;
        publishProgress(Math.round((progress*100f)/maxProgress));

        ArrayList<Long> ouvoragePointageRight = mApi.getOvouragePointageRight(userId);
        OvouragePointageRightAdapter.getInstance(mContext).clear();
        OvouragePointageRightAdapter.getInstance(mContext).add(ouvoragePointageRight);

        progress++;
        publishProgress(Math.round((progress*100f)/maxProgress));

        // founisseur
        ArrayList<Fournisseur> ouvorageFounisseur = mApi.getOvourageFounisseurList(userId);
        FournisseurTableAdapter.getInstance(mContext).clear();
        FournisseurTableAdapter.getInstance(mContext).add(ouvorageFounisseur);

        progress++;
        publishProgress(Math.round((progress*100f)/maxProgress));

        // themes
        ArrayList<Fournisseur> ouvorageTheme = mApi.getOvourageThemeList();
        // Unlike the requests around it, the theme request takes no userId, yet its result still
        // replaces the whole table.
        ThemeTableAdapter.getInstance(mContext).clear();
        ThemeTableAdapter.getInstance(mContext).add(ouvorageTheme);

        progress++;
        publishProgress(Math.round((progress*100f)/maxProgress));

        // ovourage themes
        ArrayList<Fournisseur> ouvorageThemeOvourage = mApi.getOvourageThemeOvourageList(userId);
        ThemeOvourageTableAdapter.getInstance(mContext).clear();
        ThemeOvourageTableAdapter.getInstance(mContext).add(ouvorageThemeOvourage);

        progress++;
        publishProgress(Math.round((progress*100f)/maxProgress));

        // form plane step
        ArrayList<FormStep> ouvorageStep = mApi.getOvourageFormStep(userId);
        FormStepTableAdapter.getInstance(mContext).clear();
        FormStepTableAdapter.getInstance(mContext).add(ouvorageStep);

        progress++;
        publishProgress(Math.round((progress*100f)/maxProgress));

        // struct
        ArrayList<OvourageStructure> ovourageStruct = mApi.getOvourageStructure(userId);
        OvourageStructTableAdapter.getInstance(mContext).clear();
        OvourageStructTableAdapter.getInstance(mContext).add(ovourageStruct);

        progress++;
        publishProgress(Math.round((progress*100f)/maxProgress));

        // Request
        ArrayList<OvourageRequest> ovourageRequest = mApi.getOvourageRequest(userId);
        RequestTableAdapter.getInstance(mContext).clear();
        RequestTableAdapter.getInstance(mContext).add(ovourageRequest);

        progress++;
        publishProgress(Math.round((progress*100f)/maxProgress));

        // zone
        ArrayList<OvourageZone> ovourageZone = mApi.getOvourageZone(userId);
        ZoneTableAdapter.getInstance(mContext).clear();
        ZoneTableAdapter.getInstance(mContext).add(ovourageZone);

        progress++;
        publishProgress(Math.round((progress*100f)/maxProgress));

        // section
        ArrayList<MenuItem> ovourageDynamicSection = mApi.getOvourageDynamicSectionList(userId);
        OvourageDynamicSectionTableAdapter.getInstance(mContext).clear();
        OvourageDynamicSectionTableAdapter.getInstance(mContext).add(ovourageDynamicSection);

        progress++;
        publishProgress(Math.round((progress*100f)/maxProgress));

        //form to fill
        mLoadedForms = new HashSet<>();

        ArrayList<Form> ouvorageForm = mApi.getOvourageFormList(userId);
        FormTableAdapter.getInstance(mContext).clear();
        FormTableAdapter.getInstance(mContext).add(ouvorageForm);

        progress++;
        publishProgress(Math.round((progress*100f)/maxProgress));

        ArrayList<FormQuestion> ouvorageFormQuestion = mApi.getOuvorageFormQuestion(userId);
        // The question, item and linked-item tables are cleared here and then receive planned-form
        // rows near the end without another clear. These clears must therefore stay ahead of those
        // appends, or the planned rows would be wiped.
        FormQuestionTableAdapter.getInstance(mContext).clear();
        FormQuestionTableAdapter.getInstance(mContext).add(ouvorageFormQuestion);

        progress++;
        publishProgress(Math.round((progress*100f)/maxProgress));

        ArrayList<FormQuestionItem> ouvorageFormQuestionItem = mApi.getOvourageFormQuestionItem(userId);
        FormQuestionItemTableAdapter.getInstance(mContext).clear();
        FormQuestionItemTableAdapter.getInstance(mContext).add(ouvorageFormQuestionItem);

        progress++;
        publishProgress(Math.round((progress*100f)/maxProgress));

        ArrayList<Pair<String, String>> ouvorageFormQuestionLinkedItem = mApi.getOvourageFormQuestionLinkedItem(userId);
        FormQuestionLinkedItemTableAdapter.getInstance(mContext).clear();
        FormQuestionLinkedItemTableAdapter.getInstance(mContext).add(ouvorageFormQuestionLinkedItem);

        progress++;
        publishProgress(Math.round((progress*100f)/maxProgress));

        // form filled to trait
        FormQuestionAnswersTableAdapter.getInstance(mContext).clearForUpdating();
        // The answer and save tables are both prepared with clearForUpdating before any
        // filled-form list is fetched. Elsewhere a table is cleared after its request; here a
        // failing request below leaves these tables as clearForUpdating left them.
        FormSaveTableAdapter.getInstance(mContext).clearForUpdating();

        ArrayList<Form> ouvorageFormsToTrait = mApi.getOvourageFormListToTrait(userId);
        // Each of the three filled-form lists is saved with its own numeric code: 4 here, 3 for
        // forms to validate and 7 for traits to validate.
        FormSaveTableAdapter.getInstance(mContext).add(ouvorageFormsToTrait, 4);

        progress++;
        publishProgress(Math.round((progress*100f)/maxProgress));

        // form filled to validate
        ArrayList<Form> ouvorageFormsToValidate = mApi.getOvourageFormListToValidate(userId);
        FormSaveTableAdapter.getInstance(mContext).add(ouvorageFormsToValidate, 3);

        progress++;
        publishProgress(Math.round((progress*100f)/maxProgress));

        // Form filled trait to validate
        ArrayList<Form> ouvorageTraitsToValidate = mApi.getOvourageFormTraitListToValidate(userId);
        FormSaveTableAdapter.getInstance(mContext).add(ouvorageTraitsToValidate, 7);

        progress++;
        publishProgress(Math.round((progress*100f)/maxProgress));


        // Read once, after all three lists were saved, so it covers rows from each of them. It
        // maps a response id to the local id of the saved form, and that local id is the key the
        // answers below are stored under.
        Map<String, Long> savedIdAndResponseId;

        // retrieve answers to forms to trait
        savedIdAndResponseId = FormSaveTableAdapter.getInstance(mContext).getIdAndReponseId();

        // A form whose response id has no entry in the map is skipped and makes no request.
        // Otherwise three requests run for it: the question list of its response, its question
        // items and the ouvrageFormResponseListQuestionAnnuaire results. These are appended into
        // the first returned list and stored together under the local id.
        for(Form form: ouvorageFormsToTrait) {
            Long id = savedIdAndResponseId.get(form.getResponseId());

            if(id != null) {
                ArrayList<FormQuestionItem> questionItems = mApi.getOvourageFormResponseListQuestion(form.getProjectId(), form.getId(), form.getResponseId());
                questionItems.addAll(mApi.getOvourageResponseQuestionItems(form.getResponseId()));
                questionItems.addAll(mApi.ouvrageFormResponseListQuestionAnnuaire(form.getResponseId()));
                FormQuestionAnswersTableAdapter.getInstance(mContext).add(questionItems, id);
            }
        }

        // Counted as one step whatever the loop did, so progress rises by one per loop even when
        // no form matched.
        progress++;
        publishProgress(Math.round((progress*100f)/maxProgress));

        // retrieve answers to forms to validate
        for(Form form: ouvorageFormsToValidate) {
            Long id = savedIdAndResponseId.get(form.getResponseId());

            if(id != null) {
                ArrayList<FormQuestionItem> questionItems = mApi.getOvourageFormResponseListQuestion(form.getProjectId(), form.getId(), form.getResponseId());
                questionItems.addAll(mApi.getOvourageResponseQuestionItems(form.getResponseId()));
                questionItems.addAll(mApi.ouvrageFormResponseListQuestionAnnuaire(form.getResponseId()));
                FormQuestionAnswersTableAdapter.getInstance(mContext).add(questionItems, id);
            }
        }

        progress++;
        publishProgress(Math.round((progress*100f)/maxProgress));

        // retrieve answers to traits to validate
        for(Form form: ouvorageTraitsToValidate) {
            // Like the two loops above, but the filled form the trait belongs to is fetched as
            // well. Its question list and items, found through getFillFormId and
            // getFillFormResponseId, are merged in so the trait's single local save holds both
            // answer sets. The Annuaire items still come from the trait's own response id.
            Long id = savedIdAndResponseId.get(form.getResponseId());

            if(id != null) {
                ArrayList<FormQuestionItem> questionItems = mApi.getOvourageFormResponseListQuestion(form.getProjectId(), form.getId(), form.getResponseId());
                questionItems.addAll(mApi.getOvourageResponseQuestionItems(form.getResponseId()));
                // answers of the filled form the trait refers to
                questionItems.addAll(mApi.getOvourageFormResponseListQuestion(form.getProjectId(), form.getFillFormId(), form.getFillFormResponseId()));
                questionItems.addAll(mApi.getOvourageResponseQuestionItems(form.getFillFormResponseId()));
                questionItems.addAll(mApi.ouvrageFormResponseListQuestionAnnuaire(form.getResponseId()));
                FormQuestionAnswersTableAdapter.getInstance(mContext).add(questionItems, id);
            }
        }

        progress++;
        publishProgress(Math.round((progress*100f)/maxProgress));

        // document
        ArrayList<OvourageDoc> ovourageDoc = mApi.getOvourageDoc(userId);
        // Back to the fetch-then-clear pattern, so a failed document request leaves the previous
        // documents in place.
        DocumentTableAdapter.getInstance(mContext).clear();
        DocumentTableAdapter.getInstance(mContext).add(ovourageDoc);

        progress++;
        publishProgress(Math.round((progress*100f)/maxProgress));

        // team
        ArrayList<OvourageTeam> ovourageTeam = mApi.getOvourageTeamList(userId);
        TeamTableAdapter.getInstance(mContext).clear();
        TeamTableAdapter.getInstance(mContext).add(ovourageTeam);

        progress++;
        publishProgress(Math.round((progress*100f)/maxProgress));


        // task
        TaskTableAdapter.getInstance(mContext).clearOvourageTasks();
        // Ovourage tasks were cleared just above, and tasks are then requested once per entry of
        // the first step's list for which isProject is true. Three projects mean three requests;
        // an empty list or no projects leaves the Ovourage tasks empty.
        for(Ovourage ovourage: ouvorageList) {
            if(ovourage.isProject()) {
                ArrayList<Task> tasks = mApi.getOvourageTaskList(userId, ovourage.getId());
                TaskTableAdapter.getInstance(mContext).add(tasks);
            }
        }

        progress++;
        publishProgress(Math.round((progress*100f)/maxProgress));

        //TASK NEXT STEP
        if(TaskNextStepTableAdapter.getInstance(mContext).getCount() == 0) {
            // Next steps are requested only when the table is empty, and this task never clears
            // it, so once rows exist they are not refreshed here.
            List<TaskNextStep> taskNextSteps2 = mApi.getTaskNextStep2(userId);
            TaskNextStepTableAdapter.getInstance(mContext).add(taskNextSteps2);
        }

        progress++;
        publishProgress(Math.round((progress*100f)/maxProgress));

        // planified form
        ArrayList<Form> ouvoragePlanifyForm = mApi.getOvouragePlanifyFormList(userId);
        // Planned forms replace their own table, but their questions, items and linked items in
        // the next three steps are appended to the form tables refilled earlier.
        PlanifyFormTableAdapter.getInstance(mContext).clear();
        PlanifyFormTableAdapter.getInstance(mContext).add(ouvoragePlanifyForm);

        progress++;
        publishProgress(Math.round((progress*100f)/maxProgress));

        ArrayList<FormQuestion> ouvoragePlanifyFormQuestion = mApi.getOuvoragePlanifyFormQuestion(userId);
        // Added on top of the questions stored at the form step, so the table holds both sets
        // after this.
        FormQuestionTableAdapter.getInstance(mContext).add(ouvoragePlanifyFormQuestion);

        progress++;
        publishProgress(Math.round((progress*100f)/maxProgress));

        ArrayList<FormQuestionItem> ouvoragePlanifyFormQuestionItem = mApi.getOvouragePlanifyFormQuestionItem(userId);
        FormQuestionItemTableAdapter.getInstance(mContext).add(ouvoragePlanifyFormQuestionItem);

        progress++;
        publishProgress(Math.round((progress*100f)/maxProgress));

        ArrayList<Pair<String, String>> ouvoragePlanifyFormQuestionLinkedItem = mApi.getOvouragePlanifyFormQuestionLinkedItem(userId);
        FormQuestionLinkedItemTableAdapter.getInstance(mContext).add(ouvoragePlanifyFormQuestionLinkedItem);

        progress++;
        publishProgress(Math.round((progress*100f)/maxProgress));

        // Planify form plan
        ArrayList<FormStep> ouvoragePlanifyFormStep = mApi.planifyFormStep(userId, 0, 0);
        // planifyFormStep is called with 0 for both numeric arguments, and its result replaces the
        // whole planned-step table.
        PlanifyFormStepTableAdapter.getInstance(mContext).clear();
        PlanifyFormStepTableAdapter.getInstance(mContext).add(ouvoragePlanifyFormStep);

        progress++;
        publishProgress(Math.round((progress*100f)/maxProgress));

        // linked profile questions
        ArrayList<Pair<Long, Long>> questionLinkedProfiles = mApi.ouvrageFormQuestionLinkedProfileItem(userId);
        QuestionLinkedProfileTableAdapter.getInstance(mContext).clear();
        QuestionLinkedProfileTableAdapter.getInstance(mContext).add(questionLinkedProfiles);

        progress++;
        publishProgress(Math.round((progress*100f)/maxProgress));

        //Bookings
        ArrayList<Booking> bookings = mApi.ouvrageGetBookingList(userId);
        // Last step: its publish reports 32*100/32 = 100, and the method then returns null.
        BookingTableAdapter.getInstance(mContext).clear();
        BookingTableAdapter.getInstance(mContext).add(bookings);

        progress++;
        publishProgress(Math.round((progress*100f)/maxProgress));

        return null;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        // The base class handles the update first. Only an ExtendedApiListener receiving an
        // Integer, which every publish in callApiMethod sends, gets onUpdate with the percentage.
        super.onProgressUpdate(values);

        if(mListener instanceof ExtendedApiListener && values[0] instanceof Integer)
            ((ExtendedApiListener<Void>)mListener).onUpdate(this, (int)values[0]);
    }
}
