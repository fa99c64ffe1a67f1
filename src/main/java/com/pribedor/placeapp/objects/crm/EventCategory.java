/*
 * Serializable settings for one event category: id, name, logo, a set of boolean switches and two
 * recipient strings. Besides plain accessors, toForm converts the category into a Form for code
 * that works with forms. Fields are package-private.
 */
package com.pribedor.placeapp.objects.crm;

import com.pribedor.placeapp.objects.Form;

import java.io.Serializable;

public class EventCategory implements Serializable {
	long id;
	String name;
	String logo;
	/**
	 * Each switch is false until its setter is called.
	 */
	boolean isAMPM;
	boolean isTitle;
	boolean isBeginDate;
	boolean isEndDate;
	boolean isDuration;
	boolean isShowPast;
	boolean isDescription;
	boolean isIntensite;
	boolean isModifyPast;
	boolean isLocation;
	/**
	 * recipient and eventCatRecipient are separate fields with their own accessors; setting one
	 * does not change the other.
	 */
	String recipient;
	String eventCatRecipient;
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public boolean isAMPM() {
		return isAMPM;
	}
	public void setAMPM(boolean isAMPM) {
		this.isAMPM = isAMPM;
	}
	public boolean isTitle() {
		return isTitle;
	}
	public void setTitle(boolean isTitle) {
		this.isTitle = isTitle;
	}
	public boolean isBeginDate() {
		return isBeginDate;
	}
	public void setBeginDate(boolean isBeginDate) {
		this.isBeginDate = isBeginDate;
	}
	public boolean isEndDate() {
		return isEndDate;
	}
	public void setEndDate(boolean isEndDate) {
		this.isEndDate = isEndDate;
	}
	public boolean isDuration() {
		return isDuration;
	}
	public void setDuration(boolean isDuration) {
		this.isDuration = isDuration;
	}
	public boolean isShowPast() {
		return isShowPast;
	}
	public void setShowPast(boolean isShowPast) {
		this.isShowPast = isShowPast;
	}
	public boolean isDescription() {
		return isDescription;
	}
	public void setDescription(boolean isDescription) {
		this.isDescription = isDescription;
	}
	public boolean isIntensite() {
		return isIntensite;
	}
	public void setIntensite(boolean isIntensite) {
		this.isIntensite = isIntensite;
	}
	public boolean isModifyPast() {
		return isModifyPast;
	}
	public void setModifyPast(boolean isModifyPast) {
		this.isModifyPast = isModifyPast;
	}
	public String getRecipient() {
		return recipient;
	}
	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}
	public boolean isLocation() {
		return isLocation;
	}
	public void setLocation(boolean isLocation) {
		this.isLocation = isLocation;
	}
	
	/**
	 * Copies only id and name, and also turns the id into the response id string, so id 42 gives
	 * responseId "42". Status is fixed at 3, and the logo, switches and recipients are not carried
	 * over. Each call builds a new Form.
	 */
	public Form toForm() {
		Form form = new Form();
		form.setId(id);
		form.setTitle(name);
		form.setResponseId(String.valueOf(id));
		form.setStatus(3);
		return form;
	}
	public String getEventCatRecipient() {
		return eventCatRecipient;
	}
	public void setEventCatRecipient(String eventCatRecipient) {
		this.eventCatRecipient = eventCatRecipient;
	}
	

}
