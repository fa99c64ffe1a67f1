/*
 * Serializable holder of an event category's id, logo and title with plain getters and setters;
 * the fixed serialVersionUID keeps serialized copies readable while the fields stay compatible.
 */
package com.pribedor.placeapp.objects;

import java.io.Serializable;

/**
 * A category of events with its logo.
 */
public class EventCategory implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String logo;
	private String title;

	public long getId() {
		return id;
	}

	public void setId(long id) {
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
