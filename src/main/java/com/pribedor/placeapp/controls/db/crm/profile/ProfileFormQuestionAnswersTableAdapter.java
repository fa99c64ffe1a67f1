/*
 * Records the answer items a user has chosen for form questions, one row per chosen item, tagged
 * with question id, user id, a parent question link and a section number. add stores an item's id
 * and title, and the queries rebuild FormQuestionItem objects carrying only those two fields. The
 * parent link and section narrow rows further: getSection lists the section numbers stored under a
 * given parent, and the four-argument getAnswers and remove then read or delete the rows of one
 * parent and section. All calls use the ContentResolver at this table's path under
 * ContentProviderDB.CONTENT_URI, through a lazily created singleton holding the application
 * context.
 */
package com.pribedor.placeapp.controls.db.crm.profile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.pribedor.placeapp.objects.FormQuestionItem;

import java.util.ArrayList;
import java.util.List;

public class ProfileFormQuestionAnswersTableAdapter {
    public static final String TABLE_NAME = "prf_form_question_answers";

    public static String COL_ID = "id";
    public static String COL_VALUE = "value";
    public static String COL_QUESTION_ID = "question_id";
    public static String COL_ID_PERE = "link_question";
    public static String COL_USER_ID = "user_id";
    public static String COL_SECTION_ID = "section_id";

    /**
     * section_id defaults to 0 and is the only integer column; every other column holds text.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
            " (" +
            COL_ID + " text, " +
            COL_QUESTION_ID + " text," +
            COL_VALUE + " text," +
            COL_ID_PERE + " text," +
            COL_USER_ID + " text," +
            COL_SECTION_ID + " integer default 0" +
            ")";

    private static ProfileFormQuestionAnswersTableAdapter mInstance;
    private Context mContext;

    private ProfileFormQuestionAnswersTableAdapter(Context context) {
        mContext = context;
    }

    /**
     * The first call fixes the context; later calls return the cached instance whatever context
     * they pass.
     */
    public static ProfileFormQuestionAnswersTableAdapter getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ProfileFormQuestionAnswersTableAdapter(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Short form of add: it writes section 0 and parent "0", so these rows are found by the
     * four-argument getAnswers with parent "0" and section 0 as well as by the two-argument
     * lookup.
     */
    public void add(FormQuestionItem pData, String pQuestionId) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues value = new ContentValues();
        value.put(COL_ID, pData.getId());
        value.put(COL_VALUE, pData.getTitle());
        value.put(COL_QUESTION_ID, pQuestionId);
        value.put(COL_SECTION_ID, 0);
        value.put(COL_ID_PERE, "0");
        value.put(COL_USER_ID, pData.getUserId());
        mContext.getContentResolver().insert(uri, value);
    }
    /**
     * True when the user has at least one row whose id column, the stored answer item id, equals
     * the given number; question_id is not consulted.
     */
    public boolean isContains(String pUserId,long  pQuestionId){
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(uri, null, COL_USER_ID + "=?"+
                " AND "+COL_ID+"="+pQuestionId, new String[]{pUserId}, null);
        boolean isExist = cursor.getCount()>0;
        cursor.close();
        return isExist;
    }
    /**
     * Same test over several ids: the list is joined with commas into an IN clause, so ids 4, 7
     * and 9 give "id IN (4,7,9)", and one matching row is enough for true.
     */
    public boolean isContains(String pUserId,List<Long> pQuestionsListId){
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        final String join = TextUtils.join(",", pQuestionsListId);
        Cursor cursor = mContext.getContentResolver().query(uri, null, COL_USER_ID + "=?"+
                " AND "+COL_ID+" IN ("+join+")", new String[]{pUserId}, null);
        boolean isExist = cursor.getCount()>0;
        cursor.close();
        return isExist;
    }
    /**
     * Each call inserts a new row, so adding the same item twice for the same question, parent and
     * section leaves two rows.
     */
    public void add(FormQuestionItem pData, String pQuestionId, String pParentId, long pSectionId) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues value = new ContentValues();
        value.put(COL_ID, pData.getId());
        value.put(COL_VALUE, pData.getTitle());
        value.put(COL_QUESTION_ID, pQuestionId);
        value.put(COL_SECTION_ID, pSectionId);
        value.put(COL_ID_PERE, pParentId);
        value.put(COL_USER_ID, pData.getUserId());
        mContext.getContentResolver().insert(uri, value);
    }

    public boolean clear() {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        return mContext.getContentResolver().delete(uri, null, null) > 0;
    }

    /**
     * Deletes every answer of the user across all questions, returning true when any row went.
     */
    public boolean remove(String pUserId) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        return mContext.getContentResolver().delete(uri, COL_USER_ID + "=?", new String[]{pUserId}) > 0;
    }

    /**
     * Removes all of the user's answers to one question, whatever their parent or section.
     */
    public boolean remove(String pQuestionId, String pUserId) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        return mContext.getContentResolver().delete(uri, COL_USER_ID + "=? AND " + COL_QUESTION_ID + "=?",
                new String[]{pUserId, pQuestionId}) > 0;
    }

    /**
     * Narrowest delete; the section number is passed as its decimal text, 2 becoming "2", so it
     * can sit among the string bind arguments.
     */
    public boolean remove(String pQuestionId, String pUserId, String pParentId, long pSectionId) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        return mContext.getContentResolver().delete(uri, COL_USER_ID + "=? AND " + COL_QUESTION_ID + "=? " +
                        "AND " + COL_ID_PERE + "=? AND " + COL_SECTION_ID + "=?",
                new String[]{pUserId, pQuestionId, pParentId, String.valueOf(pSectionId)}) > 0;
    }

    /**
     * Returns the user's answers to the question across every parent and section, each item
     * holding only id and title; the list is empty when none match.
     */
    public ArrayList<FormQuestionItem> getAnswers(String pQuestionId, String pUserId) {
        ArrayList<FormQuestionItem> datas = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(uri, null, COL_QUESTION_ID + "=? AND " + COL_USER_ID + "=?",
                new String[]{pQuestionId, pUserId}, null);
        while (cursor.moveToNext()) {
            FormQuestionItem item = new FormQuestionItem();
            item.setId(cursor.getString(cursor.getColumnIndex(COL_ID)));
            item.setTitle(cursor.getString(cursor.getColumnIndex(COL_VALUE)));
            datas.add(item);
        }
        cursor.close();
        return datas;
    }

    /**
     * Limits the lookup to one section but not to a parent, so rows with that section under
     * different parents are all returned.
     */
    public ArrayList<FormQuestionItem> getAnswers(String pQuestionId, String pUserId, long pSectionId) {
        ArrayList<FormQuestionItem> datas = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(uri, null, COL_QUESTION_ID + "=? AND " + COL_USER_ID + "=? AND " + COL_SECTION_ID + "=?",
                new String[]{pQuestionId, pUserId, String.valueOf(pSectionId)}, null);
        while (cursor.moveToNext()) {
            FormQuestionItem item = new FormQuestionItem();
            item.setId(cursor.getString(cursor.getColumnIndex(COL_ID)));
            item.setTitle(cursor.getString(cursor.getColumnIndex(COL_VALUE)));
            datas.add(item);
        }
        cursor.close();
        return datas;
    }

    public ArrayList<FormQuestionItem> getAnswers(String pQuestionId, String pUserId, String pParentId, long pSectionId) {
        ArrayList<FormQuestionItem> datas = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(uri, null, COL_QUESTION_ID + "=? AND " + COL_USER_ID + "=?" +
                        " AND " + COL_ID_PERE + "=? AND " + COL_SECTION_ID + "=?",
                new String[]{pQuestionId, pUserId, pParentId, String.valueOf(pSectionId)}, null);
        while (cursor.moveToNext()) {
            FormQuestionItem item = new FormQuestionItem();
            item.setId(cursor.getString(cursor.getColumnIndex(COL_ID)));
            item.setTitle(cursor.getString(cursor.getColumnIndex(COL_VALUE)));
            datas.add(item);
        }
        cursor.close();
        return datas;
    }

    /**
     * Matches rows whose parent link equals pQuestionId, not question_id, and returns each
     * distinct section number once, ordered by absolute value: stored sections 3, -1 and 0 come
     * back as 0, -1, 3.
     */
    public ArrayList<Long> getSection(String pQuestionId, String pUserId) {
        ArrayList<Long> datas = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(uri, new String[]{"DISTINCT(" + COL_SECTION_ID + ")"},
                COL_USER_ID + "=? AND " + COL_ID_PERE + "=?",
                new String[]{pUserId, pQuestionId}, "abs(" + COL_SECTION_ID + ")");
        while (cursor.moveToNext()) {
            datas.add(cursor.getLong(0));
        }
        cursor.close();
        return datas;
    }
}
