/*
 * Keeps a user's MCard objects in a provider-backed table, one row per card with quantity,
 * remaining count, expiry, codes, an active flag and a caller-given order. add writes one card and
 * getItems returns a user's cards sorted by that order. The two clear overloads delete rows, but
 * first remove the disc-cached images whose keys are stored in the QR code column and then empty
 * the image loader's memory cache. The QR column must be read before the delete, because once the
 * rows are gone nothing records which cached files belonged to them.
 */
package com.pribedor.placeapp.controls.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.pribedor.placeapp.objects.MCard;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class MCardTableAdapter {

	public static final String TABLE_NAME = "placeapp_pro_profile_mcards";

	/**
	 * The active flag is a text column holding the words true or false, defaulting to 'false' when
	 * omitted. Quantity, remain, expiry, user id and order are NOT NULL.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME + " ("
	        + "placeapp_pro_id" + " integer primary key" + ", "
	        + "placeapp_pro_user_id" + " integer not null" + ", "
            + "placeapp_pro_title" + " text" + ", "
            + "placeapp_pro_is_active" + " text not null default 'false'" + ", "
	        + "placeapp_pro_quantity" + " integer not null" + ", "
	        + "placeapp_pro_remain" + " integer not null" + ", "
            + "placeapp_pro_date_expire" + " integer not null" + ", "
	        + "placeapp_pro_code" + " text" + ", "
	        + "placeapp_pro_qr_code" + " text" + ", "
	        + "placeapp_pro_order" + " integer not null" + ")";

    private Context mContext;


    public MCardTableAdapter(Context context){
        mContext = context;
    }


    /**
     * Stores isActive() as the text 'true' or 'false' to match the column type. The card id
     * becomes the primary key, so the same card id cannot be stored twice, even under different
     * users.
     */
    public void add(MCard mCard, long userId, int order){

        Uri uri = Uri.withAppendedPath( ContentProviderDB.CONTENT_URI, TABLE_NAME );
        ContentValues cv = new ContentValues();
        cv.put( "placeapp_pro_id", mCard.getID() );
        cv.put( "placeapp_pro_user_id", userId );
        cv.put( "placeapp_pro_title", mCard.getTitle() );
        cv.put( "placeapp_pro_is_active", mCard.isActive()?"true":"false" );
        cv.put( "placeapp_pro_quantity", mCard.getQuantity() );
        cv.put( "placeapp_pro_remain", mCard.getRemain() );
        cv.put( "placeapp_pro_date_expire", mCard.getDateExpire() );
        cv.put( "placeapp_pro_code", mCard.getCode() );
        cv.put( "placeapp_pro_qr_code", mCard.getQCode() );
        cv.put( "placeapp_pro_order", order );
        mContext.getContentResolver().insert( uri, cv );
    }


    /**
     * Runs in a fixed sequence: read the QR values with the same user filter, delete their cached
     * files, clear the memory cache, then delete the rows. Returns true when at least one row was
     * deleted.
     */
    public boolean clear(long userId){
        Uri uri = Uri.withAppendedPath( ContentProviderDB.CONTENT_URI, TABLE_NAME );

        // remove cached qr code images of the user's cards
        Cursor cursor = mContext.getContentResolver().query(
                uri,
                new String[] {"placeapp_pro_qr_code"},
                "placeapp_pro_user_id=" + userId, null, null);
        while (cursor.moveToNext()) {
            String qrCodePath = cursor.getString(0);
            // Null or empty values are skipped because they have no cache entry to look up.
            if(qrCodePath != null && qrCodePath.length() > 0){
                // getDiscCache().get maps the stored value to the file the image loader would
                // cache it under. That file may not exist if the image was never downloaded, hence
                // the exists check.
                File file = ImageLoader.getInstance().getDiscCache().get(qrCodePath);
                if(file.exists()) file.delete();
            }
        }
        cursor.close();

        // Clears the whole in-memory image cache, including images that belong to other users or
        // screens.
        ImageLoader.getInstance().clearMemoryCache();

        int delete = mContext.getContentResolver().delete( uri, "placeapp_pro_user_id=" + userId, null );
        return (delete > 0);

    }


    /**
     * Same steps as the per-user clear but with no selection, so cached QR images for every user's
     * cards are deleted before the table is emptied.
     */
    public boolean clear(){
        Uri uri = Uri.withAppendedPath( ContentProviderDB.CONTENT_URI, TABLE_NAME );

        // remove cached qr code images of all cards
        Cursor cursor = mContext.getContentResolver().query(
                uri,
                new String[] {"placeapp_pro_qr_code"},
                null, null, null);
        while (cursor.moveToNext()) {
            String qrCodePath = cursor.getString(0);
            if(qrCodePath != null && qrCodePath.length() > 0){
                File file = ImageLoader.getInstance().getDiscCache().get(qrCodePath);
                if(file.exists()) file.delete();
            }
        }
        cursor.close();

        ImageLoader.getInstance().clearMemoryCache();

        int delete = mContext.getContentResolver().delete( uri, null, null );
        return (delete > 0);

    }
	
    /**
     * Returns the user's cards in ascending order value, or an empty list; the user id and order
     * are not copied onto the MCard.
     */
    public ArrayList<MCard> getItems(long userId) throws SQLException{

        ArrayList<MCard> mCards = new ArrayList<MCard>();
        Uri uri =
        Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        String where = "placeapp_pro_user_id=" + userId;
        Cursor cursor =
        mContext.getContentResolver().query( uri, null, where, null, "placeapp_pro_order ASC" );

        if (cursor.moveToFirst())
            do {
                MCard mCard = new MCard();
                mCard.setID(cursor.getLong(cursor.getColumnIndex("placeapp_pro_id")));
                mCard.setTitle(cursor.getString(cursor.getColumnIndex("placeapp_pro_title")));
                mCard.setCode(cursor.getString(cursor.getColumnIndex("placeapp_pro_code")));
                mCard.setQCode(cursor.getString(cursor.getColumnIndex("placeapp_pro_qr_code")));
                mCard.setDateExpire(cursor.getLong(cursor.getColumnIndex("placeapp_pro_date_expire")));
                mCard.setQuantity(cursor.getLong(cursor.getColumnIndex("placeapp_pro_quantity")));
                mCard.setRemain(cursor.getLong(cursor.getColumnIndex("placeapp_pro_remain")));
                // Only the exact text 'true' reads as active; 'false', null or any other stored
                // text reads as inactive.
                mCard.setActive("true".equals(cursor.getString(cursor.getColumnIndex("placeapp_pro_is_active"))));
                mCards.add(mCard);
            } while (cursor.moveToNext());
        cursor.close();
        return mCards;
    }
}
