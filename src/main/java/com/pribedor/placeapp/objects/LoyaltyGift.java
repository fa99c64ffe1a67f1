/*
 * Holds one loyalty gift as plain fields: setters store values as given, getters return them, and
 * nothing is validated. ID and point read 0 until set. Instances are Serializable.
 */
package com.pribedor.placeapp.objects;

import java.io.Serializable;

/**
 * A gift of the loyalty program and the points it costs.
 */
public class LoyaltyGift implements Serializable {

	private static final long serialVersionUID = 1L;

	private String description;
	private long ID;
	private String location;
	private String logo;
	/**
	 * Cost as an int; nothing here keeps it non-negative or checks it against a balance.
	 */
	private int point;
	private String title;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getID() {
		return ID;
	}

	public void setID(long ID) {
		this.ID = ID;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
