/*
 * Downloads a user's CRM digital, event, profile, form-response and optional time-sheet data from
 * the API and writes each result into its local table adapter, one request after another inside
 * callApiMethod. Most steps clear a table and refill it with the server list, but several later
 * steps append to tables that an earlier step cleared, so the order of the steps matters. Two
 * flags from CRMConfigsHelper decide whether the user's own profile block and the time-sheet block
 * run, and they also raise the progress denominator. After each step a percentage is published,
 * and onProgressUpdate hands it to listeners that implement ExtendedApiListener.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.ExtendedApiListener;
import com.pribedor.placeapp.controls.db.crm.digital.EventCategoryTableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.EventQuestionAnswers2TableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.EventQuestionItemTableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.EventQuestionLinkedItemTableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.EventQuestionTableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.EventTableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.EventTemlateTableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.EventTemplateQuestionAnswersTableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.FormTableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.GraphicColumnTableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.GraphicTableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.GroupTableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.MessageTableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.ProfileAlertLineTableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.ProfileAlertTableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.Team2TableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.TeamTableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.TimeSheetCatTableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.TimeSheetTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.DRAnswer2TableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.DRConfigTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.DRDataTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.DRTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.FormEventTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.FormQuestionAnswers2TableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.FormQuestionItemTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.FormQuestionLinkedItemTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.FormQuestionTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.FormSaveTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.FormStepTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.ProfileConfigTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.ProfileDataTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.ProfileFormQuestionAnswersTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.ProfileFormQuestionItemTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.ProfileFormQuestionLinkedItemTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.ProfileFormQuestionTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.ProfileFormResponseTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.QuestionLinkedProfileTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.SpecificModuleHSTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.SpecificModulePLTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.SpecificModuleSMTableAdapter;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.objects.ThemeCategory;
import com.pribedor.placeapp.objects.crm.AdsMessage;
import com.pribedor.placeapp.objects.crm.DR;
import com.pribedor.placeapp.objects.crm.DRAnswer;
import com.pribedor.placeapp.objects.crm.DRConfigObject;
import com.pribedor.placeapp.objects.crm.DRData;
import com.pribedor.placeapp.objects.crm.DigitalGraphic;
import com.pribedor.placeapp.objects.crm.DigitalGroup;
import com.pribedor.placeapp.objects.crm.Event;
import com.pribedor.placeapp.objects.crm.EventCategory;
import com.pribedor.placeapp.objects.crm.FormEvent;
import com.pribedor.placeapp.objects.crm.FormStep;
import com.pribedor.placeapp.objects.crm.GraphicColumn;
import com.pribedor.placeapp.objects.crm.OvourageTeam;
import com.pribedor.placeapp.objects.crm.ProfileAlert;
import com.pribedor.placeapp.objects.crm.ProfileAlertLine;
import com.pribedor.placeapp.objects.crm.SpecificModuleHS;
import com.pribedor.placeapp.objects.crm.SpecificModulePL;
import com.pribedor.placeapp.objects.crm.SpecificModuleSM;
import com.pribedor.placeapp.objects.crm.TimeSheet;
import com.pribedor.placeapp.utils.CRMConfigsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * All the work happens in callApiMethod. mApi, mContext, mListener and publishProgress are not
 * declared here and come from BaseCRMTask.
 */
public class LoadDigitalDataTask extends BaseCRMTask<Void> {

    /**
     * Passed unchanged to every per-user request. Inside the profile-info block it is also parsed
     * with Long.parseLong to mark the user's own id in the team set, so a non-numeric value throws
     * NumberFormatException there.
     */
    String userId;
    Exception error;
    Executor executor;
    /**
     * Count of finished steps, raised by one before each publish. callApiMethod never resets it,
     * so the percentages assume a fresh instance for each run.
     */
    int progress = 0;
    /**
     * callApiMethod overwrites this before the first publish, so the initial 3 never reaches a
     * published value.
     */
    int maxProgress = 3;

    /**
     * The listener may be null. onProgressUpdate then forwards nothing, because a null reference
     * fails instanceof. The executor is only stored here.
     */
    public LoadDigitalDataTask(Context c, @Nullable ApiListener<Void> listener, String userId, Executor executor) {
        super(c, listener);
        this.userId = userId;
        this.executor = executor;
    }

    @Override
    protected Void callApiMethod() throws Exception {
        // Base step count before the optional blocks are added. With both flags on it becomes 41 +
        // 4 + 10 = 55, so the first step publishes Math.round(1 * 100f / 55) = Math.round(1.818) =
        // 2 percent. With both flags off, 1 * 100f / 41 = 2.439, which also rounds to 2.
        maxProgress = 41;
        // The 4 matches the four progress increments inside the profile-info block further down.
        // The flag is read again there, so the two reads must agree for the count to line up.
        if (CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMProfileInfo()) {
            maxProgress += 4;
        }
        // The 10 matches the ten increments inside the time-sheet block near the end.
        if (CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMTimeSheet()) {
            maxProgress += 10;
        }

        // ============================= Step ===============================
        /*  Digital Module (CF)  */
        /* getDigitalGroup */
        ArrayList<DigitalGroup> digitalGroupList = mApi.getDigitalGroup(userId);
        // Clear-then-add replaces the local table with the server snapshot. The request runs
        // before the clear, so if it throws, this table keeps its old rows. Any exception ends
        // callApiMethod at that point, with earlier tables already replaced and later ones
        // untouched.
        GroupTableAdapter.getInstance(mContext).clear();
        GroupTableAdapter.getInstance(mContext).add(digitalGroupList);
        progress++;
        // Math.round(float) returns an int, which publishProgress boxes into the Integer that
        // onProgressUpdate checks for.
        publishProgress(Math.round(progress * 100f / maxProgress));

        /* digitalGroupGetTeamList */
        ArrayList<OvourageTeam> digitalTeamlist = mApi.getDigitalTeamList(userId);
        TeamTableAdapter.getInstance(mContext).clear();
        TeamTableAdapter.getInstance(mContext).add(digitalTeamlist);
        progress++;
        publishProgress(Math.round(progress * 100f / maxProgress));

        /* digitalGroupGetTeamListQuestion */
        ArrayList<OvourageTeam> digitalgroupTeamlist = mApi.digitalGroupGetTeamListQuestion(userId);
        Team2TableAdapter.getInstance(mContext).clear();
        Team2TableAdapter.getInstance(mContext).add(digitalgroupTeamlist);
        progress++;
        publishProgress(Math.round(progress * 100f / maxProgress));

        /* getDigitalMessageList */
        ArrayList<AdsMessage> digitalMessageList = mApi.getDigitalMessageList(userId);
        MessageTableAdapter.getInstance(mContext).clear();
        MessageTableAdapter.getInstance(mContext).add(digitalMessageList);
        progress++;
        publishProgress(Math.round(progress * 100f / maxProgress));

        /* getDigitalGroupGraphicList */
        ArrayList<DigitalGraphic> digitalGraphicList = mApi.getDigitalGroupGraphicList(userId);
        GraphicTableAdapter.getInstance(mContext).clear();
        GraphicTableAdapter.getInstance(mContext).add(digitalGraphicList);
        progress++;
        publishProgress(Math.round(progress * 100f / maxProgress));

        /* getDigitalGraphicColumnYList */
        ArrayList<GraphicColumn> digitalGraphicColumnYList = mApi.getDigitalGraphicColumnYList(userId);
        GraphicColumnTableAdapter.getInstance(mContext).clear();
        GraphicColumnTableAdapter.getInstance(mContext).add(digitalGraphicColumnYList);
        progress++;
        publishProgress(Math.round(progress * 100f / maxProgress));

        /* dynamicformGetStepList */
        ArrayList<FormStep> formStepList = mApi.dynamicformGetStepList(userId, "CF");
        // In this method the step table is cleared only here. The time-sheet block later appends
        // its TS steps to the same table.
        FormStepTableAdapter.getInstance(mContext).clear();
        FormStepTableAdapter.getInstance(mContext).add(formStepList);
        progress++;
        publishProgress(Math.round(progress * 100f / maxProgress));

        // Unlike most steps, this table is emptied before its request, so a failing request leaves
        // it empty instead of holding the old forms.
        FormTableAdapter.getInstance(mContext).clear();
        /* Le formulaire CF*/
        ArrayList<com.pribedor.placeapp.objects.Form> formList = mApi.getDigitalGroupFormList(userId);
        FormTableAdapter.getInstance(mContext).add(formList);

        progress++;
        publishProgress(Math.round(progress * 100f / maxProgress));

        // Profile forms go into a second FormTableAdapter from the profile package. The time-sheet
        // block later appends its TS forms to this same table, so clearing it here must come
        // first.
        com.pribedor.placeapp.controls.db.crm.profile.FormTableAdapter.getInstance(IApplication.getInstance()).clear();
        /* Le formulaire profil*/
        ArrayList<com.pribedor.placeapp.objects.Form> profileFormList = mApi.profileGetFormList(userId);
        com.pribedor.placeapp.controls.db.crm.profile.FormTableAdapter.getInstance(mContext).add(profileFormList);

        progress++;
        publishProgress(Math.round(progress * 100f / maxProgress));

        /* getDynamicformGetQuestion */
        ArrayList<FormQuestion> formQuestionstList = mApi.getDynamicformGetQuestion(userId, "CF");
        // In this method the CF question, item, linked-item and linked-profile tables are cleared
        // only in these four steps. The ouvrage steps and the time-sheet block append to the same
        // tables later, so these clears must stay ahead of those appends or the appended rows
        // would be wiped.
        FormQuestionTableAdapter.getInstance(mContext).clear();
        FormQuestionTableAdapter.getInstance(mContext).add(formQuestionstList);
        progress++;
        publishProgress(Math.round(progress * 100f / maxProgress));

        /* dynamicformGetQuestionItem */
        ArrayList<FormQuestionItem> formQuestionItemList = mApi.dynamicformGetQuestionItem(userId, "CF");
        FormQuestionItemTableAdapter.getInstance(mContext).clear();
        FormQuestionItemTableAdapter.getInstance(mContext).add(formQuestionItemList);
        progress++;
        publishProgress(Math.round(progress * 100f / maxProgress));

        /*dynamicformGetQuestionLinkedItem */
        ArrayList<Pair<String, String>> formQuestionLinkedItemList = mApi.dynamicformGetQuestionLinkedItem(userId, "CF");
        FormQuestionLinkedItemTableAdapter.getInstance(mContext).clear();
        FormQuestionLinkedItemTableAdapter.getInstance(mContext).add(formQuestionLinkedItemList);
        progress++;
        publishProgress(Math.round(progress * 100f / maxProgress));

        /*crmFormGetQuestionLinkedProfileItem*/
        ArrayList<Pair<Long, Long>> questionLinkedProfileList = mApi.crmFormGetQuestionLinkedProfileItem(userId);
        // Stores pairs of Long ids. The time-sheet block appends TS pairs from a different request
        // to this table.
        QuestionLinkedProfileTableAdapter.getInstance(mContext).clear();
        QuestionLinkedProfileTableAdapter.getInstance(mContext).add(questionLinkedProfileList);
        progress++;
        publishProgress(Math.round(progress * 100f / maxProgress));

        //Data referential
        ArrayList<DR> drList = mApi.getDataRepositoryList(userId, "CF");
        DRTableAdapter.getInstance(IApplication.getInstance()).clear();
        DRTableAdapter.getInstance(IApplication.getInstance()).add(drList);
        progress++;
        publishProgress(Math.round(progress * 100f / maxProgress));

        // Config and data tables are emptied once before the loop. Then each repository's config
        // and data are fetched by its id and added after a remove call with that id. The loop
        // makes two requests per repository but counts as a single progress step, and an empty
        // list adds nothing while still advancing progress.
        DRConfigTableAdapter.getInstance(IApplication.getInstance()).clear();
        DRDataTableAdapter.getInstance(IApplication.getInstance()).clear();
        for(DR dr : drList) {
            ArrayList<DRConfigObject> drConfig = mApi.getDataRepositoryConfig(userId, dr.getId());
            DRConfigTableAdapter.getInstance(IApplication.getInstance()).remove(dr.getId());
            DRConfigTableAdapter.getInstance(IApplication.getInstance()).add(drConfig);
            ArrayList<DRData> drData = mApi.getDataRepositoryGetData(userId, dr.getId());
            DRDataTableAdapter.getInstance(IApplication.getInstance()).remove(dr.getId());
            DRDataTableAdapter.getInstance(IApplication.getInstance()).add(drData);
        }
        progress++;
        publishProgress(Math.round(progress * 100f / maxProgress));

        ArrayList<FormEvent> formEventList = mApi.getFormEvent(userId);
        FormEventTableAdapter.getInstance(mContext).clear();
        FormEventTableAdapter.getInstance(mContext).add(formEventList);
        progress++;
        publishProgress(Math.round(progress * 100f / maxProgress));

        // ============================= Step ===============================
        /* Event  */

        /* getProfileEventCategoryList */
        ArrayList<EventCategory> eventCategoryList =  mApi.getProfileEventCategoryList(userId);
        // The event section uses the same clear-then-add pattern for categories, events, their
        // questions, items and linked items.
        EventCategoryTableAdapter.getInstance(mContext).clear();
        EventCategoryTableAdapter.getInstance(mContext).add(eventCategoryList);
        progress++;
        publishProgress(Math.round(progress * 100f / maxProgress));

        /* profileGetEventList */
        ArrayList<Event> eventList = mApi.profileGetEventList(userId);
        EventTableAdapter.getInstance(mContext).clear();
        EventTableAdapter.getInstance(mContext).add(eventList);
        progress++;
        publishProgress(Math.round(progress * 100f / maxProgress));

        /* getDigitalEventQuestions */
        ArrayList<FormQuestion> eventQuestion = mApi.getDigitalEventQuestions(userId);
        EventQuestionTableAdapter.getInstance(mContext).clear();
        EventQuestionTableAdapter.getInstance(mContext).add(eventQuestion);
        progress++;
        publishProgress(Math.round(progress * 100f / maxProgress));

        /* getDigitalEventItem */
        ArrayList<FormQuestionItem> eventItem = mApi.getDigitalEventItem(userId);
        EventQuestionItemTableAdapter.getInstance(mContext).clear();
        EventQuestionItemTableAdapter.getInstance(mContext).add(eventItem);
        progress++;
        publishProgress(Math.round(progress * 100f / maxProgress));

        /* getEventQuestionLinkedItem*/
        ArrayList<Pair<String, String>> linkedItem = mApi.getEventQuestionLinkedItem(userId);
        EventQuestionLinkedItemTableAdapter.getInstance(mContext).clear();
        EventQuestionLinkedItemTableAdapter.getInstance(mContext).add(linkedItem);
        progress++;
        publishProgress(Math.round(progress * 100f / maxProgress));

        //Les reponces ajouts et update et delet

        ArrayList<FormQuestionItem> eventTeamListQuestion = mApi.getProfileEventFormResponseListQuestion(userId);
        eventTeamListQuestion.addAll(mApi.getProfileEventResponseQuestionItems(userId));

        EventQuestionAnswers2TableAdapter.getInstance(mContext).clear();
        EventQuestionAnswers2TableAdapter.getInstance(mContext).add(eventTeamListQuestion);
        progress++;
        publishProgress(Math.round(progress * 100f / maxProgress));


        // ============================= Step ===============================
        /* Profile */

        /* profileGetAlertList*/
        ArrayList<ProfileAlert> profileAlertList = mApi.profileGetAlertList(userId);
        ProfileAlertTableAdapter.getInstance(mContext).clear();
        ProfileAlertTableAdapter.getInstance(mContext).add(profileAlertList);
        progress++;
        publishProgress(Math.round(progress * 100f / maxProgress));

        /* profileGetAlertLineList*/
        ArrayList<ProfileAlertLine> profileAlertLine = mApi.profileGetAlertLineList(userId);
        ProfileAlertLineTableAdapter.getInstance(mContext).clear();
        ProfileAlertLineTableAdapter.getInstance(mContext).add(profileAlertLine);
        progress++;
        publishProgress(Math.round(progress * 100f / maxProgress));

        /* digitalGroupGetEventTemplateList */
        ArrayList<Event> eventTemplateList = mApi.digitalGroupGetEventTemplateList(userId);
        // Event templates are Event objects, stored in their own template table apart from the
        // event list above.
        EventTemlateTableAdapter.getInstance(mContext).clear();
        EventTemlateTableAdapter.getInstance(mContext).add(eventTemplateList);
        progress++;
        publishProgress(Math.round(progress * 100f / maxProgress));


        /* digitalGroupGetEventTemplateListQuestionITem */
        ArrayList<FormQuestionItem> eventTemplateListQuestion = mApi.digitalGroupGetEventTemplateListResponses(userId);
        // As with the event answers, template responses and template question items are merged
        // into one list before the single add.
        eventTemplateListQuestion.addAll(mApi.digitalGroupGetEventTemplateListQuestionItem(userId));
        EventTemplateQuestionAnswersTableAdapter.getInstance(mContext).clear();
        EventTemplateQuestionAnswersTableAdapter.getInstance(mContext).add(eventTemplateListQuestion);
        progress++;
        publishProgress(Math.round(progress * 100f / maxProgress));

        // ============================= Step ===============================

        FormQuestionAnswers2TableAdapter.getInstance(mContext).clearForUpdating();
        FormSaveTableAdapter.getInstance(mContext).clearForUpdating();

        // question en attente =3
        ArrayList<com.pribedor.placeapp.objects.Form> formAttenteList = mApi.getProfileFormAwaiting(userId);
        // formAttenteList is kept for the second answer loop further down.
        FormSaveTableAdapter.getInstance(mContext).add(formAttenteList, 3);
        progress++;
        publishProgress(Math.round(progress * 100f / maxProgress));

        /* getProfileFormToTreat */
        // 4 envoyé aprés modification
        ArrayList<com.pribedor.placeapp.objects.Form> updateFormList = mApi.getProfileFormToTreat(userId);
        // updateFormList is kept, and its forms are the first to have their answers fetched in the
        // loops below.
        FormSaveTableAdapter.getInstance(mContext).add(updateFormList, 4);
        progress++;
        publishProgress(Math.round(progress * 100f / maxProgress));

         /* getProfileFormTreated */
        //7 come reviewed => Revu
        ArrayList<com.pribedor.placeapp.objects.Form> formRivuList = mApi.getProfileFormTreated(userId);
        // formRivuList is kept for the third answer loop, which also pulls answers for each form's
        // fill form.
        FormSaveTableAdapter.getInstance(mContext).add(formRivuList, 7);
        progress++;
        publishProgress(Math.round(progress * 100f / maxProgress));

         /* getOuvorageFormQuestion */
        //Les question du formulaire du module d'ouvarge
        ArrayList<FormQuestion> OvourageformQuestionList = mApi.getOuvorageFormQuestion(userId);
        // Ouvrage questions, items and linked items are appended without a clear, joining the CF
        // rows loaded above in the same tables.
        FormQuestionTableAdapter.getInstance(mContext).add(OvourageformQuestionList);
        progress++;
        publishProgress(Math.round(progress * 100f / maxProgress));

        /* getOvourageFormQuestionItem */
        //Les Item de Toutes les types
        ArrayList<FormQuestionItem> formQuestionItem = mApi.getOvourageFormQuestionItem(userId);
        FormQuestionItemTableAdapter.getInstance(mContext).add(formQuestionItem);
        progress++;
        publishProgress(Math.round(progress * 100f / maxProgress));

        /* getOvourageFormQuestionLinkedItem */
        //Les Item Lier de Toutes les types
        ArrayList<Pair<String, String>> formQuestionLinkedItem = mApi.getOvourageFormQuestionLinkedItem(userId);
        FormQuestionLinkedItemTableAdapter.getInstance(mContext).add(formQuestionLinkedItem);
        progress++;
        publishProgress(Math.round(progress * 100f / maxProgress));

        //Les reponces ajouts et update et delet
        Map<String, Long> idAndReponseId = FormSaveTableAdapter.getInstance(mContext).getIdAndReponseId();

        // Cleared once here. All three loops below only append repository answers to it.
        DRAnswer2TableAdapter.getInstance(IApplication.getInstance()).clear();

        // For each status-4 form that has a local id, question responses, response items and the
        // ouvrageFormResponseListQuestionAnnuaire results are merged and stored under that id.
        // Repository answers for the same response id are then appended. Example: a form whose
        // response id maps to 12 has its merged answers added with id 12, while a form with no map
        // entry is skipped.
        for (com.pribedor.placeapp.objects.Form form : updateFormList) {
            Long id = idAndReponseId.get(form.getResponseId());
            if (id != null) {
                ArrayList<FormQuestionItem> formResponselistQuestion = mApi.getOvourageFormResponseListQuestion(form.getProjectId(), form.getId(), form.getResponseId());
                formResponselistQuestion.addAll(mApi.getOvourageResponseQuestionItems(form.getResponseId()));
                formResponselistQuestion.addAll(mApi.ouvrageFormResponseListQuestionAnnuaire(form.getResponseId()));
                FormQuestionAnswers2TableAdapter.getInstance(mContext).add(formResponselistQuestion, id);

                ArrayList<DRAnswer> drAnswers = mApi.dynamicformListResponseQuestionDataRepository(userId, form.getResponseId());
                DRAnswer2TableAdapter.getInstance(IApplication.getInstance()).add(drAnswers);
            }
        }
        // Each of the three loops counts as one progress step, whatever the number of forms.
        progress++;
        publishProgress(Math.round(progress * 100f / maxProgress));

        // The same steps, applied to the awaiting (status 3) forms.
        for (com.pribedor.placeapp.objects.Form form : formAttenteList) {
            Long id = idAndReponseId.get(form.getResponseId());
            if (id != null) {
                ArrayList<FormQuestionItem> formResponselistQuestion = mApi.getOvourageFormResponseListQuestion(form.getProjectId(), form.getId(), form.getResponseId());
                formResponselistQuestion.addAll(mApi.getOvourageResponseQuestionItems(form.getResponseId()));
                formResponselistQuestion.addAll(mApi.ouvrageFormResponseListQuestionAnnuaire(form.getResponseId()));
                FormQuestionAnswers2TableAdapter.getInstance(mContext).add(formResponselistQuestion, id);

                ArrayList<DRAnswer> drAnswers = mApi.dynamicformListResponseQuestionDataRepository(userId, form.getResponseId());
                DRAnswer2TableAdapter.getInstance(IApplication.getInstance()).add(drAnswers);
            }
        }
        progress++;
        publishProgress(Math.round(progress * 100f / maxProgress));

        // Reviewed forms also carry a fill form. Its responses and items, fetched with
        // getFillFormId and getFillFormResponseId, and its repository answers are merged into the
        // same lists and stored under the reviewed form's local id. No Annuaire request is made
        // for the fill response.
        for (com.pribedor.placeapp.objects.Form form : formRivuList) {
            Long id = idAndReponseId.get(form.getResponseId());
            if (id != null) {
                ArrayList<FormQuestionItem> formResponselistQuestion = mApi.getOvourageFormResponseListQuestion(form.getProjectId(), form.getId(), form.getResponseId());
                formResponselistQuestion.addAll(mApi.getOvourageResponseQuestionItems(form.getResponseId()));
                formResponselistQuestion.addAll(mApi.ouvrageFormResponseListQuestionAnnuaire(form.getResponseId()));
                formResponselistQuestion.addAll(mApi.getOvourageFormResponseListQuestion(form.getProjectId(), form.getFillFormId(), form.getFillFormResponseId()));
                formResponselistQuestion.addAll(mApi.getOvourageResponseQuestionItems(form.getFillFormResponseId()));
                FormQuestionAnswers2TableAdapter.getInstance(mContext).add(formResponselistQuestion, id);

                ArrayList<DRAnswer> drAnswers = mApi.dynamicformListResponseQuestionDataRepository(userId, form.getResponseId());
                drAnswers.addAll(mApi.dynamicformListResponseQuestionDataRepository(userId, form.getFillFormResponseId()));
                DRAnswer2TableAdapter.getInstance(IApplication.getInstance()).add(drAnswers);
            }
        }
        progress++;
        publishProgress(Math.round(progress * 100f / maxProgress));

        //Configuration du module profil de la collaboratrice
        Set<Long> userTeamIdSet = new HashSet<>();
        // Added without a clear, unlike most tables in this method.
        ProfileConfigTableAdapter.getInstance(mContext).add(mApi.crmMyProfileGetConfig());
        progress++;
        publishProgress(Math.round(progress * 100f / maxProgress));

        // The profile question, answer, item and linked item tables are cleared here, whatever the
        // flag. The team loop below appends to them in either case.
        ProfileFormQuestionTableAdapter.getInstance(mContext).clear();
        ProfileFormQuestionAnswersTableAdapter.getInstance(mContext).clear();
        ProfileFormQuestionItemTableAdapter.getInstance(mContext).clear();
        ProfileFormQuestionLinkedItemTableAdapter.getInstance(mContext).clear();
        // Loads the user's own profile data, questions, answers and checked items. Each of its
        // four increments was already counted into maxProgress at the start.
        if (CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMProfileInfo()) {

            // Profile data is not cleared as a whole. Only this user's id is passed to remove
            // before the add, the same per-id pattern the team loop uses for each member.
            ProfileDataTableAdapter.getInstance(IApplication.getInstance()).remove(userId);
            ProfileDataTableAdapter.getInstance(mContext).add(mApi.crmMyProfileGetDatas(userId), userId);
            progress++;
            publishProgress(Math.round(progress * 100f / maxProgress));

            //Le formulaire profil
            ArrayList<FormQuestion> profileFormQuestionList = mApi.getProfileFormQuestions(userId);
            // collapsedMap indexes the group questions by id, so that checked items belonging to a
            // group can be stored with that group's parent-item and section ids further down.
            Map<String, FormQuestion> collapsedMap = new HashMap<>();
            ArrayList<FormQuestion> profileFormQuestionGroup= mApi.getProfileFormQuestionsGroup(userId);
            for(FormQuestion f: profileFormQuestionGroup) {
                collapsedMap.put(f.getId(), f);
            }
            ProfileFormQuestionTableAdapter.getInstance(mContext).clear();
            ProfileFormQuestionTableAdapter.getInstance(mContext).add(profileFormQuestionList);
            ProfileFormQuestionTableAdapter.getInstance(mContext).add(profileFormQuestionGroup);
            progress++;
            publishProgress(Math.round(progress * 100f / maxProgress));

            ProfileFormQuestionAnswersTableAdapter tableAdapter = ProfileFormQuestionAnswersTableAdapter.getInstance(mContext);
            tableAdapter.clear();
            // Each answer inside a plain question is stamped with the user id and stored under its
            // question id. getAnswers() must not return null here because size() is called on it.
            // An empty list adds nothing.
            for (FormQuestion questionItem : profileFormQuestionList) {
                if (questionItem.getAnswers().size() > 0) {
                    for (FormQuestionItem item : questionItem.getAnswers()) {
                        item.setUserId(userId);
                        tableAdapter.add(item, questionItem.getId());
                    }
                }
            }
            // Group answers are also given their group's question id, and are stored with the
            // group's parent-item id and the answer's own section id.
            for (FormQuestion questionItem : profileFormQuestionGroup) {
                if (questionItem.getAnswers().size() > 0) {
                    for (FormQuestionItem item : questionItem.getAnswers()) {
                        item.setUserId(userId);
                        item.setQuestionId(questionItem.getId());
                        item.setItemIdPere(item.getItemIdPere());
                        tableAdapter.add(item, questionItem.getId(), questionItem.getItemIdPere(), item.getSectionId()) ;
                    }
                }
            }

            progress++;
            publishProgress(Math.round(progress * 100f / maxProgress));

            // The item rows are stored as a whole, and checked items are also added to the answers
            // table. Example: a checked item whose question id is a key of collapsedMap is added
            // with that group's parent-item and section ids. A checked item of a plain question is
            // added with only its question id. Unchecked items add no answer.
            List<FormQuestionItem> questionItemList = mApi.getProfileFormQuestionItem(userId);
            ProfileFormQuestionItemTableAdapter.getInstance(mContext).clear();
            ProfileFormQuestionItemTableAdapter.getInstance(mContext).add(questionItemList);
            for (FormQuestionItem item : questionItemList) {
                if (item.isChecked()) {
                    if(collapsedMap.containsKey(item.getQuestionId())) {
                        FormQuestion parent = collapsedMap.get(item.getQuestionId());
                        tableAdapter.add(item, item.getQuestionId(), parent.getItemIdPere(), parent.getSectionId()) ;
                    } else
                        tableAdapter.add(item, item.getQuestionId()) ;
                }
            }
            // Marks the user's numeric id so the team loop does not load this profile a second
            // time into the tables just filled.
            userTeamIdSet.add(Long.parseLong(userId));
            progress++;
            publishProgress(Math.round(progress * 100f / maxProgress));
        }

        // Repeats the profile steps for each team member, appending to the same tables under the
        // member's id as a string. Unlike the user block, this path also fetches linked items. It
        // publishes progress only once, after the whole loop.
        for (OvourageTeam team : digitalTeamlist) {
            if (!userTeamIdSet.contains(team.getId())) {
                ProfileDataTableAdapter.getInstance(IApplication.getInstance()).remove(team.getId());
                ProfileDataTableAdapter.getInstance(mContext).add(mApi.crmMyProfileGetDatas(String.valueOf(team.getId())), String.valueOf(team.getId()));

                //Le formulaire profil
                ArrayList<FormQuestion> profileFormQuestionList = mApi.getProfileFormQuestions(String.valueOf(team.getId()));
                Map<String, FormQuestion> collapsedMap = new HashMap<>();
                ArrayList<FormQuestion> profileFormQuestionGroup = mApi.getProfileFormQuestionsGroup(String.valueOf(team.getId()));
                for (FormQuestion f : profileFormQuestionGroup) {
                    collapsedMap.put(f.getId(), f);
                }
                ProfileFormQuestionTableAdapter.getInstance(mContext).add(profileFormQuestionList);
                ProfileFormQuestionTableAdapter.getInstance(mContext).add(profileFormQuestionGroup);

                // Uses the same adapter instance with no clear, so members' answers collect next
                // to the user's own answers.
                ProfileFormQuestionAnswersTableAdapter tableAdapter = ProfileFormQuestionAnswersTableAdapter.getInstance(mContext);
                for (FormQuestion questionItem : profileFormQuestionList) {
                    if (questionItem.getAnswers().size() > 0) {
                        for (FormQuestionItem item : questionItem.getAnswers()) {
                            item.setUserId(String.valueOf(team.getId()));
                            tableAdapter.add(item, questionItem.getId());
                        }
                    }
                }
                for (FormQuestion questionItem : profileFormQuestionGroup) {
                    if (questionItem.getAnswers().size() > 0) {
                        for (FormQuestionItem item : questionItem.getAnswers()) {
                            item.setUserId(String.valueOf(team.getId()));
                            item.setQuestionId(questionItem.getId());
                            item.setItemIdPere(item.getItemIdPere());
                            tableAdapter.add(item, questionItem.getId(), questionItem.getItemIdPere(), item.getSectionId());
                        }
                    }
                }

                List<FormQuestionItem> questionItemList = mApi.getProfileFormQuestionItem(String.valueOf(team.getId()));
                ProfileFormQuestionItemTableAdapter.getInstance(mContext).add(questionItemList);
                for (FormQuestionItem item : questionItemList) {
                    if (item.isChecked()) {
                        if (collapsedMap.containsKey(item.getQuestionId())) {
                            FormQuestion parent = collapsedMap.get(item.getQuestionId());
                            tableAdapter.add(item, item.getQuestionId(), parent.getItemIdPere(), parent.getSectionId());
                        } else
                            tableAdapter.add(item, item.getQuestionId());
                    }
                }

                ArrayList<Pair<String, String>> profileFormLinkedItemList = mApi.profileGetFormLinkedItems(String.valueOf(team.getId()));
                ProfileFormQuestionLinkedItemTableAdapter.getInstance(mContext).add(profileFormLinkedItemList);
            }
        }
        progress++;
        publishProgress(Math.round(progress * 100f / maxProgress));

        // Time-sheet block. Categories and the user's sheets are replaced. Then TS forms, steps,
        // questions, items, linked items, linked-profile pairs and repositories are appended to
        // tables that the CF steps cleared earlier.
        if (CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMTimeSheet()) {
            //Le module time Shit des CD a l'utiliser
            ArrayList<ThemeCategory> themeCategoryArrayList = mApi.getTimeSheetCat(userId);
            TimeSheetCatTableAdapter.getInstance(mContext).clear();
            TimeSheetCatTableAdapter.getInstance(mContext).add(themeCategoryArrayList);
            progress++;
            publishProgress(Math.round(progress * 100f / maxProgress));

            //Liste Time Shit done par la CDS
            ArrayList<TimeSheet> timeSheetArrayList = mApi.getMyTimeSheet(userId);
            // clearForUpdate is used here instead of clear, and the table then receives the full
            // server list.
            TimeSheetTableAdapter.getInstance(mContext).clearForUpdate();
            TimeSheetTableAdapter.getInstance(mContext).add(timeSheetArrayList);
            progress++;
            publishProgress(Math.round(progress * 100f / maxProgress));

            //Les amelioration du profil
            ArrayList<com.pribedor.placeapp.objects.Form> listFrmScoreTimeSheet = mApi.dynamicformFormList(userId, "TS");
            // TS forms join the profile FormTableAdapter cleared at the profile-form step, not the
            // CF FormTableAdapter.
            com.pribedor.placeapp.controls.db.crm.profile.FormTableAdapter.getInstance(mContext).add(listFrmScoreTimeSheet);
            progress++;
            publishProgress(Math.round(progress * 100f / maxProgress));

    		/* dynamicformGetStepList */
            ArrayList<FormStep> formStepTSList = mApi.dynamicformGetStepList(userId, "TS");
            FormStepTableAdapter.getInstance(mContext).add(formStepTSList);
            progress++;
            publishProgress(Math.round(progress * 100f / maxProgress));

    		/* Questions */
            ArrayList<FormQuestion> formQuestionstTSList = mApi.getDynamicformGetQuestion(userId, "TS");
            FormQuestionTableAdapter.getInstance(mContext).add(formQuestionstTSList);
            progress++;
            publishProgress(Math.round(progress * 100f / maxProgress));

    		/* dynamicformGetQuestionItem */
            ArrayList<FormQuestionItem> formQuestionItemTSList = mApi.dynamicformGetQuestionItem(userId, "TS");
            FormQuestionItemTableAdapter.getInstance(mContext).add(formQuestionItemTSList);
            progress++;
            publishProgress(Math.round(progress * 100f / maxProgress));

    		/*dynamicformGetQuestionLinkedItem */
            ArrayList<Pair<String, String>> formQuestionLinkedItemTSList = mApi.dynamicformGetQuestionLinkedItem(userId, "TS");
            FormQuestionLinkedItemTableAdapter.getInstance(mContext).add(formQuestionLinkedItemTSList);
            progress++;
            publishProgress(Math.round(progress * 100f / maxProgress));

    		/*dynamicformGetQuestionLinkedProfileItem*/
            ArrayList<Pair<Long, Long>> questionLinkedProfileTSList = mApi.dynamicformGetQuestionLinkedProfileItem(userId, "TS");
            QuestionLinkedProfileTableAdapter.getInstance(mContext).add(questionLinkedProfileTSList);
            progress++;
            publishProgress(Math.round(progress * 100f / maxProgress));

            //Data referential
            //DR lier a Timesheet
            ArrayList<DR> drTSList = mApi.getDataRepositoryList(userId, "TS");
            // TS repositories are appended to the list table without a clear. Their configs and
            // data go through the same remove-then-add per id as the CF loop, with no wholesale
            // clear of those tables first.
            DRTableAdapter.getInstance(IApplication.getInstance()).add(drTSList);
            progress++;
            publishProgress(Math.round(progress * 100f / maxProgress));

            for(DR dr : drTSList) {
                ArrayList<DRConfigObject> drConfig = mApi.getDataRepositoryConfig(userId, dr.getId());
                DRConfigTableAdapter.getInstance(IApplication.getInstance()).remove(dr.getId());
                DRConfigTableAdapter.getInstance(IApplication.getInstance()).add(drConfig);
                ArrayList<DRData> drData = mApi.getDataRepositoryGetData(userId, dr.getId());
                DRDataTableAdapter.getInstance(IApplication.getInstance()).remove(dr.getId());
                DRDataTableAdapter.getInstance(IApplication.getInstance()).add(drData);
            }
            progress++;
            publishProgress(Math.round(progress * 100f / maxProgress));
        }

        //Les reponce complete
        ArrayList<com.pribedor.placeapp.objects.Form> formResponseList = mApi.getProfileFormResponse(userId);
        // No clear: add() keeps stored responses by id and deletes those no longer listed, so
        // their loaded flags survive.
        ProfileFormResponseTableAdapter.getInstance(mContext).add(formResponseList);
        progress++;
        publishProgress(Math.round(progress * 100f / maxProgress));

        //Sections des modiles spicifiques
        ArrayList<SpecificModulePL> modulePLList = mApi.digitalGroupGetSectionPS(userId);
        SpecificModulePLTableAdapter.getInstance(IApplication.getInstance()).clear();
        SpecificModulePLTableAdapter.getInstance(IApplication.getInstance()).add(modulePLList);

        ArrayList<SpecificModuleSM> moduleSMList = mApi.digitalGroupGetSectionSM(userId);
        SpecificModuleSMTableAdapter.getInstance(IApplication.getInstance()).clear();
        SpecificModuleSMTableAdapter.getInstance(IApplication.getInstance()).add(moduleSMList);

        ArrayList<SpecificModuleHS> moduleHSList = mApi.digitalGroupGetSectionHS(userId);
        SpecificModuleHSTableAdapter.getInstance(IApplication.getInstance()).clear();
        SpecificModuleHSTableAdapter.getInstance(IApplication.getInstance()).add(moduleHSList);

        // null is the only value of type Void.
        return null;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);
        if(mListener instanceof ExtendedApiListener && values[0] instanceof Integer)
            ((ExtendedApiListener)mListener).onUpdate(this, (Integer)values[0]);
    }
}
