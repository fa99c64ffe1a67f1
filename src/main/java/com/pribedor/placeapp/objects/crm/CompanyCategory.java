/*
 * Holds an id and a name as a Serializable value; with no toString override it prints as Object
 * does, not by its name.
 */
package com.pribedor.placeapp.objects.crm;

import java.io.Serializable;

/**
 * CRM object CompanyCategory, as the parsers, tables and screens use it.
 */
public class CompanyCategory implements Serializable {

	long id;
	String name;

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
