/*
 * Holds one directory contact as plain, independent fields: each setter stores its value as given
 * and each getter returns it. Strings stay null and distance reads 0.0 until set. Instances are
 * Serializable.
 */
package com.pribedor.placeapp.objects;

import java.io.Serializable;

/**
 * A contact of the directory: its details, social links, position and distance from the user.
 */
public class MyContact implements Serializable {

	private static final long serialVersionUID = 1L;

	private String address;
	private String categoryName;
	/**
	 * Set from outside, not computed here from latitude and longitude. It stays 0.0 until set, so
	 * an ascending sort puts unset contacts first.
	 */
	private double distance;
	private String email;
	private String facebook;
	private String id;
	/**
	 * Latitude and longitude are Strings, unlike Place's doubles, so they must be parsed (for
	 * example with Double.parseDouble) before any distance maths. A null or non-numeric value
	 * makes that parse throw.
	 */
	private String latitude;
	private String longitude;
	private String name;
	private String tel;
	private String title;
	private String twitter;
	private String website;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFacebook() {
		return facebook;
	}

	public void setFacebook(String facebook) {
		this.facebook = facebook;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTwitter() {
		return twitter;
	}

	public void setTwitter(String twitter) {
		this.twitter = twitter;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}
}
