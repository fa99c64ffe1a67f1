/*
 * Pairs an int id with a title as a Serializable value.
 */
package com.pribedor.placeapp.objects;

import java.io.Serializable;

/**
 * One answer offered by a survey question; the spinners show its title.
 */
public class SurveyAnswer implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String title;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Returns the title so an adapter that labels items by toString shows it; null while no title
	 * is set.
	 */
	@Override
	public String toString() {
		return title;
	}
}
