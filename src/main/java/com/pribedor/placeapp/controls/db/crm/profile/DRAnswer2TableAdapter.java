package com.pribedor.placeapp.controls.db.crm.profile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.crm.DRAnswer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter for the dr_answer2 table, which is reached through ContentProviderDB using the table
 * name as the last URI segment.
 */
public class DRAnswer2TableAdapter {

    private static DRAnswer2TableAdapter mInstance;
    public static final String TABLE_NAME = "dr_answer2";

    /**
     * Column names are public and non-final; they feed both CREATE_TABLE and every query, so
     * reassigning one after class load breaks reads against the created table.
     */
    public static String COL_RESPONSE_QUEST_ID = "response_quest_id";
    public static String COL_QUEST_ID = "quest_id";
    public static String COL_FORM_ID = "form_id";
    public static String COL_COLUMN_NAME = "column_name";
    public static String COL_COLUMN_DISPLAY_NAME = "display_name";
    public static String COL_VALUE = "data_value";
    public static String COL_DEFAULT_VALUE = "default_value";

    /**
     * Instruction de création de la table pour SQLITE
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + COL_RESPONSE_QUEST_ID + " integer" + ", "
            + COL_QUEST_ID + " integer" + ", " + COL_FORM_ID + " integer" + ", " + COL_COLUMN_NAME + " text" + ", "
            + COL_COLUMN_DISPLAY_NAME + " text" + ", " + COL_VALUE + " text" + ", " + COL_DEFAULT_VALUE + " text" + ")";

    /**
     * Holds the application context only (see getInstance), so the singleton does not keep an
     * Activity alive.
     */
    private Context mContext;

    /**
     * Singleton: Obtenir l'adaptateur de table
     */
    public static DRAnswer2TableAdapter getInstance(Context ctx) {

        // Lazy singleton without synchronization; concurrent first calls may build two instances.
        if (mInstance == null)
            mInstance = new DRAnswer2TableAdapter(ctx.getApplicationContext());

        return mInstance;
    }

    /**
     * Constructeur pour l'adaptateur de table
     */
    private DRAnswer2TableAdapter(Context ctx) {
        mContext = ctx;
    }

	/* ---------------------------- Méthodes CRUD (Create Read Update Delete) pour la table dr_answer2 */

    /**
     * Ajout des réponses dans la table dr_answer2
     *
     * @return le nombre d'enregistrements insérés
     */
    public int add(List<DRAnswer> formQuestionAnswers) {
        // Rows are stored with CONFLICT_REPLACE, but the table defines no key, so duplicate rows
        // are simply appended. An empty list results in a bulkInsert of zero rows and returns 0.
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        //Liste des valeurs à insérer
        ContentValues[] formQuestionsContentValues = new ContentValues[formQuestionAnswers.size()];

        //Ajout de la liste des valeurs dans un tableau
        for (int i = 0; i < formQuestionAnswers.size(); i++) {
            DRAnswer answer = formQuestionAnswers.get(i);
            ContentValues questionContentValue = new ContentValues();
            questionContentValue.put(COL_RESPONSE_QUEST_ID, answer.getResponseQuestId());
            questionContentValue.put(COL_QUEST_ID, answer.getQuestId());
            questionContentValue.put(COL_FORM_ID, answer.getSavedFormId());
            questionContentValue.put(COL_COLUMN_NAME, answer.getColumnName());
            questionContentValue.put(COL_COLUMN_DISPLAY_NAME, answer.getColumnDisplayName());
            questionContentValue.put(COL_VALUE, answer.getValue());
            questionContentValue.put(COL_DEFAULT_VALUE, answer.getDefaultValue());
            formQuestionsContentValues[i] = questionContentValue;
        }

        //Insertion groupée des données
        return mContext.getContentResolver().bulkInsert(uri, formQuestionsContentValues);
    }

    /**
     * Suppression de tous les éléments de la table dr_answer2
     *
     * @return true si au moins un élément a été supprimé
     */
    public boolean clear() {

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        return mContext.getContentResolver().delete(uri, null, null) > 0;
    }

    /**
     * Suppression des éléments d'un formulaire et d'une question de la table dr_answer2
     *
     * @return true si au moins un élément a été supprimé
     */
    public boolean remove(long formId, long questId) {

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Ids are numeric longs concatenated into the selection, so no quoting is needed.
        return mContext.getContentResolver().delete(uri,
                COL_FORM_ID + "=" + formId + " AND " + COL_QUEST_ID + "=" + questId, null) > 0;
    }


    /**
     * Returns answers keyed by column name; when several rows share a column name, the last one
     * read wins. Returns an empty map when nothing matches.
     */
    public Map<String, DRAnswer> getByResponseId(String formId, String questId) {
        Map<String, DRAnswer> dataItems = new HashMap<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor c = mContext.getContentResolver().query(uri, null, COL_FORM_ID + "=? AND " + COL_QUEST_ID + "=?",
                new String[]{String.valueOf(formId), String.valueOf(questId)}, null);
        // Assumes query returned a non-null cursor; a null cursor throws here.
        while (c.moveToNext()) {
            DRAnswer item = getDRAnswerFromCursor(c);
            dataItems.put(item.getColumnName(), item);
        }
        c.close();
        return dataItems;
    }

    /* ---------------------------- Méthodes de récupération des valeurs par Cursor */

    /**
     * Récupération de l'élément cursor dans la table à partir de la position de l'enregistrement
     */
    private DRAnswer getDRAnswerFromCursor(Cursor c) {
        // form_id and default_value from the row: form_id is not read back, so the returned items
        // carry only the other columns.
        DRAnswer dataItem = new DRAnswer();
        dataItem.setQuestId(c.getLong(c.getColumnIndex(COL_QUEST_ID)));
        dataItem.setResponseQuestId(c.getLong(c.getColumnIndex(COL_RESPONSE_QUEST_ID)));
        dataItem.setColumnName(c.getString(c.getColumnIndex(COL_COLUMN_NAME)));
        dataItem.setColumnDisplayName(c.getString(c.getColumnIndex(COL_COLUMN_DISPLAY_NAME)));
        dataItem.setValue(c.getString(c.getColumnIndex(COL_VALUE)));
        dataItem.setDefaultValue(c.getString(c.getColumnIndex(COL_DEFAULT_VALUE)));
        return dataItem;
    }
}
