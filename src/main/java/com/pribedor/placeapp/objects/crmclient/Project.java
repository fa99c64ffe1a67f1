/*
 * Mutable, serializable holder for one project: an id and name, a begin time stored as a long,
 * four current version counters each paired with an "old" counterpart, and five independent
 * boolean flags. It has only plain getters and setters, so callers must keep related fields in
 * step themselves, such as the old and current counters. Being Serializable with no transient
 * fields, every field goes through Java serialization.
 */
package com.pribedor.placeapp.objects.crmclient;

import java.io.Serializable;

public class Project implements Serializable {
	
	String id;
	String name;
	long beginDate;
	long messageVersion;
	long billVersion;
	long ticketVersion;
	long documentVersion;
	/**
	 * Nothing in this class copies a current version into its old counterpart. A caller must call
	 * the old-version setter itself, and until then each old value stays at 0.
	 */
	long oldMessageVersion;
	long oldBillVersion;
	long oldTicketVersion;
	long oldDocumentVersion;
	
	/**
	 * Each flag defaults to false, and none is derived from another flag or from the version
	 * counters.
	 */
	boolean isQuote;
	boolean isBill;
	boolean isDoc;
	boolean isMessage;
	boolean isTicket;
	
	public Project() {
		super();
	}

	/**
	 * Only the name is set; id stays null and all numbers and flags keep their defaults.
	 */
	public Project(String name) {
		super();
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(long beginDate) {
		this.beginDate = beginDate;
	}

	public long getMessageVersion() {
		return messageVersion;
	}

	public void setMessageVersion(long messageVersion) {
		this.messageVersion = messageVersion;
	}

	public long getBillVersion() {
		return billVersion;
	}

	public void setBillVersion(long billVersion) {
		this.billVersion = billVersion;
	}

	public long getTicketVersion() {
		return ticketVersion;
	}

	public void setTicketVersion(long ticketVersion) {
		this.ticketVersion = ticketVersion;
	}

	public long getDocumentVersion() {
		return documentVersion;
	}

	public void setDocumentVersion(long documentVersion) {
		this.documentVersion = documentVersion;
	}

	public long getOldMessageVersion() {
		return oldMessageVersion;
	}

	public void setOldMessageVersion(long oldMessageVersion) {
		this.oldMessageVersion = oldMessageVersion;
	}

	public long getOldBillVersion() {
		return oldBillVersion;
	}

	public void setOldBillVersion(long oldBillVersion) {
		this.oldBillVersion = oldBillVersion;
	}

	public long getOldTicketVersion() {
		return oldTicketVersion;
	}

	public void setOldTicketVersion(long oldTicketVersion) {
		this.oldTicketVersion = oldTicketVersion;
	}

	public long getOldDocumentVersion() {
		return oldDocumentVersion;
	}

	public void setOldDocumentVersion(long oldDocumentVersion) {
		this.oldDocumentVersion = oldDocumentVersion;
	}

	public boolean isQuote() {
		return isQuote;
	}

	public void setQuote(boolean isQuote) {
		this.isQuote = isQuote;
	}

	public boolean isBill() {
		return isBill;
	}

	public void setBill(boolean isBill) {
		this.isBill = isBill;
	}

	public boolean isDoc() {
		return isDoc;
	}

	public void setDoc(boolean isDoc) {
		this.isDoc = isDoc;
	}

	public boolean isMessage() {
		return isMessage;
	}

	public void setMessage(boolean isMessage) {
		this.isMessage = isMessage;
	}

	public boolean isTicket() {
		return isTicket;
	}

	public void setTicket(boolean isTicket) {
		this.isTicket = isTicket;
	}
}
