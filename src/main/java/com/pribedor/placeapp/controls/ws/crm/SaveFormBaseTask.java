/*
 * Base for form-saving tasks. submitQuestion takes one question and sends its answer through the
 * API call that matches the question's two-letter type, using a form id and a section id.
 * Single-value types send the first answer's title as text, a number string, coordinates, a
 * formatted time or date, or a base64 file. Choice types send one item save per selected answer.
 * Section and directory types open server-side groups and recurse with the returned group id, so
 * child answers attach to that group.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.objects.crm.DRAnswer;
import com.pribedor.placeapp.objects.crm.DRConfigObject;
import com.pribedor.placeapp.utils.CreateBase64FromFile;
import com.pribedor.placeapp.utils.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public abstract class SaveFormBaseTask<Output> extends BaseCRMTask<Output> {
    /**
     * userId is read only by the data repository save.
     */
    String userId;

    public SaveFormBaseTask(Context context, @Nullable ApiListener<Output> apiListener,String userId) {
        super(context, apiListener);
        this.userId=userId;
    }

    /**
     * Types that match no branch are skipped silently. An exception from the API propagates and
     * aborts the rest of the walk, including any recursion in progress.
     */
    void submitQuestion(FormQuestion parentQuestion,long formId,long defaultIdSection) throws Exception {
        if(parentQuestion.getType().equals("TX")||parentQuestion.getType().equals("RC")||parentQuestion.getType().equals("AD")
                ||parentQuestion.getType().equals("QC")||parentQuestion.getType().equals("BC")||parentQuestion.getType().equals("TM")){

            // Only the first answer is sent for text-like types, and a question with no answers
            // sends nothing.
            if(parentQuestion.getAnswers().size()>0){
                mApi.ouvrageFormTextSave(formId,parentQuestion.getId(),parentQuestion.getAnswers().get(0).getTitle(),defaultIdSection);
            }
        } else if(parentQuestion.getType().equals("IN")){
            if(parentQuestion.getAnswers().size()>0){
                // The integer is passed on as the raw title string, with no parsing here.
                mApi.ouvrageFormIntegerSave(formId,parentQuestion.getId(),parentQuestion.getAnswers().get(0).getTitle(),defaultIdSection);
            }
        } else if(parentQuestion.getType().equals("CO")||parentQuestion.getType().equals("GP")){
            if(parentQuestion.getAnswers().size()>0){
                // Coordinates are expected as "lat,lon" in the first answer's title. For example,
                // "48.85,2.35" gives latitude 48.85 and longitude 2.35.
                double latitude=0, longitude=0;
                try{
                    String location=parentQuestion.getAnswers().get(0).getTitle();
                    String[] locations=location.split(",");
                    latitude=Double.parseDouble(locations[0]);
                    longitude=Double.parseDouble(locations[1]);
                }catch (Exception e){
                    // On a bad value the save still runs, and latitude keeps whatever was parsed
                    // before the failure. For example, "48.85" alone sends latitude 48.85 with
                    // longitude 0.
                    longitude=0;
                }
                mApi.ouvrageFormLocationSave(formId,parentQuestion.getId(),latitude,longitude,defaultIdSection);
            }
        }
        else if(parentQuestion.getType().equals("DC")||parentQuestion.getType().equals("CE")||parentQuestion.getType().equals("PC")){
            if(parentQuestion.getAnswers().size()>0){
                mApi.ouvrageFormDecimalSave(formId,parentQuestion.getId(),parentQuestion.getAnswers().get(0).getTitle(),defaultIdSection);
            }
        } else if(parentQuestion.getType().equals("HR")){
            if(parentQuestion.getAnswers().size()>0){
                // The title holds epoch milliseconds. It is formatted as hours and minutes in the
                // default time zone and sent through the text save.
                SimpleDateFormat formatter=new SimpleDateFormat("HH:mm", Locale.getDefault());
                 String startDate;
                try{
                     startDate = formatter.format(new Date(Long.parseLong(parentQuestion.getAnswers().get(0).getTitle())));
                    mApi.ouvrageFormTextSave(formId,parentQuestion.getId(),startDate,defaultIdSection);
                }catch (NumberFormatException e){

                }

            }
        } else if(parentQuestion.getType().equals("DT")){
            // Dates are always saved: the current time is used when there is no answer or the
            // title does not parse as a long.
            Date startDate=new Date();
            try{
                if(parentQuestion.getAnswers().size()>0){
                    startDate.setTime(Long.parseLong(parentQuestion.getAnswers().get(0).getTitle()));
                }
            }catch (Exception e){

            }

            // ZZZZZ appends the zone offset with a colon, such as +01:00, after the local
            // date-time.
            SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ",Locale.getDefault());
            mApi.ouvrageFormDateSave(formId,parentQuestion.getId(),formatter.format(startDate),defaultIdSection);
        } else if(parentQuestion.getType().equals("UP")||parentQuestion.getType().equals("DD")||parentQuestion.getType().equals("SI")||parentQuestion.getType().equals("UD")){
            if(parentQuestion.getAnswers().size()>0){
                // The first answer's title is used as a file path. resizeTourneeImage is called on
                // it before the existence check, and a missing file sends nothing.
                File file=new File(parentQuestion.getAnswers().get(0).getTitle());
                Utils.resizeTourneeImage(mContext,file);
                if(file.exists()){
                    String result= CreateBase64FromFile.getBase64FromFile(file);
                    mApi.ouvrageFormFileSavebase64(formId,parentQuestion.getId(),file.getName(),result,defaultIdSection);

                }

            }

        }
        else if(parentQuestion.getType().equals("RB")||parentQuestion.getType().equals("CB")||parentQuestion.getType().equals("CI")
                ||parentQuestion.getType().equals("RI")||parentQuestion.getType().equals("EM")||parentQuestion.getType().equals("DL")
                ||parentQuestion.getType().equals("IL")||parentQuestion.getType().equals("IQ")||parentQuestion.getType().equals("EE")||parentQuestion.getType().equals("CR")){
            // There is one item save per selected answer, keyed by the answer item's id rather
            // than the question id. No answers means no calls.
            for(FormQuestionItem questionItem:parentQuestion.getAnswers()){
                mApi.ouvrageFormItemSave(formId,questionItem.getId(),defaultIdSection);
            }
        }else if(parentQuestion.getType().equals("BO")||parentQuestion.getType().equals("IM")){
            // Booleans are always sent. The value is true only when the first answer's title is
            // exactly "true", and false when there is no answer or any other title.
            mApi.ouvrageFormBooleanSave(formId,parentQuestion.getId(),parentQuestion.getAnswers().size()>0&&"true".equals(parentQuestion.getAnswers().get(0).getTitle()),defaultIdSection);
        } else if(parentQuestion.getType().equals("DU")){
            if(parentQuestion.getAnswers().size()>0){
                // Duration answers go through the integer save as the raw title string.
                mApi.ouvrageFormIntegerSave(formId,parentQuestion.getId(),parentQuestion.getAnswers().get(0).getTitle(),defaultIdSection);
            }
        }
        else if(parentQuestion.getType().equals("SE")){

                // A section sends no answer of its own; each child is submitted under a
                // server-side group id.
                if (parentQuestion.getChildQuestions().size() > 0) {
                    long defaultSection = 0;
                    long newSectionId = 0;
                    for (FormQuestion question : parentQuestion.getChildQuestions()) {

                        // A new group is saved each time the section id changes
                        if (defaultSection != question.getSectionId()) {
                            // A group is opened whenever the section id changes from the previous
                            // child. Section ids 1,1,2 give two groups, with the first two
                            // children sharing the first. Section ids 1,2,1 give three. A leading
                            // child with section id 0 opens no group and is sent with group id 0.
                            newSectionId= mApi.ouvrageFormGroupQuestionSave(formId, parentQuestion.getId());
                            defaultSection = question.getSectionId();
                        }

                        submitQuestion(question, formId, newSectionId);
                    }

                }



        } else if(parentQuestion.getType().equals("RU")||parentQuestion.getType().equals("CU")||parentQuestion.getType().equals("UU")){
            for(FormQuestionItem questionItem:parentQuestion.getAnswers()){

                // Each selected directory entry is saved under the current section, with the
                // question id passed before the form id.
                mApi.ouvrageFormAnnuaireSave(parentQuestion.getId(), formId, questionItem.getId(), defaultIdSection);
            }
        } else if(parentQuestion.getType().equals("OU")||parentQuestion.getType().equals("UM")||parentQuestion.getType().equals("UN")
                ||parentQuestion.getType().equals("MU")){
            // With no candidate items, every answer is saved as selected. Otherwise each candidate
            // is saved as selected or unselected, depending on whether isContain finds it among
            // the answers.
            if(parentQuestion.getQuestions().size()==0){
                for (FormQuestionItem questionItem:parentQuestion.getAnswers()){
                    mApi.ouvrageFormAnnuaireSave2(parentQuestion.getId(),formId,questionItem.getId(),defaultIdSection,true);
                }
            }
            else {
                for (FormQuestionItem questionItem : parentQuestion.getQuestions()) {
                    if(isContain(questionItem,parentQuestion.getAnswers())){
                        mApi.ouvrageFormAnnuaireSave2(parentQuestion.getId(),formId,questionItem.getId(),defaultIdSection,true);

                        //submitChildQuestion
                        if(parentQuestion.getChildSelectedQuestions().size()>0){
                            // A group is created for each selected candidate that has child
                            // questions configured, even if none of the clones ends up linked.
                            long sectionId=mApi.ouvrageFormGroupQuestionAnnuaireSave(parentQuestion.getId(),questionItem.getId(),formId);
                            // Clones are added to the candidate only when it holds none yet, and
                            // they stay attached to questionItem. A second call on the same
                            // question object therefore sends no selected child answers.
                            if(questionItem.getChildSelectedQuestions().size()==0){
                                for(FormQuestion childQuestion:parentQuestion.getChildSelectedQuestions()){
                                    FormQuestion newChildQuestion=childQuestion.clone();
                                    // The candidate id must parse as a long; otherwise
                                    // NumberFormatException stops the submission.
                                    newChildQuestion.setSectionId(Long.parseLong(questionItem.getId()));
                                    questionItem.getChildSelectedQuestions().add(newChildQuestion);
                                    //add child reponse
                                    boolean linked=false;
                                    for(FormQuestionItem subQuestionI:childQuestion.getAnswers()){
                                        // A child answer is copied only when its linked question
                                        // id equals this candidate's id. Answers with an empty
                                        // link are ignored.
                                        if(TextUtils.isEmpty(subQuestionI.getLinkedQuestionId())){
                                            //do nothing
                                        }else if(subQuestionI.getLinkedQuestionId().equals(questionItem.getId())){
                                            newChildQuestion.getAnswers().add(subQuestionI);
                                            linked=true;
                                        }
                                    }
                                    //submit Question
                                    if(linked){
                                        // Only clones with at least one linked answer are
                                        // submitted, under the group id returned for this
                                        // candidate.
                                        submitQuestion(newChildQuestion,formId,sectionId);
                                    }
                                }
                            }
                        }

                    }else{
                        // Unselected candidates are still saved, with the flag set to false.
                        mApi.ouvrageFormAnnuaireSave2(parentQuestion.getId(),formId,questionItem.getId(),defaultIdSection,false);
                        //submitChildQuestion
                        if(parentQuestion.getChildUnselectedQuestions().size()>0){
                            long sectionId=mApi.ouvrageFormGroupQuestionAnnuaireSave(parentQuestion.getId(),questionItem.getId(),formId);
                            // Clones are appended here on every call, with no check for clones
                            // added earlier.
                            for(FormQuestion childQuestion:parentQuestion.getChildUnselectedQuestions()){
                                FormQuestion newChildQuestion=childQuestion.clone();
                                newChildQuestion.setSectionId(Long.parseLong(questionItem.getId()));
                                questionItem.getChildUnelectedQuestions().add(newChildQuestion);
                                //add child reponse
                                boolean linked=false;
                                for(FormQuestionItem subQuestionI:childQuestion.getAnswers()){
                                    if(TextUtils.isEmpty(subQuestionI.getLinkedQuestionId())){
                                        //do nothing
                                    }else if(subQuestionI.getLinkedQuestionId().equals(questionItem.getId())){
                                        newChildQuestion.getAnswers().add(subQuestionI);
                                        linked=true;
                                    }
                                }
                                //submit Question
                                if(linked){
                                    submitQuestion(newChildQuestion,formId,sectionId);
                                }
                            }
                        }

                    }
                }

            }
        }else if(parentQuestion.getType().equals("DR")){
            // A configured column is saved only if the answers map holds a value for it. Keys
            // missing from the configuration are never sent.
            for (DRConfigObject configObject:parentQuestion.getDRConfigs()){
                if(parentQuestion.getDrAnswers().containsKey(configObject.getColumnName())){
                    DRAnswer answer=parentQuestion.getDrAnswers().get(configObject.getColumnName());
                    mApi.dynamicFormDataRepositoryQuestionSave(userId,formId,parentQuestion.getId(),defaultIdSection,answer.getColumnName(),answer.getColumnDisplayName(),answer.getValue(),answer.getDefaultValue(),answer.getPercent(),answer.isTrigger());
                }
            }
        }
    }
    /**
     * This is a linear search by id using equals, so different objects with the same id match. An
     * empty list returns false.
     */
    boolean isContain(FormQuestionItem formQuestionItem,List<FormQuestionItem> questionItems){

        for(FormQuestionItem formQuestionItem1:questionItems){

            if(formQuestionItem1.getId().equals(formQuestionItem.getId()))
                return true;
        }
        return false;
    }
}
