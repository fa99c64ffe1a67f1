/*
 * Exposes the app's SQLite database to the rest of the program as a ContentProvider, in which the
 * last path segment of each URI names the table to read or write. When the provider starts, the
 * nested SQLiteOpenHelper first copies a prebuilt database file from the app's assets if no
 * openable file exists yet. On first open, the helper then creates any missing tables or runs
 * version upgrades, which drop tables and zero the sync version counters kept by SessionManager.
 * Query, insert, update and delete all go through that one helper, and of these only insert sends
 * a change notification. The public column constants hold the prefixed names used in the schema,
 * and clearAllData clears the table adapters and data helpers, zeros the session counters,
 * broadcasts a cancel to the update service and empties the image loader caches.
 */
package com.pribedor.placeapp.controls.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.services.UpdateService;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ContentProviderDB extends ContentProvider {
    // Fields
    public static final Uri CONTENT_URI = Uri
            .parse("content://com.stopebolawhoofficial.database");

    /**
     * Same string as the authority part of CONTENT_URI. Callers build table URIs from it, because
     * only the last path segment is read back.
     */
    public static final String AUTHORITY = "com.stopebolawhoofficial.database";

    /**
     * Created in onCreate and shared by every CRUD method below. Any call that reaches the
     * provider before onCreate would find it null.
     */
    private DatabaseHelper mDbHelper;
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, with the on-disk
     * version as oldVersion. The highest threshold in onUpgrade is 59, so a device still at 58
     * runs only the last block and then onCreate.
     */
    private static final int DATABASE_VERSION = 59;
    /**
     * One name serves as the helper's database name, as the asset file copied by copyDataBase and
     * as the file probed by checkDataBase. All three must stay equal, or the copy and the
     * existence check look at a different file from the one the helper opens.
     */
    private static final String DATABASE_NAME = "PlaceAppDatabase";
    /**
     * Nearly every column name below, and every table name created in the helper, starts with this
     * string. Changing it would no longer match tables already on disk or in the bundled asset.
     */
    public static final String PREFIX = "placeapp_pro_";
    // Columns
    public static final String COL_ID = PREFIX + "id";
    /**
     * Autoincrement primary key in the news and news_fav tables. There COL_ID is a plain not-null
     * column, so several rows can share the same COL_ID.
     */
    public static final String COL_LOCAL_ID = PREFIX + "local_id";
    public static final String COL_IS_ACTIVE = PREFIX + "is_active";
    /**
     * Flag columns such as this one are declared text with default 'false' in the alerts table, so
     * they hold KEY_TRUE or KEY_FALSE strings rather than integers.
     */
    public static final String COL_IS_SELECTED = PREFIX + "is_selected";
    public static final String COL_IS_REQUIRED = PREFIX + "is_required";
    public static final String COL_IS_SHOW_CONTACT = PREFIX + "is_show_contact";
    public static final String COL_QRCODE = PREFIX + "qr_code";

    public static final String COL_DISTANCE = PREFIX + "distance";
    public static final String COL_QUANTITY = PREFIX + "quantity";
    /**
     * Not null in the mcards and loyalty programs tables, so an insert into those tables must
     * supply it.
     */
    public static final String COL_DATE_EXPIRE = PREFIX + "date_expire";

    public static final String COL_USER_ID = PREFIX + "user_id";
    public static final String COL_TITLE = PREFIX + "title";
    public static final String COL_DESCRIPTION = PREFIX + "description";
    public static final String COL_INVENTORY = PREFIX + "inventory";
    public static final String COL_URL = PREFIX + "url";
    public static final String COL_PHONE = PREFIX + "phone";
    public static final String COL_EMAIL = PREFIX + "email";
    public static final String COL_DATE = PREFIX + "date";
    public static final String COL_IS_HOME = PREFIX + "is_home";
    /**
     * Present only in the news and news_fav tables.
     */
    public static final String COL_NEWS_TEXT_PUBLISH = PREFIX
            + "news_text_publish";
    public static final String COL_TEXT = PREFIX + "text";
    public static final String COL_PRICE = PREFIX + "price";

    public static final String COL_COLOR_BACK = PREFIX + "color_bg";
    public static final String COL_COLOR_FILL = PREFIX + "color_fill";

    public static final String COL_INTRODUCE = PREFIX + "introduce";
    public static final String COL_PHOTO_URL = PREFIX + "photo_url";

    public static final String COL_TYPE = PREFIX + "type";
    public static final String COL_TIME = PREFIX + "time";
    public static final String COL_LEVEL = PREFIX + "level";
    public static final String COL_CODE = PREFIX + "code";
    public static final String COL_ADDRESS = PREFIX + "address";
    public static final String COL_ADDRESS_TYPE = PREFIX + "address_type";
    public static final String COL_CITY = PREFIX + "city";
    public static final String COL_CITY_CP = PREFIX + "city_cp";
    public static final String COL_ZIP = PREFIX + "zip";
    public static final String COL_LATITUDE = PREFIX + "latitude";
    public static final String COL_LONGITUDE = PREFIX + "longitude";
    public static final String COL_HOUR = PREFIX + "hour";
    public static final String COL_MINUTE = PREFIX + "minute";
    public static final String COL_HOUR_END = PREFIX + "hour_end";
    public static final String COL_MINUTE_END = PREFIX + "minute_end";
    public static final String COL_DURATION = PREFIX + "duration";
    public static final String COL_SLICE = PREFIX + "slice";
    public static final String COL_LABEL = PREFIX + "label";
    public static final String COL_POINT = PREFIX + "point";
    public static final String COL_STATUS = PREFIX + "status";
    public static final String COL_LOGO = PREFIX + "logo";

    public static final String COL_END_DATE = PREFIX + "end_date";
    public static final String COL_START_DATE = PREFIX + "start_date";
    public static final String COL_ECHANGE = PREFIX + "exchange";
    public static final String COL_VALUE = PREFIX + "value";
    public static final String COL_CART_COUNT = PREFIX + "cart_count";
    public static final String COL_IS_CART = PREFIX + "is_cart";
    public static final String COL_SHIP_FEED = PREFIX + "ship_feed";
    public static final String COL_VAT = PREFIX + "vat";

    public static final String COL_KEY = PREFIX + "key";

    public static final String COL_STORE_ID = PREFIX + "store_id";
    public static final String COL_THEME_ID = PREFIX + "theme_id";
    public static final String COL_SUB_THEM_ID = PREFIX + "sub_theme_id";
    public static final String COL_STORE_CATEGORY_ID = PREFIX
            + "store_category_id";
    /**
     * The stored name spells the word as categoty, which is how the store items tables declare the
     * column. Correcting the string alone would break queries against existing rows.
     */
    public static final String COL_SUB_STORE_CATEGORY_ID = PREFIX
            + "sub_store_categoty_id";
    public static final String COL_STORE_ITEM_ID = PREFIX + "store_item_id";
    public static final String COL_LINKED_ITEM = PREFIX + "linked_item";
    /**
     * Resolves to the itme_id_pere spelling used by the form question and question item tables.
     */
    public static final String COL_ITEM_ID_PERE = PREFIX + "itme_id_pere";
    public static final String COL_ARTICLE_ID = PREFIX + "article_id";
    public static final String COL_CATEGORY_ID = PREFIX + "category_id";
    public static final String COL_CATEGORY_NAME = PREFIX + "category_name";
    public static final String COL_IS_PRINCIPAL = PREFIX + "is_principal";
    public static final String COL_LOCATION = PREFIX + "location";
    public static final String COL_LOCATION_BILLET = PREFIX + "location_billet";
    public static final String COL_THEME_CATEGORY_ID = PREFIX
            + "theme_category_id";

    /**
     * Appears only in the favourite tables, where it tags which app a saved row came from.
     */
    public static final String COL_APP_CODE = PREFIX + "app_code";
    public static final String COL_APP_ID = PREFIX + "app_id";
    public static final String COL_ADS_ID = PREFIX + "ads_id";
    public static final String COL_LOYALTY_ID = PREFIX + "loyalty_id";

    public static final String COL_VERSION = PREFIX + "version";

    public static final String COL_CREATOR_NAME = PREFIX + "creator_name";
    public static final String COL_PHOTO = PREFIX + "photo";
    public static final String COL_VIDEO = PREFIX + "video";
    public static final String COL_FILE = PREFIX + "file";
    public static final String COL_SOUND = PREFIX + "sound";
    public static final String COL_NAME_CONTACT = PREFIX + "name_contact";

    public static final String COL_ORDER = PREFIX + "order";
    public static final String COL_QUESTION_ID = PREFIX + "question_id";
    public static final String COL_RESPONSE_ID = PREFIX + "response_id";
    public static final String COL_CHILD_TYPE = PREFIX + "child_type";
    public static final String COL_QUESTION_ITEM_ID = PREFIX + "question_item_id";
    public static final String COL_FORM_ID = PREFIX + "form_id";
    public static final String COL_IS_CLIENT = PREFIX + "is_client";
    public static final String COL_VISU1 = PREFIX + "visu1";
    public static final String COL_VISU2 = PREFIX + "visu2";
    public static final String COL_VISU3 = PREFIX + "visu3";
    /**
     * Matches the thumnail column of the videos and favourite videos tables.
     */
    public static final String COL_THUMNAIL = PREFIX + "thumnail";
    public static final String COL_LOCAL_PATH = PREFIX + "local_path";
    public static final String COL_NB = PREFIX + "nb";
    public static final String COL_CONDITION = PREFIX + "condition";
    public static final String COL_REMAIN = PREFIX + "remain";

    /**
     * The only column constant without PREFIX. The places, favourite places and itinerary places
     * tables declare the column unprefixed, and it is not null there.
     */
    public static final String COL_PLACE_CATEGORY_ID = "place_category_id";
    public static final String COL_PLACE_GROUP_ID = PREFIX + "p_group_id";
    public static final String COL_PLACE_GROUP_TITLE = PREFIX + "p_group_title";
    public static final String COL_PLACE_GROUP_LOGO = PREFIX + "p_group_logo";

    public static final String COL_SCAN_RESULT = PREFIX + "scan_result";

    /**
     * Text values stored in the boolean-like columns declared text not null default 'false'. A
     * comparison must use these exact lowercase strings.
     */
    public static final String KEY_TRUE = "true";
    public static final String KEY_FALSE = "false";
    public static final String COL_FACEBOOK = PREFIX + "facebook";
    public static final String COL_TWITTER = PREFIX + "twitter";

    /**
     * Left empty because the helper needs the provider's Context, which Android supplies before
     * calling onCreate.
     */
    public ContentProviderDB() {
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The table name comes from the URI and is quoted, while selection and selectionArgs pass
        // straight to SQLite. A null selection deletes every row and returns the count of deleted
        // rows.
        String table = quoteIdentifier(getTableName(uri));
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        int count = db.delete(table, selection, selectionArgs);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Returns null for every URI, so resolvers get no MIME type from this provider.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // CONFLICT_REPLACE means a row that clashes with an existing primary key, such as a server
        // id in a table whose id is the key, deletes the old row and inserts the new one rather
        // than failing. SQLite returns -1 when the insert fails.
        long rowID = db.insertWithOnConflict(quoteIdentifier(getTableName(uri)), null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
        /** If record is added successfully */
        if (rowID > 0) {
            // Builds the returned URI as CONTENT_URI plus the new row id. For example, rowID 12
            // yields the base URI with 12 appended, and observers of that URI are notified.
            Uri _uri = ContentUris.withAppendedId(CONTENT_URI, rowID);
            getContext().getContentResolver().notifyChange(_uri, null);
            return _uri;
        }
        // Reached when rowID is -1 or 0, so the caller gets an unchecked SQLException instead of a
        // null URI.
        throw new SQLException("Failed to add a record into " + uri);
    }

    @Override
    public boolean onCreate() {
        // The helper's constructor does not open the database. The first getReadableDatabase or
        // getWritableDatabase call does that, so the asset copy below lands before
        // SQLiteOpenHelper looks at the file.
        mDbHelper = new DatabaseHelper(getContext());
        /**
         * Copy the bundled database from the assets if none exists yet.
         */
        if (mDbHelper != null) {
            mDbHelper.createDataBase();
            return false;
        } else {
            return true;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // Same URI-to-table mapping as delete. The groupBy and having arguments are always null,
        // and the returned cursor stays open for the caller to close.
        String table = quoteIdentifier(getTableName(uri));
        // Opened through the same helper, so the first query also triggers onCreate or onUpgrade
        // if the file's version differs from DATABASE_VERSION.
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor c = db.query(table, projection, selection, selectionArgs, null,
                null, sortOrder);
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        // Returns the number of rows SQLite changed. A null selection updates every row in the
        // table.
        String table = quoteIdentifier(getTableName(uri));
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        int count = db.update(table, values, selection, selectionArgs);
        return count;
    }

    public String getTableName(Uri uri) {
        // Example: for a URI whose path ends in placeapp_pro_news, the method returns
        // placeapp_pro_news. A URI with no path segments yields null, which quoteIdentifier
        // rejects.
        String lastPathSegment = uri.getLastPathSegment();
        return lastPathSegment;
    }

    private static String quoteIdentifier(String name) {
        if (name == null) {
            throw new IllegalArgumentException("Missing table name");
        }
        // Wraps the name in double quotes and doubles any quote inside it, so the segment is
        // always read as one identifier. For example, a"b becomes "a""b". SQLite still fails if no
        // table of that name exists.
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /**
     * An inner class, not a static one, so it can call the provider's getContext for the asset
     * copy, the path lookup and the session resets during upgrade.
     */
    private class DatabaseHelper extends SQLiteOpenHelper {
        /**
         * Closed in close when set. The methods shown never assign it.
         */
        private SQLiteDatabase dataBase;
        /**
         * The folder SQLiteOpenHelper opens the database in (getDatabasePath, which also creates
         * it), so the copy target and the existence check both use the file the helper opens. This
         * field initialiser runs when the helper is constructed, so getContext() must already
         * return a context. That holds because the helper is created in the provider's onCreate.
         */
        private String DB_PATH =
                getContext().getDatabasePath(DATABASE_NAME).getParent() + "/";

        public DatabaseHelper(Context context) {
            // Passes a null cursor factory. SQLiteOpenHelper compares the file's stored version
            // with DATABASE_VERSION on first open to choose between onCreate and onUpgrade.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs on a fresh database and again at the end of every onUpgrade. Every statement
            // uses IF NOT EXISTS, so tables that survived an upgrade keep their existing columns,
            // and only dropped or missing tables get the schema written here.
            db.execSQL("CREATE TABLE IF NOT EXISTS placeapp_pro_store_categories (placeapp_pro_id integer, placeapp_pro_title text, placeapp_pro_logo text, placeapp_pro_store_id integer not null, placeapp_pro_order integer not null)");
            db.execSQL("CREATE TABLE IF NOT EXISTS placeapp_pro_store_sub_categories (placeapp_pro_id integer, placeapp_pro_title text, placeapp_pro_logo text, placeapp_pro_store_category_id integer not null, placeapp_pro_store_id integer not null, placeapp_pro_is_principal integer default 0, placeapp_pro_order integer not null)");
            db.execSQL("CREATE TABLE IF NOT EXISTS placeapp_pro_store_items (placeapp_pro_id integer, placeapp_pro_title text, placeapp_pro_description text, placeapp_pro_is_cart text not null default 'false', placeapp_pro_cart_count integer not null default 0, placeapp_pro_inventory text, placeapp_pro_url text, placeapp_pro_price text, placeapp_pro_ship_feed text, placeapp_pro_vat text, placeapp_pro_sound text, placeapp_pro_video text, placeapp_pro_logo text, placeapp_pro_file text, placeapp_pro_sub_store_categoty_id integer not null, placeapp_pro_store_id integer not null, placeapp_pro_order integer not null)");
            // Alerts use the server id as the primary key, so an insert through the provider with
            // an existing id replaces that alert.
            db.execSQL("CREATE TABLE IF NOT EXISTS placeapp_pro_alerts (placeapp_pro_id integer primary key, placeapp_pro_title text, placeapp_pro_distance integer not null, placeapp_pro_is_active text not null default 'false', placeapp_pro_is_required text not null default 'false', placeapp_pro_is_selected text not null default 'false', placeapp_pro_order integer not null)");
            db.execSQL("CREATE TABLE IF NOT EXISTS placeapp_pro_languages (placeapp_pro_id text primary key, placeapp_pro_title text, placeapp_pro_order integer not null)");
            db.execSQL("CREATE TABLE IF NOT EXISTS placeapp_pro_pictures (placeapp_pro_id integer, placeapp_pro_title text, placeapp_pro_article_id integer not null, placeapp_pro_url text, placeapp_pro_city text, placeapp_pro_city_cp text, placeapp_pro_category_id integer default 0,placeapp_pro_order integer not null)");
            db.execSQL("CREATE TABLE IF NOT EXISTS placeapp_pro_videos (placeapp_pro_id integer primary key, placeapp_pro_title text, placeapp_pro_article_id integer not null, placeapp_pro_video text, placeapp_pro_thumnail text, placeapp_pro_local_path text, placeapp_pro_order integer not null)");
            // The places table gets a local autoincrement id, and the server identifier lives in
            // article_id. Repeated inserts of the same place therefore add rows rather than
            // replacing them.
            db.execSQL("CREATE TABLE IF NOT EXISTS placeapp_pro_places (placeapp_pro_id integer primary key autoincrement, placeapp_pro_article_id integer, placeapp_pro_title text, placeapp_pro_introduce text, placeapp_pro_latitude text, placeapp_pro_longitude text, placeapp_pro_phone text, placeapp_pro_email text, placeapp_pro_address text, placeapp_pro_photo text, placeapp_pro_p_group_id integer not null, placeapp_pro_p_group_title text, placeapp_pro_p_group_logo text, place_category_id integer not null, placeapp_pro_version integer not null, placeapp_pro_city text, placeapp_pro_city_cp text, placeapp_pro_order integer not null)");
            db.execSQL("CREATE TABLE IF NOT EXISTS placeapp_pro_event_category (placeapp_pro_id integer primary key, placeapp_pro_title text, placeapp_pro_photo text, placeapp_pro_order integer not null)");
            db.execSQL("CREATE TABLE IF NOT EXISTS placeapp_pro_events (placeapp_pro_id integer primary key, placeapp_pro_title text, placeapp_pro_description text, placeapp_pro_category_id integer, placeapp_pro_start_date integer, placeapp_pro_end_date integer, placeapp_pro_photo text, placeapp_pro_photo_url text, placeapp_pro_address text, placeapp_pro_address_type integer, placeapp_pro_city text, placeapp_pro_zip text, placeapp_pro_location text, placeapp_pro_location_billet text, placeapp_pro_latitude text, placeapp_pro_longitude text, placeapp_pro_sound text, placeapp_pro_url text, placeapp_pro_video text, placeapp_pro_hour integer, placeapp_pro_minute integer, placeapp_pro_hour_end integer, placeapp_pro_minute_end integer, placeapp_pro_order integer not null)");
            db.execSQL("CREATE TABLE IF NOT EXISTS placeapp_pro_events_home (placeapp_pro_id integer primary key, placeapp_pro_title text, placeapp_pro_description text, placeapp_pro_start_date integer, placeapp_pro_end_date integer, placeapp_pro_photo text, placeapp_pro_photo_url text, placeapp_pro_address text, placeapp_pro_address_type integer, placeapp_pro_city text, placeapp_pro_zip text, placeapp_pro_location text, placeapp_pro_location_billet text, placeapp_pro_latitude text, placeapp_pro_longitude text, placeapp_pro_sound text, placeapp_pro_url text, placeapp_pro_video text, placeapp_pro_hour integer, placeapp_pro_minute integer, placeapp_pro_hour_end integer, placeapp_pro_minute_end integer, placeapp_pro_order integer not null)");
            db.execSQL("CREATE TABLE IF NOT EXISTS placeapp_pro_place_events (placeapp_pro_id integer primary key, placeapp_pro_title text, placeapp_pro_description text, placeapp_pro_start_date integer, placeapp_pro_end_date integer, placeapp_pro_photo text, placeapp_pro_photo_url text, placeapp_pro_address text, placeapp_pro_address_type integer, placeapp_pro_city text, placeapp_pro_zip text, placeapp_pro_location text, placeapp_pro_location_billet text, placeapp_pro_latitude text, placeapp_pro_longitude text, placeapp_pro_sound text, placeapp_pro_url text, placeapp_pro_video text, placeapp_pro_order integer not null)");
            db.execSQL("CREATE TABLE IF NOT EXISTS placeapp_pro_coupons (placeapp_pro_id integer primary key, placeapp_pro_title text, placeapp_pro_article_id integer not null, placeapp_pro_text text, placeapp_pro_photo text, placeapp_pro_start_date integer not null, placeapp_pro_end_date integer not null, placeapp_pro_order integer not null)");
            // The news tables key on local_id, so CONFLICT_REPLACE never triggers on the server id
            // here.
            db.execSQL("CREATE TABLE IF NOT EXISTS placeapp_pro_news (placeapp_pro_local_id integer primary key autoincrement, placeapp_pro_id integer not null, placeapp_pro_title text, placeapp_pro_date integer, placeapp_pro_is_home text not null default 'false', placeapp_pro_description text, placeapp_pro_url text, placeapp_pro_photo text, placeapp_pro_video text, placeapp_pro_news_text_publish text, placeapp_pro_order integer not null)");
            db.execSQL("CREATE TABLE IF NOT EXISTS placeapp_pro_theme_categories (placeapp_pro_id integer primary key, placeapp_pro_title text, placeapp_pro_order integer not null)");
            db.execSQL("CREATE TABLE IF NOT EXISTS placeapp_pro_themes (placeapp_pro_code text, placeapp_pro_title text, placeapp_pro_latitude text, placeapp_pro_longitude text, placeapp_pro_theme_category_id integer, placeapp_pro_order integer not null)");
            db.execSQL("CREATE TABLE IF NOT EXISTS placeapp_pro_store_countries (placeapp_pro_id text primary key, placeapp_pro_title text, placeapp_pro_store_id integer not null, placeapp_pro_order integer not null)");
            db.execSQL("CREATE TABLE IF NOT EXISTS placeapp_pro_profile_cities (placeapp_pro_id text primary key, placeapp_pro_title text, placeapp_pro_order integer)");
            db.execSQL("CREATE TABLE IF NOT EXISTS placeapp_pro_profile_mcards (placeapp_pro_id integer primary key, placeapp_pro_user_id integer not null, placeapp_pro_title text, placeapp_pro_is_active text not null default 'false', placeapp_pro_quantity integer not null, placeapp_pro_remain integer not null, placeapp_pro_date_expire integer not null, placeapp_pro_code text, placeapp_pro_qr_code text, placeapp_pro_order integer not null)");
            db.execSQL("CREATE TABLE IF NOT EXISTS placeapp_pro_loyalty_programs (placeapp_pro_id integer primary key, placeapp_pro_app_id integer not null, placeapp_pro_user_id integer not null, placeapp_pro_type integer, placeapp_pro_duration integer, placeapp_pro_slice integer, placeapp_pro_label text, placeapp_pro_nb integer, placeapp_pro_condition text, placeapp_pro_date_expire integer not null, placeapp_pro_order integer not null)");
            db.execSQL("CREATE TABLE IF NOT EXISTS placeapp_pro_loyalty_gifts (placeapp_pro_id integer primary key, placeapp_pro_loyalty_id integer not null, placeapp_pro_title text, placeapp_pro_point integer, placeapp_pro_location text, placeapp_pro_description text, placeapp_pro_logo text, placeapp_pro_order integer not null)");
            db.execSQL("CREATE TABLE IF NOT EXISTS placeapp_pro_annonceo_cities (placeapp_pro_id text primary key, placeapp_pro_title text, placeapp_pro_order integer)");
            db.execSQL("CREATE TABLE IF NOT EXISTS placeapp_pro_annonceo_themes (placeapp_pro_id integer primary key, placeapp_pro_title text, placeapp_pro_order integer not null)");
            db.execSQL("CREATE TABLE IF NOT EXISTS placeapp_pro_annonceo_sub_themes (placeapp_pro_id integer primary key, placeapp_pro_title text, placeapp_pro_theme_id integer not null, placeapp_pro_order integer not null)");
            db.execSQL("CREATE TABLE IF NOT EXISTS placeapp_pro_ads_themes (placeapp_pro_id integer, placeapp_pro_title text, placeapp_pro_logo text, placeapp_pro_order integer not null)");
            db.execSQL("CREATE TABLE IF NOT EXISTS placeapp_pro_ads_sub_theme (placeapp_pro_id integer, placeapp_pro_title text, placeapp_pro_theme_id integer not null, placeapp_pro_logo text, placeapp_pro_order integer not null)");
            db.execSQL("CREATE TABLE IF NOT EXISTS placeapp_pro_ads_item (placeapp_pro_id integer, placeapp_pro_type text, placeapp_pro_date integer, placeapp_pro_price text, placeapp_pro_title text, placeapp_pro_email text, placeapp_pro_phone text, placeapp_pro_description text, placeapp_pro_video text, placeapp_pro_file text, placeapp_pro_sound text, placeapp_pro_creator_name text, placeapp_pro_photo text, placeapp_pro_is_show_contact integer default 0, placeapp_pro_name_contact text, placeapp_pro_sub_theme_id integer not null, placeapp_pro_order integer not null)");
            db.execSQL("CREATE TABLE IF NOT EXISTS placeapp_pro_ads_images (placeapp_pro_id integer, placeapp_pro_title text, placeapp_pro_photo text, placeapp_pro_ads_id integer not null, placeapp_pro_order integer not null)");

            db.execSQL("CREATE TABLE IF NOT EXISTS placeapp_pro_gallery_categories (placeapp_pro_id integer, placeapp_pro_title text, placeapp_pro_logo text, placeapp_pro_order integer not null)");

            // The five my_contacts tables share one column layout, and onUpgrade drops all five
            // together below version 54.
            db.execSQL("CREATE TABLE IF NOT EXISTS placeapp_pro_my_contacts (placeapp_pro_id text, placeapp_pro_title text, placeapp_pro_name_contact text, placeapp_pro_address text, placeapp_pro_phone text, placeapp_pro_email text," +
                    "placeapp_pro_url text,placeapp_pro_facebook text,placeapp_pro_twitter text,placeapp_pro_latitude text,placeapp_pro_longitude text,placeapp_pro_category_name text,placeapp_pro_order integer)");

            db.execSQL("CREATE TABLE IF NOT EXISTS placeapp_pro_my_contacts_2 (placeapp_pro_id text, placeapp_pro_title text, placeapp_pro_name_contact text, placeapp_pro_address text, placeapp_pro_phone text, placeapp_pro_email text," +
                    "placeapp_pro_url text,placeapp_pro_facebook text,placeapp_pro_twitter text,placeapp_pro_latitude text,placeapp_pro_longitude text,placeapp_pro_category_name text,placeapp_pro_order integer)");

            db.execSQL("CREATE TABLE IF NOT EXISTS placeapp_pro_my_contacts_3 (placeapp_pro_id text, placeapp_pro_title text, placeapp_pro_name_contact text, placeapp_pro_address text, placeapp_pro_phone text, placeapp_pro_email text," +
                    "placeapp_pro_url text,placeapp_pro_facebook text,placeapp_pro_twitter text,placeapp_pro_latitude text,placeapp_pro_longitude text,placeapp_pro_category_name text,placeapp_pro_order integer)");

            // Each favourite table copies the layout of its source table, minus some columns, and
            // adds app_code. Rows in these tables are not reached by the source table's deletes.
            db.execSQL("CREATE TABLE IF NOT EXISTS placeapp_pro_fav_store_items (placeapp_pro_id integer, placeapp_pro_title text, placeapp_pro_description text, placeapp_pro_cart_count integer not null default 0, placeapp_pro_inventory text, placeapp_pro_url text, placeapp_pro_price text, placeapp_pro_ship_feed text, placeapp_pro_vat text, placeapp_pro_sound text, placeapp_pro_video text, placeapp_pro_logo text, placeapp_pro_file text, placeapp_pro_sub_store_categoty_id integer not null, placeapp_pro_store_id integer not null, placeapp_pro_app_code text, placeapp_pro_order integer not null)");
            db.execSQL("CREATE TABLE IF NOT EXISTS placeapp_pro_events_news_home (placeapp_pro_id text, placeapp_pro_title text, placeapp_pro_description text, placeapp_pro_start_date integer, placeapp_pro_end_date integer, placeapp_pro_photo text, placeapp_pro_hour integer, placeapp_pro_minute integer, placeapp_pro_video text, placeapp_pro_url text, placeapp_pro_text text, placeapp_pro_type text, placeapp_pro_order integer not null)");
            db.execSQL("CREATE TABLE IF NOT EXISTS placeapp_pro_notify_themes (placeapp_pro_id text primary key, placeapp_pro_title text, placeapp_pro_email text)");
            db.execSQL("CREATE TABLE IF NOT EXISTS placeapp_pro_events_fav (placeapp_pro_id integer primary key, placeapp_pro_title text, placeapp_pro_description text, placeapp_pro_category_id integer, placeapp_pro_start_date integer, placeapp_pro_end_date integer, placeapp_pro_photo text, placeapp_pro_photo_url text, placeapp_pro_address text, placeapp_pro_address_type integer, placeapp_pro_city text, placeapp_pro_zip text, placeapp_pro_location text, placeapp_pro_location_billet text, placeapp_pro_latitude text, placeapp_pro_longitude text, placeapp_pro_sound text, placeapp_pro_url text, placeapp_pro_video text, placeapp_pro_hour integer, placeapp_pro_minute integer, placeapp_pro_hour_end integer, placeapp_pro_minute_end integer, placeapp_pro_app_code text)");

            db.execSQL("CREATE TABLE IF NOT EXISTS placeapp_pro_fav_pictures (placeapp_pro_id integer, placeapp_pro_title text, placeapp_pro_article_id integer not null, placeapp_pro_url text, placeapp_pro_city text, placeapp_pro_city_cp text, placeapp_pro_category_id integer default 0, placeapp_pro_app_code text, placeapp_pro_order integer not null)");
            db.execSQL("CREATE TABLE IF NOT EXISTS placeapp_pro_news_fav (placeapp_pro_local_id integer primary key autoincrement, placeapp_pro_id integer not null, placeapp_pro_title text, placeapp_pro_date integer, placeapp_pro_description text, placeapp_pro_url text, placeapp_pro_photo text, placeapp_pro_video text, placeapp_pro_news_text_publish text, placeapp_pro_app_code text)");
            db.execSQL("CREATE TABLE IF NOT EXISTS placeapp_pro_places_favourite (placeapp_pro_article_id integer, placeapp_pro_title text, placeapp_pro_introduce text, placeapp_pro_latitude text, placeapp_pro_longitude text, placeapp_pro_phone text, placeapp_pro_email text, placeapp_pro_address text, placeapp_pro_photo text, placeapp_pro_p_group_id integer not null, placeapp_pro_p_group_title text, placeapp_pro_p_group_logo text, place_category_id integer not null, placeapp_pro_version integer not null, placeapp_pro_city text, placeapp_pro_city_cp text, placeapp_pro_app_code text)");
            db.execSQL("CREATE TABLE IF NOT EXISTS placeapp_pro_coupons_favourite (placeapp_pro_id integer primary key, placeapp_pro_title text, placeapp_pro_text text, placeapp_pro_photo text, placeapp_pro_start_date integer not null, placeapp_pro_end_date integer not null, placeapp_pro_app_code text)");
            db.execSQL("CREATE TABLE IF NOT EXISTS placeapp_pro_videos_favourite (placeapp_pro_id integer primary key, placeapp_pro_title text, placeapp_pro_article_id integer not null, placeapp_pro_video text, placeapp_pro_thumnail text, placeapp_pro_app_code text)");

            db.execSQL("CREATE TABLE IF NOT EXISTS placeapp_pro_form (placeapp_pro_id integer, placeapp_pro_title text, placeapp_pro_description text, placeapp_pro_logo text, placeapp_pro_version text, placeapp_pro_type text)");
            // Some columns here, such as is_required, display_type, next_type and photo_size, are
            // declared without PREFIX, so no COL_ constant names them.
            db.execSQL("CREATE TABLE IF NOT EXISTS placeapp_pro_form_questions (placeapp_pro_id text  primary key, placeapp_pro_form_id integer, placeapp_pro_title text, placeapp_pro_description text, placeapp_pro_type text,placeapp_pro_child_type integer,placeapp_pro_itme_id_pere text,placeapp_pro_question_item_id text, is_required text, display_type text, next_type text, photo_size integer, placeapp_pro_color_bg text, placeapp_pro_color_fill text)");
            db.execSQL("CREATE TABLE IF NOT EXISTS placeapp_pro_form_question_items (placeapp_pro_id text  primary key, placeapp_pro_question_id text, placeapp_pro_title text, placeapp_pro_value text, placeapp_pro_order integer, placeapp_pro_itme_id_pere text)");
            db.execSQL("CREATE TABLE IF NOT EXISTS placeapp_pro_form_question_answers (placeapp_pro_id text, placeapp_pro_question_id text,placeapp_pro_form_id integer,placeapp_pro_value text)");
            // Status, exchange and date default to 0, so a saved form row can be inserted with
            // just form_id and response_id.
            db.execSQL("CREATE TABLE IF NOT EXISTS placeapp_pro_form_save (placeapp_pro_id integer  primary key autoincrement, placeapp_pro_form_id integer,placeapp_pro_response_id text, placeapp_pro_status integer default 0, placeapp_pro_exchange integer default 0, placeapp_pro_date integer default 0, placeapp_pro_scan_result text)");
            db.execSQL("CREATE TABLE IF NOT EXISTS placeapp_pro_form_exchanges (placeapp_pro_id text, placeapp_pro_response_id text,placeapp_pro_is_client integer,placeapp_pro_date integer,placeapp_pro_file text,placeapp_pro_text text)");


            db.execSQL("CREATE TABLE IF NOT EXISTS placeapp_pro_group_form (placeapp_pro_id integer  primary key autoincrement, placeapp_pro_form_id integer, placeapp_pro_category_id text, placeapp_pro_title text, placeapp_pro_date integer)");
            db.execSQL("CREATE TABLE IF NOT EXISTS placeapp_pro_group_form_question_answers (placeapp_pro_id text, placeapp_pro_question_id text,placeapp_pro_form_id integer,placeapp_pro_value text)");

            db.execSQL("CREATE TABLE IF NOT EXISTS placeapp_pro_maintenance_form (placeapp_pro_id integer  primary key autoincrement, placeapp_pro_form_id integer, placeapp_pro_user_id text, placeapp_pro_title text, placeapp_pro_date integer, placeapp_pro_scan_result text)");
            db.execSQL("CREATE TABLE IF NOT EXISTS placeapp_pro_maintenace_form_question_answers (placeapp_pro_id text, placeapp_pro_question_id text,placeapp_pro_form_id integer,placeapp_pro_value text)");

            // This table and the home tab items table use unprefixed column names throughout, and
            // onUpgrade below version 59 drops both so this layout is rebuilt.
            db.execSQL("CREATE TABLE IF NOT EXISTS placeapp_pro_home_items (id text, position integer, is_ghost1 integer, is_ghost2 integer, is_text integer, is_color integer,is_logo integer,color1 integer,color2 integer,color3 integer,logo text,label text,opacity integer,opacity_text integer)");
            db.execSQL("CREATE TABLE IF NOT EXISTS placeapp_pro_itinary_places (placeapp_pro_id integer primary key autoincrement, placeapp_pro_article_id integer, placeapp_pro_category_id integer, placeapp_pro_title text, placeapp_pro_introduce text, placeapp_pro_latitude text, placeapp_pro_longitude text, placeapp_pro_phone text, placeapp_pro_email text, placeapp_pro_address text, placeapp_pro_photo text, placeapp_pro_p_group_id integer not null, placeapp_pro_p_group_title text, placeapp_pro_p_group_logo text, place_category_id integer not null, placeapp_pro_version integer not null, placeapp_pro_city text, placeapp_pro_city_cp text, placeapp_pro_order integer not null)");
            db.execSQL("CREATE TABLE IF NOT EXISTS placeapp_pro_itinary (placeapp_pro_id text primary key, placeapp_pro_title text, placeapp_pro_description text, placeapp_pro_time text, placeapp_pro_level text, placeapp_pro_visu1 text, placeapp_pro_visu2 text, placeapp_pro_visu3 text)");
            // Also created by the version 43 upgrade step and dropped by the version 44 step. The
            // final onCreate call always recreates it empty.
            db.execSQL("CREATE TABLE IF NOT EXISTS placeapp_pro_valeo (id integer  primary key autoincrement, code text, user_id text, name text, status text, state text, comment text)");

            db.execSQL("CREATE TABLE IF NOT EXISTS placeapp_pro_home_tab_items (id text, home_id integer, position integer, is_ghost1 integer, is_ghost2 integer, is_text integer, is_color integer,is_logo integer,color1 integer,color2 integer,color3 integer,logo text,label text,url text,opacity integer,opacity_text integer)");

            db.execSQL("CREATE TABLE IF NOT EXISTS placeapp_pro_my_contacts_4 (placeapp_pro_id text, placeapp_pro_title text, placeapp_pro_name_contact text, placeapp_pro_address text, placeapp_pro_phone text, placeapp_pro_email text," +
                    "placeapp_pro_url text,placeapp_pro_facebook text,placeapp_pro_twitter text,placeapp_pro_latitude text,placeapp_pro_longitude text,placeapp_pro_category_name text,placeapp_pro_order integer)");

            db.execSQL("CREATE TABLE IF NOT EXISTS placeapp_pro_my_contacts_5 (placeapp_pro_id text, placeapp_pro_title text, placeapp_pro_name_contact text, placeapp_pro_address text, placeapp_pro_phone text, placeapp_pro_email text," +
                    "placeapp_pro_url text,placeapp_pro_facebook text,placeapp_pro_twitter text,placeapp_pro_latitude text,placeapp_pro_longitude text,placeapp_pro_category_name text,placeapp_pro_order integer)");

            // No primary key, so repeated inserts of the same link add duplicate rows.
            db.execSQL("CREATE TABLE IF NOT EXISTS placeapp_pro_store_linked_items (placeapp_pro_sub_theme_id integer, placeapp_pro_store_item_id integer, placeapp_pro_linked_item integer)");
            db.execSQL("CREATE TABLE IF NOT EXISTS placeapp_pro_store_item_files (placeapp_pro_id integer primary key, placeapp_pro_store_item_id integer, placeapp_pro_title text, placeapp_pro_file text, placeapp_pro_order integer not null)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Upgrade steps are cumulative: each block whose threshold exceeds oldVersion runs, in
            // order, and onCreate then rebuilds whatever was dropped. For example, oldVersion 45
            // runs the blocks for 46, 47, 48, 50, 51, 52, 53, 54, 55, 56 and 59.
            if (oldVersion < 30) {
                // Zeros the session's version counters and clears its loaded flag before the drops
                // below. Without this, the session would still report versions for content whose
                // tables have just been emptied.
                SessionManager session = new SessionManager(getContext());
                session.setLoaded(false);
                session.setAnnonceVersion(0);
                session.setAlertVersion(0);
                session.setCouponVersion(0);
                session.setAppVersion(0);
                session.setEventVersion(0);
                session.setGalleryVersion(0);
                session.setMyContactVersion(0);
                session.setNewVersion(0);
                session.setPlaceVersion(0);
                // Resets store slots 1 through 10 one at a time.
                session.setStoreVersion(1, 0);
                session.setStoreVersion(2, 0);
                session.setStoreVersion(3, 0);
                session.setStoreVersion(4, 0);
                session.setStoreVersion(5, 0);
                session.setStoreVersion(6, 0);
                session.setStoreVersion(7, 0);
                session.setStoreVersion(8, 0);
                session.setStoreVersion(9, 0);
                session.setStoreVersion(10, 0);
                session.setVideoVersion(0);
                db.execSQL("DROP TABLE IF EXISTS placeapp_pro_store_categories");
                db.execSQL("DROP TABLE IF EXISTS placeapp_pro_store_sub_categories");
                db.execSQL("DROP TABLE IF EXISTS placeapp_pro_store_items");
                db.execSQL("DROP TABLE IF EXISTS placeapp_pro_alerts");
                db.execSQL("DROP TABLE IF EXISTS placeapp_pro_languages");
                db.execSQL("DROP TABLE IF EXISTS placeapp_pro_pictures");
                db.execSQL("DROP TABLE IF EXISTS placeapp_pro_videos");
                db.execSQL("DROP TABLE IF EXISTS placeapp_pro_places");
                db.execSQL("DROP TABLE IF EXISTS placeapp_pro_event_category");
                db.execSQL("DROP TABLE IF EXISTS placeapp_pro_events");
                db.execSQL("DROP TABLE IF EXISTS placeapp_pro_events_home");
                db.execSQL("DROP TABLE IF EXISTS placeapp_pro_place_events");
                db.execSQL("DROP TABLE IF EXISTS placeapp_pro_coupons");
                db.execSQL("DROP TABLE IF EXISTS placeapp_pro_news");
                db.execSQL("DROP TABLE IF EXISTS placeapp_pro_theme_categories");
                db.execSQL("DROP TABLE IF EXISTS placeapp_pro_themes");
                db.execSQL("DROP TABLE IF EXISTS placeapp_pro_store_countries");
                db.execSQL("DROP TABLE IF EXISTS placeapp_pro_profile_cities");
                db.execSQL("DROP TABLE IF EXISTS placeapp_pro_profile_mcards");
                db.execSQL("DROP TABLE IF EXISTS placeapp_pro_loyalty_programs");
                db.execSQL("DROP TABLE IF EXISTS placeapp_pro_loyalty_gifts");
                db.execSQL("DROP TABLE IF EXISTS placeapp_pro_annonceo_cities");
                db.execSQL("DROP TABLE IF EXISTS placeapp_pro_annonceo_themes");
                db.execSQL("DROP TABLE IF EXISTS placeapp_pro_annonceo_sub_themes");
                db.execSQL("DROP TABLE IF EXISTS placeapp_pro_ads_themes");
                db.execSQL("DROP TABLE IF EXISTS placeapp_pro_ads_sub_theme");
                db.execSQL("DROP TABLE IF EXISTS placeapp_pro_ads_item");
                db.execSQL("DROP TABLE IF EXISTS placeapp_pro_ads_images");
                db.execSQL("DROP TABLE IF EXISTS placeapp_pro_gallery_categories");
                db.execSQL("DROP TABLE IF EXISTS placeapp_pro_my_contacts");
                db.execSQL("DROP TABLE IF EXISTS placeapp_pro_events_news_home");
                db.execSQL("DROP TABLE IF EXISTS placeapp_pro_notify_themes");
                db.execSQL("DROP TABLE IF EXISTS placeapp_pro_form");
                db.execSQL("DROP TABLE IF EXISTS placeapp_pro_form_questions");
                db.execSQL("DROP TABLE IF EXISTS placeapp_pro_form_question_items");
                db.execSQL("DROP TABLE IF EXISTS placeapp_pro_form_exchanges");
            }

            // A database at version 30 skips the large block above but still needs this table
            // rebuilt, so the drop is repeated per threshold.
            if (oldVersion < 31) {
                db.execSQL("DROP TABLE IF EXISTS placeapp_pro_events_home");
            }

            if (oldVersion < 33) {
                db.execSQL("DROP TABLE IF EXISTS placeapp_pro_my_contacts");
            }

            if (oldVersion < 38) {
                db.execSQL("DROP TABLE IF EXISTS placeapp_pro_my_contacts");
                db.execSQL("DROP TABLE IF EXISTS placeapp_pro_my_contacts_2");
                db.execSQL("DROP TABLE IF EXISTS placeapp_pro_my_contacts_3");
            }

            // Creates the two itinerary tables for databases older than 39. The final onCreate
            // call would also create them, so this step is redundant but has no effect.
            if (oldVersion < 39) {
                db.execSQL("CREATE TABLE IF NOT EXISTS placeapp_pro_itinary_places (placeapp_pro_id integer primary key autoincrement, placeapp_pro_article_id integer, placeapp_pro_category_id integer, placeapp_pro_title text, placeapp_pro_introduce text, placeapp_pro_latitude text, placeapp_pro_longitude text, placeapp_pro_phone text, placeapp_pro_email text, placeapp_pro_address text, placeapp_pro_photo text, placeapp_pro_p_group_id integer not null, placeapp_pro_p_group_title text, placeapp_pro_p_group_logo text, place_category_id integer not null, placeapp_pro_version integer not null, placeapp_pro_city text, placeapp_pro_city_cp text, placeapp_pro_order integer not null)");
                db.execSQL("CREATE TABLE IF NOT EXISTS placeapp_pro_itinary (placeapp_pro_id text primary key, placeapp_pro_title text, placeapp_pro_description text, placeapp_pro_time text, placeapp_pro_level text, placeapp_pro_visu1 text, placeapp_pro_visu2 text, placeapp_pro_visu3 text)");
            }
            // Event tables are dropped together with zeroing only the event version counter, so
            // the other content counters keep their values.
            if (oldVersion < 42) {
                db.execSQL("DROP TABLE IF EXISTS placeapp_pro_events_fav");
                db.execSQL("DROP TABLE IF EXISTS placeapp_pro_events_home");
                db.execSQL("DROP TABLE IF EXISTS placeapp_pro_event_category");
                db.execSQL("DROP TABLE IF EXISTS placeapp_pro_events");
                SessionManager session = new SessionManager(getContext());
                session.setEventVersion(0);
                db.execSQL("DROP TABLE IF EXISTS placeapp_pro_form");
            }
            if (oldVersion < 43) {
                db.execSQL("CREATE TABLE IF NOT EXISTS placeapp_pro_valeo (id integer  primary key autoincrement, code text, user_id text, name text, status text, state text, comment text)");
            }
            if (oldVersion < 44) {
                db.execSQL("DROP TABLE IF EXISTS placeapp_pro_valeo");
            }

            if (oldVersion < 46) {
                db.execSQL("DROP TABLE IF EXISTS placeapp_pro_form_questions");
                db.execSQL("DROP TABLE IF EXISTS placeapp_pro_form_question_items");
                db.execSQL("DROP TABLE IF EXISTS placeapp_pro_form");
            }

            // The table created here lacks the url column. For oldVersion below 47, the version 51
            // and 59 steps drop it again, so onCreate rebuilds it with url.
            if (oldVersion < 47) {
                db.execSQL("CREATE TABLE IF NOT EXISTS placeapp_pro_home_tab_items (id text, home_id integer, position integer, is_ghost1 integer, is_ghost2 integer, is_text integer, is_color integer,is_logo integer,color1 integer,color2 integer,color3 integer,logo text,label text,opacity integer,opacity_text integer)");
            }
            if (oldVersion < 48) {
                db.execSQL("DROP TABLE IF EXISTS placeapp_pro_form_questions");
            }
            if (oldVersion < 50) {
                db.execSQL("DROP TABLE IF EXISTS placeapp_pro_store_sub_categories");
            }

            if (oldVersion < 51) {
                db.execSQL("DROP TABLE IF EXISTS placeapp_pro_home_items");
                db.execSQL("DROP TABLE IF EXISTS placeapp_pro_home_tab_items");
            }

            if (oldVersion < 52) {
                db.execSQL("DROP TABLE IF EXISTS placeapp_pro_form_questions");
            }

            if (oldVersion < 53) {
                db.execSQL("DROP TABLE IF EXISTS placeapp_pro_form");
            }

            if (oldVersion < 54) {
                db.execSQL("DROP TABLE IF EXISTS placeapp_pro_my_contacts");
                db.execSQL("DROP TABLE IF EXISTS placeapp_pro_my_contacts_2");
                db.execSQL("DROP TABLE IF EXISTS placeapp_pro_my_contacts_3");
                db.execSQL("DROP TABLE IF EXISTS placeapp_pro_my_contacts_4");
                db.execSQL("DROP TABLE IF EXISTS placeapp_pro_my_contacts_5");

            }

            if (oldVersion < 55) {
                db.execSQL("DROP TABLE IF EXISTS placeapp_pro_form_question_items");
                db.execSQL("DROP TABLE IF EXISTS placeapp_pro_form_questions");
            }

            // Uses the application instance as the context rather than the provider's, and only
            // clears the unlocked flag. No tables change at this step.
            if (oldVersion < 56) {
                SessionManager session = new SessionManager(IApplication.getInstance());
                session.setUnlockedMainApp(false);
            }
            // Devices at version 58 reach only this block. It drops both home item tables so
            // onCreate recreates them with the current layout.
            if (oldVersion < 59) {
                db.execSQL("DROP TABLE IF EXISTS placeapp_pro_home_tab_items");
                db.execSQL("DROP TABLE IF EXISTS placeapp_pro_home_items");
            }

            // Must stay last: it recreates every table dropped above. Removing it would leave
            // those tables missing until the next fresh install.
            onCreate(db);
        }

        @Override
        public synchronized void close() {
            // Closes the extra handle if one was kept, then lets SQLiteOpenHelper close its own
            // database.
            if (dataBase != null)
                dataBase.close();
            super.close();
        }

        public boolean createDataBase() {
            // An existing file that opens read-only is kept as is, even if its schema is older.
            // Only a missing or unopenable file is replaced from the assets.
            boolean dbExist = checkDataBase();
            if (!dbExist) {
                try {
                    copyDataBase();
                } catch (IOException e) {
                    e.printStackTrace();
                    // An IOException during the copy is printed and reported as false, which the
                    // provider's onCreate does not inspect. The helper then opens whatever file is
                    // present, or creates an empty one and runs onCreate.
                    return false;
                }
            }
            return true;
        }


        /**
         * Check if the database already exist to avoid re-copying the file each
         * time you open the application.
         *
         * @return true if it exists, false if it doesn't
         */
        private boolean checkDataBase() {

            // Stays null when the open throws, so the null test below is the existence answer.
            SQLiteDatabase checkDB = null;
            try {
                // A missing or corrupt file makes openDatabase throw SQLiteException, which the
                // empty catch turns into a false result. The handle is closed at once because the
                // probe only needs to know the file opens.
                checkDB = SQLiteDatabase.openDatabase(DB_PATH
                        + "PlaceAppDatabase", null, SQLiteDatabase.OPEN_READONLY);

            } catch (SQLiteException e) {
            }

            if (checkDB != null)
                checkDB.close();
            return checkDB != null;

        }

        /**
         * copy database from assets folder
         *
         * @throws IOException
         */
        private void copyDataBase() throws IOException {
            InputStream myInput;
            // Reads the prebuilt file shipped in the app's assets under the database name. A
            // missing asset throws IOException to createDataBase.
            myInput = getContext().getAssets().open("PlaceAppDatabase");

            String outFileName = DB_PATH + "PlaceAppDatabase";
            // FileOutputStream creates the file or truncates an existing one at the path the
            // helper will open, which getDatabasePath has already resolved.
            OutputStream myOutput = new FileOutputStream(outFileName);

            // The copy moves 1024 bytes per loop at most. For example, a 3000-byte asset takes
            // reads of 1024, 1024 and 952 bytes, then ends when read returns -1.
            byte[] buffer = new byte[1024];

            int length;
            // The loop stops at the first read returning 0 or -1. An InputStream only returns 0
            // for a zero-length buffer, so in practice the loop stops at end of stream.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            // Flushes and closes the output before the helper reads the file, so its first open
            // sees the complete copy.
            myOutput.flush();
            myOutput.close();
            myInput.close();
        }
    }

    /**
     * Static so callers without a provider instance can reset local data. It calls the clear
     * methods of the table adapters and data helpers one by one, then resets the session and
     * caches, and it does not go through this provider's own delete method.
     */
    public static void clearAllData(Context context) {
        new StoreCategoriesTableAdapter(context).clearStoreCategory();
        new StoreSubCategoriesTableAdapter(context).clearStoreSubCategory();
        new StoreItemsTableAdapter(context).clearStoreItem();
        new AlertsTableAdapter(context).clearAlerts();
        new LanguagesTableAdapter(context).clearLanguages();
        new PicturesTableAdapter(context).clearPictures();
        new VideosTableAdapter(context).clearVideos();
        new PlacesTableAdapter(context).clearPlace();
        new EventCategoryTableAdapter(context).clearEventCategories();
        new EventsTableAdapter(context).clearEvents();
        new EventsHomeTableAdapter(context).clearEvents();
        new PlaceEventsTableAdapter(context).clearEvents();
        new CouponsTableAdapter(context).clearCoupons();
        new NewsTableAdapter(context).clearNews();
        new ThemeCategoriesTableAdapter(context).clearThemeCategories();
        new ThemesTableAdapter(context).clearThemes();
        // These two helpers and the itinerary adapters are reached through getInstance rather than
        // constructed here.
        TranslationsDataHelper.getInstance(context).clear();
        ConfigsDataHelper.getInstance(context).clear();
        new StoreCountriesTableAdapter(context).clearStoreCountries();
        new LoyaltyGiftsTableAdapter(context).clear();
        new LoyaltyProgramTableAdapter(context).clear();
        new ProfileCitiesTableAdapter(context).clear();
        new AnnonceoCitiesTableAdapter(context).clear();
        new AnnonceoThemesTableAdapter(context).clear();
        new AnnonceoSubThemesTableAdapter(context).clear();
        new AdsThemeTableAdapter(context).clear();
        new AdsSubThemesTableAdapter(context).clear();
        new AdsTableAdapter(context).clear();
        new AdsImageTableAdapter(context).clear();
        new GalleryCategoriesTableAdapter(context).clear();
        new MyContactsTableAdapter(context).clear();
        new EventsNewsTableAdapter(context).clear();
        new NotifyThemesTableAdapter(context).clear();
        new FormsTableAdapter(context).clear();
        new EventsFavTableAdapter(context).clearEvents();
        new NewsFavTableAdapter(context).clearNews();
        new StoreItemsFavTableAdapter(context).clearStoreItem();
        new VideosFavTableAdapter(context).clear();
        new CouponsFavTableAdapter(context).clear();
        ItinaryTableAdapter.getInstance(context).clear();
        // After the clears, zeros the session's content version counters so they no longer
        // describe data that was just cleared.
        SessionManager session = new SessionManager(context);
        // Resets store version slots 0 through 9.
        for (int i = 0; i < 10; i++) {
            session.setStoreVersion(i, 0);
        }
        session.setNewVersion(0);
        session.setEventVersion(0);
        session.setCouponVersion(0);
        session.setAnnonceVersion(0);
        session.setAppVersion(0);
        session.setGalleryVersion(0);
        session.setHomeScreenVersion(0);
        session.setAlertVersion(0);
        session.setMyContactVersion(0);
        session.setMyContact2Version(0);
        session.setMyContact3Version(0);
        session.setItinaryVersion(0);

        // Clears the stored user and member identifiers along with the counters, so no identifier
        // survives the reset.
        session.setValeoUserId(null);
        session.setIntranetMemberID(0L);
        session.setIntranetMemberID(0L);
        session.setMaintenanceManagerID(0L);
        session.setPlaceVersion(0);

        // Clears the registration flag last among the session changes, just before the broadcast
        // goes out.
        session.setRegister(false);

        // The broadcast carries the CANCEL type to the receiver registered for this action string.
        // It is sent after the session counters are reset, so the receiver sees the reset values.
        Intent intent = new Intent(
                "com.stopebolawhoofficial.sevices.UpdateService");
        intent.putExtra("type", UpdateService.UpdateType.CANCEL);
        context.sendBroadcast(intent);
        // This adapter is cleared after the broadcast, unlike the other table clears above.
        ItinaryPlacesTableAdapter.getInstance(context).clearPlace();

        // Empties the image loader's memory and disk caches, so images for the cleared content are
        // downloaded again when next shown.
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiscCache();
    }
}
