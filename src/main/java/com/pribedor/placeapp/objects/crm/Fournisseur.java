/*
 * Stores an id, a name, a type string and an ourageId link, each read and written through a getter
 * and setter with no validation.
 */
package com.pribedor.placeapp.objects.crm;

import java.io.Serializable;

/**
 * CRM object Fournisseur, as the parsers, tables and screens use it.
 */
public class Fournisseur implements Serializable {

	long id;
	String name;
	/**
	 * An unset long reads 0, so a record whose ourageId was never set cannot be told apart from
	 * one linked to id 0.
	 */
	long ourageId;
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

	public long getOurageId() {
		return ourageId;
	}

	public void setOurageId(long ourageId) {
		this.ourageId = ourageId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
