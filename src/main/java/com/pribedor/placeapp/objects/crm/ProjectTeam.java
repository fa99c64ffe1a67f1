/*
 * Mutable Serializable contact entry tied to a project by projectId, with name, email and tel kept
 * as unchecked Strings.
 */
package com.pribedor.placeapp.objects.crm;

import java.io.Serializable;

/**
 * CRM object ProjectTeam, as the parsers, tables and screens use it.
 */
public class ProjectTeam implements Serializable {

	String email;
	long id;
	String name;
	long projectId;
	/**
	 * tel and email are stored exactly as set, with no format checks, and are null until their
	 * setters run.
	 */
	String tel;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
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

	public long getProjectId() {
		return projectId;
	}

	public void setProjectId(long projectId) {
		this.projectId = projectId;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}
}
