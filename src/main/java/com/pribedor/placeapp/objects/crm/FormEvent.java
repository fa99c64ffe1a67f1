/*
 * Keeps one link between a form and an event as plain mutable fields, each read and written
 * through a getter and setter with no checks. The class holds both the numeric ids (eventId,
 * catId) and the linked Event and EventCategory objects. Nothing here keeps an id in step with its
 * object, so setting one leaves the other as it was.
 */
package com.pribedor.placeapp.objects.crm;

import java.io.Serializable;

/**
 * CRM object FormEvent, as the parsers, tables and screens use it.
 */
public class FormEvent implements Serializable {

	/**
	 * The fields are package-private, so code in this package can set them without the setters;
	 * any long that was never set reads 0.
	 */
	long beginDate;
	long catId;
	EventCategory category;
	Event event;
	long eventId;
	String eventTitle;
	long formId;
	long groupId;

	public long getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(long beginDate) {
		this.beginDate = beginDate;
	}

	public long getCatId() {
		return catId;
	}

	public void setCatId(long catId) {
		this.catId = catId;
	}

	public EventCategory getCategory() {
		return category;
	}

	public void setCategory(EventCategory category) {
		this.category = category;
	}

	public Event getEvent() {
		return event;
	}

	public void setEvent(Event event) {
		this.event = event;
	}

	public long getEventId() {
		return eventId;
	}

	public void setEventId(long eventId) {
		this.eventId = eventId;
	}

	public String getEventTitle() {
		return eventTitle;
	}

	public void setEventTitle(String eventTitle) {
		this.eventTitle = eventTitle;
	}

	public long getFormId() {
		return formId;
	}

	public void setFormId(long formId) {
		this.formId = formId;
	}

	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}
}
