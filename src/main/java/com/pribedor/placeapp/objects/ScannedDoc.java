/*
 * Holds one scanned document as plain fields: setters store values as given and getters return
 * them, with no checks. Strings stay null and numbers read 0 until set.
 */
package com.pribedor.placeapp.objects;

import java.io.Serializable;

/**
 * CRM object ScannedDoc, as the parsers, tables and screens use it.
 */
public class ScannedDoc implements Serializable {

	/**
	 * These fields are package-private, so other classes of this package can read or write them
	 * without the accessors.
	 */
	String address;
	/**
	 * Held as text, so it must be parsed before any arithmetic.
	 */
	String amount;
	long date;
	long id;
	String picture;
	String title;
	String vendor;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getVendor() {
		return vendor;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}
}
