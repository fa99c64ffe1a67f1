/*
 * Downloads planify forms, their questions, question items, linked-item relations and steps for
 * selected structures and stores them in local tables. callApiMethod walks the top-level
 * structures, and loadData recurses into selected children. A child is therefore visited only when
 * its parent is selected too. Progress values published as an Integer are forwarded to the
 * listener when it is an ExtendedApiListener.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.ExtendedApiListener;
import com.pribedor.placeapp.controls.db.crm.ovourage.FormQuestionItemTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.FormQuestionLinkedItemTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.FormQuestionTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.PlanifyFormStepTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.PlanifyFormTableAdapter;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.objects.crm.FormStep;
import com.pribedor.placeapp.objects.crm.OvourageStructure;

import java.util.ArrayList;
import java.util.List;

public class GetPlanifyDataTask extends BaseCRMTask<Void>  {
    String userId;
    List<OvourageStructure> structures;

    public GetPlanifyDataTask(Context context, @Nullable ApiListener<Void> listener, String userId, List<OvourageStructure> structures) {
        super(context, listener);
        this.userId = userId;
        this.structures = structures;
    }

    Exception error;

    @Override
    protected Void callApiMethod() throws Exception {
        // An unselected top-level structure is skipped together with its whole subtree, even if
        // some children are selected.
        for (OvourageStructure structure : structures) {
            if (structure.isSelected()) {
                loadData(structure);
            }
        }
        return null;
    }

    /**
     * The form table is replaced first, then the four question-related lists are all fetched
     * before any of their tables is touched. A failing fetch therefore leaves the old question
     * data in place.
     */
    private void loadData(OvourageStructure structure) throws Exception {
        // Store form informations
        ArrayList<Form> list;

        list = mApi.crmGetOuvragePlanifyByStructure(userId, structure.getOvourageId(), structure.getId());
        // Old forms for this ouvrage id and structure id pair are deleted before the fresh list is
        // inserted, so running the task again does not duplicate form rows.
        PlanifyFormTableAdapter.getInstance(mContext).remove(structure.getOvourageId(), structure.getId());
        PlanifyFormTableAdapter.getInstance(mContext).add(list);

        // Store questions
        ArrayList<FormQuestion> questions = mApi.planifyFormQuestion(userId, structure.getOvourageId(), structure.getId());
        ArrayList<FormQuestionItem> items = mApi.planifyFormQuestionItem(userId, structure.getOvourageId(), structure.getId());
        ArrayList<Pair<String, String>> relations = mApi.planifyFormQuestionLinkedItem(userId, structure.getOvourageId(), structure.getId());

        // Store steps
        ArrayList<FormStep> steps = mApi.planifyFormStep(userId, structure.getOvourageId(), structure.getId());

        // Deletes go by the ids of the newly fetched forms. Rows tied to a form the server no
        // longer returns are not removed here.
        for (Form form : list) {
            FormQuestionTableAdapter.getInstance(IApplication.getInstance()).remove(form.getId());
            FormQuestionItemTableAdapter.getInstance(IApplication.getInstance()).remove(form.getId());
            FormQuestionLinkedItemTableAdapter.getInstance(IApplication.getInstance()).remove(form.getId());
            PlanifyFormStepTableAdapter.getInstance(mContext).remove(form.getId());
        }

        // Inserted as flat batches after every delete, because these lists are fetched per
        // structure rather than per form.
        FormQuestionTableAdapter.getInstance(mContext).add(questions);
        FormQuestionItemTableAdapter.getInstance(mContext).add(items);
        FormQuestionLinkedItemTableAdapter.getInstance(mContext).add(relations);
        PlanifyFormStepTableAdapter.getInstance(mContext).add(steps);

        // Depth-first recursion. Each selected child repeats the full fetch, delete and insert
        // cycle for its own ids.
        if (structure.getChilds().size() > 0) {
            for (OvourageStructure child : structure.getChilds()) {
                if (child.isSelected()) {
                    loadData(child);
                }
            }
        }
    }

    @Override
    protected void onProgressUpdate(Object... variables) {
        super.onProgressUpdate(variables);
        // Only the first argument is checked, and only an Integer reaches onUpdate. Other payloads
        // get the base handling alone.
        if (mListener instanceof ExtendedApiListener && variables[0] instanceof Integer) {
            ((ExtendedApiListener)mListener).onUpdate(this, (Integer)variables[0]);
        }
    }
}
