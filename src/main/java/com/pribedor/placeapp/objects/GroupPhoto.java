/*
 * Serializable gallery photo record filled by setters; nothing validates the URL, the date or the
 * description text.
 */
package com.pribedor.placeapp.objects;

import java.io.Serializable;

/**
 * One photo of an intranet group gallery. The photo date is epoch milliseconds. groupID is not in
 * the service reply: it stays null, and the detail screen then falls back to the open group.
 */
public class GroupPhoto implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String creatorId;
	private String name;
	private String photoUrl;
	/**
	 * Epoch milliseconds; 0 until set.
	 */
	private long photoDate;
	private String photoDesc;
	private String creatorName;
	/**
	 * Has a getter but no setter, and no method here assigns it, so getGroupID returns null on any
	 * instance filled through this class.
	 */
	private String groupID;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setCreatorId(String creatorId) {
		this.creatorId = creatorId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public long getPhotoDate() {
		return photoDate;
	}

	public void setPhotoDate(long photoDate) {
		this.photoDate = photoDate;
	}

	public String getPhotoDesc() {
		return photoDesc;
	}

	public void setPhotoDesc(String photoDesc) {
		this.photoDesc = photoDesc;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public String getGroupID() {
		return groupID;
	}
}
