/*
 * Holds one planning slot as plain, unchecked fields: setters store values as given and getters
 * return them. Ids link the slot to a service and a group. Numbers read 0 and planingDay null
 * until set. Instances are Serializable.
 */
package com.pribedor.placeapp.objects;

import java.io.Serializable;

/**
 * One slot of the collection planning: the service, the group of streets, the day and the hours.
 */
public class PlanningItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * beginDate and endDate are longs kept apart from the hour and minute fields; nothing here
	 * keeps them consistent.
	 */
	private long beginDate;
	/**
	 * Times are split into hour and minute ints: 8:30 to 12:00 is beginHour 8, beginMinute 30,
	 * endHour 12, endMinute 0. Nothing here checks ranges or that the end follows the begin.
	 */
	private int beginHour;
	private int beginMinute;
	private long category;
	private long endDate;
	private int endHour;
	private int endMinute;
	/**
	 * A long, the same type as PlanningStreet's groupId.
	 */
	private long groupId;
	private long id;
	private int number;
	private String planingDay;
	private int position;
	/**
	 * A long, the same type as PlanningService's id.
	 */
	private long serviceId;
	private int week;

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

	public long getCategory() {
		return category;
	}

	public void setCategory(long category) {
		this.category = category;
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

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getPlaningDay() {
		return planingDay;
	}

	public void setPlaningDay(String planingDay) {
		this.planingDay = planingDay;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public long getServiceId() {
		return serviceId;
	}

	public void setServiceId(long serviceId) {
		this.serviceId = serviceId;
	}

	public int getWeek() {
		return week;
	}

	public void setWeek(int week) {
		this.week = week;
	}
}
