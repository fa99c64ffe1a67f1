/*
 * Mutable Serializable time entry that carries both ids and display names for its category, group,
 * project and user. It also holds a float duration, a comment, a company name and a long
 * projectDate. The ids and names are separate fields with no link between them, so changing one
 * leaves the other as it was unless the caller sets both.
 */
package com.pribedor.placeapp.objects.crm;

import java.io.Serializable;

/**
 * CRM object TimeSheet, as the parsers, tables and screens use it.
 */
public class TimeSheet implements Serializable {

	long catId;
	String catName;
	String comment;
	String companyName;
	/**
	 * duration is a float, so partial values such as 0.25 are kept; nothing here derives it from a
	 * start or end time.
	 */
	float duration;
	/**
	 * formId, responseId and timeId are further long ids set from outside; all default to 0.
	 */
	long formId;
	long groupId;
	String groupName;
	/**
	 * projectDate is a raw long that reads 0 until set.
	 */
	long projectDate;
	long projectId;
	String projectName;
	long responseId;
	long timeId;
	long userId;
	String userName;

	public long getCatId() {
		return catId;
	}

	public void setCatId(long catId) {
		this.catId = catId;
	}

	public String getCatName() {
		return catName;
	}

	public void setCatName(String catName) {
		this.catName = catName;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public float getDuration() {
		return duration;
	}

	public void setDuration(float duration) {
		this.duration = duration;
	}

	public long getFormId() {
		return formId;
	}

	public void setFormId(long formId) {
		this.formId = formId;
	}

	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public long getProjectDate() {
		return projectDate;
	}

	public void setProjectDate(long projectDate) {
		this.projectDate = projectDate;
	}

	public long getProjectId() {
		return projectId;
	}

	public void setProjectId(long projectId) {
		this.projectId = projectId;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public long getResponseId() {
		return responseId;
	}

	public void setResponseId(long responseId) {
		this.responseId = responseId;
	}

	public long getTimeId() {
		return timeId;
	}

	public void setTimeId(long timeId) {
		this.timeId = timeId;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
