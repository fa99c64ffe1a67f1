/*
 * Mutable Serializable task record that combines a linked Project object with copies of its id and
 * name, plus dates, time of day, an estimate, priority, status and team fields. Each field is read
 * and written unchanged through its getter and setter. Nothing keeps projectId or projectName in
 * step with project, or teamName with teamId, so code that changes one must update the others.
 */
package com.pribedor.placeapp.objects.crm;

import java.io.Serializable;

/**
 * CRM object Task, as the parsers, tables and screens use it.
 */
public class Task implements Serializable {

	String action;
	/**
	 * actionDate, beginDate and endDate are independent longs; nothing checks that beginDate comes
	 * before endDate.
	 */
	long actionDate;
	String actionType;
	long beginDate;
	String comment;
	String companyName;
	long endDate;
	/**
	 * A float, so fractional values such as 1.5 are kept, within float precision.
	 */
	float estimationTime;
	/**
	 * hour and minute are plain ints with no range checks, so values such as 25 or -1 are stored
	 * as given.
	 */
	int hour;
	long id;
	int minute;
	/**
	 * nextStepId is a long id only; no TaskNextStep object is held.
	 */
	long nextStepId;
	long ovourageId;
	int priority;
	/**
	 * Serializing a Task also writes this Project and, through it, its Company and Contact when
	 * they are non-null.
	 */
	Project project;
	long projectActionId;
	long projectId;
	String projectName;
	/**
	 * status and priority are bare ints with no constants or checks in this class.
	 */
	int status;
	long teamId;
	String teamName;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public long getActionDate() {
		return actionDate;
	}

	public void setActionDate(long actionDate) {
		this.actionDate = actionDate;
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public long getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(long beginDate) {
		this.beginDate = beginDate;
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

	public long getEndDate() {
		return endDate;
	}

	public void setEndDate(long endDate) {
		this.endDate = endDate;
	}

	public float getEstimationTime() {
		return estimationTime;
	}

	public void setEstimationTime(float estimationTime) {
		this.estimationTime = estimationTime;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public long getNextStepId() {
		return nextStepId;
	}

	public void setNextStepId(long nextStepId) {
		this.nextStepId = nextStepId;
	}

	public long getOvourageId() {
		return ovourageId;
	}

	public void setOvourageId(long ovourageId) {
		this.ovourageId = ovourageId;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public Project getProject() {
		return project;
	}

	public void setProject(Project project) {
		this.project = project;
	}

	public long getProjectActionId() {
		return projectActionId;
	}

	public void setProjectActionId(long projectActionId) {
		this.projectActionId = projectActionId;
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

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getTeamId() {
		return teamId;
	}

	public void setTeamId(long teamId) {
		this.teamId = teamId;
	}

	public String getTeamName() {
		return teamName;
	}

	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}
}
