/*
 * Uploads a user's answered profile form to the CRM API, then mirrors the sent answers into the
 * local profile-answers table. callApiMethod opens a response with profileQuestionsSave, and every
 * later save and local row is keyed on the responseId it returns. It then runs submitQuestion on
 * each top-level question with group 0 and closes with profileQuestionsSaveEnd. submitQuestion
 * dispatches on the question's type code to the matching save call, and for section questions it
 * creates server groups and recurses into the children. Both methods change section and user ids
 * on the FormQuestionItem objects that are then written locally.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.db.crm.profile.ProfileFormQuestionAnswersTableAdapter;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.objects.crm.DRAnswer;
import com.pribedor.placeapp.utils.CreateBase64FromFile;
import com.pribedor.placeapp.utils.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SubmitProfileQuestionsTask extends BaseCRMTask<Boolean> {

    String userId;
    /**
     * Top-level questions in submission order; their answer items are modified in place while they
     * are sent.
     */
    List<FormQuestion> formQuestions;

    public SubmitProfileQuestionsTask(Context context, @Nullable ApiListener listener, String userId, List<FormQuestion> formQuestions) {
        super(context, listener);
        this.userId = userId;
        this.formQuestions = formQuestions;
    }

    /**
     * Sends one question's answers under responseId, tagged with groupId, which is 0 at top level
     * and a server group id inside a section. Type codes matched by no branch send nothing.
     * Exceptions from mApi calls propagate, so one failing question stops the loop in
     * callApiMethod.
     */
    void submitQuestion(long responseId, FormQuestion question, long groupId) throws Exception {
        if (question.getType().equals("TX") ||
                question.getType().equals("RC") ||
                question.getType().equals("AD") ||
                question.getType().equals("QC") ||
                question.getType().equals("BC") ||
                question.getType().equals("TM")) {
            // This group only needs an answer item to exist, so an empty title is still sent as an
            // empty text value.
            if(question.getAnswers().size() > 0) {
                question.getAnswers().get(0).setSectionId(groupId);
                mApi.profileQuestionTextSave(responseId, question.getId(), question.getAnswers().get(0).getTitle(), groupId);
            }
        } else if (question.getType().equals("IN")) {
            if(question.getAnswers().size() > 0 && question.getAnswers().get(0).getTitle().length() > 0) {
                mApi.profileQuestionIntegerSave(responseId, question.getId(), question.getAnswers().get(0).getTitle(), groupId);
                // The section id is set after the call here, so it keeps its previous value if the
                // save throws.
                question.getAnswers().get(0).setSectionId(groupId);
            }
        } else if (question.getType().equals("GP") || question.getType().equals("CO")) {
            if(question.getAnswers().size() > 0 && question.getAnswers().get(0).getTitle().length() > 0) {
                // Zero is sent for any coordinate that cannot be read. "12.5,3.25" sends 12.5 and
                // 3.25. With "12.5" the split yields one part, so lat becomes 12.5, reading the
                // second part throws, and lng stays 0.
                double lat = 0;
                double lng = 0;

                // The answer title holds "lat,lng"
                try {
                    String[] latloongTitle = question.getAnswers().get(0).getTitle().split(",");
                    lat = Double.parseDouble(latloongTitle[0]);
                    lng = Double.parseDouble(latloongTitle[1]);
                } catch (Exception e){}
                question.getAnswers().get(0).setSectionId(groupId);
                mApi.profileQuestionLocationSave(responseId, question.getId(), lat, lng, groupId);

            }
        } else if (question.getType().equals("CE") ||
                question.getType().equals("DC") ||
                question.getType().equals("PC")) {
            if(question.getAnswers().size() > 0 && question.getAnswers().get(0).getTitle().length() > 0) {
                question.getAnswers().get(0).setSectionId(groupId);
                mApi.profileQuestionDecimalSave(responseId, question.getId(), question.getAnswers().get(0).getTitle(), groupId);            }
        } else if (question.getType().equals("HR")) {
            if(question.getAnswers().size() > 0 && question.getAnswers().get(0).getTitle().length() > 0) {
                // The title is a millisecond timestamp shown as HH:mm in the device's time zone;
                // in UTC, "3600000" is sent as "01:00". A non-numeric title sends nothing, but its
                // section id is already set.
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
                question.getAnswers().get(0).setSectionId(groupId);
                try {
                    mApi.profileQuestionTextSave(
                            responseId,
                            question.getId(),
                            sdf.format(new Date(Long.parseLong(question.getAnswers().get(0).getTitle()))),
                            groupId);
                } catch (NumberFormatException e) {
                }
            }
        } else if (question.getType().equals("DT")) {
            // The title is epoch milliseconds and is sent as a date-time with a zone offset; a
            // non-numeric title is skipped after its section id has been set.
            Date date = new Date();
            try {
                if(question.getAnswers().size() > 0 && question.getAnswers().get(0).getTitle().length() > 0) {
                    question.getAnswers().get(0).setSectionId(groupId);
                    date.setTime(Long.parseLong(question.getAnswers().get(0).getTitle()));

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.getDefault());
                    mApi.profileQuestionDateSave(responseId, question.getId(), sdf.format(date), groupId);
                }
            }catch (NumberFormatException e){
            }
        } else if (question.getType().equals("RB") ||
                question.getType().equals("CB") ||
                question.getType().equals("CI") ||
                question.getType().equals("RI") ||
                question.getType().equals("IL") ||
                question.getType().equals("EM") ||
                question.getType().equals("DL") ||
                question.getType().equals("IQ") ||
                question.getType().equals("EE") ||
                question.getType().equals("CR")) {
            // Each item with a non-empty id gets its own item save call, so three selected items
            // give up to three calls.
            for (FormQuestionItem item : question.getAnswers()) {
                question.getAnswers().get(0).setSectionId(groupId);
                if (item.getId().length() > 0) {
                    mApi.profileQuestionItemSave(responseId, item.getId(), groupId);
                }
            }
        } else if (question.getType().equals("UP") ||
                question.getType().equals("DD") ||
                question.getType().equals("SI") ||
                question.getType().equals("UD")) {
            if(question.getAnswers().size() > 0 && question.getAnswers().get(0).getTitle().length() > 0) {
                question.getAnswers().get(0).setSectionId(groupId);
                // The title is a local file path. The file is resized first, and it is
                // Base64-encoded and uploaded under its own name only if it exists afterwards.
                File toSend = new File(question.getAnswers().get(0).getTitle());
                Utils.resizeTourneeImage(mContext, toSend);
                if (toSend.exists()) {
                    String base64File = CreateBase64FromFile.getBase64FromFile(toSend);
                    mApi.profileQuestionFileSavebase64(responseId, question.getId(), toSend.getName(), base64File, groupId);
                }
            }
        } else if (question.getType().equals("SE")) {
            // Each child with a non-zero section id opens a new server group, and later children
            // with section id 0 reuse it. i counts opened groups from -1, so stored rows are
            // removed only for children in the first group. For children with sections [5,0,7]:
            // the first opens g1 (i=0, removed), the second reuses g1 (removed), and the third
            // opens g2 (i=1, kept). Children before any sectioned child use group 0 and are not
            // removed.
            if (question.getChildQuestions().size() > 0) {
                int i = -1;
                long groupIdChildren = 0;
                for (FormQuestion question0 : question.getChildQuestions()) {
                    if (0 != question0.getSectionId()) {
                        i++;
                        groupIdChildren = mApi.profileQuestionGroupSave(responseId, question.getId());
                    }
                    if (i == 0) {
                        ProfileFormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).remove(question0.getId(), String.valueOf(responseId));
                    }
                    // The recursion sets the child's answer section ids to the group, while the
                    // local rows below are keyed by the parent id and the child question's own
                    // section id.
                    submitQuestion(responseId, question0, groupIdChildren);
                    if (question0.getAnswers().size() > 0) {
                        for (FormQuestionItem answer : question0.getAnswers()) {
                            answer.setUserId(String.valueOf(responseId));
                            ProfileFormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).add(answer, question0.getId(), question.getId(), question0.getSectionId());
                        }
                    }
                }
            }
        } else if (question.getType().equals("BO") ||
                question.getType().equals("IM")) {
            // An empty answer list or an empty title sends nothing. The value is true only when
            // the title is exactly "true".
            if(question.getAnswers().size() > 0 && question.getAnswers().get(0).getTitle().length() > 0) {
                mApi.profileQuestionBooleanSave(responseId, question.getId(), question.getAnswers().size() > 0 && "true".equals(question.getAnswers().get(0).getTitle()), groupId);
            }
        } else if (question.getType().equals("DU")) {
            // An empty answer list or an empty title sends nothing.
            if(question.getAnswers().size() > 0 && question.getAnswers().get(0).getTitle().length() > 0) {
                question.getAnswers().get(0).setSectionId(groupId);
                mApi.profileQuestionIntegerSave(responseId, question.getId(), question.getAnswers().get(0).getTitle(), groupId);
            }
        } else if (question.getType().equals("DR")) {
            // One call per entry of the repository-answer map, with the response id given both as
            // a string and as a number; FormQuestionItem answers are not used here.
            for (String key : question.getDrAnswers().keySet()) {
                DRAnswer answer = question.getDrAnswers().get(key);
                mApi.dynamicFormDataRepositoryQuestionSave(String.valueOf(responseId),
                        responseId,
                        question.getId(),
                        groupId,
                        answer.getColumnName(),
                        answer.getColumnDisplayName(),
                        answer.getValue(),
                        answer.getDefaultValue(),
                        answer.getPercent(),
                        answer.isTrigger());
            }
        }
    }

    /**
     * The response must be opened first because its id keys every save and local row.
     * profileQuestionsSaveEnd is reached only if every question succeeds, so any exception skips
     * it and leaves the local table partly updated.
     */
    @Override
    protected Boolean callApiMethod() throws Exception {
        long responseId = mApi.profileQuestionsSave(userId);
        for (FormQuestion question : formQuestions) {
            if(question.getAnswers().size() > 0) {
                question.getAnswers().get(0).setUserId(String.valueOf(responseId));
            }
            submitQuestion(responseId, question, 0);
            if (question.getAnswers().size() > 0) {
                for (FormQuestionItem answer : question.getAnswers()) {
                    // Every removal for the question runs before any add, so no row written by the
                    // second loop is removed by the first. Sectioned answers are removed by
                    // question, response, linked question and section; the others are removed by
                    // question and response only.
                    if (answer.getSectionId() > 0) {
                        ProfileFormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).remove(question.getId(), String.valueOf(responseId), answer.getLinkedQuestionId(), answer.getSectionId());
                    } else {
                        ProfileFormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).remove(question.getId(), String.valueOf(responseId));
                    }
                }
                for (FormQuestionItem answer : question.getAnswers()) {
                    answer.setUserId(String.valueOf(responseId));
                    if (answer.getSectionId() > 0) {
                        ProfileFormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).add(answer, question.getId(), answer.getLinkedQuestionId(), answer.getSectionId());
                    } else {
                        ProfileFormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).add(answer, question.getId());
                    }
                }
            }
        }
        mApi.profileQuestionsSaveEnd(userId);
        return true;
    }

}
