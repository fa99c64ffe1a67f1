/*
 * Holds one place as plain, independent fields: each setter stores its value as given and each
 * getter returns it, with no validation or links between fields. The group id, logo and title sit
 * on the place itself, so a place can be shown with its group without another lookup. Numbers read
 * 0 and Strings null until set. Instances are Serializable.
 */
package com.pribedor.placeapp.objects;

import java.io.Serializable;

/**
 * A place (location) of the app: its article, contact details, position, city and the group
 * (activity) it belongs to.
 */
public class Place implements Serializable {

	private static final long serialVersionUID = 1L;

	private String address;
	private long articleID;
	private String cityCP;
	private String cityName;
	private String email;
	/**
	 * groupID, groupLogo and groupTitle are held on each place, so places of the same group repeat
	 * that data, and whoever sets it must keep it in step.
	 */
	private long groupID;
	private String groupLogo;
	private String groupTitle;
	private long ID;
	private String image;
	private String introduce;
	/**
	 * Latitude and longitude are doubles, ready for position maths. Unset they read 0.0, which is
	 * a real point, so 0.0 cannot tell a missing position from a set one.
	 */
	private double latitude;
	private double longitude;
	private String phone;
	private long placeCatelogyID;
	private String title;
	/**
	 * A long held as given; nothing here compares or increments it.
	 */
	private long version;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public long getArticleID() {
		return articleID;
	}

	public void setArticleID(long articleID) {
		this.articleID = articleID;
	}

	public String getCityCP() {
		return cityCP;
	}

	public void setCityCP(String cityCP) {
		this.cityCP = cityCP;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public long getGroupID() {
		return groupID;
	}

	public void setGroupID(long groupID) {
		this.groupID = groupID;
	}

	public String getGroupLogo() {
		return groupLogo;
	}

	public void setGroupLogo(String groupLogo) {
		this.groupLogo = groupLogo;
	}

	public String getGroupTitle() {
		return groupTitle;
	}

	public void setGroupTitle(String groupTitle) {
		this.groupTitle = groupTitle;
	}

	public long getID() {
		return ID;
	}

	public void setID(long ID) {
		this.ID = ID;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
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

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public long getPlaceCatelogyID() {
		return placeCatelogyID;
	}

	public void setPlaceCatelogyID(long placeCatelogyID) {
		this.placeCatelogyID = placeCatelogyID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getVersion() {
		return version;
	}

	public void setVersion(long version) {
		this.version = version;
	}
}
