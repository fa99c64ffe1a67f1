/*
 * Serializable record of one intranet group: id, type, name, description, an access type string,
 * seven show flags and five integer version counters. There is no explicit constructor, so a new
 * instance starts with null strings, false flags and zero versions until its setters are called,
 * and every getter returns the stored value unchanged.
 */
package com.pribedor.placeapp.objects;

import java.io.Serializable;

public class IntranetGroup implements Serializable {
	/**
	 * Serialization id for this class; altering it breaks reading of instances written under the
	 * previous value.
	 */
	private static final long serialVersionUID = -5369098448087540265L;

	private String id;
	private String type;
	private String name;
	private String description;

	/**
	 * Seven independent flags, all false by default; setting one does not affect the others.
	 */
	private boolean isShowMember;
	private boolean isShowMessage;
	private boolean isShowDocument;
	private boolean isShowPhoto;
	private boolean isShowEvent;
	private boolean isShowSurvey;
	private boolean isShowForm;

	/**
	 * Version counters start at 0 and are plain ints with no range check; nothing in this class
	 * increments them, and only the setters change them.
	 */
	private int formVerion;
	private int surveyVersion;
	private int photoVersion;
	private int documentVersion;
	private int groupVersion;

	/**
	 * Free-form string; no set of allowed values is enforced here.
	 */
	private String accessType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getGroupVersion() {
		return groupVersion;
	}

	public void setGroupVersion(int groupVersion) {
		this.groupVersion = groupVersion;
	}

	public boolean isShowMember() {
		return isShowMember;
	}

	/**
	 * Bean-style pair: the field isShowMember is read by isShowMember() and written by
	 * setShowMember, the same pattern every flag below follows.
	 */
	public void setShowMember(boolean isShowMember) {
		this.isShowMember = isShowMember;
	}

	public boolean isShowMessage() {
		return isShowMessage;
	}

	public void setShowMessage(boolean isShowMessage) {
		this.isShowMessage = isShowMessage;
	}

	public boolean isShowDocument() {
		return isShowDocument;
	}

	public void setShowDocument(boolean isShowDocument) {
		this.isShowDocument = isShowDocument;
	}

	public boolean isShowPhoto() {
		return isShowPhoto;
	}

	public void setShowPhoto(boolean isShowPhoto) {
		this.isShowPhoto = isShowPhoto;
	}

	public boolean isShowEvent() {
		return isShowEvent;
	}

	public void setShowEvent(boolean isShowEvent) {
		this.isShowEvent = isShowEvent;
	}

	public boolean isShowSurvey() {
		return isShowSurvey;
	}

	public void setShowSurvey(boolean isShowSurvey) {
		this.isShowSurvey = isShowSurvey;
	}

	public boolean isShowForm() {
		return isShowForm;
	}

	public void setShowForm(boolean isShowForm) {
		this.isShowForm = isShowForm;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getFormVerion() {
		return formVerion;
	}

	public void setFormVerion(int formVerion) {
		this.formVerion = formVerion;
	}

	public int getSurveyVersion() {
		return surveyVersion;
	}

	public void setSurveyVersion(int surveyVersion) {
		this.surveyVersion = surveyVersion;
	}

	public int getPhotoVersion() {
		return photoVersion;
	}

	public void setPhotoVersion(int photoVersion) {
		this.photoVersion = photoVersion;
	}

	public int getDocumentVersion() {
		return documentVersion;
	}

	public void setDocumentVersion(int documentVersion) {
		this.documentVersion = documentVersion;
	}

	public String getAccessType() {
		return accessType;
	}

	public void setAccessType(String accessType) {
		this.accessType = accessType;
	}

}
