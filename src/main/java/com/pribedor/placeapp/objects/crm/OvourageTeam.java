/*
 * Describes one team member of an ovourage. It holds contact details (name, company, function,
 * email, mobile, tel, picture, qrcode) and a userType string. It also links to a form and a
 * response (formId, responseId) and keeps a readDate held as a long, a time string, an alertLevel
 * int and two flags, absent and hasNotify.
 */
package com.pribedor.placeapp.objects.crm;

import java.io.Serializable;

/**
 * CRM object OvourageTeam, as the parsers, tables and screens use it.
 */
public class OvourageTeam implements Serializable {

	/**
	 * This int has no range or named levels here; it starts at 0 and takes any value it is given.
	 */
	int alertLevel;
	String company;
	String email;
	long formId;
	String function;
	long id;
	String mobile;
	String name;
	long ovourageId;
	String picture;
	String qrcode;
	/**
	 * readDate is a long while time is a String; the two are stored separately, and neither is
	 * derived from the other.
	 */
	long readDate;
	long responseId;
	String tel;
	String time;
	String userType;
	/**
	 * Both flags start false, and absent and hasNotify are set independently of each other.
	 */
	boolean absent;
	/**
	 * Because the field is named hasNotify, its getter is isHasNotify and its setter is
	 * setHasNotify.
	 */
	boolean hasNotify;

	public int getAlertLevel() {
		return alertLevel;
	}

	public void setAlertLevel(int alertLevel) {
		this.alertLevel = alertLevel;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public long getFormId() {
		return formId;
	}

	public void setFormId(long formId) {
		this.formId = formId;
	}

	public String getFunction() {
		return function;
	}

	public void setFunction(String function) {
		this.function = function;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getOvourageId() {
		return ovourageId;
	}

	public void setOvourageId(long ovourageId) {
		this.ovourageId = ovourageId;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getQrcode() {
		return qrcode;
	}

	public void setQrcode(String qrcode) {
		this.qrcode = qrcode;
	}

	public long getReadDate() {
		return readDate;
	}

	public void setReadDate(long readDate) {
		this.readDate = readDate;
	}

	public long getResponseId() {
		return responseId;
	}

	public void setResponseId(long responseId) {
		this.responseId = responseId;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public boolean isAbsent() {
		return absent;
	}

	public void setAbsent(boolean absent) {
		this.absent = absent;
	}

	public boolean isHasNotify() {
		return hasNotify;
	}

	public void setHasNotify(boolean hasNotify) {
		this.hasNotify = hasNotify;
	}
}
