/*
 * Serializable event record filled by setters with no validation. Start and end dates are epoch
 * milliseconds, while the times of day sit in separate hour and minute ints that callers combine
 * with them. Nothing checks that the end follows the start, or that hours lie in 0–23 and minutes
 * in 0–59. The position fields are plain doubles that read 0.0 until set.
 */
package com.pribedor.placeapp.objects;

import java.io.Serializable;

/**
 * An event of the place: dates (epoch milliseconds), hours, address and position, media, and
 * whether it is shown on the home screen.
 */
public class Event implements Serializable {

	private static final long serialVersionUID = 1L;

	private String address;
	/**
	 * Coded as an int whose values this class does not interpret; it is 0 until set.
	 */
	private int addressType;
	private String city;
	private String description;
	/**
	 * Holds only the date value; the end time of day is kept separately in endhour and endmin.
	 */
	private long endDate;
	/**
	 * Hour of the end time, paired with endmin; it is not range-checked.
	 */
	private int endhour;
	private int endmin;
	private boolean home;
	/**
	 * Hour of the start time, paired with minute and combined by callers with startDate.
	 */
	private int hour;
	private long ID;
	/**
	 * Reads 0.0 until set, just like longitude, so an unset position is the point 0,0 rather than
	 * a null.
	 */
	private double latitude;
	private String location;
	private String locationBillet;
	private double longitude;
	private int minute;
	/**
	 * photo and photoUrl are separate fields; this class never derives one from the other.
	 */
	private String photo;
	private String photoUrl;
	private String sound;
	private long startDate;
	private String title;
	private String url;
	private String video;
	private String zip;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getAddressType() {
		return addressType;
	}

	public void setAddressType(int addressType) {
		this.addressType = addressType;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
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

	public int getEndhour() {
		return endhour;
	}

	public void setEndhour(int endhour) {
		this.endhour = endhour;
	}

	public int getEndmin() {
		return endmin;
	}

	public void setEndmin(int endmin) {
		this.endmin = endmin;
	}

	public boolean isHome() {
		return home;
	}

	public void setHome(boolean home) {
		this.home = home;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public long getID() {
		return ID;
	}

	public void setID(long ID) {
		this.ID = ID;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getLocationBillet() {
		return locationBillet;
	}

	public void setLocationBillet(String locationBillet) {
		this.locationBillet = locationBillet;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getSound() {
		return sound;
	}

	public void setSound(String sound) {
		this.sound = sound;
	}

	public long getStartDate() {
		return startDate;
	}

	public void setStartDate(long startDate) {
		this.startDate = startDate;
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

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}
}
