/*
 * Keeps an id, a name and a formId as plain Serializable properties; all three are set
 * independently and none is checked.
 */
package com.pribedor.placeapp.objects.crm;

import java.io.Serializable;

/**
 * CRM object AuditFormStructure, as the parsers, tables and screens use it.
 */
public class AuditFormStructure implements Serializable {

	/**
	 * formId and id are both longs, so one can be passed for the other.
	 */
	long formId;
	long id;
	String name;

	public long getFormId() {
		return formId;
	}

	public void setFormId(long formId) {
		this.formId = formId;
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
}
