/*
 * Pulls every saved answer for one form response from the CRM API and rewrites the local copies
 * for that response. The question list comes from the local question table, and each question's
 * type code picks which API calls run. Their items pile into one list, while user entries gather
 * into a map that is sent with the final text-answer call. Data-repository answers are then
 * replaced, the collected items replace the stored answers for the response id, and the response's
 * status is set to true in the profile response table.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.db.crm.profile.DRAnswer3TableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.FormQuestionAnswers3TableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.FormQuestionTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.ProfileFormResponseTableAdapter;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.objects.crm.DRAnswer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LoadDigitalFormResponseTask extends BaseCRMTask<Void>{
    /**
     * userId is only used to fetch the data-repository answers; form supplies the form id and the
     * response id that every call uses.
     */
    String userId;
    Form form;

    public LoadDigitalFormResponseTask(Context context,
                                       @Nullable ApiListener<Void> listener,
                                       String userId,
                                       Form form){
        super(context, listener);
        this.userId = userId;
        this.form = form;
    }

    @Override
    protected Void callApiMethod() throws Exception {

        //Retrieve the list of defined question for the questions
        ArrayList<FormQuestion> questions = FormQuestionTableAdapter.getInstance(IApplication.getInstance()).getQuestions(form.getId(), 0L, false);
        ArrayList<FormQuestionItem> formQuestionItems = new ArrayList<>();
        // Entries from every MU, OU, UM and UN question, linked ones included, are merged here; a
        // key returned twice keeps the value from the later question.
        Map<Long, String> userList = new HashMap<>();

        //Retrieve the answer to the questions
        for(FormQuestion fq : questions){
            // A type code that matches none of the branches below gets no fetch and adds nothing.
            if(fq.getType().equals("MU") || fq.getType().equals("OU")) {
                userList.putAll(mApi.dynamicformListResponseQuestionGroup2(form.getResponseId(), fq.getId()));
                formQuestionItems.addAll(mApi.digitalGroupGetFormListResponseQuestionAnnuaire(form.getResponseId(), fq.getId(), false));
            }
            else if(fq.getType().equals("UM") || fq.getType().equals("UN")){
                // Same two calls as MU/OU, differing only by passing true as the last argument of
                // the annuaire call.
                userList.putAll(mApi.dynamicformListResponseQuestionGroup2(form.getResponseId(), fq.getId()));
                formQuestionItems.addAll(mApi.digitalGroupGetFormListResponseQuestionAnnuaire(form.getResponseId(), fq.getId(), true));
            }
            else if(fq.getType().equals("CB") || fq.getType().equals("IL") || fq.getType().equals("CI")){
                formQuestionItems.addAll(mApi.getProfileResponseQuestionItems(form.getResponseId(), fq.getId()));
            }
            else if(fq.getType().equals("RU") || fq.getType().equals("CU") || fq.getType().equals("UU")){
                // These types use the same annuaire call as MU/OU but add nothing to userList.
                formQuestionItems.addAll(mApi.digitalGroupGetFormListResponseQuestionAnnuaire(form.getResponseId(), fq.getId(), false));
            }
            else if(fq.getType().equals("SE")){
                //Retrieve the groups
                ArrayList<Long> groupIds = mApi.getProfileResponseQuestionGroups(form.getResponseId(), fq.getId());

                //Retrieve the answer for each group
                for (long groupId : groupIds){
                    // One call per returned group id, so an empty id list adds no items for this
                    // question.
                    formQuestionItems.addAll(mApi.getProfileFormResponseListQuestionGroup(form.getId(), form.getResponseId(), fq.getId(), groupId));
                }

                //Populate the same thing for the linked
                for(FormQuestion flq : fq.getLinkedQuestions()){
                    // Only linked questions of the MU/OU, UM/UN and RU/CU/UU types are read, and
                    // each of their items is tagged with the parent SE question's id: items of any
                    // linked question under SE question 12 all get linked question id 12.
                    if(flq.getType().equals("MU") || flq.getType().equals("OU")){
                        userList.putAll(mApi.dynamicformListResponseQuestionGroup2(form.getResponseId(), flq.getId()));
                        ArrayList<FormQuestionItem> formQuestionItemArrayList = mApi.digitalGroupGetFormListResponseQuestionAnnuaire(form.getResponseId(), flq.getId(), false);
                        for(FormQuestionItem formQuestionItem : formQuestionItemArrayList){
                            formQuestionItem.setLinkedQuestionId(fq.getId());
                        }
                        formQuestionItems.addAll(formQuestionItemArrayList);
                    }
                    else if(flq.getType().equals("UM") || flq.getType().equals("UN")){
                        userList.putAll(mApi.dynamicformListResponseQuestionGroup2(form.getResponseId(), flq.getId()));
                        ArrayList<FormQuestionItem> formQuestionItemArrayList = mApi.digitalGroupGetFormListResponseQuestionAnnuaire(form.getResponseId(), flq.getId(), true);
                        for(FormQuestionItem formQuestionItem : formQuestionItemArrayList){
                            formQuestionItem.setLinkedQuestionId(fq.getId());
                        }
                        formQuestionItems.addAll(formQuestionItemArrayList);
                    }
                    else if(flq.getType().equals("RU") || flq.getType().equals("CU") || flq.getType().equals("UU")){
                        ArrayList<FormQuestionItem> formQuestionItemArrayList = mApi.digitalGroupGetFormListResponseQuestionAnnuaire(form.getResponseId(), flq.getId(), false);
                        for(FormQuestionItem formQuestionItem : formQuestionItemArrayList){
                            formQuestionItem.setLinkedQuestionId(fq.getId());
                        }
                        formQuestionItems.addAll(formQuestionItemArrayList);
                    }
                }
            }
        }

        //Retrieve the question text directly
        formQuestionItems.addAll(mApi.getProfileFormResponseListQuestion(form.getId(), form.getResponseId(), userList));


        // Every question-item fetch above finishes before any table is changed, so an API failure
        // inside the loop leaves the stored answers as they were. From here each table is cleared
        // for this response and then refilled, which replaces earlier rows instead of duplicating
        // them.
        DRAnswer3TableAdapter.getInstance(IApplication.getInstance()).remove(form.getResponseId());
        ArrayList<DRAnswer> dRAnswers = mApi.dynamicformListResponseQuestionDataRepository(userId, form.getResponseId());
        DRAnswer3TableAdapter.getInstance(IApplication.getInstance()).add(dRAnswers);

        // The answer table is keyed by the response id as a long, so form.getResponseId() must
        // hold a numeric string or Long.parseLong throws NumberFormatException here.
        FormQuestionAnswers3TableAdapter.getInstance(IApplication.getInstance()).remove(Long.parseLong(form.getResponseId()));
        FormQuestionAnswers3TableAdapter.getInstance(mContext).add(formQuestionItems, Long.parseLong(form.getResponseId()));
        // The status is set only after both answer tables have been rewritten.
        ProfileFormResponseTableAdapter.getInstance(IApplication.getInstance()).updateStatus(form.getResponseId(), true);
        return null;
    }
}
