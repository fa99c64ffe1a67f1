/*
 * Refreshes the local CRM database for one user by pulling each dataset from the remote API
 * through mApi and writing it into the matching table adapter. callApiMethod runs the whole sync
 * in one sequence. It starts with themes, groups, teams, messages, graphics and the "CF"
 * dynamic-form definitions. It then handles optional event data, alerts, saved forms with their
 * answers, profile data and optional "TS" form data. Several tables are cleared once early and
 * appended to later, so the order of steps matters. Flags from CRMConfigsHelper decide which
 * blocks run.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.db.crm.digital.EventCategoryTableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.EventQuestionAnswers2TableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.EventQuestionItemTableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.EventQuestionLinkedItemTableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.EventQuestionTableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.EventTableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.GraphicColumnTableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.GraphicTableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.GroupTableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.MessageTableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.ProfileAlertLineTableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.ProfileAlertTableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.TeamTableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.TimeSheetCatTableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.TimeSheetTableAdapter;
import com.pribedor.placeapp.controls.db.crm.form.ThemeTableAdapter;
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
import com.pribedor.placeapp.controls.db.crm.profile.FormTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.ProfileConfigTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.ProfileDataTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.ProfileFormQuestionAnswersTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.ProfileFormQuestionItemTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.ProfileFormQuestionTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.QuestionLinkedProfileTableAdapter;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.objects.ThemeCategory;
import com.pribedor.placeapp.objects.crm.AdsMessage;
import com.pribedor.placeapp.objects.crm.DR;
import com.pribedor.placeapp.objects.crm.DRConfigObject;
import com.pribedor.placeapp.objects.crm.DRData;
import com.pribedor.placeapp.objects.crm.DigitalGraphic;
import com.pribedor.placeapp.objects.crm.DigitalGroup;
import com.pribedor.placeapp.objects.crm.Event;
import com.pribedor.placeapp.objects.crm.EventCategory;
import com.pribedor.placeapp.objects.crm.FormEvent;
import com.pribedor.placeapp.objects.crm.FormStep;
import com.pribedor.placeapp.objects.crm.Fournisseur;
import com.pribedor.placeapp.objects.crm.GraphicColumn;
import com.pribedor.placeapp.objects.crm.OvourageTeam;
import com.pribedor.placeapp.objects.crm.ProfileAlert;
import com.pribedor.placeapp.objects.crm.ProfileAlertLine;
import com.pribedor.placeapp.objects.crm.TimeSheet;
import com.pribedor.placeapp.utils.CRMConfigsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Parameterised with Void, so callApiMethod produces no value and its only effect is the database
 * writes it performs.
 */
public class LoadManagerDataTask extends BaseCRMTask<Void>
{
    /**
     * Account whose data is fetched; passed to almost every mApi call and also attached to profile
     * answer items and profile data rows.
     */
    String userId;
    /**
     * Executor supplied by the caller and kept on the task; callApiMethod itself issues every
     * request inline, one after another.
     */
    Executor executor;

    /**
     * The listener may be null; context and listener go to the base task, and userId and executor
     * are stored for callApiMethod.
     */
    public LoadManagerDataTask(Context context,
                               @Nullable ApiListener<Void> listener,
                               String userId, Executor executor)
    {
        super(context, listener);
        this.userId = userId;
        this.executor = executor;
    }

    /**
     * Each fetch happens before its table is cleared, so an exception from an mApi call leaves
     * that table untouched. Tables already replaced earlier in the same run stay replaced, which
     * gives a partial refresh. Nothing here catches the exception, so it propagates out of this
     * method.
     */
    @Override
    protected Void callApiMethod() throws Exception
    {
        // Themes are refreshed only when the form-list mode is off; otherwise the existing theme
        // rows are left as they are.
        if (!CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMFormList())
        {
            ArrayList<Fournisseur> themes = mApi.getCRMThemeList();
            ThemeTableAdapter.getInstance(mContext).clear();
            ThemeTableAdapter.getInstance(mContext).add(themes);
        }

        // Groups, teams, messages, graphics and graphic columns follow one pattern: fetch, then
        // clear, then add. Each of these tables ends up holding exactly the latest server list.
        ArrayList<DigitalGroup> groups = mApi.getDigitalGroup(userId);
        GroupTableAdapter.getInstance(mContext).clear();
        GroupTableAdapter.getInstance(mContext).add(groups);

        ArrayList<OvourageTeam> ovourageTeams = mApi.getDigitalTeamList(userId);
        TeamTableAdapter.getInstance(mContext).clear();
        TeamTableAdapter.getInstance(mContext).add(ovourageTeams);

        ArrayList<AdsMessage> ovourageMessages = mApi.getDigitalMessageList(userId);
        MessageTableAdapter.getInstance(mContext).clear();
        MessageTableAdapter.getInstance(mContext).add(ovourageMessages);

        ArrayList<DigitalGraphic> digitalGraphics = mApi.getDigitalGroupGraphicList(userId);
        GraphicTableAdapter.getInstance(mContext).clear();
        GraphicTableAdapter.getInstance(mContext).add(digitalGraphics);

        ArrayList<GraphicColumn> graphicColumns = mApi.getDigitalGraphicColumnYList(userId);
        GraphicColumnTableAdapter.getInstance(mContext).clear();
        GraphicColumnTableAdapter.getInstance(mContext).add(graphicColumns);

        // The step table is cleared only here. The "TS" block further down appends to it, so this
        // clear must stay ahead of that block or the "TS" steps would be wiped.
        ArrayList<FormStep> ovourageFormStepCF = mApi.dynamicformGetStepList(userId, "CF");
        FormStepTableAdapter.getInstance(mContext).clear();
        FormStepTableAdapter.getInstance(mContext).add(ovourageFormStepCF);

        // Personal and group form lists are concatenated before storage. addAll keeps duplicates,
        // so a form returned by both calls reaches the adapter twice.
        ArrayList<Form> projectForms = mApi.profileGetFormList(userId);
        ArrayList<Form> projectFormsGroup = mApi.getDigitalGroupFormList(userId);
        projectForms.addAll(projectFormsGroup);

        FormTableAdapter.getInstance(mContext).clear();
        FormTableAdapter.getInstance(mContext).add(projectForms);


        // This table is cleared once and later extended with the project form questions and, when
        // enabled, the "TS" questions. Moving those later adds above this clear would erase them.
        ArrayList<FormQuestion> ovourageFormQuestionCF = mApi.getDynamicformGetQuestion(userId, "CF");
        FormQuestionTableAdapter.getInstance(mContext).clear();
        FormQuestionTableAdapter.getInstance(mContext).add(ovourageFormQuestionCF);

        ArrayList<FormQuestionItem> ovourageFormQuestionItemCF = mApi.dynamicformGetQuestionItem(userId, "CF");
        FormQuestionItemTableAdapter.getInstance(mContext).clear();
        FormQuestionItemTableAdapter.getInstance(mContext).add(ovourageFormQuestionItemCF);

        // Linked items and linked profile items are stored as raw pairs. Like the question tables,
        // they are cleared only here and appended to further down.
        ArrayList<Pair<String, String>> ovourageFormQuestionLinkedItemCF = mApi.dynamicformGetQuestionLinkedItem(userId, "CF");
        FormQuestionLinkedItemTableAdapter.getInstance(mContext).clear();
        FormQuestionLinkedItemTableAdapter.getInstance(mContext).add(ovourageFormQuestionLinkedItemCF);

        ArrayList<Pair<Long, Long>> ovourageFormQuestionLinkedProfile = mApi.dynamicformGetQuestionLinkedProfileItem(userId, "CF");
        QuestionLinkedProfileTableAdapter.getInstance(mContext).clear();
        QuestionLinkedProfileTableAdapter.getInstance(mContext).add(ovourageFormQuestionLinkedProfile);

        // All DR adapters are obtained with the IApplication instance instead of mContext.
        ArrayList<DR> drList = mApi.getDataRepositoryList(userId, "CF");
        DRTableAdapter.getInstance(IApplication.getInstance()).clear();
        DRTableAdapter.getInstance(IApplication.getInstance()).add(drList);

        // Config and data tables are cleared once before the loop so rows from every repository
        // accumulate. Each repository costs two requests, so 3 repositories mean 6 extra calls.
        DRConfigTableAdapter.getInstance(IApplication.getInstance()).clear();
        DRDataTableAdapter.getInstance(IApplication.getInstance()).clear();
        for (DR dr : drList) {
            ArrayList<DRConfigObject> drConfigObjectArrayList = mApi.getDataRepositoryConfig(userId, dr.getId());
            DRConfigTableAdapter.getInstance(IApplication.getInstance()).add(drConfigObjectArrayList);

            ArrayList<DRData> drDataArrayList = mApi.getDataRepositoryGetData(userId, dr.getId());
            DRDataTableAdapter.getInstance(IApplication.getInstance()).add(drDataArrayList);
        }

        // Event tables are touched only when the event feature is on. When it is off, they keep
        // whatever an earlier run stored.
        if (CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMEvent()) {
            ArrayList<FormEvent> eventTypeList = mApi.getFormEvent(userId);
            FormEventTableAdapter.getInstance(mContext).clear();
            FormEventTableAdapter.getInstance(mContext).add(eventTypeList);

            ArrayList<EventCategory> eventCategoryList = mApi.getProfileEventCategoryList(userId);
            EventCategoryTableAdapter.getInstance(mContext).clear();
            EventCategoryTableAdapter.getInstance(mContext).add(eventCategoryList);

            ArrayList<Event> eventList = mApi.profileGetEventList(userId);
            EventTableAdapter.getInstance(mContext).clear();
            EventTableAdapter.getInstance(mContext).add(eventList);

            ArrayList<FormQuestion> eventQuestionList = mApi.getDigitalEventQuestions(userId);
            EventQuestionTableAdapter.getInstance(mContext).clear();
            EventQuestionTableAdapter.getInstance(mContext).add(eventQuestionList);

            ArrayList<FormQuestionItem> eventQuestionItemList = mApi.getDigitalEventItem(userId);
            EventQuestionItemTableAdapter.getInstance(mContext).clear();
            EventQuestionItemTableAdapter.getInstance(mContext).add(eventQuestionItemList);

            ArrayList<Pair<String, String>> eventQuestionLinkedItemList = mApi.getEventQuestionLinkedItem(userId);
            EventQuestionLinkedItemTableAdapter.getInstance(mContext).clear();
            EventQuestionLinkedItemTableAdapter.getInstance(mContext).add(eventQuestionLinkedItemList);

            // Form responses and response question items are merged into one list, so the answers
            // table receives both in a single add.
            ArrayList<FormQuestionItem> formResponseList = mApi.getProfileEventFormResponseListQuestion(userId);
            formResponseList.addAll(mApi.getProfileEventResponseQuestionItems(userId));
            EventQuestionAnswers2TableAdapter.getInstance(mContext).clear();
            EventQuestionAnswers2TableAdapter.getInstance(mContext).add(formResponseList);
        }


        // Alerts and alert lines are fully replaced regardless of feature flags.
        ArrayList<ProfileAlert> profileAlert = mApi.profileGetAlertList(userId);
        ProfileAlertTableAdapter.getInstance(mContext).clear();
        ProfileAlertTableAdapter.getInstance(mContext).add(profileAlert);


        ArrayList<ProfileAlertLine> profileAlertLine = mApi.profileGetAlertLineList(userId);
        ProfileAlertLineTableAdapter.getInstance(mContext).clear();
        ProfileAlertLineTableAdapter.getInstance(mContext).add(profileAlertLine);

        // Toutes les formulaires envoye //
        FormQuestionAnswers2TableAdapter.getInstance(mContext).clearForUpdating();
        // Saved forms and their answers are reset with clearForUpdating rather than clear. Both
        // resets sit before any new rows are added, so the inserts below are not erased.
        FormSaveTableAdapter.getInstance(mContext).clearForUpdating();

        // The three server lists are stored with the codes 3, 4 and 7 respectively, passed to the
        // adapter exactly as written here.
        ArrayList<Form> crmformtoSend = mApi.getProfileFormAwaiting(userId);
        FormSaveTableAdapter.getInstance(mContext).add(crmformtoSend, 3);

        ArrayList<Form> crmformunderTreatment = mApi.getProfileFormToTreat(userId);
        FormSaveTableAdapter.getInstance(mContext).add(crmformunderTreatment, 4);

        ArrayList<Form> crmformarchived = mApi.getProfileFormTreated(userId);
        FormSaveTableAdapter.getInstance(mContext).add(crmformarchived, 7);


        // Project form questions, items and linked items are appended to the tables cleared in the
        // "CF" steps, without a clear of their own.
        ArrayList<FormQuestion> projectFormQuestion = mApi.getOuvorageFormQuestion(userId);
        FormQuestionTableAdapter.getInstance(mContext).add(projectFormQuestion);

        ArrayList<FormQuestionItem> ouvorageFormQuestionItems = mApi.getOvourageFormQuestionItem(userId);
        FormQuestionItemTableAdapter.getInstance(mContext).add(ouvorageFormQuestionItems);

        ArrayList<Pair<String, String>> ovourageFormQuestionLinkedItem = mApi.getOvourageFormQuestionLinkedItem(userId);
        FormQuestionLinkedItemTableAdapter.getInstance(mContext).add(ovourageFormQuestionLinkedItem);

        // Read only after the three status inserts, so the map from response id to local save id
        // includes the rows just written. A form whose response id has no entry is skipped below
        // and gets no answers stored.
        Map<String,Long> idAndReponseId = FormSaveTableAdapter.getInstance(mContext).getIdAndReponseId();

        // For each form to treat that has a local save row, three requests collect its question
        // answers, item answers and directory answers. All of them are stored under that save id,
        // so 2 matching forms cost 6 requests.
        for (Form form : crmformunderTreatment) {
            Long saveId = idAndReponseId.get(form.getResponseId());
            if (saveId != null) {

                ArrayList<FormQuestionItem> formResponseList = mApi.getOvourageFormResponseListQuestion(form.getProjectId(), form.getId(), form.getResponseId());
                formResponseList.addAll(mApi.getOvourageResponseQuestionItems(form.getResponseId()));
                formResponseList.addAll(mApi.ouvrageFormResponseListQuestionAnnuaire(form.getResponseId()));
                FormQuestionAnswers2TableAdapter.getInstance(mContext).add(formResponseList, saveId);
            }
        }
        // Same three-request gathering for forms awaiting sending; forms without a local save id
        // are ignored.
        for (Form form : crmformtoSend) {
            Long saveId = idAndReponseId.get(form.getResponseId());
            if (saveId != null) {
                ArrayList<FormQuestionItem> formResponseList = mApi.getOvourageFormResponseListQuestion(form.getProjectId(), form.getId(), form.getResponseId());
                formResponseList.addAll(mApi.getOvourageResponseQuestionItems(form.getResponseId()));
                formResponseList.addAll(mApi.ouvrageFormResponseListQuestionAnnuaire(form.getResponseId()));
                FormQuestionAnswers2TableAdapter.getInstance(mContext).add(formResponseList, saveId);
            }
        }
        // Archived forms follow the same three requests and then two more for the linked fill
        // form, using its fill form id and fill form response id. An archived form therefore costs
        // 5 requests, and its stored answers combine both forms.
        for (Form form : crmformarchived) {
            Long saveId = idAndReponseId.get(form.getResponseId());
            if (saveId != null) {
                ArrayList<FormQuestionItem> formResponseList = mApi.getOvourageFormResponseListQuestion(form.getProjectId(), form.getId(), form.getResponseId());
                formResponseList.addAll(mApi.getOvourageResponseQuestionItems(form.getResponseId()));
                formResponseList.addAll(mApi.ouvrageFormResponseListQuestionAnnuaire(form.getResponseId()));

                formResponseList.addAll(mApi.getOvourageFormResponseListQuestion(form.getProjectId(), form.getFillFormId(), form.getFillFormResponseId()));
                formResponseList.addAll(mApi.getOvourageResponseQuestionItems(form.getFillFormResponseId()));

                FormQuestionAnswers2TableAdapter.getInstance(mContext).add(formResponseList, saveId);
            }
        }

        // profile //

        ProfileConfigTableAdapter.getInstance(mContext).add(mApi.crmMyProfileGetConfig());

        // The profile config above is added without a preceding clear and regardless of this flag;
        // everything inside this branch needs the profile-info flag.
        if (CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMProfileInfo()) {
            ProfileDataTableAdapter.getInstance(mContext).add(mApi.crmMyProfileGetDatas(userId), userId);


            List<FormQuestion> fqFormQuestionslist = mApi.getProfileFormQuestions(userId);
            // Indexes only the group questions by id; HashMap.put means a repeated id keeps the
            // last question. The map later decides how checked items are stored.
            Map<String, FormQuestion> mapQuestion = new HashMap<String, FormQuestion>();
            List<FormQuestion> fqFormQuestionsNotclasse = mApi.getProfileFormQuestionsGroup(userId);
            for (FormQuestion question : fqFormQuestionsNotclasse)
                mapQuestion.put(question.getId(), question);


            // Both question lists go into one table after a single clear. The answers table is
            // cleared here too before the loops below repopulate it.
            ProfileFormQuestionTableAdapter.getInstance(mContext).clear();
            ProfileFormQuestionTableAdapter.getInstance(mContext).add(fqFormQuestionslist);
            ProfileFormQuestionTableAdapter.getInstance(mContext).add(fqFormQuestionsNotclasse);
            ProfileFormQuestionAnswersTableAdapter.getInstance(mContext).clear();

            // Answers embedded in ungrouped questions get the user id and are stored under the
            // question id only; a question with an empty answer list adds nothing.
            for (FormQuestion question : fqFormQuestionslist) {
                if (question.getAnswers().size() > 0) {
                    for (FormQuestionItem item : question.getAnswers()) {
                        item.setUserId(userId);
                        ProfileFormQuestionAnswersTableAdapter.getInstance(mContext).add(item, question.getId());
                    }


                }
            }
            // Answers of group questions also receive the question id. They are stored with the
            // question's parent item id and the item's own section id.
            for (FormQuestion question : fqFormQuestionsNotclasse) {
                if (question.getAnswers().size() > 0) {
                    for (FormQuestionItem item : question.getAnswers()) {
                        item.setUserId(userId);
                        item.setQuestionId(question.getId());
                        item.setItemIdPere(item.getItemIdPere());

                        ProfileFormQuestionAnswersTableAdapter.getInstance(mContext).add(item, question.getId(), question.getItemIdPere(),item.getSectionId());
                    }


                }
            }
            // end group


            List<FormQuestionItem> fqFormQuestionsItemlist = mApi.getProfileFormQuestionItem(userId);
            // The item table is replaced; its checked items also feed the answers table below.
            ProfileFormQuestionItemTableAdapter.getInstance(mContext).clear();
            ProfileFormQuestionItemTableAdapter.getInstance(mContext).add(fqFormQuestionsItemlist);

            for (FormQuestionItem item : fqFormQuestionsItemlist) {


                // Only checked items become answers. An item whose question id is in mapQuestion
                // takes that question's parent item id and section id. For example, an item
                // pointing at group question Q stores Q's values, while an item whose question is
                // absent from the map is stored with its question id alone.
                if (item.isChecked()) {
                    if (mapQuestion.containsKey(item.getQuestionId())) {
                        FormQuestion question = mapQuestion.get(item.getQuestionId());
                        ProfileFormQuestionAnswersTableAdapter.getInstance(mContext).add(item, item.getQuestionId(), question.getItemIdPere(),question.getSectionId());
                    } else {
                        ProfileFormQuestionAnswersTableAdapter.getInstance(mContext).add(item, item.getQuestionId());
                    }
                }
            }
        }

        // Time-sheet categories are fully replaced. Time-sheet entries use clearForUpdate instead
        // of clear before the new list is added.
        if(CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMTimeSheet()) {

            // timesheet //

            ArrayList<ThemeCategory> categoryList = mApi.getTimeSheetCat(userId);
            TimeSheetCatTableAdapter.getInstance(mContext).clear();
            TimeSheetCatTableAdapter.getInstance(mContext).add(categoryList);

            ArrayList<TimeSheet> timeSheets = mApi.getMyTimeSheet(userId);
            TimeSheetTableAdapter.getInstance(mContext).clearForUpdate();
            TimeSheetTableAdapter.getInstance(mContext).add(timeSheets);

            // No clears follow in this block. The step, question, item, linked, DR, config and
            // data tables were all emptied earlier in this method, so the "TS" rows land beside
            // the "CF" rows rather than replacing them.
            ArrayList<FormStep> formStepsList = mApi.dynamicformGetStepList(userId, "TS");
            FormStepTableAdapter.getInstance(mContext).add(formStepsList);

            ArrayList<FormQuestion> formQuestions = mApi.getDynamicformGetQuestion(userId, "TS");
            FormQuestionTableAdapter.getInstance(mContext).add(formQuestions);

            ArrayList<FormQuestionItem> formQuestionsItem = mApi.dynamicformGetQuestionItem(userId, "TS");
            FormQuestionItemTableAdapter.getInstance(mContext).add(formQuestionsItem);

            ArrayList<Pair<String, String>> formQuestionsLinkedItem = mApi.dynamicformGetQuestionLinkedItem(userId, "TS");
            FormQuestionLinkedItemTableAdapter.getInstance(mContext).add(formQuestionsLinkedItem);

            ArrayList<Pair<Long, Long>> formQuestionsLinkedProfile = mApi.dynamicformGetQuestionLinkedProfileItem(userId, "TS");
            QuestionLinkedProfileTableAdapter.getInstance(mContext).add(formQuestionsLinkedProfile);


            // The repository list is appended to the DR rows stored for "CF" earlier in this run.
            ArrayList<DR> drList2 = mApi.getDataRepositoryList(userId, "TS");
            DRTableAdapter.getInstance(IApplication.getInstance()).add(drList2);

            // Each repository again costs two requests, one for its config and one for its data.
            for (DR dr : drList2) {
                ArrayList<DRConfigObject> drConfigObjectArrayList = mApi.getDataRepositoryConfig(userId, dr.getId());
                DRConfigTableAdapter.getInstance(IApplication.getInstance()).add(drConfigObjectArrayList);

                ArrayList<DRData> drDataArrayList = mApi.getDataRepositoryGetData(userId, dr.getId());
                DRDataTableAdapter.getInstance(IApplication.getInstance()).add(drDataArrayList);
            }
        }
        // The Void result carries nothing; the outcome is visible only through the tables written
        // above.
        return null;
    }


}
