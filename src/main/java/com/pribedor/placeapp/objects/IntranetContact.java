package com.pribedor.placeapp.objects;

import java.io.Serializable;

public class IntranetContact implements Serializable {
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

	public void setId(String id) {
		this.id = id;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setFunction(String function) {
		this.function = function;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public void setTel2(String tel2) {
		this.tel2 = tel2;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCountry(String country) {
		this.country = country;
	}

}
