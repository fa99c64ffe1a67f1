/*
 * Keeps an ads category's id, name, pereId and isAdd value as plain Serializable properties.
 */
package com.pribedor.placeapp.objects.crm;

import java.io.Serializable;

/**
 * CRM object AdsCategory, as the parsers, tables and screens use it.
 */
public class AdsCategory implements Serializable {

	long id;
	/**
	 * isAdd is an int rather than a boolean and defaults to 0; the class gives no meaning to its
	 * values.
	 */
	int isAdd;
	String name;
	long pereId;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getIsAdd() {
		return isAdd;
	}

	public void setIsAdd(int isAdd) {
		this.isAdd = isAdd;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getPereId() {
		return pereId;
	}

	public void setPereId(long pereId) {
		this.pereId = pereId;
	}
}
