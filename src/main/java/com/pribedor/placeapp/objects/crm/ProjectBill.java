/*
 * Mutable Serializable bill record tied to a project by projectId, holding its parties, terms,
 * totals and dates as plain fields behind getters and setters that store exactly what they are
 * given. Amounts stay as text and dates as longs, so any parsing, arithmetic or formatting happens
 * in the code that fills or reads the record. No serialVersionUID is declared, so the runtime
 * derives one from the class shape. Adding, removing or retyping a field therefore makes
 * previously serialized instances fail to deserialize.
 */
package com.pribedor.placeapp.objects.crm;

import java.io.Serializable;

/**
 * CRM object ProjectBill, as the parsers, tables and screens use it.
 */
public class ProjectBill implements Serializable {

	String categoryName;
	String condition;
	String contactName;
	String creatorName;
	String externalCode;
	long id;
	String languageName;
	String moneyUnit;
	String payCondition;
	/**
	 * payDate, sendDate and validateDate are longs that start at 0; a 0 cannot be told apart from
	 * a date explicitly set to 0.
	 */
	long payDate;
	/**
	 * The only link to the owning project is this bare id; unlike Project's company and contact,
	 * no object is held here.
	 */
	long projectId;
	String receiverAddress;
	String receiverName;
	String reference;
	/**
	 * A plain int set from outside; nothing in this class increments it.
	 */
	int relanceNb;
	long sendDate;
	String siret;
	int status;
	String title;
	/**
	 * totalHT and totalTTC are Strings, so a value such as "12,50" is kept exactly as set, with no
	 * rounding or separator conversion. This class never checks that totalTTC relates to totalHT.
	 */
	String totalHT;
	String totalTTC;
	String transmitterAddress;
	String transmitterName;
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

	public String getExternalCode() {
		return externalCode;
	}

	public void setExternalCode(String externalCode) {
		this.externalCode = externalCode;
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

	public long getPayDate() {
		return payDate;
	}

	public void setPayDate(long payDate) {
		this.payDate = payDate;
	}

	public long getProjectId() {
		return projectId;
	}

	public void setProjectId(long projectId) {
		this.projectId = projectId;
	}

	public String getReceiverAddress() {
		return receiverAddress;
	}

	public void setReceiverAddress(String receiverAddress) {
		this.receiverAddress = receiverAddress;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public int getRelanceNb() {
		return relanceNb;
	}

	public void setRelanceNb(int relanceNb) {
		this.relanceNb = relanceNb;
	}

	public long getSendDate() {
		return sendDate;
	}

	public void setSendDate(long sendDate) {
		this.sendDate = sendDate;
	}

	public String getSiret() {
		return siret;
	}

	public void setSiret(String siret) {
		this.siret = siret;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public String getTransmitterAddress() {
		return transmitterAddress;
	}

	public void setTransmitterAddress(String transmitterAddress) {
		this.transmitterAddress = transmitterAddress;
	}

	public String getTransmitterName() {
		return transmitterName;
	}

	public void setTransmitterName(String transmitterName) {
		this.transmitterName = transmitterName;
	}

	public long getValidateDate() {
		return validateDate;
	}

	public void setValidateDate(long validateDate) {
		this.validateDate = validateDate;
	}
}
