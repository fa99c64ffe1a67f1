/*
 * Day, month and year triple with a background id and a colour, either stamped with the current
 * date or left at zero.
 */
package com.pribedor.placeapp.objects;

import java.util.Calendar;

public class MyDate {

	private int idBackground;
	private int date;
	private int month;
	private int year;
	private int color;

	/**
	 * Sets only idBackground; date, month, year and color stay 0.
	 */
	public MyDate(int id) {
		this.idBackground = id;
	}

	public MyDate() {
		this.idBackground = 0;
		Calendar now = Calendar.getInstance();
		this.date = now.get(Calendar.DATE);
		// Calendar months are zero-based, so January is stored as 0 and December as 11.
		this.month = now.get(Calendar.MONTH);
		this.year = now.get(Calendar.YEAR);
	}

	public int getIdBackground() {
		return idBackground;
	}

	public void setIdBackground(int idBackground) {
		this.idBackground = idBackground;
	}

	public int getDate() {
		return date;
	}

	public void setDate(int date) {
		this.date = date;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	@Override
	public boolean equals(Object o) {
		// Equality compares day, month and year only; idBackground and color are ignored, so two
		// dates with different colours are equal.
		if (o instanceof MyDate) {
			MyDate date = (MyDate) o;
			return (date.date == this.date && date.month == this.month && date.year == this.year);
		}
		// For null or any argument that is not a MyDate, this identity check returns false.
		return super.equals(o);
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

}
