/*
 * Holds a long id and a title as a plain Serializable value, both settable at any time.
 */
package com.pribedor.placeapp.objects.crm;

import java.io.Serializable;

/**
 * CRM object DR, as the parsers, tables and screens use it.
 */
public class DR implements Serializable {

	long id;
	String title;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
