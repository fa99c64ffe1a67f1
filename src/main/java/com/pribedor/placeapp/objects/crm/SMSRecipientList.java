/*
 * Serializable list descriptor with an id, a name, a String type and an int number, all plain get
 * and set fields.
 */
package com.pribedor.placeapp.objects.crm;

import java.io.Serializable;

/**
 * CRM object SMSRecipientList, as the parsers, tables and screens use it.
 */
public class SMSRecipientList implements Serializable {

	long id;
	String name;
	/**
	 * number is a stored int; this class holds no recipient entries to count, so it only reflects
	 * what was set.
	 */
	int number;
	String type;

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

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
