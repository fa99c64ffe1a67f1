/*
 * Holds a notification theme as three Strings that are stored and returned as given. Instances are
 * Serializable.
 */
package com.pribedor.placeapp.objects;

import java.io.Serializable;

/**
 * A theme a notification (report) can be sent under, with the address it goes to; the spinners
 * show its title.
 */
public class NotifyTheme implements Serializable {

	private static final long serialVersionUID = 1L;

	private String email;
	private String id;
	private String title;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		// Returns title unchanged, null included, so any list that calls toString shows the title
		// itself.
		return title;
	}
}
