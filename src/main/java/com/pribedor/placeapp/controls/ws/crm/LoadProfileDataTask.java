/*
 * Downloads a user's CRM data through mApi and copies it into local tables, one data set at a
 * time, publishing a rounded percentage after each step. callApiMethod runs a fixed sequence. For
 * most data sets it fetches the list, clears the matching table adapter and adds the new rows.
 * Later steps append to tables that earlier steps cleared, so the order of the steps matters. Two
 * flags from CRMConfigsHelper switch on an optional profile-info block and an optional timesheet
 * block, and each enlarges the progress denominator; onProgressUpdate forwards each percentage to
 * an ExtendedApiListener.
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
import com.pribedor.placeapp.controls.db.crm.digital.GraphicColumnTableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.GraphicTableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.GraphicXData2TableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.GraphicXDataTableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.GraphicYDataTableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.GroupTableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.MessageTableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.ProfileAlertLineTableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.ProfileAlertTableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.Team2TableAdapter;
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
import com.pribedor.placeapp.controls.db.crm.profile.FormSignalTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.FormStepTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.FormTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.ProfileConfigTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.ProfileDataTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.ProfileFormQuestionAnswersTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.ProfileFormQuestionItemTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.ProfileFormQuestionLinkedItemTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.ProfileFormQuestionTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.QuestionLinkedProfileTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.SpecificModuleHSTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.SpecificModulePLTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.SpecificModuleSMTableAdapter;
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
import com.pribedor.placeapp.objects.crm.GraphicColumnData;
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
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Task with a Void result: callApiMethod changes the local tables and returns null, so its outcome
 * is the state of those tables rather than a returned value.
 */
public class LoadProfileDataTask extends BaseCRMTask<Void> {

    /**
     * Count of finished steps; each step adds one just before publishing. It is not reset inside
     * callApiMethod, so it starts from zero only on a new instance.
     */
    int progress=0;
    /**
     * Denominator for the published percentage. The initial 3 is overwritten at the start of
     * callApiMethod, before any percentage is computed, so it never takes part in a calculation.
     */
    int maxProgress=3;



    /**
     * User whose data is fetched; most mApi calls receive it, and it is also the key under which
     * the profile data rows are removed and added.
     */
    String userId;
    Executor executor;
    /**
     * Keeps the user id and the executor; the context and listener go to BaseCRMTask, and
     * mContext, mListener and mApi used below are not declared in this class.
     */
    public LoadProfileDataTask(Context context, @Nullable ApiListener<Void> listener,String userId, Executor executor) {
        super(context, listener);
        this.userId=userId;
        this.executor=executor;
    }

    @Override
    protected Void callApiMethod() throws Exception {
        // Sets the step budget before the first publish: 40 for the steps that always run, 4 more
        // for the profile-info block and 10 more for the timesheet block. For example, with both
        // flags off the first step publishes round(1*100/40) = round(2.5) = 3.
        maxProgress=40;
        // Reserves the 4 steps that the profile-info block further down publishes.
        if (CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMProfileInfo()){
            //Les infos de profile
            maxProgress+=4;
        }
        // Reserves the 10 steps that the timesheet block further down publishes.
        if (CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMTimeSheet()){
            //Les valeurs pour le tmesheet
            maxProgress+=10;
        }

        //Les themes
        ArrayList<Fournisseur> crmThemeList = mApi.getCRMThemeList();
        // Most steps follow this order: fetch first, then clear, then add. If the mApi call
        // throws, this table keeps its old rows, while tables that earlier steps already replaced
        // stay replaced.
        ThemeTableAdapter mThemeTableAdapter = ThemeTableAdapter.getInstance(mContext);
        mThemeTableAdapter.clear();
        mThemeTableAdapter.add(crmThemeList);
        progress++;
        // Percentage = progress * 100 / maxProgress, computed in float and rounded to an int by
        // Math.round. For example, with maxProgress 54 (both flags on), step 1 gives 1.85, which
        // rounds to 2, and step 27 gives exactly 50.
        publishProgress(java.lang.Math.round(progress * 100f / maxProgress));
        //La liste des  groupes
        ArrayList<DigitalGroup> digitalGroup = mApi.getDigitalGroup(userId);
        // Groups for this user replace the whole group table.
        GroupTableAdapter mGroupTableAdapter = GroupTableAdapter.getInstance(mContext);
        mGroupTableAdapter.clear();
        mGroupTableAdapter.add(digitalGroup);
        progress++;
        publishProgress(java.lang.Math.round(progress * 100f / maxProgress));
        //La liste des  équipes
        ArrayList<OvourageTeam> digitalTeamList = mApi.getDigitalTeamList(userId);
        // Teams replace the whole team table, separately from the team list stored next in
        // Team2TableAdapter.
        TeamTableAdapter mTeamTableAdapter = TeamTableAdapter.getInstance(mContext);
        mTeamTableAdapter.clear();
        mTeamTableAdapter.add(digitalTeamList);
        progress++;
        publishProgress(java.lang.Math.round(progress * 100f / maxProgress));

        //La question sur les équipes pour les post
        ArrayList<OvourageTeam> ovourageTeams=mApi.digitalGroupGetTeamListQuestion(userId);
        // A second team list, fetched with a different call, goes to its own table; it is cleared
        // and refilled in the same way as the others.
        Team2TableAdapter.getInstance(mContext).clear();
        Team2TableAdapter.getInstance(mContext).add(ovourageTeams);
        progress++;
        publishProgress(java.lang.Math.round(progress * 100f / maxProgress));

        //La liste des messages
        ArrayList<com.pribedor.placeapp.objects.crm.AdsMessage> digitalMessageList = mApi.getDigitalMessageList(userId);
        // Messages are stored as AdsMessage objects; the full class name is written out in the
        // declaration above.
        MessageTableAdapter mMessageTableAdapter = MessageTableAdapter.getInstance(mContext);
        mMessageTableAdapter.clear();
        mMessageTableAdapter.add(digitalMessageList);
        progress++;
        publishProgress(java.lang.Math.round(progress * 100f / maxProgress));

        //Les graphiques   à afficher
        ArrayList<DigitalGraphic> digitalGroupGraphicList = mApi.getDigitalGroupGraphicList(userId);
        // The graphics list is stored first; the column and X/Y data sets that follow fill their
        // own tables.
        GraphicTableAdapter mGraphicTableAdapter = GraphicTableAdapter.getInstance(mContext);
        mGraphicTableAdapter.clear();
        mGraphicTableAdapter.add(digitalGroupGraphicList);
        progress++;
        publishProgress(java.lang.Math.round(progress * 100f / maxProgress));

        //Les colone à utilisé
        ArrayList<GraphicColumn> digitalGraphicColumnYList = mApi.getDigitalGraphicColumnYList(userId);
        // Y columns replace the column table in one clear-and-add step.
        GraphicColumnTableAdapter.getInstance(mContext).clear();
        GraphicColumnTableAdapter.getInstance(mContext).add(digitalGraphicColumnYList);
        progress++;
        publishProgress(java.lang.Math.round(progress * 100f / maxProgress));

        //Les données de graphique en X
        ArrayList<GraphicColumnData> digitalGraphicColumnXGetData = mApi.getDigitalGraphicColumnXGetData(userId);
        // X data for the graphics, fetched and stored independently of the Y data below.
        GraphicXDataTableAdapter.getInstance(mContext).clear();
        GraphicXDataTableAdapter.getInstance(mContext).add(digitalGraphicColumnXGetData);
        progress++;
        publishProgress(java.lang.Math.round(progress * 100f / maxProgress));

        //Les données de graphique en Y
        ArrayList<GraphicColumnData> digitalGraphicColumnYGetData = mApi.getDigitalGraphicColumnYGetData(userId);
        GraphicYDataTableAdapter.getInstance(mContext).clear();
        GraphicYDataTableAdapter.getInstance(mContext).add(digitalGraphicColumnYGetData);
        progress++;
        publishProgress(java.lang.Math.round(progress * 100f / maxProgress));




        //Les données de graphique en X
        ArrayList<GraphicColumnData> digitalGraphicColumnXGetDataV2 = mApi.getDigitalGraphicColumnXGetDataV2(userId);
        // A second X data set from a separate call, kept in GraphicXData2TableAdapter apart from
        // the table filled just above.
        GraphicXData2TableAdapter.getInstance(mContext).clear();
        GraphicXData2TableAdapter.getInstance(mContext).add(digitalGraphicColumnXGetDataV2);
        progress++;
        publishProgress(java.lang.Math.round(progress * 100f / maxProgress));








        //La liste des tapes des formulaires
        ArrayList<FormStep> formSteps = mApi.dynamicformGetStepList(userId, "CF");
        // Only the "CF" steps are stored here. The timesheet block later appends its "TS" steps to
        // this same table without clearing it, so it depends on this clear having run first.
        FormStepTableAdapter.getInstance(mContext).clear();
        FormStepTableAdapter.getInstance(mContext).add(formSteps);
        progress++;
        publishProgress(java.lang.Math.round(progress * 100f / maxProgress));

        //La liste des formulaires
        ArrayList<Form> profileForms = mApi.profileGetFormList(userId);
        // Cleared here. The timesheet block later appends forms fetched with code "TS" to this
        // table, and those rows survive only because they come after this clear.
        FormTableAdapter.getInstance(mContext).clear();
        FormTableAdapter.getInstance(mContext).add(profileForms);
        progress++;
        publishProgress(java.lang.Math.round(progress * 100f / maxProgress));

        //La liste des signalements
        ArrayList<Form> signalForms=mApi.getProfileSignalFormList(userId);
        // Signal forms have their own table, separate from the profile forms above.
        FormSignalTableAdapter.getInstance(mContext).clear();
        FormSignalTableAdapter.getInstance(mContext).add(signalForms);
        progress++;
        publishProgress(java.lang.Math.round(progress * 100f / maxProgress));

        //La liste des questions des formulaires
        ArrayList<FormQuestion> formQuestions = mApi.getDynamicformGetQuestion(userId, "CF");
        // The "CF" and "SG" questions are merged into one list before the table is cleared, so
        // after this step the table holds both. The items, linked items and data repositories
        // below follow the same pattern.
        formQuestions.addAll(mApi.getDynamicformGetQuestion(userId, "SG"));
        // Later steps add more rows to this table without clearing it: the form-fill questions
        // further down and, when enabled, the "TS" questions.
        FormQuestionTableAdapter.getInstance(mContext).clear();
        FormQuestionTableAdapter.getInstance(mContext).add(formQuestions);
        progress++;
        publishProgress(java.lang.Math.round(progress * 100f / maxProgress));

        //Les Items de Questions de formulaires
        ArrayList<FormQuestionItem> formQuestionItems = mApi.dynamicformGetQuestionItem(userId, "CF");
        formQuestionItems.addAll(mApi.dynamicformGetQuestionItem(userId, "SG"));
        FormQuestionItemTableAdapter.getInstance(mContext).clear();
        FormQuestionItemTableAdapter.getInstance(mContext).add(formQuestionItems);
        progress++;
        publishProgress(java.lang.Math.round(progress * 100f / maxProgress));

        //Les liens entre les questions et les items
        ArrayList<Pair<String, String>> formQuestionLinkedItems = mApi.dynamicformGetQuestionLinkedItem(userId, "CF");
        formQuestionLinkedItems.addAll(mApi.dynamicformGetQuestionLinkedItem(userId,"SG"));
        FormQuestionLinkedItemTableAdapter.getInstance(mContext).clear();
        FormQuestionLinkedItemTableAdapter.getInstance(mContext).add(formQuestionLinkedItems);
        progress++;
        publishProgress(java.lang.Math.round(progress * 100f / maxProgress));

        //Les questions Lié au profile
        ArrayList<Pair<Long, Long>> formQLPItems = mApi.crmFormGetQuestionLinkedProfileItem(userId);
        QuestionLinkedProfileTableAdapter.getInstance(mContext).clear();
        QuestionLinkedProfileTableAdapter.getInstance(mContext).add(formQLPItems);
        progress++;
        publishProgress(java.lang.Math.round(progress * 100f / maxProgress));

        //les dépots de donnés
        ArrayList<DR> drs = mApi.getDataRepositoryList(userId, "CF");
        // drs now holds both the "CF" and the "SG" repositories. The loop below fetches
        // configuration and data for every one of them.
        drs.addAll(mApi.getDataRepositoryList(userId, "SG"));
        DRTableAdapter.getInstance(IApplication.getInstance()).clear();
        DRTableAdapter.getInstance(IApplication.getInstance()).add(drs);
        progress++;
        publishProgress(java.lang.Math.round(progress * 100f / maxProgress));

        //Les info et données des dépots de donnés
        DRConfigTableAdapter.getInstance(IApplication.getInstance()).clear();
        DRDataTableAdapter.getInstance(IApplication.getInstance()).clear();
        // Each repository makes two mApi calls, yet the whole loop counts as a single progress
        // step. With an empty drs, only the two clears above take effect.
        for (DR dr:drs){
            //Les info
            ArrayList<DRConfigObject> dataRepositoryConfig = mApi.getDataRepositoryConfig(userId, dr.getId());
            DRConfigTableAdapter.getInstance(IApplication.getInstance()).remove(dr.getId());
            DRConfigTableAdapter.getInstance(IApplication.getInstance()).add(dataRepositoryConfig);
            //Les données
            ArrayList<DRData> datum = mApi.getDataRepositoryGetData(userId,dr.getId());
            DRDataTableAdapter.getInstance(IApplication.getInstance()).remove(dr.getId());
            DRDataTableAdapter.getInstance(IApplication.getInstance()).add(datum);
        }
        // One step for the whole repository loop, however many repositories it processed.
        progress++;
        publishProgress(java.lang.Math.round(progress * 100f / maxProgress));

        //La liste des d"vénements des formulaires.
        ArrayList<FormEvent> formEvents = mApi.getFormEvent(userId);
        // Form events replace their table in one step, before the event categories and events.
        FormEventTableAdapter.getInstance(mContext).clear();
        FormEventTableAdapter.getInstance(mContext).add(formEvents);
        progress++;
        publishProgress(java.lang.Math.round(progress * 100f / maxProgress));

        //La liste des catégorie d'evennement
        ArrayList<EventCategory> eventCats=mApi.getProfileEventCategoryList(userId);
        EventCategoryTableAdapter.getInstance(mContext).clear();
        EventCategoryTableAdapter.getInstance(mContext).add(eventCats);
        progress++;
        publishProgress(java.lang.Math.round(progress * 100f / maxProgress));

        //La liste des événements
        ArrayList<Event> events = mApi.profileGetEventList(userId);
        // Events replace the event table. Their questions, items and question-item links follow,
        // each in its own table.
        EventTableAdapter.getInstance(mContext).clear();
        EventTableAdapter.getInstance(mContext).add(events);
        progress++;
        publishProgress(java.lang.Math.round(progress * 100f / maxProgress));

        //Les questions  des événements
        ArrayList<FormQuestion> eventQuestions = mApi.getDigitalEventQuestions(userId);
        EventQuestionTableAdapter.getInstance(mContext).clear();
        EventQuestionTableAdapter.getInstance(mContext).add(eventQuestions);
        progress++;
        publishProgress(java.lang.Math.round(progress * 100f / maxProgress));

        //Les tems de questions  des événements
        ArrayList<FormQuestionItem> eventItems = mApi.getDigitalEventItem(userId);
        // Event question items are kept apart from the form question items stored earlier.
        EventQuestionItemTableAdapter.getInstance(mContext).clear();
        EventQuestionItemTableAdapter.getInstance(mContext).add(eventItems);
        progress++;
        publishProgress(java.lang.Math.round(progress * 100f / maxProgress));

        //Les liens entre questions événements et items
        ArrayList<Pair<String, String>> eventLinkedItems = mApi.getEventQuestionLinkedItem(userId);
        EventQuestionLinkedItemTableAdapter.getInstance(mContext).clear();
        EventQuestionLinkedItemTableAdapter.getInstance(mContext).add(eventLinkedItems);
        progress++;
        publishProgress(java.lang.Math.round(progress * 100f / maxProgress));

        //Les questions  des réponses des événements formulaire
        ArrayList<FormQuestionItem> formResponseList =mApi.getProfileEventFormResponseListQuestion(userId);
        // The event-form response questions and the event response question items are merged into
        // one list and stored together in one table.
        formResponseList.addAll( mApi.getProfileEventResponseQuestionItems(userId));
        EventQuestionAnswers2TableAdapter.getInstance(mContext).clear();
        EventQuestionAnswers2TableAdapter.getInstance(mContext).add(formResponseList);
        progress++;
        publishProgress(java.lang.Math.round(progress * 100f / maxProgress));

        //La liste des événements a traités
        ArrayList<ProfileAlert> alerts = mApi.profileGetAlertList(userId);
        // Alerts and, in the next step, their lines each fully replace their own tables.
        ProfileAlertTableAdapter.getInstance(mContext).clear();
        ProfileAlertTableAdapter.getInstance(mContext).add(alerts);
        progress++;
        publishProgress(java.lang.Math.round(progress * 100f / maxProgress));

        //La liste des lignes des événements a traités
        ArrayList<ProfileAlertLine> lines = mApi.profileGetAlertLineList(userId);
        ProfileAlertLineTableAdapter.getInstance(mContext).clear();
        ProfileAlertLineTableAdapter.getInstance(mContext).add(lines);
        progress++;
        publishProgress(java.lang.Math.round(progress * 100f / maxProgress));



        //Nétoyons la table des questions des réponses
        FormQuestionAnswers2TableAdapter.getInstance(mContext).clearForUpdating();

        // Prepares the form-save table before the three form lists below are added to it.
        FormSaveTableAdapter.getInstance(mContext).clearForUpdating();

        //La liste des formulaires ayant été versé dans le profile
        ArrayList<Form> profileFormAwaiting = mApi.getProfileFormAwaiting(userId);
        // Each of the three form lists goes into this same table with a different integer
        // argument: 3 here, 4 for the forms to treat and 7 for the treated forms.
        FormSaveTableAdapter.getInstance(mContext).add(profileFormAwaiting,3);
        progress++;
        publishProgress(java.lang.Math.round(progress * 100f / maxProgress));



        //La liste des formulaires de profile a traité
        ArrayList<Form> profileFormToTreat = mApi.getProfileFormToTreat(userId);
        FormSaveTableAdapter.getInstance(mContext).add(profileFormToTreat,4);
        progress++;
        publishProgress(java.lang.Math.round(progress * 100f / maxProgress));

        //La liste des formulaires de profile a leviers
        ArrayList<Form> profileFormTreated = mApi.getProfileFormTreated(userId);
        FormSaveTableAdapter.getInstance(mContext).add(profileFormTreated,7);
        progress++;
        publishProgress(java.lang.Math.round(progress * 100f / maxProgress));



        //La liste des questions-réponses des formulaires  à afficher
        ArrayList<FormQuestion> formFillQuestion = mApi.getOuvorageFormQuestion(userId);
        // Appends the form-fill questions to the question table that already holds the "CF" and
        // "SG" questions. There is no clear here, so those rows stay.
        FormQuestionTableAdapter.getInstance(mContext).add(formFillQuestion);
        progress++;
        publishProgress(java.lang.Math.round(progress * 100f / maxProgress));

        //La liste des questions-réponses des formulaires  à afficher
        ArrayList<FormQuestionItem> formFillQuestionItems = mApi.getOvourageFormQuestionItem(userId);
        // Appends the form-fill question items to the item table that was filled with "CF" and
        // "SG" items earlier.
        FormQuestionItemTableAdapter.getInstance(mContext).add(formFillQuestionItems);
        progress++;
        publishProgress(java.lang.Math.round(progress * 100f / maxProgress));

        //La liste des questions-réponses des formulaires  à afficher
        ArrayList<Pair<String, String>> formFillQuestionLinkedItems = mApi.getOvourageFormQuestionLinkedItem(userId);
        // Appends the form-fill question-item links to the links stored from "CF" and "SG"
        // earlier.
        FormQuestionLinkedItemTableAdapter.getInstance(mContext).add(formFillQuestionLinkedItems);
        progress++;
        publishProgress(java.lang.Math.round(progress * 100f / maxProgress));



        // Read only after all three form lists were added to the form-save table, so lookups below
        // can find response ids from any of them. The map goes from a response id string to the
        // Long under which that form's answers are stored.
        Map<String, Long> idAndReponseId = FormSaveTableAdapter.getInstance(mContext).getIdAndReponseId();

        // For each form to treat, answers are fetched only when its response id has an entry in
        // the map. A null lookup skips the form without any API call. Three lists are merged: the
        // response-list questions, the response question items and the list from
        // ouvrageFormResponseListQuestionAnnuaire.
        for (Form f : profileFormToTreat) {
            //Les  Réponses  des formulaires  à afficher
            Long indice = idAndReponseId.get(f.getResponseId());
            if(indice!=null){
                ArrayList<FormQuestionItem> formFillReponses = mApi.getOvourageFormResponseListQuestion(f.getProjectId(),
                        f.getId(), f.getResponseId());
                formFillReponses.addAll(mApi.getOvourageResponseQuestionItems(f.getResponseId()));
                formFillReponses.addAll(mApi.ouvrageFormResponseListQuestionAnnuaire(f.getResponseId()));
                FormQuestionAnswers2TableAdapter.getInstance(mContext).add(formFillReponses, indice);
            }
        }
        progress++;
        publishProgress(java.lang.Math.round(progress * 100f / maxProgress));

        // Same lookup and three-part merge as the loop above, for the awaiting forms; this step
        // publishes once, after the whole loop.
        for (Form f : profileFormAwaiting) {
            //La liste des Réponses  des formulaires  à afficher
            Long indice = idAndReponseId.get(f.getResponseId());
            if(indice!=null){
                ArrayList<FormQuestionItem> formFillReponses = mApi.getOvourageFormResponseListQuestion(f.getProjectId(),
                        f.getId(), f.getResponseId());
                formFillReponses.addAll(mApi.getOvourageResponseQuestionItems(f.getResponseId()));
                formFillReponses.addAll(mApi.ouvrageFormResponseListQuestionAnnuaire(f.getResponseId()));
                FormQuestionAnswers2TableAdapter.getInstance(mContext).add(formFillReponses, indice);

            }
        }
        progress++;
        publishProgress(java.lang.Math.round(progress * 100f / maxProgress));



        // Treated forms get two more lists on top of the usual three: the response-list questions
        // and the response items of the linked fill form, addressed through getFillFormId and
        // getFillFormResponseId. All five lists are stored under the form's own Long key.
        for (Form f : profileFormTreated) {
            //Les Réponses  des formulaires  à afficher
            Long indice = idAndReponseId.get(f.getResponseId());
            if(indice!=null){
                ArrayList<FormQuestionItem> formFillReponses = mApi.getOvourageFormResponseListQuestion(f.getProjectId(),
                        f.getId(), f.getResponseId());
                formFillReponses.addAll(mApi.getOvourageResponseQuestionItems(f.getResponseId()));
                formFillReponses.addAll(mApi.ouvrageFormResponseListQuestionAnnuaire(f.getResponseId()));
                formFillReponses.addAll(mApi.getOvourageFormResponseListQuestion(f.getProjectId(),f.getFillFormId(),f.getFillFormResponseId()));
                formFillReponses.addAll(mApi.getOvourageResponseQuestionItems(f.getFillFormResponseId()));
                FormQuestionAnswers2TableAdapter.getInstance(mContext).add(formFillReponses, indice);

            }
        }
        progress++;
        publishProgress(java.lang.Math.round(progress * 100f / maxProgress));


        //La configuration a afficher
        ProfileConfigTableAdapter.getInstance(mContext).add(mApi.crmMyProfileGetConfig());
        // The profile-info block publishes 4 steps, matching the 4 added to maxProgress at the
        // start.
        if (CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMProfileInfo()){
            //Les infos du profile

            //Nétoyons les anciennes valeurs pour le profil si elles  existent
            ProfileDataTableAdapter.getInstance(IApplication.getInstance()).remove(userId);

            //L'objet qui contient les infos de profile
            ProfileDataTableAdapter.getInstance(mContext).add(mApi.crmMyProfileGetDatas(userId), userId);
            progress++;
            publishProgress(java.lang.Math.round(progress * 100f / maxProgress));


            //Les questions du profile
            ArrayList<FormQuestion> formQuestions1=mApi.getProfileFormQuestions(userId);
            // Index of the group questions by id, used later to give checked items the parent item
            // and section of their group question. Only formQuestions2 feeds it, and a repeated id
            // overwrites the earlier entry in the HashMap.
            Map<String, FormQuestion> stringFormQuestionHashMap = new HashMap<>();
            ArrayList<FormQuestion> formQuestions2=mApi.getProfileFormQuestionsGroup(userId);
            for (FormQuestion fq:formQuestions2){
                stringFormQuestionHashMap.put(fq.getId(),fq);
            }

            //Mettons a jours les questions
            ProfileFormQuestionTableAdapter profileFormQuestionTableAdapter = ProfileFormQuestionTableAdapter.getInstance(mContext);
            // Both question lists go into one freshly cleared table: the plain list first, then
            // the group list.
            profileFormQuestionTableAdapter.clear();
            profileFormQuestionTableAdapter.add(formQuestions1);
            profileFormQuestionTableAdapter.add(formQuestions2);
            progress++;
            publishProgress(java.lang.Math.round(progress * 100f / maxProgress));

            //Ajoutons les items-réponses possibles
            ProfileFormQuestionAnswersTableAdapter.getInstance(mContext).clear();
            // Plain questions store each answer with only the question id. getAnswers must not
            // return null, because size() is called on it; an empty list adds nothing.
            for(FormQuestion q:formQuestions1){
                if (q.getAnswers().size()>0){
                    for (FormQuestionItem item:q.getAnswers()){
                        item.setUserId(userId);
                        ProfileFormQuestionAnswersTableAdapter.getInstance(mContext).add(item, q.getId());
                    }
                }
            }


            // Group answers also receive the question id on the item itself. They are stored with
            // the question's parent item id and the item's own section id.
            for(FormQuestion q:formQuestions2){
                if (q.getAnswers().size()>0){
                    for (FormQuestionItem item:q.getAnswers()) {
                        item.setUserId(userId);
                        item.setQuestionId(q.getId());
                        item.setItemIdPere(item.getItemIdPere());
                        ProfileFormQuestionAnswersTableAdapter.getInstance(mContext).add(item, q.getId(), q.getItemIdPere(), item.getSectionId());
                    }
                }
            }
            progress++;
            publishProgress(java.lang.Math.round(progress * 100f / maxProgress));

            //Les items pour les question liées
            List<FormQuestionItem> formQuestionItems2 = mApi.getProfileFormQuestionItem(userId);
            // Items of linked questions replace their own table. The checked ones are also copied
            // into the answers table below.
            ProfileFormQuestionItemTableAdapter profileFormQuestionItemTableAdapter = ProfileFormQuestionItemTableAdapter.getInstance(mContext);
            profileFormQuestionItemTableAdapter.clear();
            profileFormQuestionItemTableAdapter.add(formQuestionItems2);

            // Only checked items become answers. If the item's question id is a group question,
            // the parent item and section come from that question; otherwise only the question id
            // is stored. For example, an item whose questionId is "Q1", with no "Q1" in the map,
            // takes the two-argument add.
            for (FormQuestionItem q:formQuestionItems2){
                if (q.isChecked()){
                    if (stringFormQuestionHashMap.containsKey(q.getQuestionId())){
                        FormQuestion formQuestion = stringFormQuestionHashMap.get(q.getQuestionId());
                        ProfileFormQuestionAnswersTableAdapter.getInstance(mContext).add(q, q.getQuestionId(),formQuestion.getItemIdPere(),formQuestion.getSectionId());
                    }else
                        ProfileFormQuestionAnswersTableAdapter.getInstance(mContext).add(q, q.getQuestionId());
                }
            }
            // The linked-item pairs are added without any clear of that table in this method.
            ArrayList<Pair<String, String>> pairArrayList = mApi.profileGetFormLinkedItems(userId);
            ProfileFormQuestionLinkedItemTableAdapter.getInstance(mContext).add(pairArrayList);
            progress++;
            publishProgress(java.lang.Math.round(progress * 100f / maxProgress));

        }

        // The timesheet block publishes 10 steps, matching the 10 reserved at the start. Except
        // for the categories and the timesheets, each step appends "TS" rows to tables cleared
        // earlier in this method, so the block must stay after those clears.
        if (CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMTimeSheet()){
            //Les catégories de temps
            ArrayList<ThemeCategory> categories=mApi.getTimeSheetCat(userId);
            TimeSheetCatTableAdapter.getInstance(mContext).clear();
            TimeSheetCatTableAdapter.getInstance(mContext).add(categories);
            progress++;
            publishProgress(java.lang.Math.round(progress * 100f / maxProgress));

            //Mon Time Shit
            ArrayList<TimeSheet> timeSheets = mApi.getMyTimeSheet(userId);
            // The timesheet table is prepared with clearForUpdate rather than clear before the
            // fetched timesheets are added.
            TimeSheetTableAdapter.getInstance(mContext).clearForUpdate();
            TimeSheetTableAdapter.getInstance(mContext).add(timeSheets);
            progress++;
            publishProgress(java.lang.Math.round(progress * 100f / maxProgress));


            //Les formulaires de TS
            ArrayList<Form> tsForms = mApi.dynamicformFormList(userId, "TS");
            // "TS" forms join the "CF" profile forms already in the form table.
            FormTableAdapter.getInstance(mContext).add(tsForms);
            progress++;
            publishProgress(java.lang.Math.round(progress * 100f / maxProgress));


            //Les tapes de TS
            ArrayList<FormStep> mTSFormSteps = mApi.dynamicformGetStepList(userId, "TS");
            FormStepTableAdapter.getInstance(mContext).add(mTSFormSteps);
            progress++;
            publishProgress(java.lang.Math.round(progress * 100f / maxProgress));

            //Les questions de TS
            ArrayList<FormQuestion> mTSFormQuestions = mApi.getDynamicformGetQuestion(userId, "TS");
            FormQuestionTableAdapter.getInstance(mContext).add(mTSFormQuestions);
            progress++;
            publishProgress(java.lang.Math.round(progress * 100f / maxProgress));

            //Les items de question de TS
            ArrayList<FormQuestionItem> mTSFormQuestionItems = mApi.dynamicformGetQuestionItem(userId, "TS");
            FormQuestionItemTableAdapter.getInstance(mContext).add(mTSFormQuestionItems);
            progress++;
            publishProgress(java.lang.Math.round(progress * 100f / maxProgress));

            //Les liens entre questions et items de TS
            ArrayList<Pair<String, String>> questionLinkedItems = mApi.dynamicformGetQuestionLinkedItem(userId, "TS");
            FormQuestionLinkedItemTableAdapter.getInstance(mContext).add(questionLinkedItems);
            progress++;
            publishProgress(java.lang.Math.round(progress * 100f / maxProgress));

            //Les question liés à des éléments du profil de TS
            ArrayList<Pair<Long, Long>>  mTSFormQuestionLinkedProfileItems = mApi.dynamicformGetQuestionLinkedProfileItem(userId, "TS");
            QuestionLinkedProfileTableAdapter.getInstance(mContext).add( mTSFormQuestionLinkedProfileItems);
            progress++;
            publishProgress(java.lang.Math.round(progress * 100f / maxProgress));

            //les dépots de donnés
            ArrayList<DR> drs1 = mApi.getDataRepositoryList(userId, "TS");
            // The "TS" repositories are appended to the repository table without clearing it, so
            // the "CF" and "SG" repositories stored earlier remain.
            DRTableAdapter.getInstance(IApplication.getInstance()).add(drs1);
            progress++;
            publishProgress(java.lang.Math.round(progress * 100f / maxProgress));

            //Les info et données des dépots de donnés
            for (DR dr:drs1){
                //Les info
                ArrayList<DRConfigObject> dataRepositoryConfig = mApi.getDataRepositoryConfig(userId, dr.getId());
                // No table-wide clear precedes this loop. Only the rows under the current
                // repository id are removed before its fresh configuration and data are added.
                DRConfigTableAdapter.getInstance(IApplication.getInstance()).remove(dr.getId());
                DRConfigTableAdapter.getInstance(IApplication.getInstance()).add(dataRepositoryConfig);
                //Les données
                ArrayList<DRData> datum = mApi.getDataRepositoryGetData(userId,dr.getId());
                DRDataTableAdapter.getInstance(IApplication.getInstance()).remove(dr.getId());
                DRDataTableAdapter.getInstance(IApplication.getInstance()).add(datum);
            }
            progress++;
            publishProgress(java.lang.Math.round(progress * 100f / maxProgress));
        }



        //Les informations sur les modules Spécifiques
        ArrayList<SpecificModulePL> specificModulePLArrayList = mApi.digitalGroupGetSectionPS(userId);
        SpecificModulePLTableAdapter.getInstance(IApplication.getInstance()).clear();
        SpecificModulePLTableAdapter.getInstance(IApplication.getInstance()).add( specificModulePLArrayList);

        ArrayList<SpecificModuleSM> specificModuleSMS = mApi.digitalGroupGetSectionSM(userId);
        SpecificModuleSMTableAdapter.getInstance(IApplication.getInstance()).clear();
        SpecificModuleSMTableAdapter.getInstance(IApplication.getInstance()).add(   specificModuleSMS);

        ArrayList<SpecificModuleHS> specificModuleHSArrayList = mApi.digitalGroupGetSectionHS(userId);
        SpecificModuleHSTableAdapter.getInstance(IApplication.getInstance()).clear();
        SpecificModuleHSTableAdapter.getInstance(IApplication.getInstance()).add(specificModuleHSArrayList);

        // Null is returned because the result type is Void; all results live in the tables.
        return null;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);
        // values[0] is passed to onUpdate only when the listener is an ExtendedApiListener and the
        // value is an Integer. Any other listener or value gets nothing beyond the base class
        // handling.
        if(mListener instanceof ExtendedApiListener && values[0] instanceof Integer){
            ((ExtendedApiListener)mListener).onUpdate(this,(Integer)values[0]);
        }
    }

}
