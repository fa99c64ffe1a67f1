/*
 * Downloads the user's media catalogue, favourites, FAQ and profile data through mApi and rewrites
 * the local tables with it, one request and one table after another. Each step calls the API first
 * and only then empties the matching table and inserts the new rows. A request that throws
 * therefore stops the run and leaves that table and every later one as it was, while earlier
 * tables already hold new data. After each of the eight steps the shared counter is turned into a
 * percentage and published, and onProgressUpdate hands it to listeners that accept updates.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.ExtendedApiListener;
import com.pribedor.placeapp.controls.db.crm.ads.AdsFAQTableAdapter;
import com.pribedor.placeapp.controls.db.crm.media.CategoryTableAdapter;
import com.pribedor.placeapp.controls.db.crm.media.FavouritesTableAdapter;
import com.pribedor.placeapp.controls.db.crm.media.FieldTableAdapter;
import com.pribedor.placeapp.controls.db.crm.media.MediaTableAdapter;
import com.pribedor.placeapp.controls.db.crm.media.SequenceFieldTableAdapter;
import com.pribedor.placeapp.controls.db.crm.media.SequenceTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.ProfileConfigTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.ProfileDataTableAdapter;
import com.pribedor.placeapp.objects.AdsFAQ;
import com.pribedor.placeapp.objects.crm.AdsCategory;
import com.pribedor.placeapp.objects.crm.Media;
import com.pribedor.placeapp.objects.crm.MediaField;
import com.pribedor.placeapp.objects.crm.MediaSequence;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

public class LoadMediaDataTask extends BaseCRMTask<Void> {
    Exception error;
    Set<Integer> mLoadedForms;
    String userId;
    Executor executor;

    /**
     * Number of finished steps. Each step adds one before publishing, and nothing in this class
     * resets it.
     */
    int progress = 0;
    /**
     * Overwritten with 8 at the start of callApiMethod, before anything is published, so this
     * initial 3 never enters a percentage.
     */
    int maxProgress = 3;

    public LoadMediaDataTask(Context context, @Nullable ApiListener<Void> mListener, String userId, Executor executor) {
        super(context, mListener);
        this.userId = userId;
        this.executor = executor;
    }

    @Override
    protected Void callApiMethod() throws Exception {
        // One per step below, so the first publish is round(100/8 = 12.5) = 13 and the last is
        // 8*100/8 = 100. Adding or removing a step needs this count changed to match, or the final
        // value will not be 100.
        maxProgress = 8;

        ArrayList<AdsCategory> categories = mApi.mediaGetCategoryList(userId);
        CategoryTableAdapter.getInstance(mContext).clear();
        CategoryTableAdapter.getInstance(mContext).add(categories);

        progress++;
        publishProgress(Math.round((progress*100f)/maxProgress));

        ArrayList<MediaField> mediaFields = mApi.mediaGetFieldList(userId);
        FieldTableAdapter.getInstance(mContext).clear();
        FieldTableAdapter.getInstance(mContext).add(mediaFields);

        progress++;
        publishProgress(Math.round((progress*100f)/maxProgress));

        ArrayList<MediaSequence> mediaSequences = mApi.mediaGetSequenceList(userId);
        SequenceTableAdapter.getInstance(mContext).clear();
        SequenceTableAdapter.getInstance(mContext).add(mediaSequences);

        progress++;
        publishProgress(Math.round((progress*100f)/maxProgress));

        ArrayList<MediaField> mediaSeuqenceFields = mApi.mediaGetSequenceFieldList(userId);
        SequenceFieldTableAdapter.getInstance(mContext).clear();
        SequenceFieldTableAdapter.getInstance(mContext).add(mediaSeuqenceFields);

        progress++;
        publishProgress(Math.round((progress*100f)/maxProgress));

        ArrayList<Media> mediaList = mApi.mediaGetMediaList(userId);
        MediaTableAdapter.getInstance(mContext).clear();
        MediaTableAdapter.getInstance(mContext).add(mediaList);

        progress++;
        publishProgress(Math.round((progress*100f)/maxProgress));

        ArrayList<Long> favourites = mApi.mediaGetFavorisList(userId);
        FavouritesTableAdapter.getInstance(mContext).clear();
        FavouritesTableAdapter.getInstance(mContext).add(favourites);

        progress++;
        publishProgress(Math.round((progress*100f)/maxProgress));

        // FAQ
        ArrayList<AdsFAQ> faqs = mApi.crmMyProfileGetFAQs();
        AdsFAQTableAdapter.getInstance(mContext).clear();
        AdsFAQTableAdapter.getInstance(mContext).add(faqs);

        progress++;
        publishProgress(Math.round((progress*100f)/maxProgress));

        // Config rows are added without clearing the table first. The other tables here are either
        // cleared or have this user's rows removed before they are refilled.
        ProfileConfigTableAdapter.getInstance(mContext).add(mApi.crmMyProfileGetConfig());
        // The user's profile data is removed only after its request has returned, and the new rows
        // are stored under userId, the same key removed.
        Map<String, String> profileDatas = mApi.crmMyProfileGetDatas(userId);
        ProfileDataTableAdapter.getInstance(IApplication.getInstance()).remove(userId);
        ProfileDataTableAdapter.getInstance(mContext).add(profileDatas, userId);

        progress++;
        publishProgress(Math.round((progress*100f)/maxProgress));

        return null;
    }

    /**
     * The percentage is passed on only when the listener is an ExtendedApiListener and the first
     * value is an Integer. The ints published by callApiMethod are boxed to Integer, so such a
     * listener gets an onUpdate call for every step.
     */
    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);

        if(mListener instanceof ExtendedApiListener && values[0] instanceof Integer)
            ((ExtendedApiListener<Void>)mListener).onUpdate(this, (int)values[0]);
    }
}
