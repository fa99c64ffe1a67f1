/*
 * Holds one intranet contact as plain mutable state: each setter stores its value as given and its
 * getter returns it unchanged, with no checks or links between fields. Every String stays null
 * until set. Instances are Serializable, so they can be written out whole and read back. toString
 * builds the display name from the two name fields alone.
 */
package com.pribedor.placeapp.objects;

import java.io.Serializable;

/**
 * An intranet member seen as a contact, from the contact lists or from a scanned contact code.
 */
public class IntranetContact implements Serializable {
	/**
	 * Fixed at 1 so Java serialization accepts copies written by earlier builds of this class;
	 * fields added later read back as null from older copies.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String firstName;
	private String lastName;
	private String company;
	private String function;
	private String photo;
	private String tel;
	private String deviceType;
	private String email;
	private String categoryName;
	private String tel2;
	private String address;
	private String address2;
	private String zip;
	private String city;
	private String country;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getFunction() {
		return function;
	}

	public void setFunction(String function) {
		this.function = function;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getTel2() {
		return tel2;
	}

	public void setTel2(String tel2) {
		this.tel2 = tel2;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress2() {
		return address2;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	/** The full name, as the contact spinners show it: first and last name, each only when set. */
	@Override
	public String toString() {
		// A missing or empty first name adds nothing, so no leading space appears. A set first
		// name carries a trailing space for the last name, so firstName "Ana" with lastName null
		// gives "Ana " with that space kept.
		String fullname = (firstName == null || firstName.isEmpty()) ? "" : (firstName + " ");
		// Both names missing or empty yield an empty string, never null, so the result can be
		// shown directly.
		fullname += (lastName == null || lastName.isEmpty()) ? "" : lastName;
		return fullname;
	}
}
