/*
 * Mutable holder that combines a user's identity fields (id, name, email, device, client and crm
 * ids, template version) with a single project's id, name, version and begin time. It also carries
 * the same five flags and four version counters that Project has. Unlike Project, it has no
 * old-version fields and does not implement Serializable, so it can't go through Java
 * serialization as Project can. There are only getters and setters with no checks, so any field
 * may be null or 0.
 */
package com.pribedor.placeapp.objects.crmclient;

public class UserInfo {
	
	String id;
	String name;
	String email;
	String deviceId;
	String clientId;
	String crmId;
	/**
	 * Defaults to 0 until set; nothing here compares it with other versions.
	 */
	long templateVersion;
	
	String projectId;
	String projectName;
	/**
	 * Only one project is held at a time. Setting a new project id doesn't reset projectName,
	 * projectVersion, projectBegin or the flags, so a caller switching projects must set each of
	 * them.
	 */
	long projectVersion;
	long projectBegin;
	
	/**
	 * All default to false; each is set on its own and isn't derived from the version counters.
	 */
	boolean isQuote;
	boolean isBill;
	boolean isDoc;
	boolean isMessage;
	boolean isTicket;

	long messageVersion;
	long billVersion;
	long ticketVersion;
	long documentVersion;
	
	
	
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
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public String getClientId() {
		return clientId;
	}
	public void setClientId(String clientId) {
		this.clientId = clientId;
	}
	public String getCrmId() {
		return crmId;
	}
	public void setCrmId(String crmId) {
		this.crmId = crmId;
	}
	public long getTemplateVersion() {
		return templateVersion;
	}
	public void setTemplateVersion(long templateVersion) {
		this.templateVersion = templateVersion;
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
	public boolean isTicket() {
		return isTicket;
	}
	public void setTicket(boolean isTicket) {
		this.isTicket = isTicket;
	}
	public boolean isMessage() {
		return isMessage;
	}
	public void setMessage(boolean isMessage) {
		this.isMessage = isMessage;
	}
	public boolean isDoc() {
		return isDoc;
	}
	public void setDoc(boolean isDoc) {
		this.isDoc = isDoc;
	}
	public String getProjectName() {
		return projectName;
	}
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
	public long getProjectBegin() {
		return projectBegin;
	}
	public void setProjectBegin(long projectBegin) {
		this.projectBegin = projectBegin;
	}
	public long getProjectVersion() {
		return projectVersion;
	}
	public void setProjectVersion(long projectVersion) {
		this.projectVersion = projectVersion;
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
	public String getProjectId() {
		return projectId;
	}
	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}
	
	
	
}
