/*
 * Holds one feed item as plain fields that are stored and returned as given. Strings stay null and
 * publishDate reads 0 until set. Instances are Serializable.
 */
package com.pribedor.placeapp.objects;

import java.io.Serializable;

/**
 * An item of an RSS feed of the fifth kind, with its publication date (epoch milliseconds).
 */
public class RSS5Item implements Serializable {

	private static final long serialVersionUID = 1L;

	private String description;
	/**
	 * Kept beside link as its own String; the two may differ.
	 */
	private String guid;
	private String link;
	private long publishDate;
	private String title;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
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
}
