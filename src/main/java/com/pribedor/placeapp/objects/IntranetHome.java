/*
 * Carries one home-feed entry as independent fields with no checks: a setter stores its value as
 * given and the getter returns it. The primitive date and homeAdmin read 0 and false until set,
 * while the String fields stay null. Instances are Serializable and can be passed whole.
 */
package com.pribedor.placeapp.objects;

import java.io.Serializable;

/**
 * One entry of the intranet home feed (or of a group's home feed). type tells which detail the
 * entry opens (form, survey, contact, document, photo, message, event); homeID is the id of that
 * item. The date is epoch milliseconds.
 */
public class IntranetHome implements Serializable {
	/**
	 * Pinned so serialized entries from earlier builds still read back.
	 */
	private static final long serialVersionUID = 1L;

	private String homeID;
	private String groupID;
	/**
	 * Held per entry, so entries of the same feed can carry different values.
	 */
	private boolean homeAdmin;
	private String type;
	/**
	 * Epoch milliseconds, so it can go straight into java.util.Date or be compared with
	 * System.currentTimeMillis(); an unset entry reads 0.
	 */
	private long date;
	private String title;
	private String desc;
	private String urlPhoto;
	private String profileType;

	public String getHomeID() {
		return homeID;
	}

	public void setHomeID(String homeID) {
		this.homeID = homeID;
	}

	public String getGroupID() {
		return groupID;
	}

	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}

	public boolean isHomeAdmin() {
		return homeAdmin;
	}

	public void setHomeAdmin(boolean homeAdmin) {
		this.homeAdmin = homeAdmin;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getUrlPhoto() {
		return urlPhoto;
	}

	public void setUrlPhoto(String urlPhoto) {
		this.urlPhoto = urlPhoto;
	}

	public String getProfileType() {
		return profileType;
	}

	public void setProfileType(String profileType) {
		this.profileType = profileType;
	}
}
