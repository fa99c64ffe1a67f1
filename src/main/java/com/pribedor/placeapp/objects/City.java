/*
 * Id and title pair whose toString returns the title, so adapters that call toString show the
 * name. A title that was never set makes toString return null.
 */
package com.pribedor.placeapp.objects;

import java.io.Serializable;

/**
 * A city offered in the registration and ad forms; the spinners show its title.
 */
public class City implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Text rather than a number; this class never parses it.
	 */
	private String ID;
	private String title;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		return title;
	}
}
