/*
 * Mutable Serializable entry linked to a project through projectServerId, carrying a name,
 * description, user name and a long trackDate behind plain getters and setters.
 */
package com.pribedor.placeapp.objects.crm;

import java.io.Serializable;

/**
 * CRM object ProjectHistoric, as the parsers, tables and screens use it.
 */
public class ProjectHistoric implements Serializable {

	String description;
	long id;
	String name;
	/**
	 * The field is named projectServerId here, while the other records in this package use
	 * projectId; code joining them must pair the two names explicitly.
	 */
	long projectServerId;
	long trackDate;
	String userName;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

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

	public long getProjectServerId() {
		return projectServerId;
	}

	public void setProjectServerId(long projectServerId) {
		this.projectServerId = projectServerId;
	}

	public long getTrackDate() {
		return trackDate;
	}

	public void setTrackDate(long trackDate) {
		this.trackDate = trackDate;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
