/*
 * Holds one agenda item as plain fields that are stored and returned as given. Strings stay null
 * and both dates read 0 until set. Instances are Serializable.
 */
package com.pribedor.placeapp.objects;

import java.io.Serializable;

/**
 * An item of an RSS feed of the third kind (an agenda), with its begin and end dates (epoch
 * milliseconds).
 */
public class RSS3Item implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * beginDate and endDate are independent. Nothing here checks that endDate is not before
	 * beginDate, and both read 0 until set.
	 */
	private long beginDate;
	private String description;
	private long endDate;
	private String imageUrl;
	private String link;
	private String title;

	public long getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(long beginDate) {
		this.beginDate = beginDate;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getEndDate() {
		return endDate;
	}

	public void setEndDate(long endDate) {
		this.endDate = endDate;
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
