/*
 * Serializable slide record whose fields are set one by one with no checks. A slide's kind is
 * known only from the type string, and nothing here clears the news fields on an event slide or
 * the event fields on a news slide.
 */
package com.pribedor.placeapp.objects;

import java.io.Serializable;

/**
 * One slide of the home slider: an event ("EV") or a news item, with its dates, text, links and
 * photo.
 */
public class EventNews implements Serializable {

	private static final long serialVersionUID = 1L;

	private long dateEnd;
	private long dateStart;
	private String description;
	/**
	 * Hour of the start time, kept apart from dateStart and not range-checked.
	 */
	private int hour;
	/**
	 * Kept as text rather than a number, so callers compare it as a string.
	 */
	private String id;
	private int minute;
	private String newsTextPublish;
	private String newsUrl;
	private String photo;
	private String title;
	/**
	 * Compared by callers as text; this class defines no constants for its values.
	 */
	private String type;
	private String videoUrl;

	public long getDateEnd() {
		return dateEnd;
	}

	public void setDateEnd(long dateEnd) {
		this.dateEnd = dateEnd;
	}

	public long getDateStart() {
		return dateStart;
	}

	public void setDateStart(long dateStart) {
		this.dateStart = dateStart;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public String getNewsTextPublish() {
		return newsTextPublish;
	}

	public void setNewsTextPublish(String newsTextPublish) {
		this.newsTextPublish = newsTextPublish;
	}

	public String getNewsUrl() {
		return newsUrl;
	}

	public void setNewsUrl(String newsUrl) {
		this.newsUrl = newsUrl;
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
}
