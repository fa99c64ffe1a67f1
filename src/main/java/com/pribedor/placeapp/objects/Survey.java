/*
 * Keeps one survey's text fields and its language flag as plain Serializable properties.
 */
package com.pribedor.placeapp.objects;

import java.io.Serializable;

/**
 * A survey: its title, description, logo and whether it is in English.
 */
public class Survey implements Serializable {

	private static final long serialVersionUID = 1L;

	private String description;
	/**
	 * False until setEng(true) is called, as for any boolean field.
	 */
	private boolean eng;
	/**
	 * The id is a String here, unlike the int id of SurveyAnswer.
	 */
	private String id;
	private String logo;
	private String title;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isEng() {
		return eng;
	}

	public void setEng(boolean eng) {
		this.eng = eng;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
