/*
 * Serializable coupon record with plain accessors and no checks. endDate may precede startDate,
 * and both are 0 until set.
 */
package com.pribedor.placeapp.objects;

import java.io.Serializable;

/**
 * A coupon: its text, photo and validity (start and end dates, epoch milliseconds).
 */
public class Coupon implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * No comparison with startDate or the current time happens here; callers decide whether the
	 * coupon is still valid.
	 */
	private long endDate;
	/**
	 * A numeric id, unlike the String ids of City and Country; 0 until set.
	 */
	private long ID;
	private String photo;
	private long startDate;
	private String text;
	private String title;

	public long getEndDate() {
		return endDate;
	}

	public void setEndDate(long endDate) {
		this.endDate = endDate;
	}

	public long getID() {
		return ID;
	}

	public void setID(long ID) {
		this.ID = ID;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public long getStartDate() {
		return startDate;
	}

	public void setStartDate(long startDate) {
		this.startDate = startDate;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
