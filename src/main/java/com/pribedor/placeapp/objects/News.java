/*
 * Holds one news item as unchecked fields that are stored and returned as given. Instances are
 * Serializable and can be passed whole.
 */
package com.pribedor.placeapp.objects;

import java.io.Serializable;

/**
 * A news item: its text, photo, links and date (epoch milliseconds).
 */
public class News implements Serializable {

	private static final long serialVersionUID = 1L;

	private long date;
	private String description;
	/**
	 * ID and date are primitive longs, so both read 0 until set.
	 */
	private long ID;
	private String newsTextPublish;
	/**
	 * photo, url and video are separate Strings; any of them may be null, so each must be checked
	 * before loading.
	 */
	private String photo;
	private String title;
	private String url;
	private String video;

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getID() {
		return ID;
	}

	public void setID(long ID) {
		this.ID = ID;
	}

	public String getNewsTextPublish() {
		return newsTextPublish;
	}

	public void setNewsTextPublish(String newsTextPublish) {
		this.newsTextPublish = newsTextPublish;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}
}
