/*
 * Keeps one alert's level, date, ids, photo and username, with its signals held in a list of
 * AlertSignal created with the object.
 */
package com.pribedor.placeapp.objects.crm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * CRM object Alert, as the parsers, tables and screens use it.
 */
public class Alert implements Serializable {

	/**
	 * alertLevel is an int with no range checked here; it is 0 until set.
	 */
	int alertLevel;
	long date;
	long groupId;
	long id;
	String photo;
	List<AlertSignal> signals = new ArrayList<>();
	long userId;
	String username;

	public int getAlertLevel() {
		return alertLevel;
	}

	public void setAlertLevel(int alertLevel) {
		this.alertLevel = alertLevel;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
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

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	/**
	 * Returns the stored list itself and there is no setter, so signals are added through it;
	 * serializing an Alert serializes each signal too.
	 */
	public List<AlertSignal> getSignals() {
		return signals;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
