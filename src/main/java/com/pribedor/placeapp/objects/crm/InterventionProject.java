/*
 * Describes an intervention project with a String id, a name, a category, a formCount int and a
 * map flag, each behind a plain getter and setter.
 */
package com.pribedor.placeapp.objects.crm;

import java.io.Serializable;

/**
 * CRM object InterventionProject, as the parsers, tables and screens use it.
 */
public class InterventionProject implements Serializable {

	String category;
	int formCount;
	/**
	 * The id is a String, not a long, so it has to be compared with equals rather than ==; an id
	 * that was never set is null.
	 */
	String id;
	String name;
	boolean map;

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public int getFormCount() {
		return formCount;
	}

	public void setFormCount(int formCount) {
		this.formCount = formCount;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isMap() {
		return map;
	}

	public void setMap(boolean map) {
		this.map = map;
	}
}
