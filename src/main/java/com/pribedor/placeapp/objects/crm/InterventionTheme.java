/*
 * Names a theme by its own long id and records the projectId of the project it is attached to,
 * with a plain getter and setter for each of the three fields.
 */
package com.pribedor.placeapp.objects.crm;

import java.io.Serializable;

/**
 * CRM object InterventionTheme, as the parsers, tables and screens use it.
 */
public class InterventionTheme implements Serializable {

	long id;
	String name;
	long projectId;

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

	public long getProjectId() {
		return projectId;
	}

	public void setProjectId(long projectId) {
		this.projectId = projectId;
	}
}
