/*
 * Exposes one SQLite database through a ContentProvider that picks the table from the last segment
 * of each request URI. Table adapters such as DRAnswer2TableAdapter address a table by appending
 * its name to CONTENT_URI and calling the ContentResolver. The provider's onCreate builds the
 * inner DatabaseHelper, and every CRUD method reads mDbHelper, so requests rely on onCreate having
 * run first. DatabaseHelper holds the schema: onCreate builds every table for a fresh install, and
 * onUpgrade replays versioned drop-and-create steps for older databases. Inserts replace clashing
 * rows, and bulkInsert groups them in one transaction.
 */
package com.pribedor.placeapp.controls.db.crm.profile;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ContentProviderDB extends ContentProvider {

    /**
     * Resolver calls reach this provider only when this authority matches the one declared for it
     * in the manifest; CONTENT_URI and every adapter URI are built from it.
     */
    public static final String AUTHORITY = "com.stopebolawhoofficial.database.crm.profile";
    /**
     * Base URI with no path; adapters append a table name, e.g. CONTENT_URI plus "/dr_answer2",
     * which getTableName turns back into the table.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    /**
     * Created in onCreate; each CRUD method below opens its database through it on every call.
     */
    private DatabaseHelper mDbHelper;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // A null selection deletes every row of the table and returns their count, which
        // DRAnswer2TableAdapter.clear relies on to report whether anything was removed.
        String table = getTableName(uri);
        return mDbHelper.getWritableDatabase().delete(table, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        //non implementée
        return null;
    }

    /**
     * With CONFLICT_REPLACE, an existing row that clashes with a unique constraint is removed and
     * the new row is inserted, instead of the insert failing.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Ajoute l'enregistrement dans la base et retourne l'identifiant du même enregistrement
        // redevenu au format Uri
        long id = mDbHelper.getWritableDatabase().insertWithOnConflict(getTableName(uri), null,
                values, SQLiteDatabase.CONFLICT_REPLACE);

        // Lève une exception si l'identifiant retourné vaut 0
        if (id == 0) {
            // The exception is raised only for an id of exactly 0; every other returned value goes
            // on to build the result URI.
            throw new SQLException("Failed to add a record into " + uri);
        }

        // Crée une URI qui se termine par l'identifiant
        Uri insertUri = ContentUris.withAppendedId(CONTENT_URI, id);

        // Notifie les observateurs de la modification
        getContext().getContentResolver().notifyChange(insertUri, null);

        // The returned URI carries the id but not the table name: id 7 gives CONTENT_URI plus
        // "/7", and observers are notified on that same URI.
        return insertUri;
    }

    @Override
    public boolean onCreate() {
        // The helper is built here and not in a field initializer because its DB_PATH initializer
        // calls getContext(), which has a value only once the provider is attached.
        mDbHelper = new DatabaseHelper(getContext());
        if (mDbHelper != null) {
            // createDataBase runs once, as the provider starts and before any request; while
            // checkDataBase reports true it returns without copying anything.
            mDbHelper.createDataBase();
            return false;
        } else {
            return true;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        String table = getTableName(uri);

        // Grouping and having are not used; the caller owns the returned cursor and must close it,
        // as DRAnswer2TableAdapter.getByResponseId does.
        return mDbHelper.getReadableDatabase().query(table, projection, selection, selectionArgs,
                null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table = getTableName(uri);
        // Returns the number of rows changed; a null selection updates every row of the table.
        return mDbHelper.getWritableDatabase().update(table, values, selection, selectionArgs);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // Initialise le compteur de réussite
        int count = 0;

        // The outer try also covers getTableName and getWritableDatabase, so any failure,
        // including a null values array, ends in a return of 0 rather than an exception reaching
        // the caller.
        try {
            final String table = getTableName(uri);
            // The database is opened once and reused for every row of the loop, so all inserts
            // share one transaction.
            final SQLiteDatabase db = mDbHelper.getWritableDatabase();

            // endTransaction in the finally block commits only when setTransactionSuccessful was
            // reached, so an exception on any row rolls back the rows inserted before it.
            try {
                // Place la base de données dans le mode transactionnel
                db.beginTransaction();

                for (ContentValues value : values) {
                    // Ajoute l'enregistrement dans la base et retourne l'id
                    final long id = db.insertWithOnConflict(table, null, value,
                            SQLiteDatabase.CONFLICT_REPLACE);

                    // Si l’insertion a réussi on incrémente le compteur
                    if (id != 0) {
                        // Rows whose returned id is 0 are left out of the count but stay in the
                        // transaction.
                        count++;
                    }
                }
                // Accepte la transaction
                db.setTransactionSuccessful();
            } finally {
                // Ferme cette transaction
                db.endTransaction();
            }
        } catch (final Exception e) {
            // En cas d'erreur, la transaction est annulée : aucune insertion n'est comptée
            count = 0;
        }
        // Example: three values that all insert give 3; if the second throws, the first is rolled
        // back and the catch resets the count to 0.
        return count;
    }

    public String getTableName(Uri uri) {
        // No URI matching is done, so any last path segment is used as the table name, e.g.
        // "dr_answer2" from CONTENT_URI plus "/dr_answer2"; a URI with no path yields null.
        String table = uri.getLastPathSegment();
        return table;
    }

    /**
     * Non-static inner class, so its field initializers and copyDataBase can call the provider's
     * getContext().
     */
    private class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * Raising this above the version stored in the device database makes SQLiteOpenHelper call
         * onUpgrade with the old number on the next open; each schema change needs a new value
         * here and a matching block in onUpgrade.
         */
        private static final int DATABASE_VERSION = 52;
        private static final String DATABASE_NAME = "CRMProfileDatabase";
        /**
         * Evaluated when the helper is constructed, so the outer provider's context must already
         * be set; copyDataBase writes DATABASE_NAME under this folder.
         */
        private String DB_PATH = "/data/data/"
                + getContext().getApplicationContext().getPackageName()
                + "/databases/";
        /**
         * Instance de la base de donnée
         */
        private SQLiteDatabase dataBase;

        /**
         * Only stores name and version; SQLiteOpenHelper opens or creates the file on the first
         * getWritableDatabase or getReadableDatabase call.
         */
        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * Runs only when no database file exists yet and must create the full latest schema, since
         * onUpgrade is skipped for that install.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(FormTableAdapter.CREATE_TABLE);
            db.execSQL(FormSaveTableAdapter.CREATE_TABLE);
            db.execSQL(FormQuestionItemTableAdapter.CREATE_TABLE);
            db.execSQL(FormQuestionAnswersTableAdapter.CREATE_TABLE);
            db.execSQL(FormQuestionAnswers2TableAdapter.CREATE_TABLE);
            db.execSQL(FormQuestionTableAdapter.CREATE_TABLE);
            db.execSQL(FormQuestionLinkedItemTableAdapter.CREATE_TABLE);
            db.execSQL(FormSignalTableAdapter.CREATE_TABLE);
            db.execSQL(FormEventTableAdapter.CREATE_TABLE);
            db.execSQL(FormStepTableAdapter.CREATE_TABLE);
            db.execSQL(ProfileFormResponseTableAdapter.CREATE_TABLE);
            db.execSQL(FormQuestionAnswers3TableAdapter.CREATE_TABLE);
            db.execSQL(ProfileConfigTableAdapter.CREATE_TABLE);
            db.execSQL(ProfileDataTableAdapter.CREATE_TABLE);
            db.execSQL(ProfileFormQuestionTableAdapter.CREATE_TABLE);
            db.execSQL(ProfileFormQuestionItemTableAdapter.CREATE_TABLE);
            db.execSQL(ProfileFormQuestionLinkedItemTableAdapter.CREATE_TABLE);
            db.execSQL(ProfileFormQuestionAnswersTableAdapter.CREATE_TABLE);
            db.execSQL(QuestionLinkedProfileTableAdapter.CREATE_TABLE);
            db.execSQL(DRTableAdapter.CREATE_TABLE);
            db.execSQL(DRDataTableAdapter.CREATE_TABLE);
            db.execSQL(DRConfigTableAdapter.CREATE_TABLE);
            db.execSQL(DRAnswerTableAdapter.CREATE_TABLE);
            db.execSQL(DRAnswer2TableAdapter.CREATE_TABLE);
            db.execSQL(DRAnswer3TableAdapter.CREATE_TABLE);
            db.execSQL(TSFormQuestionAnswersTableAdapter.CREATE_TABLE);
            // The four tables from here on have no adapter constant; their schemas are repeated
            // verbatim in onUpgrade, so a column change has to be made in both places.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + "ts_dr_answer" + " (" + "response_quest_id integer" + ", "
                    + "quest_id integer" + ", " + "form_id integer" + ", " + "column_name text" + ", "
                    + "display_name text" + ", " + "data_value text" + ", " + "percentage real" + ", "
                    + "is_trigger integer default 0" +"," + "ref_id integer" + ", " + "default_value text" + ")");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + "specific_module_ps" + " (" + "id integer" + ", "
                    + "user_id integer" + ", " + "name text" + ", " + "rang integer" + ", " + "ps_date integer" + ", " + "edition text" + ", "+
                    "competition text" + ")");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + "specific_module_sm" + " (" + "id integer" + ", "
                    + "user_id integer" + ", " + "date_exam integer" + ", " + "date_limit integer" + ", " + "sm_label text" + ", " + "etat text" +
                            ")");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + "specific_module_hs" + " (" + "id integer" + ", "
                    + "user_id integer" + ", " + "external_id integer" + ", " + "num_shn integer" + "" +
                    ", " + "hs_period integer" + ", "
                    + "is_activated integer" + ", " + "club_number text" + ", " + "club_name text" + "" +
                    ", " + "vile_club_name text" + ", "
                    + "federation_club_name text" + ", " + "discipline_name text" + ", " + "pole_name text" + "" +
                    ", " + "cat_name text" + ", "
                    + "date_begin integer" + ", " + "date_end integer" + ", " + "establishment_name text" + "" +
                    ", " + "justification_name text" + "," +
                    "region text" + "," +
                    "club_address1 text" + "," +
                    "club_address2 text" + "," +
                    "club_cp text" + "," +
                    "club_ville text" + "," +
                    "club_region text" +
                    ")");
        }

        /**
         * Each block tests oldVersion alone, so every block above the stored version runs in
         * order: going from 48 to 52 runs the blocks for 49, 50, 51 and 52. Blocks that drop a
         * table discard its rows.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (oldVersion < 4) {
                db.execSQL(FormSignalTableAdapter.CREATE_TABLE);
            }
            if (oldVersion < 17) {
                db.execSQL("DROP TABLE IF EXISTS form_question_answers2");
                db.execSQL(FormQuestionAnswers2TableAdapter.CREATE_TABLE);
            }
            if (oldVersion < 18) {
                db.execSQL(FormStepTableAdapter.CREATE_TABLE);
            }
            if (oldVersion < 19) {
                db.execSQL("DROP TABLE IF EXISTS crm_form_save");
                db.execSQL(FormSaveTableAdapter.CREATE_TABLE);
            }
            if (oldVersion < 20) {
                db.execSQL("DROP TABLE IF EXISTS form_question_answers");
                db.execSQL(FormQuestionAnswersTableAdapter.CREATE_TABLE);
            }
            if (oldVersion < 21) {
                db.execSQL("DROP TABLE IF EXISTS crm_form_list");
                db.execSQL(FormTableAdapter.CREATE_TABLE);
            }
            if (oldVersion < 22) {
                db.execSQL("DROP TABLE IF EXISTS form_event");
                db.execSQL(FormEventTableAdapter.CREATE_TABLE);
            }
            if (oldVersion < 27) {
                db.execSQL("DROP TABLE IF EXISTS profile_form_response");
                db.execSQL(ProfileFormResponseTableAdapter.CREATE_TABLE);
            }
            if (oldVersion < 29) {
                db.execSQL(ProfileConfigTableAdapter.CREATE_TABLE);
                db.execSQL(ProfileDataTableAdapter.CREATE_TABLE);
                db.execSQL(ProfileFormQuestionTableAdapter.CREATE_TABLE);
                db.execSQL(ProfileFormQuestionLinkedItemTableAdapter.CREATE_TABLE);
                db.execSQL(ProfileFormQuestionAnswersTableAdapter.CREATE_TABLE);
            }
            if (oldVersion < 31) {
                db.execSQL("DROP TABLE IF EXISTS form_question_item");
                db.execSQL(FormQuestionItemTableAdapter.CREATE_TABLE);
                db.execSQL("DROP TABLE IF EXISTS prf_form_question_item");
                db.execSQL(ProfileFormQuestionItemTableAdapter.CREATE_TABLE);
                db.execSQL(QuestionLinkedProfileTableAdapter.CREATE_TABLE);
            }
            if (oldVersion < 34) {
                db.execSQL(DRTableAdapter.CREATE_TABLE);
                db.execSQL(DRDataTableAdapter.CREATE_TABLE);
                db.execSQL(DRConfigTableAdapter.CREATE_TABLE);
            }
            if (oldVersion < 37) {
                db.execSQL("DROP TABLE IF EXISTS dr_answer");
                db.execSQL(DRAnswerTableAdapter.CREATE_TABLE);
            }
            if (oldVersion < 38) {
                db.execSQL(DRAnswer2TableAdapter.CREATE_TABLE);
                db.execSQL(DRAnswer3TableAdapter.CREATE_TABLE);
            }
            // crm_form_list and crm_form_save were already rebuilt by the blocks for 19 and 21, so
            // a database older than 19 passes through both and is rebuilt twice, ending with the
            // same empty tables.
            if (oldVersion < 39) {
                db.execSQL("DROP TABLE IF EXISTS crm_form_list");
                db.execSQL(FormTableAdapter.CREATE_TABLE);
                db.execSQL("DROP TABLE IF EXISTS crm_form_save");
                db.execSQL(FormSaveTableAdapter.CREATE_TABLE);
            }
            if (oldVersion < 41) {
                db.execSQL("DROP TABLE IF EXISTS profile_config");
                db.execSQL(ProfileConfigTableAdapter.CREATE_TABLE);
            }
            if (oldVersion < 42) {
                db.execSQL("DROP TABLE IF EXISTS form_questions");
                db.execSQL(FormQuestionTableAdapter.CREATE_TABLE);
            }
            if (oldVersion < 44) {
                db.execSQL("DROP TABLE IF EXISTS dr_config");
                db.execSQL(DRConfigTableAdapter.CREATE_TABLE);
            }
            if (oldVersion < 46) {
                db.execSQL("DROP TABLE IF EXISTS profile_form_response");
                db.execSQL(ProfileFormResponseTableAdapter.CREATE_TABLE);
                db.execSQL("DROP TABLE IF EXISTS form_question_answers3");
                db.execSQL(FormQuestionAnswers3TableAdapter.CREATE_TABLE);
            }
            if (oldVersion < 49) {
                db.execSQL("DROP TABLE IF EXISTS ts_form_question_answers");
                db.execSQL(TSFormQuestionAnswersTableAdapter.CREATE_TABLE);
                // This inline ts_dr_answer schema mirrors the one in onCreate.
                db.execSQL("DROP TABLE IF EXISTS " + "ts_dr_answer");
                db.execSQL("CREATE TABLE IF NOT EXISTS " + "ts_dr_answer" + " (" + "response_quest_id integer" + ", "
                        + "quest_id integer" + ", " + "form_id integer" + ", " + "column_name text" + ", "
                        + "display_name text" + ", " + "data_value text" + ", " + "percentage real" + ", "
                        + "is_trigger integer default 0" +"," + "ref_id integer" + ", " + "default_value text" + ")");
            }
            // No drop here, and IF NOT EXISTS leaves an existing specific_module_ps and its rows
            // untouched.
            if (oldVersion < 50) {
                db.execSQL("CREATE TABLE IF NOT EXISTS " + "specific_module_ps" + " (" + "id integer" + ", "
                        + "user_id integer" + ", " + "name text" + ", " + "rang integer" + ", " + "ps_date integer" + ", " + "edition text" + ", "+
                        "competition text" + ")");
            }
            if (oldVersion < 51) {
                db.execSQL("DROP TABLE IF EXISTS " + "specific_module_sm");
                db.execSQL("CREATE TABLE IF NOT EXISTS " + "specific_module_sm" + " (" + "id integer" + ", "
                        + "user_id integer" + ", " + "date_exam integer" + ", " + "date_limit integer" + ", " + "sm_label text" + ", " + "etat text" +
                        ")");
            }
            // The last block matches DATABASE_VERSION 52; a further schema change needs a block
            // for 53 together with the version bump.
            if (oldVersion < 52) {
                db.execSQL("DROP TABLE IF EXISTS " + "specific_module_hs");
                db.execSQL("CREATE TABLE IF NOT EXISTS " + "specific_module_hs" + " (" + "id integer" + ", "
                        + "user_id integer" + ", " + "external_id integer" + ", " + "num_shn integer" + "" +
                        ", " + "hs_period integer" + ", "
                        + "is_activated integer" + ", " + "club_number text" + ", " + "club_name text" + "" +
                        ", " + "vile_club_name text" + ", "
                        + "federation_club_name text" + ", " + "discipline_name text" + ", " + "pole_name text" + "" +
                        ", " + "cat_name text" + ", "
                        + "date_begin integer" + ", " + "date_end integer" + ", " + "establishment_name text" + "" +
                        ", " + "justification_name text" + "," +
                        "region text" + "," +
                        "club_address1 text" + "," +
                        "club_address2 text" + "," +
                        "club_cp text" + "," +
                        "club_ville text" + "," +
                        "club_region text" +
                        ")");
            }
        }

        @Override
        public synchronized void close() {
            // dataBase is closed first when set, then super.close releases the database that
            // SQLiteOpenHelper itself opened.
            if (dataBase != null) {
                dataBase.close();
            }
            super.close();
        }

        /**
         * @return true si l'opération s'est bien terminée ou false dans le cas contraire
         * Vérifie si la base de donnée existe déjà,
         * sinon la recopie depuis le dossier assets
         */
        public boolean createDataBase() {

            // Copying happens only when checkDataBase reports false; an IOException from the copy
            // is printed and turned into a false result.
            boolean dbExist = checkDataBase();
            if (!dbExist) {
                try {
                    this.copyDataBase();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
            return true;
        }

        /**
         * Recopie la base de donnée depuis le dossier assets vers le système
         *
         * @throws IOException
         */
        private void copyDataBase() throws IOException {

            //Ouvre la base de donnée dans les assets comme input stream
            InputStream myInput = getContext().getAssets().open(DATABASE_NAME);

            //Chemin vers la base de donnée vide
            String outFileName = DB_PATH + DATABASE_NAME;

            //Ouvre la base de donnée vide comme output stream
            OutputStream myOutput = new FileOutputStream(outFileName);

            // Transfert bytes from the inputfile to the outputfile
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at the end of the asset, which stops the loop; e.g. a 2500-byte
            // asset is written as 1024, 1024 and 452 bytes.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            //Vide le output stream
            myOutput.flush();
            myOutput.close();
            myInput.close();

        }

        // La base de donnée est toujours considérée comme existante
        private boolean checkDataBase() {
            return true;
        }
    }
}
