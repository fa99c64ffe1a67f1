/*
 * Holds one planning service as four fields that are stored and returned as given. Instances are
 * Serializable.
 */
package com.pribedor.placeapp.objects;

import java.io.Serializable;

/**
 * A service of the collection planning with its colour and icon.
 */
public class PlanningService implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Held as an int and stored as given; nothing here checks its range.
	 */
	private int color;
	private String icon;
	private long id;
	private String name;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
