/*
 * Keeps one message's ids, author, date, text and photo as plain Serializable properties with
 * package access.
 */
package com.pribedor.placeapp.objects.crm;

import java.io.Serializable;

/**
 * CRM object AdsMessage, as the parsers, tables and screens use it.
 */
public class AdsMessage implements Serializable {

	/**
	 * adsId and id are longs but authorId is a String, so comparing an author id with a numeric id
	 * needs a conversion.
	 */
	long adsId;
	String author;
	String authorId;
	/**
	 * date is a long that stays 0 until set.
	 */
	long date;
	long id;
	String message;
	String photo;

	public long getAdsId() {
		return adsId;
	}

	public void setAdsId(long adsId) {
		this.adsId = adsId;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getAuthorId() {
		return authorId;
	}

	public void setAuthorId(String authorId) {
		this.authorId = authorId;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}
}
