/*
 * Refreshes the local ads and profile cache from the CRM API in ten sequential steps, publishing
 * progress after each one. Most steps download a list first, then clear the matching table and
 * insert the new rows. A failed download therefore leaves that table's previous contents in place.
 * An exception stops the sequence, so the tables from earlier steps are already refreshed while
 * the later ones keep their old data.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.ExtendedApiListener;
import com.pribedor.placeapp.controls.db.crm.ads.AdsCategoryTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ads.AdsFAQTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ads.AdsFilterTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ads.AdsLocationTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ads.AdsMessageTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ads.AdsPhotoTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ads.AdsTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.ProfileConfigTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.ProfileDataTableAdapter;
import com.pribedor.placeapp.objects.AdsFAQ;
import com.pribedor.placeapp.objects.crm.Ads;
import com.pribedor.placeapp.objects.crm.AdsCategory;
import com.pribedor.placeapp.objects.crm.AdsLocation;
import com.pribedor.placeapp.objects.crm.AdsMessage;
import com.pribedor.placeapp.objects.crm.AdsPhoto;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

public class LoadAnnonceoDataTask extends BaseCRMTask<Void> {

    String userId;
    Set<Integer> mLoadedForms;
    Exception error;
    Executor executor;

    int progress = 0;
    int maxProgress = 3;

    public LoadAnnonceoDataTask(Context context, @Nullable ApiListener<Void> listener, String userId, Executor executor) {
        super(context, listener);
        this.userId = userId;
        this.executor = executor;
    }

    @Override
    protected Void callApiMethod() throws Exception {

        // The value 10 matches the number of steps below, so each step adds 10 percent. After the
        // first step, round(1*100/10f) gives 10.
        maxProgress = 10;
        ArrayList<AdsCategory> categories = mApi.getAdsCategoryList(userId);
        AdsCategoryTableAdapter.getInstance(mContext).clear();
        AdsCategoryTableAdapter.getInstance(mContext).add(categories);
        progress++;
        publishProgress(Math.round(progress * 100 / (float) maxProgress));

        // The filters come back as `AdsCategory` objects and are stored in their own table.
        ArrayList<AdsCategory> filters = mApi.getAdsFilterList();
        AdsFilterTableAdapter.getInstance(mContext).clear();
        AdsFilterTableAdapter.getInstance(mContext).add(filters);
        progress++;
        publishProgress(Math.round(progress * 100 / (float) maxProgress));

        ArrayList<AdsLocation> locations = mApi.getAdsLocationList(userId);
        AdsLocationTableAdapter.getInstance(mContext).clear();
        AdsLocationTableAdapter.getInstance(mContext).add(locations);
        progress++;
        publishProgress(Math.round(progress * 100 / (float) maxProgress));

        ArrayList<Ads> list = mApi.getAdsList(userId);
        AdsTableAdapter.getInstance(mContext).clear();
        AdsTableAdapter.getInstance(mContext).add(list);
        progress++;
        publishProgress(Math.round(progress * 100 / (float) maxProgress));

        // The favourites are not cleared first. They are applied to the ads table that was just
        // rebuilt, so this step has to follow the ads step.
        ArrayList<Long> favorites = mApi.getFavouriteAds(userId);
        AdsTableAdapter.getInstance(mContext).addToFavorite(favorites);
        progress++;
        publishProgress(Math.round(progress * 100 / (float) maxProgress));

        ArrayList<AdsPhoto> adsPhotos = mApi.getAdsPhotoList(userId);
        AdsPhotoTableAdapter.getInstance(mContext).clear();
        AdsPhotoTableAdapter.getInstance(mContext).add(adsPhotos);
        progress++;
        publishProgress(Math.round(progress * 100 / (float) maxProgress));

        ArrayList<AdsMessage> adsMessages = mApi.getAdsMessages(userId);
        AdsMessageTableAdapter.getInstance(mContext).clear();
        AdsMessageTableAdapter.getInstance(mContext).add(adsMessages);
        progress++;
        publishProgress(Math.round(progress * 100 / (float) maxProgress));

        // The FAQ request takes no user id, unlike the ad lists above.
        ArrayList<AdsFAQ> adsFAQs = mApi.crmMyProfileGetFAQs();
        AdsFAQTableAdapter.getInstance(mContext).clear();
        AdsFAQTableAdapter.getInstance(mContext).add(adsFAQs);
        progress++;
        publishProgress(Math.round(progress * 100 / (float) maxProgress));

        // The user's profile data is removed only in the last step, once its replacement has been
        // downloaded.
        // The config table is added to without a clear.
        ProfileConfigTableAdapter.getInstance(mContext).add(mApi.crmMyProfileGetConfig());
        progress++;
        publishProgress(Math.round(progress * 100 / (float) maxProgress));

        Map<String, String> profileDatas = mApi.crmMyProfileGetDatas(userId);
        // Only this user's profile rows are removed. The adapter for the removal is obtained
        // through the application instance, while the adapter for the insert uses `mContext`.
        ProfileDataTableAdapter.getInstance(IApplication.getInstance()).remove(userId);
        ProfileDataTableAdapter.getInstance(mContext).add(profileDatas, userId);
        progress++;
        publishProgress(Math.round(progress * 100 / (float) maxProgress));

        return null;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);

        // As in the form submission task, only an `ExtendedApiListener` receives these Integer
        // percentages.
        if (mListener instanceof ExtendedApiListener) {
            if (values[0] instanceof Integer) {
                ((ExtendedApiListener) mListener).onUpdate(this, (Integer) values[0]);
            }
        }

    }

}
