/*
 * Holds a scan answer as three unchecked fields that are stored and returned as given. Instances
 * are Serializable.
 */
package com.pribedor.placeapp.objects;

import java.io.Serializable;

/**
 * The answer of a membership card scan: the card title, its code and expiry date.
 */
public class MCardScan implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	/**
	 * Primitive, so it reads 0 until set.
	 */
	private long dateExpired;
	private String title;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public long getDateExpired() {
		return dateExpired;
	}

	public void setDateExpired(long dateExpired) {
		this.dateExpired = dateExpired;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
