/*
 * Mutable Serializable step with an id, name, int order and status, plus the list of projects it
 * holds. Serializing a step also writes every Project in that list.
 */
package com.pribedor.placeapp.objects.crm;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * CRM object ProjectStep, as the parsers, tables and screens use it.
 */
public class ProjectStep implements Serializable {

	long id;
	String name;
	int order;
	/**
	 * Null until setProjects runs. The setter stores the caller's list and the getter returns that
	 * same list, so changes made through either reference show in the step.
	 */
	ArrayList<Project> projects;
	int status;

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

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public ArrayList<Project> getProjects() {
		return projects;
	}

	public void setProjects(ArrayList<Project> projects) {
		this.projects = projects;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
