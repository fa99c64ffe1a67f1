/*
 * Keeps a theme's id, logo, parent theme id and title as plain Serializable properties.
 */
package com.pribedor.placeapp.objects;

import java.io.Serializable;

/**
 * A theme or sub-theme of the classified ads (sub-themes name their theme); the spinners show
 * its title.
 */
public class SubTheme implements Serializable {

	private static final long serialVersionUID = 1L;

	private long ID;
	private String logo;
	private long themeID;
	private String title;

	public long getID() {
		return ID;
	}

	public void setID(long ID) {
		this.ID = ID;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public long getThemeID() {
		return themeID;
	}

	public void setThemeID(long themeID) {
		this.themeID = themeID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Returns the title itself, so an adapter that labels items by toString shows the title; while
	 * no title is set the result is null.
	 */
	@Override
	public String toString() {
		return title;
	}
}
