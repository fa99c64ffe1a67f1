/*
 * Holds one itinerary as plain, unchecked fields: setters store values as given and getters return
 * them. Every field is a String that stays null until set. Instances are Serializable.
 */
package com.pribedor.placeapp.objects;

import java.io.Serializable;

/**
 * An itinerary (a tour through several places): its level, duration and pictures.
 */
public class Itinary implements Serializable {

	private static final long serialVersionUID = 1L;

	private String description;
	private String id;
	private String level;
	/**
	 * Held as text, not a number, so any unit or format comes through unchanged.
	 */
	private String time;
	private String title;
	/**
	 * The three picture slots are separate fields, and any of them may be null when fewer pictures
	 * were set.
	 */
	private String visu1;
	private String visu2;
	private String visu3;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getVisu1() {
		return visu1;
	}

	public void setVisu1(String visu1) {
		this.visu1 = visu1;
	}

	public String getVisu2() {
		return visu2;
	}

	public void setVisu2(String visu2) {
		this.visu2 = visu2;
	}

	public String getVisu3() {
		return visu3;
	}

	public void setVisu3(String visu3) {
		this.visu3 = visu3;
	}
}
