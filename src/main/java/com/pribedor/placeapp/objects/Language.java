/*
 * Plain pair of a string id and a title, created empty or with both values; the two-argument
 * constructor takes id first, then title.
 */
package com.pribedor.placeapp.objects;

public class Language {

	private String ID;
	private String title;

	public Language() {
	}

	public Language(String id, String title) {
		super();
		this.ID = id;
		this.title = title;
	}

	public String getID() {
		return ID;
	}

	public void setID(String id) {
		this.ID = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
