/*
 * Exposes one SQLite database of CRM, audit, intervention and certificate tables through a content
 * provider whose URIs name a table in their last path segment. Each create, read, update and
 * delete method first resolves that segment with getTableName, which checks it against
 * sqlite_master, and then runs the operation on that table through the inner DatabaseHelper. The
 * helper builds the whole schema on first creation. On upgrade it runs cumulative, version-gated
 * blocks that add, drop or rebuild tables and reset the stored CRM last-update time. Table
 * adapters build URIs under CONTENT_URI and call the content resolver, which routes their calls
 * here.
 */
package com.pribedor.placeapp.controls.db.crm;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.pribedor.placeapp.utils.SharedPreferenceHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ContentProviderDB extends ContentProvider {

    public static final String AUTHORITY = "com.stopebolawhoofficial.database.crm";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    /**
     * Assigned in onCreate, which the framework calls before any query or change, so every method
     * below relies on it being set.
     */
    private DatabaseHelper mDbHelper;

    /**
     * A non-static inner class, so its field initializer and onUpgrade can reach the provider's
     * getContext().
     */
    private class DatabaseHelper extends SQLiteOpenHelper {
        private static final String DATABASE_NAME = "CRMDatabase";
        /**
         * Raising this number makes SQLiteOpenHelper call onUpgrade with the device's stored
         * version, so each schema change needs a new oldVersion < N block there as well as a
         * change to onCreate.
         */
        private static final int DATABASE_VERSION = 20;

        /**
         * Evaluated when the helper is constructed, so the provider must already have its context;
         * onCreate satisfies this.
         */
        private String DB_PATH = "/data/data/" + getContext().getApplicationContext().getPackageName() + "/databases/";
        private SQLiteDatabase dataBase;

        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CompanyTableAdapter.CREATE_TABLE);
            db.execSQL(CompanyCategoryTableAdapter.CREATE_TABLE);
            db.execSQL(CompanyOriginTableAdapter.CREATE_TABLE);

            db.execSQL(ContactTableAdapter.CREATE_TABLE);

            db.execSQL(UserCategoryTableAdapter.CREATE_TABLE);

            db.execSQL(ProjectTableAdapter.CREATE_TABLE);
            db.execSQL(ProjectHistoricTableAdapter.CREATE_TABLE);
            db.execSQL(ProjectStepTableAdapter.CREATE_TABLE);
            db.execSQL(ProjectTypeTableAdapter.CREATE_TABLE);
            db.execSQL(ProjectContactTableAdapter.CREATE_TABLE);
            db.execSQL(ProjectQuoteTableAdapter.CREATE_TABLE);
            db.execSQL(ProjectQuoteLineTableAdapter.CREATE_TABLE);
            db.execSQL(ProjectBillTableAdapter.CREATE_TABLE);
            db.execSQL(ProjectBillLineTableAdapter.CREATE_TABLE);
            db.execSQL(ProjectTeamTableAdapter.CREATE_TABLE);

            db.execSQL(TaskTeamTableAdapter.CREATE_TABLE);
            db.execSQL(TaskNextStepTableAdapter.CREATE_TABLE);
            db.execSQL(TaskTableAdapter.CREATE_TABLE);

            db.execSQL(AuditFormTableAdapter.CREATE_TABLE);
            db.execSQL(AuditFormQuestionItemTableAdapter.CREATE_TABLE);
            db.execSQL(AuditFormQuestionLinkedItemTableAdapter.CREATE_TABLE);
            db.execSQL(AuditFormQuestionItemTableAdapter.CREATE_TABLE);
            db.execSQL(AuditFormSaveTableAdapter.CREATE_TABLE);
            db.execSQL(AuditFormQuestionAnswersTableAdapter.CREATE_TABLE);
            db.execSQL(AuditFormStructTableAdapter.CREATE_TABLE);
            db.execSQL(AuditProjectListTableAdapter.CREATE_TABLE);
            db.execSQL(AuditFormQuestionTableAdapter.CREATE_TABLE);
            db.execSQL(AuditFormResponseQuestionAnswersTableAdapter.CREATE_TABLE);

            db.execSQL(InterventionProjectTableAdapter.CREATE_TABLE);
            db.execSQL(InterventionFormsTableAdapter.CREATE_TABLE);
            db.execSQL(InterventionFormStructTableAdapter.CREATE_TABLE);
            db.execSQL(InterventionFormQuestionTableAdapter.CREATE_TABLE);
            db.execSQL(InterventionFormQuestionItemTableAdapter.CREATE_TABLE);
            db.execSQL(InterventionFormQuestionLinkedItemTableAdapter.CREATE_TABLE);
            db.execSQL(InterventionFormQuestionAnswersTableAdapter.CREATE_TABLE);
            db.execSQL(InterventionFormResponseQuestionAnswersTableAdapter.CREATE_TABLE);
            db.execSQL(InterventionThemeTableAdapter.CREATE_TABLE);

            db.execSQL(CertificateProjectListTableAdapter.CREATE_TABLE);
            db.execSQL(CertificateFormsTableAdapter.CREATE_TABLE);
            db.execSQL(CertificateFormQuestionTableAdapter.CREATE_TABLE);
            db.execSQL(CertificateFormQuestionItemTableAdapter.CREATE_TABLE);
            db.execSQL(CertificateFormQuestionLinkedItemTableAdapter.CREATE_TABLE);
            db.execSQL(CertificateFormQuestionAnswersTableAdapter.CREATE_TABLE);
            db.execSQL(CertificateFormResponseQuestionAnswersTableAdapter.CREATE_TABLE);
            db.execSQL(CertificateCDQuestionItemTableAdapter.CREATE_TABLE);
            db.execSQL(CertificateLQQuestionItemTableAdapter.CREATE_TABLE);
            db.execSQL(CertificateCDDateListTableAdapter.CREATE_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Drops the four core tables together with their rows, rebuilds them from the current
            // definitions, and resets the stored CRM last-update time to 0 alongside.
            if (oldVersion < 3) {
                db.execSQL("DROP TABLE IF EXISTS companies");
                db.execSQL("DROP TABLE IF EXISTS contacts");
                db.execSQL("DROP TABLE IF EXISTS project");
                db.execSQL("DROP TABLE IF EXISTS project_contact");

                db.execSQL(CompanyTableAdapter.CREATE_TABLE);
                db.execSQL(ContactTableAdapter.CREATE_TABLE);
                db.execSQL(ProjectTableAdapter.CREATE_TABLE);
                db.execSQL(ProjectContactTableAdapter.CREATE_TABLE);

                SharedPreferenceHelper.getInstance(getContext()).setCRMLastUpdateTime(0);
            }

            if (oldVersion<4) {
                db.execSQL("DROP TABLE IF EXISTS project_team");
                db.execSQL(ProjectTeamTableAdapter.CREATE_TABLE);

                SharedPreferenceHelper.getInstance(getContext()).setCRMLastUpdateTime(0);
            }

            // Creates the audit tables without dropping anything; a device below 9 also runs the
            // <9 block, which drops these tables and recreates them straight away.
            if (oldVersion<7) {
                db.execSQL(AuditFormTableAdapter.CREATE_TABLE);
                db.execSQL(AuditFormQuestionTableAdapter.CREATE_TABLE);
                db.execSQL(AuditFormQuestionItemTableAdapter.CREATE_TABLE);
                db.execSQL(AuditFormQuestionLinkedItemTableAdapter.CREATE_TABLE);
                db.execSQL(AuditFormQuestionItemTableAdapter.CREATE_TABLE);
                db.execSQL(AuditFormStructTableAdapter.CREATE_TABLE);
                db.execSQL(AuditProjectListTableAdapter.CREATE_TABLE);
                db.execSQL(AuditFormQuestionAnswersTableAdapter.CREATE_TABLE);
                db.execSQL(AuditFormSaveTableAdapter.CREATE_TABLE);
            }

            if (oldVersion<8) {
                db.execSQL(AuditFormResponseQuestionAnswersTableAdapter.CREATE_TABLE);
            }

            // Rebuilds every audit table from scratch, losing saved audit forms and answers, so
            // the current column layout applies even to tables created by the <7 or <8 blocks.
            if (oldVersion<9) {
                db.execSQL("DROP TABLE IF EXISTS audit_form_list");
                db.execSQL("DROP TABLE IF EXISTS audit_form_question");
                db.execSQL("DROP TABLE IF EXISTS audit_form_question_item");
                db.execSQL("DROP TABLE IF EXISTS audit_form_ques_linked");
                db.execSQL("DROP TABLE IF EXISTS audit_form_question_item");
                db.execSQL("DROP TABLE IF EXISTS audit_form_struct");
                db.execSQL("DROP TABLE IF EXISTS audit_project_list");
                db.execSQL("DROP TABLE IF EXISTS form_question_answers");
                db.execSQL("DROP TABLE IF EXISTS audit_form_validate");
                db.execSQL("DROP TABLE IF EXISTS form_response_question_answers");
                db.execSQL(AuditFormTableAdapter.CREATE_TABLE);
                db.execSQL(AuditFormQuestionTableAdapter.CREATE_TABLE);
                db.execSQL(AuditFormQuestionItemTableAdapter.CREATE_TABLE);
                db.execSQL(AuditFormQuestionLinkedItemTableAdapter.CREATE_TABLE);
                db.execSQL(AuditFormQuestionItemTableAdapter.CREATE_TABLE);
                db.execSQL(AuditFormStructTableAdapter.CREATE_TABLE);
                db.execSQL(AuditProjectListTableAdapter.CREATE_TABLE);
                db.execSQL(AuditFormQuestionAnswersTableAdapter.CREATE_TABLE);
                db.execSQL(AuditFormSaveTableAdapter.CREATE_TABLE);
                db.execSQL(AuditFormResponseQuestionAnswersTableAdapter.CREATE_TABLE);
            }

            if (oldVersion<10) {
                db.execSQL(InterventionProjectTableAdapter.CREATE_TABLE);
                db.execSQL(InterventionFormsTableAdapter.CREATE_TABLE);
                db.execSQL(InterventionFormStructTableAdapter.CREATE_TABLE);
                db.execSQL(InterventionFormQuestionTableAdapter.CREATE_TABLE);
                db.execSQL(InterventionFormQuestionItemTableAdapter.CREATE_TABLE);
                db.execSQL(InterventionFormQuestionLinkedItemTableAdapter.CREATE_TABLE);
                db.execSQL(InterventionFormQuestionAnswersTableAdapter.CREATE_TABLE);
                db.execSQL(InterventionFormResponseQuestionAnswersTableAdapter.CREATE_TABLE);
                db.execSQL(InterventionThemeTableAdapter.CREATE_TABLE);
            }

            // Only the intervention form list is rebuilt here; a device below 10 has just created
            // it in the previous block and gets it dropped and created again.
            if (oldVersion<12) {
                db.execSQL("DROP TABLE IF EXISTS intervention_my_form_list");
                db.execSQL(InterventionFormsTableAdapter.CREATE_TABLE);
            }

            if (oldVersion<14) {
                db.execSQL(CertificateProjectListTableAdapter.CREATE_TABLE);
                db.execSQL(CertificateFormsTableAdapter.CREATE_TABLE);
                db.execSQL(CertificateFormQuestionTableAdapter.CREATE_TABLE);
                db.execSQL(CertificateFormQuestionItemTableAdapter.CREATE_TABLE);
                db.execSQL(CertificateFormQuestionLinkedItemTableAdapter.CREATE_TABLE);
                db.execSQL(CertificateFormQuestionAnswersTableAdapter.CREATE_TABLE);
                db.execSQL(CertificateFormResponseQuestionAnswersTableAdapter.CREATE_TABLE);
            }

            if (oldVersion<15) {
                db.execSQL(CertificateCDQuestionItemTableAdapter.CREATE_TABLE);
                db.execSQL(CertificateLQQuestionItemTableAdapter.CREATE_TABLE);
                db.execSQL(CertificateCDDateListTableAdapter.CREATE_TABLE);
            }

            if (oldVersion<17) {
                SharedPreferenceHelper.getInstance(getContext()).setCRMLastUpdateTime(0);
                db.execSQL("DROP TABLE IF EXISTS task");
                db.execSQL(TaskTableAdapter.CREATE_TABLE);
            }

            if (oldVersion<18) {
                SharedPreferenceHelper.getInstance(getContext()).setCRMLastUpdateTime(0);
                db.execSQL("DROP TABLE IF EXISTS task_next_step");
                db.execSQL(TaskNextStepTableAdapter.CREATE_TABLE);
            }

            if (oldVersion<19) {
                SharedPreferenceHelper.getInstance(getContext()).setCRMLastUpdateTime(0);
                db.execSQL("DROP TABLE IF EXISTS task");
                db.execSQL(TaskTableAdapter.CREATE_TABLE);
            }

            if (oldVersion<20) {
                // This block, like the three before it, resets the CRM last-update time to 0.
                SharedPreferenceHelper.getInstance(getContext()).setCRMLastUpdateTime(0);
                db.execSQL("DROP TABLE IF EXISTS task");
                db.execSQL(TaskTableAdapter.CREATE_TABLE);
            }
        }

        @Override
        public synchronized void close() {
            if (dataBase != null) {
                dataBase.close();
            }
            super.close();
        }

        /**
         * Returns false only when copyDataBase throws an IOException; otherwise it returns true.
         */
        public boolean createDataBase() {
            boolean dbExist = checkDataBase();

            if (dbExist) {
                // Повторное копирование не требуется
            } else {
                try {
                    copyDataBase();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
            return true;
        }

        private boolean checkDataBase() {
            return true;
        }

        /**
         * Копирование локальной базы для дальнейшей работы с ней
         */
        private void copyDataBase() throws IOException {
            //Открываем локальную БД как входящий поток
            InputStream myInput = getContext().getAssets().open(DATABASE_NAME);

            //Путь к базе данных приложения
            String outFileName = DB_PATH + DATABASE_NAME;

            //Открываем файл базы данных как исходящий поток
            OutputStream myOutput = new FileOutputStream(outFileName);

            //перемещаем байты из входящего файла в исходящий
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0){
                myOutput.write(buffer, 0, length);
            }

            //закрываем потоки
            myOutput.flush();
            myOutput.close();
            myInput.close();
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = getTableName(uri);

        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        int count = db.delete(table, selection, selectionArgs);
        return count;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        String table = getTableName(uri);
        long insertId = db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        if (insertId == 0)
            throw new SQLException("Failed to add a record into " + uri);

        Uri newUri = ContentUris.withAppendedId(CONTENT_URI, insertId);
        getContext().getContentResolver().notifyChange(newUri, null);

        return newUri;
    }

    @Override
    public boolean onCreate() {
        mDbHelper = new DatabaseHelper(getContext());
        if (mDbHelper != null) {
            mDbHelper.createDataBase();
            return false;
        } else {
            return true;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] columns, String selection, String[] selectionArgs,
                        String sortOrder) {
        String table = getTableName(uri);

        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor c = db.query(table, columns, selection, selectionArgs,
                null, null, sortOrder);
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        String table = getTableName(uri);
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        int count = db.update(table, values,selection,selectionArgs);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // All rows go into one transaction. If any insert throws, the exception is swallowed and
        // the transaction is not marked successful, so it rolls back and 0 is returned.
        try {
            String table = getTableName(uri);
            SQLiteDatabase db = mDbHelper.getWritableDatabase();
            int inserted = 0;
            try {
                db.beginTransaction();
                // Every row uses the same resolved table and replace-on-conflict rule as insert; a
                // row is counted when the returned id is not 0.
                for (int i = 0, len =  values.length; i < len; i++) {
                    long id = db.insertWithOnConflict(table, null, values[i], SQLiteDatabase.CONFLICT_REPLACE);
                    if(id != 0){
                        inserted++;
                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                inserted = 0;
            } finally {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                }
            }
            return inserted;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Maps a URI to an existing table: the last segment is looked up in sqlite_master as a bound
     * argument, and the name that is returned is the one SQLite stores. For example,
     * .../intervention_form_question_answers resolves to that table, but a URI returned by insert,
     * such as CONTENT_URI/5, has last segment "5", matches no table and throws. Each call costs
     * one extra query.
     */
    public String getTableName(Uri uri) {
        String table = uri.getLastPathSegment();
        if (table == null) {
            throw new IllegalArgumentException("Unknown table for " + uri);
        }
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor c = db.query("sqlite_master", new String[]{"name"}, "type='table' AND name=?",
                new String[]{table}, null, null, null);
        try {
            if (c.moveToFirst()) {
                return c.getString(0);
            }
        } finally {
            c.close();
        }
        throw new IllegalArgumentException("Unknown table for " + uri);
    }
}
