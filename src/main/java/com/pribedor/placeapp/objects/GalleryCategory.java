/*
 * Serializable category record whose id and order are ints; order defaults to 0 and is not checked
 * for uniqueness, so callers that sort by it must settle ties themselves.
 */
package com.pribedor.placeapp.objects;

import java.io.Serializable;

/**
 * A category of the picture gallery.
 */
public class GalleryCategory implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String logo;
	private int order;
	private String title;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
