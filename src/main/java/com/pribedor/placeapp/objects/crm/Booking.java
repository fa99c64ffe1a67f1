/*
 * Keeps one booking's id, begin and end dates, structId and userId as plain Serializable long
 * properties.
 */
package com.pribedor.placeapp.objects.crm;

import java.io.Serializable;

/**
 * CRM object Booking, as the parsers, tables and screens use it.
 */
public class Booking implements Serializable {

	/**
	 * Both dates are 0 until set, and the class does not check that dateBegin is not after
	 * dateEnd.
	 */
	long dateBegin;
	long dateEnd;
	long id;
	long structId;
	long userId;

	public long getDateBegin() {
		return dateBegin;
	}

	public void setDateBegin(long dateBegin) {
		this.dateBegin = dateBegin;
	}

	public long getDateEnd() {
		return dateEnd;
	}

	public void setDateEnd(long dateEnd) {
		this.dateEnd = dateEnd;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getStructId() {
		return structId;
	}

	public void setStructId(long structId) {
		this.structId = structId;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}
}
