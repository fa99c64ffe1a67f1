/*
 * Uploads every ad that the local ads table marks for submission, one at a time, and replaces each
 * local row with the server's copy. For each pending ad, callApiMethod calls the API, rewrites the
 * ads and photo tables to the server id, sends changed photo files as base64 and publishes a
 * percentage. onProgressUpdate passes that percentage to an ExtendedApiListener. Any thrown
 * exception stops the loop, and the later ads stay pending.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.ExtendedApiListener;
import com.pribedor.placeapp.controls.db.crm.ads.AdsPhotoTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ads.AdsTableAdapter;
import com.pribedor.placeapp.objects.crm.Ads;
import com.pribedor.placeapp.objects.crm.AdsPhoto;
import com.pribedor.placeapp.utils.CreateBase64FromFile;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

public class SubmitAdsTask extends BaseCRMTask<Boolean> {

    private CountDownLatch countDownLatch;
    private Executor executor;
    private Exception exception;
    private String userId;
    /**
     * Counts the ads finished so far. maxProgress is reset to the list size before any division,
     * so its initial 3 is never used as a divisor here.
     */
    int progress = 0;
    int maxProgress = 3;

    public SubmitAdsTask(Context context, @Nullable ApiListener<Boolean> listener, String userId,
                         Executor executor) {
        super(context, listener);
        this.userId = userId;
        this.executor = executor;
    }

    @Override
    protected Boolean callApiMethod() throws Exception {
        List<Ads> adsList = AdsTableAdapter.getInstance(mContext).getAdsToSubmit();
        maxProgress = adsList.size();
        for (Ads ads : adsList) {
            Ads savedAds = mApi.addAds(userId, ads.getTitle(), ads.getCatergory2Id(),
                    ads.getStructId(), ads.getQuality(), ads.getRefrence(), ads.getDescription(),
                    ads.getFilterId(), ads.getBeginDate(), ads.getEndDate());
            savedAds.setActived(true);

            // The local row is removed by its old id and the server copy is added, so the table
            // keeps only the server id for this ad.
            AdsTableAdapter.getInstance(mContext).remove(ads.getId());
            AdsTableAdapter.getInstance(mContext).add(savedAds);
            // Photos must point to the new id before the lookup below, which reads them by
            // savedAds.getId(). Without this step the lookup finds none of the ad's photos.
            AdsPhotoTableAdapter.getInstance(mContext).updateAdsId(ads.getId(), savedAds.getId());

            List<AdsPhoto> photos = AdsPhotoTableAdapter.getInstance(mContext).getByAdsId(savedAds.getId());
            for (AdsPhoto photo : photos) {
                // Only photos flagged as updated whose file still exists are sent. A successful
                // upload clears the flag, while a missing file leaves the photo flagged.
                if (photo.isUpdated()) {
                    File file = new File(photo.getPhoto());
                    if (file.exists()){
                        String base64 = CreateBase64FromFile.getBase64FromFile(file);
                        mApi.addAdsPhoto(savedAds.getId(), photo.getPhoto(), base64, photo.getNumber());
                        AdsPhotoTableAdapter.getInstance(mContext).setUpdated(savedAds.getId(),
                                photo.getNumber(), false);
                    }

                }
            }

            progress++;
            // With three ads, progress 1, 2 and 3 publishes 33, 67 and 100 percent. An empty list
            // publishes nothing.
            publishProgress(Math.round(progress * 100f / maxProgress));
        }

        return true;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);
        // onUpdate receives only an Integer first value, and only for listeners that implement
        // ExtendedApiListener.
        if (mListener instanceof ExtendedApiListener && values[0] instanceof Integer) {
            ((ExtendedApiListener) mListener).onUpdate(this, (int) values[0]);
        }
    }
}
