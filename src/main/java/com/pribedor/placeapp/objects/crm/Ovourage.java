/*
 * Holds one ovourage as a whole. It has identity and labels (id, name, categoryName, companyName,
 * username, ovourageTypeId), a date range, a position as latitude and longitude, a status int, a
 * comment and a pointageTime string. Most of the class is a set of boolean flags, one per feature
 * (booking, contact, doc, intervention, levee, maintenance, pointage, zone and others), and String
 * fields holding a picture for each feature. No method reads one field to set another, so each
 * value is exactly what was last stored.
 */
package com.pribedor.placeapp.objects.crm;

import java.io.Serializable;

/**
 * CRM object Ovourage, as the parsers, tables and screens use it.
 */
public class Ovourage implements Serializable {

	/**
	 * The begin and end dates are independent longs; nothing checks that endDate comes after
	 * beginDate, and each reads 0 until set.
	 */
	long beginDate;
	String categoryName;
	String comment;
	String companyName;
	/**
	 * This String is set apart from the constatTravaux flag, so setting one leaves the other
	 * unchanged.
	 */
	String constatTravauxType;
	/**
	 * Each feature picture string here and below (docPicure, interventionPicture, leveePicture,
	 * maintenancePicture, sercurityPicure, zonePicture) is null until set. No code ties it to the
	 * boolean flag that shares its stem.
	 */
	String docPicure;
	long endDate;
	long id;
	String interventionPicture;
	String interventionType;
	/**
	 * The coordinates are doubles that default to 0.0, so an ovourage whose position was never set
	 * reads as 0, 0 and cannot be told apart from a real point there.
	 */
	double latitude;
	String leveePicture;
	double longitude;
	String maintenancePicture;
	String name;
	long ovourageTypeId;
	String picture;
	/**
	 * pointageTime is a String, unlike the long dates, so it is stored and returned exactly as
	 * given, with no parsing.
	 */
	String pointageTime;
	String sercurityPicure;
	/**
	 * This is a bare int with no values named here; it reads 0 until set.
	 */
	int status;
	String username;
	String zonePicture;
	/**
	 * All the flags start false and are set one by one. None implies another, so for example
	 * interventionMap may be true while intervention is false.
	 */
	boolean booking;
	boolean constatTravaux;
	boolean contact;
	boolean doc;
	boolean intervention;
	boolean interventionMap;
	boolean levee;
	boolean maintenance;
	/**
	 * myMaintenance and planifyMaintenance are flags of their own, separate from maintenance;
	 * turning maintenance off does not clear them.
	 */
	boolean myMaintenance;
	boolean planifyMaintenance;
	boolean pointage;
	boolean project;
	boolean scanDoc;
	boolean security;
	boolean zone;
	/**
	 * This plain int counter has no increment method; callers replace the whole value through
	 * setNotificationCount.
	 */
	int notificationCount;

	public long getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(long beginDate) {
		this.beginDate = beginDate;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getConstatTravauxType() {
		return constatTravauxType;
	}

	public void setConstatTravauxType(String constatTravauxType) {
		this.constatTravauxType = constatTravauxType;
	}

	public String getDocPicure() {
		return docPicure;
	}

	public void setDocPicure(String docPicure) {
		this.docPicure = docPicure;
	}

	public long getEndDate() {
		return endDate;
	}

	public void setEndDate(long endDate) {
		this.endDate = endDate;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getInterventionPicture() {
		return interventionPicture;
	}

	public void setInterventionPicture(String interventionPicture) {
		this.interventionPicture = interventionPicture;
	}

	public String getInterventionType() {
		return interventionType;
	}

	public void setInterventionType(String interventionType) {
		this.interventionType = interventionType;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public String getLeveePicture() {
		return leveePicture;
	}

	public void setLeveePicture(String leveePicture) {
		this.leveePicture = leveePicture;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getMaintenancePicture() {
		return maintenancePicture;
	}

	public void setMaintenancePicture(String maintenancePicture) {
		this.maintenancePicture = maintenancePicture;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getOvourageTypeId() {
		return ovourageTypeId;
	}

	public void setOvourageTypeId(long ovourageTypeId) {
		this.ovourageTypeId = ovourageTypeId;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getPointageTime() {
		return pointageTime;
	}

	public void setPointageTime(String pointageTime) {
		this.pointageTime = pointageTime;
	}

	public String getSercurityPicure() {
		return sercurityPicure;
	}

	public void setSercurityPicure(String sercurityPicure) {
		this.sercurityPicure = sercurityPicure;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getZonePicture() {
		return zonePicture;
	}

	public void setZonePicture(String zonePicture) {
		this.zonePicture = zonePicture;
	}

	public boolean isBooking() {
		return booking;
	}

	public void setBooking(boolean booking) {
		this.booking = booking;
	}

	public boolean isConstatTravaux() {
		return constatTravaux;
	}

	public void setConstatTravaux(boolean constatTravaux) {
		this.constatTravaux = constatTravaux;
	}

	public boolean isContact() {
		return contact;
	}

	public void setContact(boolean contact) {
		this.contact = contact;
	}

	public boolean isDoc() {
		return doc;
	}

	public void setDoc(boolean doc) {
		this.doc = doc;
	}

	public boolean isIntervention() {
		return intervention;
	}

	public void setIntervention(boolean intervention) {
		this.intervention = intervention;
	}

	public boolean isInterventionMap() {
		return interventionMap;
	}

	public void setInterventionMap(boolean interventionMap) {
		this.interventionMap = interventionMap;
	}

	public boolean isLevee() {
		return levee;
	}

	public void setLevee(boolean levee) {
		this.levee = levee;
	}

	public boolean isMaintenance() {
		return maintenance;
	}

	public void setMaintenance(boolean maintenance) {
		this.maintenance = maintenance;
	}

	public boolean isMyMaintenance() {
		return myMaintenance;
	}

	public void setMyMaintenance(boolean myMaintenance) {
		this.myMaintenance = myMaintenance;
	}

	public boolean isPlanifyMaintenance() {
		return planifyMaintenance;
	}

	public void setPlanifyMaintenance(boolean planifyMaintenance) {
		this.planifyMaintenance = planifyMaintenance;
	}

	public boolean isPointage() {
		return pointage;
	}

	public void setPointage(boolean pointage) {
		this.pointage = pointage;
	}

	public boolean isProject() {
		return project;
	}

	public void setProject(boolean project) {
		this.project = project;
	}

	public boolean isScanDoc() {
		return scanDoc;
	}

	public void setScanDoc(boolean scanDoc) {
		this.scanDoc = scanDoc;
	}

	public boolean isSecurity() {
		return security;
	}

	public void setSecurity(boolean security) {
		this.security = security;
	}

	public boolean isZone() {
		return zone;
	}

	public void setZone(boolean zone) {
		this.zone = zone;
	}

	public int getNotificationCount() {
		return notificationCount;
	}

	public void setNotificationCount(int notificationCount) {
		this.notificationCount = notificationCount;
	}
}
