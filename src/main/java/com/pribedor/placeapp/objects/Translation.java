/*
 * Holds one name-value text entry and its ID as plain mutable strings; the class is not
 * Serializable.
 */
package com.pribedor.placeapp.objects;

/**
 * One translated text of the app: its name (the key the screens look up), its value and the id
 * that the Place server gives it.
 */
public class Translation {

	private String ID;
	private String name;
	private String value;

	public Translation() {
	}

	public String getID() {
		return ID;
	}

	/**
	 * The parameter is named id, but it sets the ID field.
	 */
	public void setID(String id) {
		this.ID = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
