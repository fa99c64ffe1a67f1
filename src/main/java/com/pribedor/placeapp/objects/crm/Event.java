/*
 * Keeps one event's dates, times, category, creator, group and text fields as plain Serializable
 * properties. Begin and end are kept both as dates and as separate hour and minute ints, set
 * independently, so nothing keeps them in step. The only method with logic is toForm, which builds
 * a fresh Form from the id and title on each call.
 */
package com.pribedor.placeapp.objects.crm;

import com.pribedor.placeapp.objects.Form;
import java.io.Serializable;

/**
 * CRM object Event, as the parsers, tables and screens use it.
 */
public class Event implements Serializable {

	/**
	 * ampm is a String and amPm a boolean; they are separate fields with separate accessors and
	 * nothing keeps them in step.
	 */
	String ampm;
	long beginDate;
	/**
	 * Hours and minutes are ints with no range check; e.g. setBeginHour(25) is stored as 25.
	 */
	int beginHour;
	int beginMinute;
	long catId;
	String catName;
	String creator;
	long creatorId;
	String des;
	long duration;
	long endDate;
	int endHour;
	int endMinute;
	String eventCatRecipient;
	long groupId;
	long id;
	long intensity;
	String location;
	String title;
	boolean amPm;
	/**
	 * groupName has a setter but no getter, and toForm does not read it.
	 */
	String groupName;

	public String getAmpm() {
		return ampm;
	}

	public void setAmpm(String ampm) {
		this.ampm = ampm;
	}

	public long getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(long beginDate) {
		this.beginDate = beginDate;
	}

	public int getBeginHour() {
		return beginHour;
	}

	public void setBeginHour(int beginHour) {
		this.beginHour = beginHour;
	}

	public int getBeginMinute() {
		return beginMinute;
	}

	public void setBeginMinute(int beginMinute) {
		this.beginMinute = beginMinute;
	}

	public long getCatId() {
		return catId;
	}

	public void setCatId(long catId) {
		this.catId = catId;
	}

	public String getCatName() {
		return catName;
	}

	public void setCatName(String catName) {
		this.catName = catName;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public long getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(long creatorId) {
		this.creatorId = creatorId;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public long getEndDate() {
		return endDate;
	}

	public void setEndDate(long endDate) {
		this.endDate = endDate;
	}

	public int getEndHour() {
		return endHour;
	}

	public void setEndHour(int endHour) {
		this.endHour = endHour;
	}

	public int getEndMinute() {
		return endMinute;
	}

	public void setEndMinute(int endMinute) {
		this.endMinute = endMinute;
	}

	public String getEventCatRecipient() {
		return eventCatRecipient;
	}

	public void setEventCatRecipient(String eventCatRecipient) {
		this.eventCatRecipient = eventCatRecipient;
	}

	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getIntensity() {
		return intensity;
	}

	public void setIntensity(long intensity) {
		this.intensity = intensity;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isAmPm() {
		return amPm;
	}

	/**
	 * Named setIsAmPm, not setAmPm, so it does not pair with isAmPm under the usual getter and
	 * setter naming.
	 */
	public void setIsAmPm(boolean amPm) {
		this.amPm = amPm;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * The event as a read-only form for the question layout: its id, title and id as response id.
	 */
	public Form toForm() {
		// A new Form on each call; later changes to the event do not reach a form already
		// returned.
		Form form = new Form();
		form.setId(id);
		form.setTitle(title);
		// The same id is also written as text, e.g. an event with id 42 gives the response id
		// "42".
		form.setResponseId(String.valueOf(id));
		// The status is the same fixed value for every event, whatever its fields hold.
		form.setStatus(3);
		return form;
	}
}
