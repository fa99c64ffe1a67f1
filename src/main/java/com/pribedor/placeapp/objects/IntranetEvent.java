/*
 * Serializable data holder for one intranet event: ids, title, category id and name, begin and end
 * values as longs, a start hour and minute as strings, a description, and photo and file strings.
 * An object is filled either through the eleven-argument constructor or field by field through
 * setters, and each getter returns its field as stored, with no checks or conversion.
 */
package com.pribedor.placeapp.objects;

import java.io.Serializable;

public class IntranetEvent implements Serializable {
	/**
	 * Fixed serialization id; changing it makes streams written with the old value fail to
	 * deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = 6790904658938800838L;

	/**
	 * Set only through its setter; neither constructor assigns it, so it stays null until then.
	 */
	private String profileType;

	// EVENT CATEGORY ID
	private String eventCatId;
	private String eventCategoryName;
	private String eventId;
	private String title;
	/**
	 * Like profileType, left null by both constructors and filled only by setGroupID.
	 */
	private String groupID;

	// START DATE
	private long dateBegin;
	/**
	 * Hour and minute are kept as text, apart from dateBegin; nothing here keeps them consistent
	 * with it.
	 */
	private String eventHour;
	private String eventMin;

	// END DATE
	private long dateEnd;

	// DESCRIPTION
	private String eventDesc;

	// FILE AND PHOTO
	private String photo;
	private String file;

	public IntranetEvent() {
	}

	/**
	 * Nine of the eleven arguments are Strings, in an order unlike the field order, so swapping
	 * two of them still compiles and silently stores values in the wrong fields.
	 */
	public IntranetEvent(String eventId, String eventCatId, String title,
			String photo, String file, long dateBegin, long dateEnd,
			String eventHour, String eventMin, String eventDesc,
			String eventCategoryName) {
		this.eventId = eventId;
		this.eventCatId = eventCatId;
		this.title = title;
		this.photo = photo;
		this.file = file;
		this.dateBegin = dateBegin;
		this.dateEnd = dateEnd;
		this.eventHour = eventHour;
		this.eventMin = eventMin;
		this.eventDesc = eventDesc;
		this.eventCategoryName = eventCategoryName;
	}

	public String getProfileType() {
		return profileType;
	}

	public void setProfileType(String profileType) {
		this.profileType = profileType;
	}

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public String getEventCatId() {
		return eventCatId;
	}

	public void setEventCatId(String eventCatId) {
		this.eventCatId = eventCatId;
	}

	public String getGroupID() {
		return groupID;
	}

	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public long getDateBegin() {
		return dateBegin;
	}

	public void setDateBegin(long dateBegin) {
		this.dateBegin = dateBegin;
	}

	public long getDateEnd() {
		return dateEnd;
	}

	public void setDateEnd(long dateEnd) {
		this.dateEnd = dateEnd;
	}

	public String getEventHour() {
		return eventHour;
	}

	public void setEventHour(String eventHour) {
		this.eventHour = eventHour;
	}

	public String getEventMin() {
		return eventMin;
	}

	public void setEventMin(String eventMin) {
		this.eventMin = eventMin;
	}

	public String getEventDesc() {
		return eventDesc;
	}

	public void setEventDesc(String eventDesc) {
		this.eventDesc = eventDesc;
	}

	public String getEventCategoryName() {
		return eventCategoryName;
	}

	public void setEventCategoryName(String eventCategoryName) {
		this.eventCategoryName = eventCategoryName;
	}

}
