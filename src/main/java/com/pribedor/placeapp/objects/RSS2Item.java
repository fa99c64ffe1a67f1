/*
 * Holds one feed item as plain fields that are stored and returned as given. Strings stay null and
 * publishDate reads 0 until set. Instances are Serializable.
 */
package com.pribedor.placeapp.objects;

import java.io.Serializable;

/**
 * An item of an RSS feed of the second kind, with its publication date (epoch milliseconds).
 */
public class RSS2Item implements Serializable {

	private static final long serialVersionUID = 1L;

	private String description;
	private String imageUrl;
	private String link;
	/**
	 * Epoch milliseconds; 0 until set, so an unset item sorts as the oldest.
	 */
	private long publishDate;
	private String title;
	/**
	 * A free String; the values it takes come from whoever fills the item.
	 */
	private String type;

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

	public long getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(long publishDate) {
		this.publishDate = publishDate;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
