/*
 * Publishes a locally drafted ad to the CRM API and replaces the local draft row with the server's
 * saved copy. It then moves the draft's photos onto the server id and uploads those flagged as
 * changed. Each photo's updated flag is cleared only after its own upload returns, so a photo
 * whose file is missing, or whose upload throws, stays flagged.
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

public class AddAdsTask extends BaseCRMTask<Ads> {

	private String userId;
	private Ads ads;
	public AddAdsTask(Context context, @Nullable ApiListener<Ads> callback, String userId, Ads ads) {
		super(context, callback);
		this.ads = ads;
		this.userId = userId;
	}

	@Override
	protected Ads callApiMethod() throws Exception {
		Ads savedAds = mApi.addAds(userId, this.ads.getTitle(), this.ads.getCatergory2Id(), this.ads.getStructId(), this.ads.getQuality(),
				this.ads.getRefrence(), this.ads.getDescription(), this.ads.getFilterId(), this.ads.getBeginDate(), this.ads.getEndDate());
		savedAds.setActived(true);
		
		AdsTableAdapter.getInstance(mContext).remove(this.ads.getId());
		AdsTableAdapter.getInstance(mContext).add(savedAds);
		
		// Photos are re-keyed from the draft id to the server id before the lookup below, which
		// queries by the server id and would otherwise find none of them.
		AdsPhotoTableAdapter.getInstance(mContext).updateAdsId(this.ads.getId(), savedAds.getId());
		for(AdsPhoto adsPhoto : AdsPhotoTableAdapter.getInstance(mContext).getByAdsId(savedAds.getId())){
			if(adsPhoto.isUpdated()){
				File file = new File(adsPhoto.getPhoto());
				if(file.exists()) {
					String base64 = CreateBase64FromFile.getBase64FromFile(file);
					mApi.addAdsPhoto(savedAds.getId(), file.getName(), base64, adsPhoto.getNumber());
					AdsPhotoTableAdapter.getInstance(mContext).setUpdated(savedAds.getId(), adsPhoto.getNumber(), false);
				}
			}
		}
		
		return savedAds;
	}




}
