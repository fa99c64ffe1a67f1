package com.pribedor.placeapp.objects;

import java.io.Serializable;

public class IntranetHome implements Serializable {
	private static final long serialVersionUID = 1L;

	private String homeID;
	private String groupID;
	private boolean homeAdmin;
	private String type;
	private long date;
	private String title;
	private String desc;
	private String urlPhoto;
	private String profileType;

	public void setHomeID(String homeID) {
		this.homeID = homeID;
	}

	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}

	public void setHomeAdmin(boolean homeAdmin) {
		this.homeAdmin = homeAdmin;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setUrlPhoto(String urlPhoto) {
		this.urlPhoto = urlPhoto;
	}

	public void setProfileType(String profileType) {
		this.profileType = profileType;
	}

}
