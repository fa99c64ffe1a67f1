/*
 * Maps Ads objects to rows of the ads_list SQLite table and back. It goes through the
 * ContentResolver to ContentProviderDB rather than opening the database itself. Every call builds
 * the same table URI, and the provider takes the table to work on from that URI's last path
 * segment. Writes turn each Ads field into ContentValues. Reads turn each cursor row back into an
 * Ads through getAdsFromCursor, which also pulls the ad's photos and location name from their own
 * adapters. Ads created on the device carry negative ids until they are submitted, and search,
 * getByUserId and getFavouriteAds keep only rows with positive ids.
 */
package com.pribedor.placeapp.controls.db.crm.ads;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.pribedor.placeapp.objects.crm.Ads;
import com.pribedor.placeapp.objects.crm.AdsLocation;

import java.util.ArrayList;
import java.util.List;

public class AdsTableAdapter {

    /**
     * Also the last path segment of every URI built in this class, which is how ContentProviderDB
     * knows to work on this table.
     */
    public static final String TABLE_NAME = "ads_list";

    //Attribut de la table
    public static String COL_ID = "id";
    public static String COL_CREATOR_ID = "creator_id";
    public static String COL_CREATOR_NAME = "creator_name";
    public static String COL_CATEGORY1_ID = "category1_id";
    public static String COL_CATEGORY1_NAME = "category1_name";
    public static String COL_CATEGORY2_ID = "category2_id";
    public static String COL_CATEGORY2_NAME = "category2_name";
    public static String COL_TITLE = "title";
    /**
     * Dates are stored as integers (default 0) and are read back with getLong.
     */
    public static String COL_DATE = "ads_date";
    public static String COL_DESCIPTION = "description";
    public static String COL_STRUCT_ID = "struct_id";
    public static String COL_TEL = "tel";
    public static String COL_EMAIL = "email";
    public static String COL_CIVILITE = "civilite";
    /**
     * Declared as real and read with getDouble; it is filled from getQuality and restored with
     * setQuality.
     */
    public static String COL_QUANTITY = "quantity";
    public static String COL_PHOTO = "photo";
    public static String COL_REFERENCE = "reference";
    /**
     * Both flag columns hold 1 or 0, and getAdsFromCursor treats only 1 as true.
     */
    public static String COL_IS_ACTIVE = "is_actif";
    public static String COL_IS_FAVOURITE = "is_favourite";
    public static String COL_DATE1 = "ads_date1";
    public static String COL_FILTER_NAME = "filter_name";
    public static String COL_FILTER_ID = "filter_id";
    public static String COL_BEGIN_DATE = "begin_date";
    public static String COL_END_DATE = "end_date";

    //Requête de création de la table "ads_list"
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
            COL_ID + " integer primary key, " +
            COL_TITLE + " text, " +
            COL_CATEGORY1_ID + " integer, " +
            COL_CATEGORY1_NAME + " text, " +
            COL_CATEGORY2_ID + " integer, " +
            COL_CATEGORY2_NAME + " text, " +
            COL_CREATOR_ID + " integer, " +
            COL_CREATOR_NAME + " text, " +
            COL_CIVILITE + " text," +
            COL_STRUCT_ID + " integer default 0, " +
            COL_DATE + " integer default 0, "  +
            COL_DATE1 + " integer default 0, "  +
            COL_DESCIPTION + " text, " +
            COL_TEL + " text," +
            COL_EMAIL + " text," +
            COL_QUANTITY + " real default 0," +
            COL_PHOTO + " text," +
            COL_REFERENCE + " text," +
            COL_IS_ACTIVE + " integer default 0," +
            COL_IS_FAVOURITE + " integer default 0," +
            COL_FILTER_ID + " integer default 0," +
            COL_FILTER_NAME + " text," +
            COL_BEGIN_DATE + " integer default 0," +
            COL_END_DATE + " integer default 0)";

    ///Singleton
    static private AdsTableAdapter mInstance;

    ///Contexte
    private Context mContext;

    ///Constructeur
    private AdsTableAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the application context rather than the caller's, so the singleton holds no Activity.
     * Only the first call's context is used, and later arguments are ignored.
     */
    public static AdsTableAdapter getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AdsTableAdapter(context.getApplicationContext());
        }
        return mInstance;
    }

    //Ajout de plusieurs objets à la fois :
    public int add(List<Ads> list) {
        // Builds one ContentValues per ad with the same field mapping as add(Ads) and hands them
        // all to bulkInsert. bulkInsert writes them in one transaction and replaces rows whose id
        // already exists. The return value is the provider's count, which is 0 if the batch
        // failed. No local id is assigned here, so an ad with id 0 is written with id 0.
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues[] value = new ContentValues[list.size()];
        for (int i = 0; i < list.size(); i++) {
            Ads ads = list.get(i);
            ContentValues values = new ContentValues();
            values.put(COL_ID, ads.getId());
            values.put(COL_CATEGORY1_ID, ads.getCatergory1Id());
            values.put(COL_CATEGORY1_NAME, ads.getCat1Name());
            values.put(COL_CATEGORY2_ID, ads.getCatergory2Id());
            values.put(COL_CATEGORY2_NAME, ads.getCat2Name());
            values.put(COL_CREATOR_ID, ads.getCreatorId());
            values.put(COL_CREATOR_NAME, ads.getCreator());
            values.put(COL_STRUCT_ID, ads.getStructId());
            values.put(COL_TITLE, ads.getTitle());
            values.put(COL_QUANTITY, ads.getQuality());
            values.put(COL_DATE, ads.getDate());
            values.put(COL_DATE1, ads.getDate1());
            values.put(COL_DESCIPTION, ads.getDescription());
            values.put(COL_TEL, ads.getTel());
            values.put(COL_EMAIL, ads.getEmail());
            values.put(COL_REFERENCE, ads.getRefrence());
            values.put(COL_PHOTO, ads.getPhoto());
            values.put(COL_CIVILITE, ads.getCivilite());
            // Booleans become 1 or 0 because the columns are integers.
            values.put(COL_IS_ACTIVE, ads.isActived() ? 1 : 0);
            values.put(COL_IS_FAVOURITE, ads.isFavorite() ? 1 : 0);
            values.put(COL_FILTER_ID, ads.getFilterId());
            values.put(COL_FILTER_NAME, ads.getFilterName());
            values.put(COL_BEGIN_DATE, ads.getBeginDate());
            values.put(COL_END_DATE, ads.getEndDate());
            value[i] = values;
        }
        return mContext.getContentResolver().bulkInsert(uri, value);
    }

    //Fonction d'ajout en BD
    public long add(Ads ads) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // An id of 0 marks an ad that exists only on this device; it is given the next free
        // negative id before being written.
        if (ads.getId() == 0) {
            /**
             * S'il n'y a pas d'ID, c'est que l'annonce vient d'être créée en local et n'existe pas encore sur le serveur
             * on lui affecte donc un id sur le mobile (nombré négatif commençant par -1).
             */
            Cursor cursor = mContext.getContentResolver().query(
                    uri,
                    new String[]{"min(" + COL_ID + ")"},
                    null,
                    null,
                    null
            );
            if (cursor.moveToFirst()) {
                // Example: if the smallest stored id is 12, this gives 11, which is not negative,
                // so -1 is used. If the smallest is -3, the new ad gets -4. Local ids therefore
                // count down from -1 and stay apart from the positive ids.
                long id = cursor.getLong(0) - 1;
                if (id >= 0) id = -1;
                ads.setId(id);
            } else {
                ads.setId(-1);
            }
            // The cursor is closed before the insert below, whether or not a row was read.
            cursor.close();
        }
        ContentValues values = new ContentValues();
        values.put(COL_ID, ads.getId());
        values.put(COL_CATEGORY1_ID, ads.getCatergory1Id());
        values.put(COL_CATEGORY1_NAME, ads.getCat1Name());
        values.put(COL_CATEGORY2_ID, ads.getCatergory2Id());
        values.put(COL_CATEGORY2_NAME, ads.getCat2Name());
        values.put(COL_CREATOR_ID, ads.getCreatorId());
        values.put(COL_CREATOR_NAME, ads.getCreator());
        values.put(COL_STRUCT_ID, ads.getStructId());
        values.put(COL_TITLE, ads.getTitle());
        values.put(COL_QUANTITY, ads.getQuality());
        values.put(COL_DATE, ads.getDate());
        values.put(COL_DATE1, ads.getDate1());
        values.put(COL_DESCIPTION, ads.getDescription());
        values.put(COL_TEL, ads.getTel());
        values.put(COL_EMAIL, ads.getEmail());
        values.put(COL_REFERENCE, ads.getRefrence());
        values.put(COL_PHOTO, ads.getPhoto());
        values.put(COL_CIVILITE, ads.getCivilite());
        values.put(COL_IS_ACTIVE, ads.isActived() ? 1 : 0);
        values.put(COL_IS_FAVOURITE, ads.isFavorite() ? 1 : 0);
        values.put(COL_FILTER_ID, ads.getFilterId());
        values.put(COL_FILTER_NAME, ads.getFilterName());
        values.put(COL_BEGIN_DATE, ads.getBeginDate());
        values.put(COL_END_DATE, ads.getEndDate());
        // The provider inserts with replace-on-conflict, so an ad whose id is already stored
        // overwrites that row instead of failing.
        mContext.getContentResolver().insert(uri, values);
        // Returns the id actually stored, including a newly assigned negative one, so the caller
        // can refer to the local ad later.
        return ads.getId();
    }

    //Ajout d'une liste de ads en favories
    public void addToFavorite(List<Long> list) {
        // Example: [3, 7] becomes "3,7", giving the clause id IN (3,7). The ids are written into
        // the SQL text, not bound as arguments.
        String ids = TextUtils.join(",", list);
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_IS_FAVOURITE, 1);
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        mContext.getContentResolver().update(uri, contentValues, COL_ID + " IN (" + ids + ")", null);
    }

    //Ajout d'un ads en favories
    public void addToFavorite(long id) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_IS_FAVOURITE, 1);
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Sets the flag on at most one row, because id is the primary key; an unknown id changes
        // nothing.
        mContext.getContentResolver().update(uri, contentValues, COL_ID + "=" + id, null);
    }

    //Retrait d'un ads de la liste des favories
    public void removeFromFavorite(long id) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_IS_FAVOURITE, 0);
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        mContext.getContentResolver().update(uri, contentValues, COL_ID + "=" + id, null);
    }

    //Fonction qui efface tous les enregistrements de la table
    public boolean clear() {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Returns true only if at least one row was deleted, so clearing an empty table returns
        // false.
        return mContext.getContentResolver().delete(uri, null, null) > 0;
    }

    //Fonction qui permet d'effacer un enregistrement de la table
    public boolean remove(long id) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Returns false when no row has that id.
        return mContext.getContentResolver().delete(uri, COL_ID + "=" + id, null) > 0;
    }

    ///Fonction qui récupère tous les ads en base
    public ArrayList<Ads> getAll() {
        ArrayList<Ads> sList = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(
                uri,
                null,
                null,
                null,
                null
        );
        // The query asks for a null projection, so every column is present; getAdsFromCursor needs
        // them all for its lookups by name.
        while (cursor.moveToNext()) {
            Ads ads = getAdsFromCursor(cursor);
            sList.add(ads);
        }
        cursor.close();
        return sList;
    }

    ///Fonction qui récupère les ads créés en local (id négatif) à soumettre
    public ArrayList<Ads> getAdsToSubmit() {
        ArrayList<Ads> sList = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Negative ids mark ads created on the device by add(Ads) that have not yet been replaced
        // by a server id.
        Cursor cursor = mContext.getContentResolver().query(
                uri,
                null,
                COL_ID + "<0",
                null,
                null
        );
        while (cursor.moveToNext()) {
            Ads ads = getAdsFromCursor(cursor);
            sList.add(ads);
        }
        cursor.close();
        return sList;
    }

    ///Fonction qui appelle les différentes conditions de recherche
    public ArrayList<Ads> search(String searchText, String cat1, String cat2, String filter) {
        ArrayList<Ads> sList = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ArrayList<String> args = new ArrayList<>();
        // Starting with id>0 leaves out local, unsubmitted ads. Each filter that is not null adds
        // a clause and appends its argument in the same order as its ? placeholder.
        String where = COL_ID + ">0";
        if (cat1 != null) {
            where += " AND " + COL_CATEGORY1_NAME + " LIKE ?";
            // The category name is bound as given, with no % wildcards, so LIKE must match the
            // whole name, though SQLite's LIKE ignores ASCII case.
            args.add(cat1);
        }
        if (cat2 != null) {
            where += " AND " + COL_CATEGORY2_NAME + " LIKE ?";
            args.add(cat2);
        }
        if (filter != null) {
            where += " AND " + COL_FILTER_NAME + " LIKE ?";
            args.add(filter);
        }
        Cursor cursor;
        // Null or empty search text skips the free-text clause, and only the category and filter
        // conditions apply.
        if (TextUtils.isEmpty(searchText))
            cursor = mContext.getContentResolver().query(
                    uri,
                    null,
                    where,
                    args.toArray(new String[0]),
                    null
            );
        else {
            // Example: "bike" becomes "%bike%", which matches the text anywhere in a field.
            String like = "%" + searchText + "%";
            where += " AND (" + COL_CREATOR_NAME + " LIKE ? OR " +
                    COL_DESCIPTION + " LIKE ? OR " +
                    COL_REFERENCE + " LIKE ? OR " +
                    COL_STRUCT_ID + " IN (SELECT " + AdsLocationTableAdapter.COL_ID + " FROM ads_location WHERE " + AdsLocationTableAdapter.COL_NAME + " LIKE ?) OR " +
                    COL_TITLE + " LIKE ?)";
            // Five copies, because the text clause has five ? placeholders: creator name,
            // description, reference, location name in the subquery, and title. They are appended
            // after the category and filter arguments, in the same order as in the where string.
            for (int i = 0; i < 5; i++) {
                args.add(like);
            }
            cursor = mContext.getContentResolver().query(
                    uri,
                    null,
                    where,
                    args.toArray(new String[0]),
                    null
            );
        }
        while (cursor.moveToNext()) {
            Ads ads = getAdsFromCursor(cursor);
            sList.add(ads);
        }
        cursor.close();
        return sList;
    }

    //Fonction qui prend en paramètre un Id et renvoie la liste des ads d'un user en particulier
    public ArrayList<Ads> getByUserId(String userId, boolean actived) {
        ArrayList<Ads> sList = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // userId is bound as a ? argument, and the active flag is written into the SQL as 1 or 0.
        // As in search, id>0 leaves out local ads.
        Cursor cursor = mContext.getContentResolver().query(
                uri,
                null,
                COL_CREATOR_ID + " = ? AND " + COL_IS_ACTIVE + "=" + (actived ? 1 : 0) + " AND " + COL_ID + ">0",
                new String[]{userId},
                null
        );
        while (cursor.moveToNext()) {
            Ads ads = getAdsFromCursor(cursor);
            sList.add(ads);
        }
        cursor.close();
        return sList;
    }

    //Fonction qui retourne la liste des ads dont favorite est à true
    public ArrayList<Ads> getFavouriteAds() {
        ArrayList<Ads> sList = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Only rows whose favourite flag is exactly 1 and whose id is positive are returned.
        Cursor cursor = mContext.getContentResolver().query(
                uri,
                null,
                COL_IS_FAVOURITE + "=1 AND " + COL_ID + ">0",
                null,
                null
        );
        while (cursor.moveToNext()) {
            Ads ads = getAdsFromCursor(cursor);
            sList.add(ads);
        }
        cursor.close();
        return sList;
    }

    //Fonction qui prend en paramètre un id et retourne l'objet des ads correspond
    public Ads getById(long id) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Returns null when no row has this id. Because id is the primary key, at most one row can
        // match, and negative local ids are found too.
        Cursor cursor = mContext.getContentResolver().query(
                uri,
                null,
                COL_ID + "=" + id,
                null,
                null
        );
        Ads ads = null;
        if (cursor.moveToFirst()) {
            ads = getAdsFromCursor(cursor);
        }
        cursor.close();
        return ads;
    }

    ///Fontion servant à lire les attributs de l'objet Ads à partir d'un cursor en paramètre
    private Ads getAdsFromCursor(Cursor cursor) {
        // Reads only the current row, so callers must position the cursor first. Each column is
        // found by name, so the column order in the table does not matter.
        Ads ads = new Ads();
        ads.setId(cursor.getLong(cursor.getColumnIndex(COL_ID)));
        ads.setCreatorId(cursor.getLong(cursor.getColumnIndex(COL_CREATOR_ID)));
        ads.setCreator(cursor.getString(cursor.getColumnIndex(COL_CREATOR_NAME)));
        ads.setCatergory1Id(cursor.getLong(cursor.getColumnIndex(COL_CATEGORY1_ID)));
        ads.setCat1Name(cursor.getString(cursor.getColumnIndex(COL_CATEGORY1_NAME)));
        ads.setCatergory2Id(cursor.getLong(cursor.getColumnIndex(COL_CATEGORY2_ID)));
        ads.setCat2Name(cursor.getString(cursor.getColumnIndex(COL_CATEGORY2_NAME)));
        ads.setStructId(cursor.getLong(cursor.getColumnIndex(COL_STRUCT_ID)));
        ads.setTitle(cursor.getString(cursor.getColumnIndex(COL_TITLE)));
        ads.setDate(cursor.getLong(cursor.getColumnIndex( COL_DATE)));
        ads.setDate1(cursor.getLong(cursor.getColumnIndex( COL_DATE1)));
        ads.setDescription(cursor.getString(cursor.getColumnIndex(COL_DESCIPTION)));
        ads.setTel(cursor.getString(cursor.getColumnIndex(COL_TEL)));
        ads.setEmail(cursor.getString(cursor.getColumnIndex(COL_EMAIL)));
        ads.setCivilite(cursor.getString(cursor.getColumnIndex(COL_CIVILITE)));
        ads.setQuality(cursor.getDouble(cursor.getColumnIndex(COL_QUANTITY)));
        ads.setRefrence(cursor.getString(cursor.getColumnIndex(COL_REFERENCE)));
        ads.setPhoto(cursor.getString(cursor.getColumnIndex(COL_PHOTO)));
        ads.setActived(cursor.getInt(cursor.getColumnIndex(COL_IS_ACTIVE)) == 1);
        ads.setFavorite(cursor.getInt(cursor.getColumnIndex(COL_IS_FAVOURITE)) == 1);
        ads.setFilterName(cursor.getString(cursor.getColumnIndex(COL_FILTER_NAME)));
        ads.setFilterId(cursor.getLong(cursor.getColumnIndex(COL_FILTER_ID)));
        ads.setBeginDate(cursor.getLong(cursor.getColumnIndex(COL_BEGIN_DATE)));
        ads.setEndDate(cursor.getLong(cursor.getColumnIndex(COL_END_DATE)));
        // The photo list is cleared before being filled, so it holds only this ad's photos from
        // the photo table. This lookup and the location lookup below each add one query for every
        // row read.
        ads.getPhotos().clear();
        ads.getPhotos().addAll(AdsPhotoTableAdapter.getInstance(mContext).getByAdsId(ads.getId()));
        // structId refers to an ads_location row, the same link the search subquery uses. When no
        // row is found, structName keeps whatever a new Ads holds.
        AdsLocation adsLocation = AdsLocationTableAdapter.getInstance(mContext).getById(ads.getStructId());
        if (adsLocation != null) {
            ads.setStructName(adsLocation.getName());
        }
        return ads;
    }
}
