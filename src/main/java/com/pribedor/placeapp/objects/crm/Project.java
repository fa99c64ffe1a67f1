/*
 * Mutable Serializable project record that keeps the linked Company and Contact objects and also
 * their bare ids and names side by side, each behind a plain getter and setter with no validation.
 * Nothing here ties companyId or companyName to the company object, or contactId and contactName
 * to contact. Whoever fills the record decides which form is set, and code that changes one form
 * must update the other itself.
 */
package com.pribedor.placeapp.objects.crm;

import java.io.Serializable;

/**
 * CRM object Project, as the parsers, tables and screens use it.
 */
public class Project implements Serializable {

	/**
	 * Held by reference; serializing a Project also writes this Company when it is non-null, which
	 * only succeeds if Company is serializable.
	 */
	Company company;
	/**
	 * Set independently of company; it stays 0 when only the object is filled.
	 */
	long companyId;
	String companyName;
	/**
	 * Like company, a reference that is null until setContact and is written along with the
	 * Project when serialized.
	 */
	Contact contact;
	long contactId;
	/**
	 * Kept as a raw long; it reads 0 when the setter was never called.
	 */
	long dateBegin;
	String functionName;
	long id;
	String managerName;
	String name;
	long priorityLevel;
	String projectComment;
	long projectType;
	/**
	 * status is an int while priorityLevel and projectType are longs; changing a width changes the
	 * getter and setter signatures and the serialized form.
	 */
	int status;
	long stepId;
	String contactName;

	public Company getCompany() {
		return company;
	}

	public void setCompany(Company company) {
		this.company = company;
	}

	public long getCompanyId() {
		return companyId;
	}

	public void setCompanyId(long companyId) {
		this.companyId = companyId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public Contact getContact() {
		return contact;
	}

	public void setContact(Contact contact) {
		this.contact = contact;
	}

	public long getContactId() {
		return contactId;
	}

	public void setContactId(long contactId) {
		this.contactId = contactId;
	}

	public long getDateBegin() {
		return dateBegin;
	}

	public void setDateBegin(long dateBegin) {
		this.dateBegin = dateBegin;
	}

	public String getFunctionName() {
		return functionName;
	}

	public void setFunctionName(String functionName) {
		this.functionName = functionName;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getManagerName() {
		return managerName;
	}

	public void setManagerName(String managerName) {
		this.managerName = managerName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getPriorityLevel() {
		return priorityLevel;
	}

	public void setPriorityLevel(long priorityLevel) {
		this.priorityLevel = priorityLevel;
	}

	public String getProjectComment() {
		return projectComment;
	}

	public void setProjectComment(String projectComment) {
		this.projectComment = projectComment;
	}

	public long getProjectType() {
		return projectType;
	}

	public void setProjectType(long projectType) {
		this.projectType = projectType;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getStepId() {
		return stepId;
	}

	public void setStepId(long stepId) {
		this.stepId = stepId;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}
}
