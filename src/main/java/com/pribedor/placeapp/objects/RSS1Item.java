/*
 * Holds one feed item as four Strings that are stored and returned as given, with no checks.
 * Instances are Serializable.
 */
package com.pribedor.placeapp.objects;

import java.io.Serializable;

/**
 * An item of an RSS feed of the first kind.
 */
public class RSS1Item implements Serializable {

	private static final long serialVersionUID = 1L;

	private String description;
	/**
	 * May stay null when an item has no image, so readers must check it before loading.
	 */
	private String imageUrl;
	private String link;
	private String title;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
