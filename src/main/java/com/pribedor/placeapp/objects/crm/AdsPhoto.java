/*
 * Serializable holder for one photo tied to an ads id, carrying a photo string and a mini-photo
 * string, an int number and two flags for local and updated state. Fields are package-private, so
 * classes in this package can read them without the accessors.
 */
package com.pribedor.placeapp.objects.crm;

import java.io.Serializable;

public class AdsPhoto implements Serializable {
	
	long adsId;
	String photo;
	String miniPhoto;
	int number;
	boolean isLocal;
	boolean isUpdated;
	public long getAdsId() {
		return adsId;
	}
	public void setAdsId(long adsId) {
		this.adsId = adsId;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public String getMiniPhoto() {
		return miniPhoto;
	}
	public void setMiniPhoto(String miniPhoto) {
		this.miniPhoto = miniPhoto;
	}
	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}
	public boolean isLocal() {
		return isLocal;
	}
	public void setLocal(boolean isLocal) {
		this.isLocal = isLocal;
	}
	public boolean isUpdated() {
		return isUpdated;
	}
	public void setUpdated(boolean isUpdated) {
		this.isUpdated = isUpdated;
	}
	
	

}
