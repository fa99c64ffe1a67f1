/*
 * Keeps a named location's id, level and coordinates as plain Serializable properties.
 */
package com.pribedor.placeapp.objects.crm;

import java.io.Serializable;

/**
 * CRM object AdsLocation, as the parsers, tables and screens use it.
 */
public class AdsLocation implements Serializable {

	long id;
	/**
	 * Both coordinates default to 0.0, so an unset location reads as the point 0, 0; no range
	 * check is made.
	 */
	double latitude;
	/**
	 * level is a long with no bounds checked here.
	 */
	long level;
	double longitude;
	String name;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public long getLevel() {
		return level;
	}

	public void setLevel(long level) {
		this.level = level;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
