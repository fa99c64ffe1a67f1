/*
 * Keeps a theme's code, title, language, coordinates, category id and order as plain mutable
 * properties.
 */
package com.pribedor.placeapp.objects;

/**
 * A theme of the place: its code, title and language, the point it sits at, the theme category it
 * belongs to and its position in the list.
 */
public class Theme {

	private String code;
	private String title;
	private String language;
	/**
	 * Latitude and longitude start at 0.0, so an unset position reads the same as the point 0, 0.
	 */
	private double latitude;
	private double longitude;
	private long themeCategoryID;
	/**
	 * The order is an int here, where StoreCategory and StoreItem keep a long.
	 */
	private int order;

	public Theme() {
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public long getThemeCategoryID() {
		return themeCategoryID;
	}

	public void setThemeCategoryID(long themeCategoryID) {
		this.themeCategoryID = themeCategoryID;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	/**
	 * Returns the title so adapters that label by toString show it; Theme is not Serializable,
	 * unlike SubTheme.
	 */
	@Override
	public String toString() {
		return title;
	}

}
