/*
 * Keeps a project's String id, name and form count as plain Serializable properties.
 */
package com.pribedor.placeapp.objects.crm;

import java.io.Serializable;

/**
 * CRM object AuditProject, as the parsers, tables and screens use it.
 */
public class AuditProject implements Serializable {

	/**
	 * formCount is an int set from outside; the class never counts anything itself.
	 */
	int formCount;
	String id;
	String name;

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
}
