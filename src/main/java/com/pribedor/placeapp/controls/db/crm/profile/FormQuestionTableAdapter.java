/*
 * Maps FormQuestion objects to and from rows of the form_questions table, always going through the
 * content resolver with the table name appended to ContentProviderDB.CONTENT_URI. Writes go
 * through add (bulk insert), addOrUpdate (look up the id, then update or insert) and clear (delete
 * every row). The readers follow one pipeline: query the rows of one form sorted by q_order, build
 * each question with getFormFromCursor, optionally attach stored answers from an answers adapter
 * chosen per variant, and collect "SE" questions. They then regroup the flat list so the returned
 * list holds only top-level questions. All but getQuestionsTimeSheet first run loadData to nest
 * choice-dependent questions; every reader then moves section members into their section and, when
 * answers are loaded, clones the section's questions once per stored section index.
 */
package com.pribedor.placeapp.controls.db.crm.profile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.objects.FormQuestion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FormQuestionTableAdapter {

    /**
     * Column names are used both to build CREATE_TABLE and as keys in every ContentValues and
     * cursor lookup below, so changing one renames the stored column and all reads and writes of
     * it together.
     */
    public static String COL_ID = "id";
    public static String COL_FORM_ID = "form_id";
    public static String COL_TYPE = "type_id";
    public static String COL_TITLE = "title";
    public static String COL_PERE_ID = "pere_id";
    public static String COL_CHILD_TYPE = "child_type";
    public static String COL_FILE = "file";
    public static String COL_FILE2 = "file2";
    public static String COL_IS_OBLI = "is_obli";
    public static String COL_DISPLAY = "display";
    public static String COL_NEXT = "next";
    public static String COL_PHOTO_SIZE = "photo_size";
    public static String COL_CATEGORY = "category";
    public static String COL_COLOR_FILL = "color_fill";
    public static String COL_COLOR_BACKGROUND = "color_back";
    public static String COL_COLOR_TEXT = "color_text";
    public static String COL_ORDER = "q_order";
    public static String COL_QTYPE = "q_type";
    public static String COL_QFORMAT = "q_format";
    public static String COL_EVENT_LINKED_QID = "event_linked_qid";
    public static String COL_STEP_ID = "step_id";
    public static String COL_CIVILITY = "civility";
    public static String COL_LIMIT = "quest_limit";
    public static String COL_LIMIT_TYPE = "quest_limit_type";
    public static String COL_LIMIT_MESSAGE = "quest_limit_message";
    public static String COL_LIMIT_INF = "quest_limit_inf";
    public static String COL_LIMIT_SUP = "quest_limit_sup";
    public static String COL_IS_DATE = "is_date";
    public static String COL_REF_ID = "ref_id";


    /**
     * Always the application context, set once by getInstance, so the shared adapter does not keep
     * a reference to whichever component first asked for it.
     */
    private Context mContext;
    /**
     * Lazily created shared instance; every caller gets the same adapter and the same context
     * after the first call.
     */
    private static FormQuestionTableAdapter mInstance;

    private FormQuestionTableAdapter(Context c) {
        mContext = c;
    }

    public static FormQuestionTableAdapter getInstance(Context context) {
        // Only the first call's context is used; contexts passed by later calls are ignored once
        // the instance exists.
        if (mInstance == null)
            mInstance = new FormQuestionTableAdapter(context.getApplicationContext());

        return mInstance;
    }


    public static final String TABLE_NAME = "form_questions";
    /**
     * id is the integer primary key, so there is at most one row per question id, which
     * addOrUpdate relies on. pere_id is stored as text, so parent links are compared as strings by
     * the readers, with "0" or an empty value meaning no parent. is_date holds 0 or 1.
     */
    public static final String CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS "+TABLE_NAME+" ("+COL_ID+" integer primary key, "+COL_FORM_ID+" integer default 0, " +
                    ""+COL_TYPE+" text, "+COL_TITLE+" text, "+COL_PERE_ID+" text, "+COL_CHILD_TYPE+" integer default 0, " +
                    ""+COL_FILE+" text, "+COL_FILE2+" text, "+COL_IS_OBLI+" text, "+COL_DISPLAY+" text, "+COL_NEXT+" text, " +
                    ""+COL_PHOTO_SIZE+" integer default 0, "+COL_IS_DATE+" integer default 0, "+COL_COLOR_FILL+" text, " +
                    ""+COL_COLOR_BACKGROUND+" text, "+COL_COLOR_TEXT+" text, "+COL_CATEGORY+" text,"+
                    ""+COL_ORDER+"  integer,"+
                    ""+COL_QFORMAT+"  text,"+
                    ""+COL_QTYPE+"  text,"+
                    ""+COL_EVENT_LINKED_QID+"  integer,"+
                    ""+COL_STEP_ID+"  integer,"+
                    ""+COL_CIVILITY+"  integer,"+
                    ""+COL_LIMIT+"  text,"+
                    ""+COL_LIMIT_TYPE+"  text,"+
                    ""+COL_LIMIT_MESSAGE+"  text,"+
                    ""+COL_LIMIT_INF+"  text,"+
                    ""+COL_LIMIT_SUP+"  text, "+
                    ""+COL_REF_ID+"  integer)";

    /**
     * Builds one ContentValues per question, keeping list order, and hands the whole array to a
     * single bulkInsert. The form id comes from each question's own getFormId, unlike addOrUpdate.
     * Returns the count the provider reports as inserted; an empty list gives a zero-length array.
     */
    public int add(List<FormQuestion> questions) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        ContentValues[] values = new ContentValues[questions.size()];
        for(int i=0; i<questions.size(); i++) {
            FormQuestion question = questions.get(i);

            ContentValues questionValues = new ContentValues();
            questionValues.put(COL_ID, question.getId());
            questionValues.put(COL_FORM_ID, question.getFormId());
            questionValues.put(COL_TYPE, question.getType());
            questionValues.put(COL_TITLE, question.getTitle());
            questionValues.put(COL_PERE_ID, question.getItemIdPere());
            questionValues.put(COL_CHILD_TYPE, question.getChildType());
            questionValues.put(COL_FILE, question.getFile());
            questionValues.put(COL_FILE2, question.getFile2());
            questionValues.put(COL_IS_OBLI, question.getIsRequired());
            questionValues.put(COL_DISPLAY, question.getDisplayType());
            questionValues.put(COL_NEXT, question.getNext());
            questionValues.put(COL_PHOTO_SIZE, question.getPhotoSize());
            questionValues.put(COL_CATEGORY, question.getCategoryId());
            questionValues.put(COL_COLOR_FILL, question.getColorFill());
            questionValues.put(COL_COLOR_BACKGROUND, question.getColorBG());
            questionValues.put(COL_COLOR_TEXT, question.getColorText());
            questionValues.put(COL_ORDER, question.getOrder());
            questionValues.put(COL_QFORMAT, question.getQuestionFormat());
            questionValues.put(COL_QTYPE, question.getQuestionType());
            questionValues.put(COL_EVENT_LINKED_QID, question.getEventLinkedQuestionId());
            questionValues.put(COL_STEP_ID, question.getStepId());
            // Booleans are stored as 1 or 0; getFormFromCursor reads the flag back as true only
            // for exactly 1.
            questionValues.put(COL_IS_DATE, question.isDate() ? 1 : 0);
            questionValues.put(COL_CIVILITY, question.getCivility());
            questionValues.put(COL_LIMIT, question.getQuestionLimit());
            questionValues.put(COL_LIMIT_TYPE, question.getQuestionLimitType());
            questionValues.put(COL_LIMIT_MESSAGE, question.getQuestionLimitMessage());
            questionValues.put(COL_LIMIT_INF, question.getQuestionLimitINF());
            questionValues.put(COL_LIMIT_SUP, question.getQuestionLimitSUP());
            questionValues.put(COL_REF_ID, question.getRefId());
            values[i] = questionValues;
        }

        int inserted = mContext.getContentResolver()
                .bulkInsert(uri, values);

        return inserted;
    }

    /**
     * The formId argument replaces the question's own form id, so one question can be saved under
     * the form that is being written.
     */
    public void addOrUpdate(FormQuestion question, long formId) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        ContentValues questionValues = new ContentValues();
        questionValues.put(COL_ID, question.getId());
        questionValues.put(COL_FORM_ID, formId);
        questionValues.put(COL_TYPE, question.getType());
        questionValues.put(COL_TITLE, question.getTitle());
        questionValues.put(COL_PERE_ID, question.getItemIdPere());
        questionValues.put(COL_CHILD_TYPE, question.getChildType());
        questionValues.put(COL_FILE, question.getFile());
        questionValues.put(COL_FILE2, question.getFile2());
        questionValues.put(COL_IS_OBLI, question.getIsRequired());
        questionValues.put(COL_DISPLAY, question.getDisplayType());
        questionValues.put(COL_NEXT, question.getNext());
        questionValues.put(COL_PHOTO_SIZE, question.getPhotoSize());
        questionValues.put(COL_CATEGORY, question.getCategoryId());
        questionValues.put(COL_COLOR_FILL, question.getColorFill());
        questionValues.put(COL_COLOR_BACKGROUND, question.getColorBG());
        questionValues.put(COL_COLOR_TEXT, question.getColorText());
        questionValues.put(COL_IS_DATE, question.isDate() ? 1 : 0);
        questionValues.put(COL_ORDER, question.getOrder());
        questionValues.put(COL_QFORMAT, question.getQuestionFormat());
        questionValues.put(COL_QTYPE, question.getQuestionType());
        questionValues.put(COL_STEP_ID, question.getStepId());
        questionValues.put(COL_EVENT_LINKED_QID, question.getEventLinkedQuestionId());
        questionValues.put(COL_CIVILITY, question.getCivility());
        questionValues.put(COL_LIMIT, question.getQuestionLimit());
        questionValues.put(COL_LIMIT_TYPE, question.getQuestionLimitType());
        questionValues.put(COL_LIMIT_MESSAGE, question.getQuestionLimitMessage());
        questionValues.put(COL_LIMIT_INF, question.getQuestionLimitINF());
        questionValues.put(COL_LIMIT_SUP, question.getQuestionLimitSUP());
        questionValues.put(COL_REF_ID, question.getRefId());

        // Projects only the id column because this query just tests whether the id exists. A match
        // leads to an update of the row with that id, no match to an insert of a new row with all
        // columns.
        Cursor cursor = mContext.getContentResolver().query(uri, new String[] {COL_ID}, COL_ID + "=" + question.getId(), null, null);
        if(cursor.moveToFirst())
            mContext.getContentResolver().update(uri, questionValues, COL_ID+"="+question.getId(), null);
        else
            mContext.getContentResolver().insert(uri, questionValues);

        // Closed after both branches so the cursor is released whichever write was done.
        cursor.close();
    }



    /**
     * Passes no selection, so rows of every form are deleted, not just one. Returns true only when
     * the provider reports at least one deleted row, so an already empty table gives false.
     */
    public boolean clear() {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        return mContext.getContentResolver().delete(uri, null, null)>0;
    }


    /**
     * Returns the top-level questions of formId; answers for owner are attached only when
     * loadAnswers is true, and without them sections get no child copies.
     */
    public ArrayList<FormQuestion> getQuestions(long formId, long owner, boolean loadAnswers){
        ArrayList<FormQuestion> questions = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        // No projection means all columns, which getFormFromCursor needs since it reads every
        // column by name. Rows come sorted by q_order, so every list built below keeps that order.
        Cursor cursor = mContext.getContentResolver().query(uri, null, COL_FORM_ID+"="+formId, null, COL_ORDER);

        // TreeMap keyed by the question id string, so the later loop walks sections in string
        // order of their ids, for example "10" before "9", not in q_order order.
        Map<String, FormQuestion> sections = new TreeMap<String, FormQuestion>();
        while (cursor.moveToNext()) {
            FormQuestion question = getFormFromCursor(cursor);
            if (loadAnswers) {
                // Answers are fetched per question with its own id, the owner and the question's
                // current section id, so each row triggers its own answers query.
                question.getAnswers().addAll(FormQuestionAnswersTableAdapter.getInstance(mContext).getAnswers(question.getId(), owner, question.getSectionId()));
                // "DR" questions also get answers keyed by owner and the question's ref id from
                // DRAnswerTableAdapter.
                if (question.getType().equals("DR"))
                    question.getDrAnswers().putAll(DRAnswerTableAdapter.getInstance(IApplication.getInstance()).getByRefId(owner, question.getRefId()));
            }

            if(question.getType().equals("SE"))
                sections.put(question.getId(), question);

            questions.add(question);
        }

        // Runs before section grouping, so a question nested under a choice question is no longer
        // in the list and cannot also be moved into a section.
        loadData(questions);

        // move questions belonging to a section into that section
        for(int i=0; i<questions.size(); i++){
            FormQuestion question = questions.get(i);
            // A null or "0" parent id, or a parent id that names no "SE" question of this form,
            // leaves the question at top level.
            if(question.getItemIdPere() != null && !question.getItemIdPere().equals("0") && sections.containsKey(question.getItemIdPere())){
                questions.remove(question);
                sections.get(question.getItemIdPere()).getLinkedQuestions().add(question);

                // remove shifts the following elements left, so the index steps back to look at
                // the element now at i. Example: in [S, A, B] with A and B in S, A is removed at
                // i=1, B slides to 1, and i-- then i++ reads B; without it B would be skipped.
                i--;
            }
        }
        // Section copies are built only when answers are requested; otherwise linked questions
        // stay as unanswered templates and child questions remain empty.
        if (loadAnswers) {
            for(String sectionId : sections.keySet()) {
                FormQuestion sectionQuestion = sections.get(sectionId);
                if(sectionQuestion.getLinkedQuestions().size() > 0) {
                    // getSection returns the section indexes that have stored answers for this
                    // section and owner; an empty list adds no copies.
                    List<Long> indexList = FormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).getSection(sectionQuestion.getId(), owner);

                    // one copy of the linked questions per answered section entry
                    for (long index : indexList) {
                        for (FormQuestion question : sectionQuestion.getLinkedQuestions()) {
                            // Each copy is a clone tagged with the index, so the linked question
                            // itself stays a clean template. Example: two linked questions and
                            // indexes [1, 2] give four children in the order q1/1, q2/1, q1/2,
                            // q2/2.
                            FormQuestion childQuestion = question.clone();
                            childQuestion.setSectionId(index);
                            // Answers of a copy are filtered by question id, owner, section id and
                            // index, so each copy shows only its own entry.
                            childQuestion.getAnswers().addAll(FormQuestionAnswersTableAdapter.getInstance(mContext).getAnswers(childQuestion.getId(), owner, sectionQuestion.getId(), index));
                            sectionQuestion.getChildQuestions().add(childQuestion);
                        }
                    }
                }
            }
        }

        // The cursor is not read after the first loop; it is only released here, after all
        // regrouping.
        cursor.close();

        return questions;
    }

    /**
     * Same pipeline as getQuestions, but answers come from FormQuestionAnswers2TableAdapter, whose
     * per-question lookup takes only the question id and owner, with no section id.
     */
    public ArrayList<FormQuestion> getQuestions2(long formId, long owner, boolean loadAnswers){
        ArrayList<FormQuestion> questions = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        Cursor cursor = mContext.getContentResolver().query(uri, null, COL_FORM_ID+"="+formId, null, COL_ORDER);

        Map<String, FormQuestion> sections = new TreeMap<>();
        while (cursor.moveToNext()) {
            FormQuestion question = getFormFromCursor(cursor);
            if (loadAnswers) {
                question.getAnswers().addAll(FormQuestionAnswers2TableAdapter.getInstance(mContext).getAnswers(question.getId(), owner));
                if (question.getType().equals("DR"))
                    question.getDrAnswers().putAll(DRAnswerTableAdapter.getInstance(IApplication.getInstance()).getByRefId(owner, question.getRefId()));
            }

            if(question.getType().equals("SE"))
                sections.put(question.getId(), question);

            questions.add(question);
        }

        // As in getQuestions, choice nesting happens before section grouping, so nested questions
        // never become section members.
        loadData(questions);

        for(int i=0; i<questions.size(); i++){
            FormQuestion question = questions.get(i);
            if(question.getItemIdPere() != null && !question.getItemIdPere().equals("0") && sections.containsKey(question.getItemIdPere())){
                questions.remove(question);
                sections.get(question.getItemIdPere()).getLinkedQuestions().add(question);

                // Steps back after a removal so the element that slid into position i is not
                // skipped.
                i--;
            }
        }

        if (loadAnswers) {
            for(String sectionId : sections.keySet()) {
                FormQuestion sectionQuestion = sections.get(sectionId);
                if(sectionQuestion.getLinkedQuestions().size() > 0) {
                    // Section indexes and per-copy answers both come from the second answers
                    // adapter, matching the answers loaded in the first loop.
                    List<Long> indexList = FormQuestionAnswers2TableAdapter.getInstance(IApplication.getInstance()).getSection(sectionQuestion.getId(), owner);

                    for (long index : indexList) {
                        for (FormQuestion question : sectionQuestion.getLinkedQuestions()) {
                            FormQuestion childQuestion = question.clone();
                            childQuestion.setSectionId(index);
                            childQuestion.getAnswers().addAll(FormQuestionAnswers2TableAdapter.getInstance(mContext).getAnswers(childQuestion.getId(), owner, sectionQuestion.getId(), index));
                            sectionQuestion.getChildQuestions().add(childQuestion);
                        }
                    }
                }
            }
        }

        cursor.close();

        return questions;
    }

    /**
     * Reads the questions of formId with answers always loaded, keyed by the rdvId string instead
     * of a numeric owner; there is no flag to skip answers.
     */
    public ArrayList<FormQuestion> getQuestions3(long formId, String rdvId) {
        ArrayList<FormQuestion> questions = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        Cursor cursor = mContext.getContentResolver().query(uri, null, COL_FORM_ID + "=" + formId, null, COL_ORDER);

        Map<String, FormQuestion> sections = new TreeMap<>();
        while (cursor.moveToNext()) {
            FormQuestion question = getFormFromCursor(cursor);

            // Answers are looked up by question id and rdvId only.
            question.getAnswers().addAll(FormQuestionAnswers3TableAdapter.getInstance(mContext).getAnswers(question.getId(), rdvId));
            // For "DR" questions, answers are looked up by rdvId and question id in
            // DRAnswer3TableAdapter, not by ref id as in the other readers.
            if (question.getType().equals("DR"))
                question.getDrAnswers().putAll(DRAnswer3TableAdapter.getInstance(IApplication.getInstance()).getByResponseId(rdvId, question.getId()));

            if (question.getType().equals("SE"))
                sections.put(question.getId(), question);

            questions.add(question);
        }

        loadData(questions);

        for (int i = 0; i < questions.size(); i++) {
            FormQuestion question = questions.get(i);
            if (question.getItemIdPere() != null && !question.getItemIdPere().equals("0") && sections.containsKey(question.getItemIdPere())) {
                questions.remove(question);
                sections.get(question.getItemIdPere()).getLinkedQuestions().add(question);

                // Steps back after a removal so the shifted element at i is still checked.
                i--;
            }
        }

        // Section copies are always built here, since this reader always loads answers.
        for (String sectionId : sections.keySet()) {
            FormQuestion sectionQuestion = sections.get(sectionId);
            if (sectionQuestion.getLinkedQuestions().size() > 0) {
                List<Long> indexList = FormQuestionAnswers3TableAdapter.getInstance(IApplication.getInstance()).getSection(sectionQuestion.getId(), rdvId);

                for (long index : indexList) {
                    for (FormQuestion question : sectionQuestion.getLinkedQuestions()) {
                        FormQuestion childQuestion = question.clone();
                        childQuestion.setSectionId(index);
                        childQuestion.getAnswers().addAll(FormQuestionAnswers3TableAdapter.getInstance(mContext).getAnswers(childQuestion.getId(), rdvId, sectionQuestion.getId(), index));
                        sectionQuestion.getChildQuestions().add(childQuestion);
                    }
                }
            }
        }

        cursor.close();

        return questions;
    }

    // Moves questions that depend on a choice question (child type 5: shown when selected,
    // 6: shown when unselected) out of the list and under their root choice question,
    // following chains of dependent questions.
    private void loadData(ArrayList<FormQuestion> questions) {
        // Only questions of type "MU", "OU", "UM" or "UN" can receive dependents; if none exist,
        // index1 and index2 stay 0 and both passes are skipped.
        Map<String, FormQuestion> multiSelectQuestions = new HashMap<>();
        for (FormQuestion question : questions) {
            if (question.getType().equals("MU") ||
                    question.getType().equals("OU") ||
                    question.getType().equals("UM") ||
                    question.getType().equals("UN"))
                multiSelectQuestions.put(question.getId(), question);
        }

        // linkedParent1 and linkedParent2 map the id of each moved question to the root choice
        // question it was attached to, one map for the selected list and one for the unselected
        // list, so deeper dependents can find that root.
        Map<String, FormQuestion> linkedParent1 = new HashMap<>();
        Map<String, FormQuestion> linkedParent2 = new HashMap<>();
        // index1 and index2 count moves in the current pass; the outer loop below repeats only
        // while the previous pass moved something.
        int i=0, index1 = 0, index2 = 0;
        if (multiSelectQuestions.size() > 0) {
            while (i < questions.size()) {
                FormQuestion question = questions.get(i);
                if (!TextUtils.isEmpty(question.getItemIdPere()) && multiSelectQuestions.containsKey(question.getItemIdPere())) {
                    // Direct children of a choice question with a child type other than 5 or 6
                    // stay in the list.
                    if (question.getChildType() == 5) {
                        multiSelectQuestions.get(question.getItemIdPere()).getChildSelectedQuestions().add(question);

                        questions.remove(question);
                        linkedParent1.put(question.getId(), multiSelectQuestions.get(question.getItemIdPere()));

                        index1++;
                        // Steps back after removal so the element that slid into position i is
                        // examined; the i++ below restores the index.
                        i--;
                    } else if (question.getChildType() == 6) {
                        multiSelectQuestions.get(question.getItemIdPere()).getChildUnselectedQuestions().add(question);

                        questions.remove(question);
                        linkedParent2.put(question.getId(), multiSelectQuestions.get(question.getItemIdPere()));

                        index2++;
                        i--;
                    }
                }

                i++;
            }
        }

        // Each later pass attaches questions whose parent was moved earlier, including earlier in
        // the same pass, and their own child type is not checked. Example: C is "MU", D has parent
        // C and child type 5, E has parent D; pass one moves D into C's selected list, pass two
        // finds D in linkedParent1 and appends E to C's selected list too, and pass three moves
        // nothing, so the loop stops. Every move shrinks the list, so the passes end.
        while (index1 > 0 || index2 > 0) {
            i = 0;
            index1 = 0;
            index2 = 0;
            while (i < questions.size()) {
                FormQuestion question = questions.get(i);
                if (!TextUtils.isEmpty(question.getItemIdPere())) {
                    // The selected map is checked first, so a parent id found in both maps sends
                    // the question to the selected list.
                    if (linkedParent1.containsKey(question.getItemIdPere())) {
                        linkedParent1.get(question.getItemIdPere()).getChildSelectedQuestions().add(question);

                        questions.remove(question);
                        // The new entry points at the root choice question, not at the direct
                        // parent, so chains end up flattened under one root in list order.
                        linkedParent1.put(question.getId(), linkedParent1.get(question.getItemIdPere()));

                        index1++;
                        i--;
                    } else if (linkedParent2.containsKey(question.getItemIdPere())) {
                        linkedParent2.get(question.getItemIdPere()).getChildUnselectedQuestions().add(question);

                        questions.remove(question);
                        linkedParent2.put(question.getId(), linkedParent2.get(question.getItemIdPere()));

                        index2++;
                        i--;
                    }
                }

                i++;
            }
        }
    }


    /**
     * owner 0 means no answers: the first loop attaches none and section copies are skipped. This
     * reader does not call loadData, so choice-dependent questions stay in the list or move into
     * sections like any other question.
     */
    public ArrayList<FormQuestion> getQuestionsTimeSheet(long formId, long owner){
        ArrayList<FormQuestion> questions = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        Cursor cursor = mContext.getContentResolver().query(uri, null, COL_FORM_ID+"="+formId, null, COL_ORDER);

        Map<String, FormQuestion> sections = new TreeMap<String, FormQuestion>();
        while (cursor.moveToNext()) {
            FormQuestion question = getFormFromCursor(cursor);
            if (owner != 0) {
                // Answers are looked up by question id and owner alone, with no section id.
                question.getAnswers().addAll(TSFormQuestionAnswersTableAdapter.getInstance(mContext).getAnswers(question.getId(), owner));
                if (question.getType().equals("DR")) {
                    // A negative owner reads "DR" answers by ref id; a positive owner is turned
                    // into a string and used as a response id together with the question id.
                    if (owner < 0)
                        question.getDrAnswers().putAll(TSDRAnswerTableAdapter.Companion.getInstance(IApplication.getInstance()).getByRefId(owner, question.getRefId()));
                    else
                        question.getDrAnswers().putAll(TSDRAnswerTableAdapter.Companion.getInstance(IApplication.getInstance()).getByResponseId(String.valueOf(owner), question.getId()));
                }
            }

            if(question.getType().equals("SE"))
                sections.put(question.getId(), question);

            questions.add(question);
        }

        for(int i=0; i<questions.size(); i++){
            FormQuestion question = questions.get(i);
            // Same section rule as the other readers: null, "0" or unknown parent ids keep the
            // question at top level.
            if(question.getItemIdPere() != null && !question.getItemIdPere().equals("0") && sections.containsKey(question.getItemIdPere())){
                questions.remove(question);
                sections.get(question.getItemIdPere()).getLinkedQuestions().add(question);

                i--;
            }
        }
        if (owner != 0) {
            for(String sectionId : sections.keySet()) {
                FormQuestion sectionQuestion = sections.get(sectionId);
                if(sectionQuestion.getLinkedQuestions().size() > 0) {
                    // Section indexes and per-copy answers come from the time-sheet answers
                    // adapter, keyed by the same owner.
                    List<Long> indexList = TSFormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).getSection(sectionQuestion.getId(), owner);

                    for (long index : indexList) {
                        for (FormQuestion question : sectionQuestion.getLinkedQuestions()) {
                            FormQuestion childQuestion = question.clone();
                            childQuestion.setSectionId(index);
                            childQuestion.getAnswers().addAll(TSFormQuestionAnswersTableAdapter.getInstance(mContext).getAnswers(childQuestion.getId(), owner, sectionQuestion.getId(), index));
                            sectionQuestion.getChildQuestions().add(childQuestion);
                        }
                    }
                }
            }
        }

        // Released only after all regrouping, although no row is read after the first loop.
        cursor.close();

        return questions;
    }

    /**
     * Reads every column by name, so the column order of the query does not matter, then loads
     * related data with further queries for each question.
     */
    private FormQuestion getFormFromCursor(Cursor cursor) {
        FormQuestion question = new FormQuestion();
        question.setId(cursor.getString(cursor.getColumnIndex(COL_ID)));
        question.setType(cursor.getString(cursor.getColumnIndex(COL_TYPE)));
        question.setTitle(cursor.getString(cursor.getColumnIndex(COL_TITLE)));
        question.setItemIdPere(cursor.getString(cursor.getColumnIndex(COL_PERE_ID)));
        question.setChildType(cursor.getInt(cursor.getColumnIndex(COL_CHILD_TYPE)));
        question.setFile(cursor.getString(cursor.getColumnIndex(COL_FILE)));
        question.setFile2(cursor.getString(cursor.getColumnIndex(COL_FILE2)));
        question.setDescription(cursor.getString(cursor.getColumnIndex(COL_FILE)));
        question.setIsRequired(cursor.getString(cursor.getColumnIndex(COL_IS_OBLI)));
        question.setDisplayType(cursor.getString(cursor.getColumnIndex(COL_DISPLAY)));
        question.setNext(cursor.getString(cursor.getColumnIndex(COL_NEXT)));
        question.setPhotoSize(cursor.getInt(cursor.getColumnIndex(COL_PHOTO_SIZE)));
        question.setCategoryId(cursor.getString(cursor.getColumnIndex(COL_CATEGORY)));
        question.setColorFill(cursor.getString(cursor.getColumnIndex(COL_COLOR_FILL)));
        question.setColorBG(cursor.getString(cursor.getColumnIndex(COL_COLOR_BACKGROUND)));
        question.setColorText(cursor.getString(cursor.getColumnIndex(COL_COLOR_TEXT)));
        question.setOrder(cursor.getString(cursor.getColumnIndex(COL_ORDER)));
        question.setQuestionType(cursor.getString(cursor.getColumnIndex(COL_QTYPE)));
        question.setQuestionFormat(cursor.getString(cursor.getColumnIndex(COL_QFORMAT)));
        question.setEventLinkedQuestionId(cursor.getLong(cursor.getColumnIndex(COL_EVENT_LINKED_QID)));
        // Only the stored value 1 counts as true; 0 or any other value gives false.
        question.setIsDate(cursor.getInt(cursor.getColumnIndex(COL_IS_DATE))==1);
        question.setStepId(cursor.getLong(cursor.getColumnIndex(COL_STEP_ID)));
        question.setCivility(cursor.getInt(cursor.getColumnIndex(COL_CIVILITY)));
        question.setQuestionLimit(cursor.getString(cursor.getColumnIndex(COL_LIMIT)));
        question.setQuestionLimitType(cursor.getString(cursor.getColumnIndex(COL_LIMIT_TYPE)));
        question.setQuestionLimitMessage(cursor.getString(cursor.getColumnIndex(COL_LIMIT_MESSAGE)));
        question.setQuestionLimitINF(cursor.getString(cursor.getColumnIndex(COL_LIMIT_INF)));
        question.setQuestionLimitSUP(cursor.getString(cursor.getColumnIndex(COL_LIMIT_SUP)));
        question.setRefId(cursor.getLong(cursor.getColumnIndex(COL_REF_ID)));

        // For child type 1, the linked item ids are joined with ";", so ["12", "15"] becomes
        // "12;15"; with no linked items the field is left unset.
        if(question.getChildType()==1){
            ArrayList<String> linkedItems = FormQuestionLinkedItemTableAdapter.getInstance(mContext).getLinkedItem(question.getId());
            if(linkedItems.size()>0)
                question.setChildQuestionItemId(TextUtils.join(";", linkedItems));
        }
        // "DR" questions also load their configs and data rows by ref id, so one such row costs
        // two more queries.
        if (question.getType().equals("DR")) {
            question.getDRConfigs().addAll(DRConfigTableAdapter.getInstance(IApplication.getInstance()).getByRefId(question.getRefId()));
            question.getDRData().addAll(DRDataTableAdapter.getInstance(IApplication.getInstance()).getByRefId(question.getRefId()));
        }
        // Every question, whatever its type, gets its item rows by question id from
        // FormQuestionItemTableAdapter.
        question.getQuestions().addAll(FormQuestionItemTableAdapter.getInstance(mContext).getAnswers(question.getId()));

        return question;
    }
}
