/*
 * Mutable Serializable quote tied to a project by projectId. It shares field names and types with
 * ProjectBill, but it has no addresses, title, siret, externalCode, payDate or relanceNb. Values
 * go in and out unchanged through getters and setters, so turning a quote into a bill means
 * copying each shared field explicitly.
 */
package com.pribedor.placeapp.objects.crm;

import java.io.Serializable;

/**
 * CRM object ProjectQuote, as the parsers, tables and screens use it.
 */
public class ProjectQuote implements Serializable {

	String categoryName;
	String condition;
	String contactName;
	String creatorName;
	long id;
	String languageName;
	String moneyUnit;
	String payCondition;
	/**
	 * projectId is the only link to the project; no Project object is stored.
	 */
	long projectId;
	String reference;
	/**
	 * sendDate and validateDate default to 0 until set.
	 */
	long sendDate;
	/**
	 * status is a bare int with no constants or checks here, so any value set is kept.
	 */
	int status;
	/**
	 * Totals are text, as in ProjectBill, so any sum across quote lines has to parse them outside
	 * this class.
	 */
	String totalHT;
	String totalTTC;
	long validateDate;

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getLanguageName() {
		return languageName;
	}

	public void setLanguageName(String languageName) {
		this.languageName = languageName;
	}

	public String getMoneyUnit() {
		return moneyUnit;
	}

	public void setMoneyUnit(String moneyUnit) {
		this.moneyUnit = moneyUnit;
	}

	public String getPayCondition() {
		return payCondition;
	}

	public void setPayCondition(String payCondition) {
		this.payCondition = payCondition;
	}

	public long getProjectId() {
		return projectId;
	}

	public void setProjectId(long projectId) {
		this.projectId = projectId;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public long getSendDate() {
		return sendDate;
	}

	public void setSendDate(long sendDate) {
		this.sendDate = sendDate;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTotalHT() {
		return totalHT;
	}

	public void setTotalHT(String totalHT) {
		this.totalHT = totalHT;
	}

	public String getTotalTTC() {
		return totalTTC;
	}

	public void setTotalTTC(String totalTTC) {
		this.totalTTC = totalTTC;
	}

	public long getValidateDate() {
		return validateDate;
	}

	public void setValidateDate(long validateDate) {
		this.validateDate = validateDate;
	}
}
