/*
 * Pushes an edited ad to the server and replaces its local row with the server's copy. It then
 * uploads changed photos and sends an empty entry for each of photo slots 1 to 3 that has no local
 * photo.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.db.crm.ads.AdsPhotoTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ads.AdsTableAdapter;
import com.pribedor.placeapp.objects.crm.Ads;
import com.pribedor.placeapp.objects.crm.AdsPhoto;
import com.pribedor.placeapp.utils.CreateBase64FromFile;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

public class EditAdsTask extends BaseCRMTask<Ads> {
    private Ads ads;
    private String userId;
    /**
     * Photo slot numbers 1 to 3 in insertion order; each local photo removes its own number.
     */
    Set<Integer> photoPosts;

    public EditAdsTask(Context context, @Nullable ApiListener<Ads> listener, String userId, Ads ads) {
        super(context, listener);
        this.ads = ads;
        this.userId = userId;
        photoPosts = new LinkedHashSet<>();
        photoPosts.add(1);
        photoPosts.add(2);
        photoPosts.add(3);
    }

    @Override
    protected Ads callApiMethod() throws Exception {
        Ads updatedAds = mApi.updateAds(userId, ads.getId(), ads.getTitle(), ads.getCatergory2Id(),
                ads.getStructId(), ads.getQuality(), ads.getRefrence(), ads.getDescription(),
                ads.getFilterId(), ads.getBeginDate(), ads.getEndDate());
        AdsTableAdapter.getInstance(mContext).remove(ads.getId());
        AdsTableAdapter.getInstance(mContext).add(updatedAds);

        for (AdsPhoto photo : AdsPhotoTableAdapter.getInstance(mContext).getByAdsId(updatedAds.getId())) {
            // Only photos flagged as updated are sent; once a photo is uploaded its flag is
            // cleared, so the next edit skips it.
            if (photo.isUpdated()) {
                File file = new File(photo.getPhoto());

                if (file.exists()) {
                    // only update when photo exists
                    String image = CreateBase64FromFile.getBase64FromFile(file);
                    mApi.addAdsPhoto(updatedAds.getId(), file.getName(), image, photo.getNumber());
                    AdsPhotoTableAdapter.getInstance(mContext).setUpdated(updatedAds.getId(), photo.getNumber(), false);
                }
            }
            // Runs for every local photo, changed or not, so its slot is not blanked below.
            photoPosts.remove(photo.getNumber());
        }

        // For example, local photos numbered 1 and 3 leave slot 2, which gets addAdsPhoto with an
        // empty name and image.
        for (int p : photoPosts) {
            mApi.addAdsPhoto(updatedAds.getId(), "", "", p);
        }

        return updatedAds;
    }

}
