/*
 * Stores one form's identifiers, titles, flags, location, dates and its lists of exchanges,
 * questions and documents as a bean of getter and setter pairs with no logic beyond storage. Its
 * lists differ in ownership: exchanges is one fixed instance refilled by copying, while questions
 * and docs are swapped by reference and shared with the caller. The class is Serializable, so
 * every field travels with the object, and each referenced value must itself be serializable for
 * writing to succeed.
 */
package com.pribedor.placeapp.objects;

import com.pribedor.placeapp.objects.crm.OvourageDoc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Form implements Serializable {

	/**
	 * Pinned so serialized data stays readable after compatible field changes; changing it makes
	 * previously written Form data fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 638862093545758921L;

	/**
	 * Set to 0 explicitly, the same value every other numeric field gets by default, so a 0 in any
	 * id here cannot be told apart from never set.
	 */
	private int status = 0;
	private long id,themeId,selectedStructId ,eventCatId, eventId,fillFormId;
	private boolean isEchange;
	/**
	 * Package-private, like several fields declared further down, so code in the same package can
	 * read and write them without the accessors.
	 */
	boolean isIntervention,isUnique,isFilled,isShowBeginDate,isSizeEnd;
	/**
	 * Both default to 0.0, which is a real coordinate, so a form never given a location reads as
	 * latitude 0, longitude 0.
	 */
	private double longitude, latitude;
	private long savedId;
	private String title, description, type, logo, groupID,profileType;
	private String comment, scanResult, responseId,fillFormResponseId, userName, structName,themeName;
	private String  formSize, validator;
	private int formVersion, structLevel, formDureeSize;
	private int pereID;
	private long responseDate,validationDate,userId;
	private String projectId,projectName;

	/**
	 * Created once and never reassigned, so a list obtained from getExchanges stays this form's
	 * list even after setExchanges.
	 */
	private ArrayList<FormExchange> exchanges = new ArrayList<>();
	/**
	 * Starts empty, but setQuestions replaces the reference, so it may later be null or a list the
	 * caller still holds.
	 */
	private ArrayList<FormQuestion> questions = new ArrayList<>();
	/**
	 * No initializer, so getDocs returns null until setDocs is called.
	 */
	List<OvourageDoc> docs ;
	private long structId;
    long sectionId;
    long  order;
    long responsePereId;

 
 
	public String getProfileType() {
		return profileType;
	}

	public void setProfileType(String profileType) {
		this.profileType = profileType;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getResponseId() {
		return responseId;
	}

	public void setResponseId(String responseId) {
		this.responseId = responseId;
	}

	public String getScanResult() {
		return scanResult;
	}

	public void setScanResult(String scanResult) {
		this.scanResult = scanResult;
	}

	public long getSavedId() {
		return savedId;
	}

	public void setSavedId(long savedId) {
		this.savedId = savedId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isEchange() {
		return isEchange;
	}

	public void setEchange(boolean isEchange) {
		this.isEchange = isEchange;
	}

	public long getResponseDate() {
		return responseDate;
	}

	public void setResponseDate(long responseDate) {
		this.responseDate = responseDate;
	}

	/**
	 * Returns the live list, not a copy; adding to it changes this form's exchanges directly.
	 */
	public ArrayList<FormExchange> getExchanges() {
		return exchanges;
	}

	/**
	 * Copies the entries into the existing list instead of keeping the argument, so later changes
	 * to the caller's list don't reach this form. Because clear runs first, passing the list from
	 * getExchanges leaves it empty, and a null argument throws NullPointerException after the old
	 * entries are already removed.
	 */
	public void setExchanges(List<FormExchange> exchanges) {
		this.exchanges.clear();
		this.exchanges.addAll(exchanges);
	}

	public String getGroupID() {
		return groupID;
	}

	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}

	/**
	 * Held as an int, while responsePereId is a long, so values beyond the int range cannot be
	 * stored here.
	 */
	public int getPereID() {
		return pereID;
	}

	public void setPereID(int pereID) {
		this.pereID = pereID;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getFormVersion() {
		return formVersion;
	}

	public void setFormVersion(int formVersion) {
		this.formVersion = formVersion;
	}

	public long getStructId() {
		return structId;
	}

	public void setStructId(long structId) {
		this.structId = structId;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	/**
	 * Returns the stored list itself, shared with whoever passed it to setQuestions.
	 */
	public ArrayList<FormQuestion> getQuestions() {
		return questions;
	}

	/**
	 * Keeps the caller's list without copying, unlike setExchanges, so both sides see each other's
	 * changes; null is accepted and then comes back from getQuestions.
	 */
	public void setQuestions(ArrayList<FormQuestion> questions) {
		this.questions = questions;
	}

	public long getSelectedStructId() {
		return selectedStructId;
	}

	public void setSelectedStructId(long selectedStructId) {
		this.selectedStructId = selectedStructId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getStructName() {
		return this.structName;
	}

	public void setStructName(String structName) {
		this.structName = structName;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public boolean isIntervention() {
		return isIntervention;
	}

	public void setIntervention(boolean isIntervention) {
		this.isIntervention = isIntervention;
	}

	public long getThemeId() {
		return themeId;
	}

	public void setThemeId(long themeId) {
		this.themeId = themeId;
	}

	public String getThemeName() {
		return themeName;
	}

	public void setThemeName(String themeName) {
		this.themeName = themeName;
	}

	public long getFillFormId() {
		return fillFormId;
	}

	public void setFillFormId(long fillFormId) {
		this.fillFormId = fillFormId;
	}

	public String getFillFormResponseId() {
		return fillFormResponseId;
	}

	public void setFillFormResponseId(String fillFormResponseId) {
		this.fillFormResponseId = fillFormResponseId;
	}

	public String getValidator() {
		return validator;
	}

	public void setValidator(String validator) {
		this.validator = validator;
	}

	public long getValidationDate() {
		return validationDate;
	}

	public void setValidationDate(long validationDate) {
		this.validationDate = validationDate;
	}

	public boolean isUnique() {
		return isUnique;
	}

	public void setUnique(boolean isUnique) {
		this.isUnique = isUnique;
	}

	public boolean isFilled() {
		return isFilled;
	}

	public void setFilled(boolean isFilled) {
		this.isFilled = isFilled;
	}

	public int getStructLevel() {
		return structLevel;
	}

	public void setStructLevel(int structLevel) {
		this.structLevel = structLevel;
	}

	public List<OvourageDoc> getDocs() {
		return docs;
	}

	/**
	 * Stores the reference as given, so the caller's list and this form share one instance.
	 */
	public void setDocs(List<OvourageDoc> docs) {
		this.docs = docs;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public long getSectionId() {
		return sectionId;
	}

	public void setSectionId(long sectionId) {
		this.sectionId = sectionId;
	}

	public long getOrder() {
		return order;
	}

	public void setOrder(long order) {
		this.order = order;
	}

    public boolean isShowBeginDate() {
        return isShowBeginDate;
    }

    public void setShowBeginDate(boolean isShowBeginDate) {
        this.isShowBeginDate = isShowBeginDate;
    }

    public String getFormSize() {
        return formSize;
    }

    public void setFormSize(String formSize) {
        this.formSize = formSize;
    }

    public int getFormDureeSize() {
        return formDureeSize;
    }

    public void setFormDureeSize(int formDureeSize) {
        this.formDureeSize = formDureeSize;
    }

    public boolean isSizeEnd() {
        return isSizeEnd;
    }

    public void setSizeEnd(boolean isSizeEnd) {
        this.isSizeEnd = isSizeEnd;
    }

    public long getEventCatId() {
        return eventCatId;
    }

    public void setEventCatId(long eventCatId) {
        this.eventCatId = eventCatId;
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

	public String getStepType() {
		return stepType;
	}

	public void setStepType(String stepType) {
		this.stepType = stepType;
	}

	public boolean isStep() {
		return isStep;
	}

	public void setStep(boolean isStep) {
		this.isStep = isStep;
	}
	/**
	 * Package-private like the flags above and declared below their accessors; they stay null or
	 * false until set.
	 */
	String stepType;
	boolean isStep;
	boolean isScan;

	public boolean isScan() {
		return isScan;
	}

	public void setScan(boolean isScan) {
		this.isScan = isScan;
	}

	public boolean isChrono() {
		return isChrono;
	}

	public void setChrono(boolean isChrono) {
		this.isChrono = isChrono;
	}
	boolean isChrono;
	long duration;
	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public String getEquiment() {
		return equiment;
	}

	public void setEquiment(String equiment) {
		this.equiment = equiment;
	}

	String equiment;
	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	long time;
	public boolean isLoaded() {
		return isLoaded;
	}

	public void setLoaded(boolean isLoaded) {
		this.isLoaded = isLoaded;
	}

	boolean isLoaded;
	long typeId;

	public long getTypeId() {
		return typeId;
	}

	public void setTypeId(long typeId) {
		this.typeId = typeId;
	}

	/**
	 * Returns 0 for a form whose responsePereId was never set, since the field has no initializer.
	 */
	public long getResponsePereId() {
		return responsePereId;
	}

	public void setResponsePereId(long responsePereId) {
		this.responsePereId = responsePereId;
	}
}
