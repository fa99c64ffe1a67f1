/*
 * Rebuilds the locally stored answers of one timesheet's form response from the server. It first
 * gathers every answer item: those of the form response, those of the annuaire-linked response,
 * and, for each locally stored question of the form, the item answers of types CB, IL and CI or
 * the questions in each group of type SE. Only after all of that does it replace the
 * data-repository answers and the question answers kept under the response id.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.db.crm.profile.FormQuestionTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.TSDRAnswerTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.TSFormQuestionAnswersTableAdapter;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.objects.crm.DRAnswer;
import com.pribedor.placeapp.objects.crm.TimeSheet;

import java.util.ArrayList;

public class LoadTimeSheetResponseTask extends BaseCRMTask<Void> {
	String userId;
	TimeSheet timesheet;

	public LoadTimeSheetResponseTask(Context context, @Nullable ApiListener<Void> listener, String userId, TimeSheet timesheet){
		super(context, listener);
		this.userId = userId;
		this.timesheet = timesheet;
	}

	@Override
	protected Void callApiMethod() throws Exception {
		ArrayList<FormQuestionItem> allFormResponses = mApi.dynamicformListResponseQuestion(timesheet.getFormId(), timesheet.getResponseId());
		allFormResponses.addAll(mApi.ouvrageFormResponseListQuestionAnnuaire(String.valueOf(timesheet.getResponseId())));

		ArrayList<FormQuestion> formQuestions = FormQuestionTableAdapter.getInstance(IApplication.getInstance()).getQuestions(timesheet.getFormId(), 0L, false);

		// Questions come from the local form question table, so the per-item and per-group fetches
		// cover only questions already stored for this form. Types other than CB, IL, CI and SE
		// add nothing.
		for(FormQuestion formQuestion : formQuestions){
			if(formQuestion.getType().equals("CB") ||
					formQuestion.getType().equals("IL") ||
					formQuestion.getType().equals("CI")){
				allFormResponses.addAll(mApi.dynamicformListResponseQuestionItem(String.valueOf(timesheet.getResponseId()), formQuestion.getId()));
			}else if (formQuestion.getType().equals("SE")) {
				// An SE question yields group ids; each id then needs its own fetch of that
				// group's questions, so the number of calls grows with the number of groups.
				for(long id : mApi.dynamicformListResponseQuestionGroup(String.valueOf(timesheet.getResponseId()), formQuestion.getId())){
					allFormResponses.addAll(mApi.dynamicformListResponseQuestionGroupQuestion(timesheet.getFormId(), String.valueOf(timesheet.getResponseId()), formQuestion.getId(), id));
				}
			}
		}

		// All form-answer fetches above finish before any table is touched, so a failure among
		// them leaves the stored answers unchanged.
		TSDRAnswerTableAdapter.Companion.getInstance(IApplication.getInstance()).remove(String.valueOf(timesheet.getResponseId()));

		ArrayList<DRAnswer> drAnswers = mApi.dynamicformListResponseQuestionDataRepository(userId, String.valueOf(timesheet.getResponseId()));

		// Removing again just before add leaves the table with only the repository answers just
		// downloaded for this response.
		TSDRAnswerTableAdapter.Companion.getInstance(IApplication.getInstance()).remove(String.valueOf(timesheet.getResponseId()));
		TSDRAnswerTableAdapter.Companion.getInstance(IApplication.getInstance()).add(drAnswers);

		// The question answers are replaced the same way, keyed here by the numeric response id
		// instead of its string form.
		TSFormQuestionAnswersTableAdapter.getInstance(mContext).remove(timesheet.getResponseId());
		TSFormQuestionAnswersTableAdapter.getInstance(mContext).add(allFormResponses, timesheet.getResponseId());
		return null;
	}
}
