/*
 * Mutable bean whose ids are Strings, unlike the long ids of the objects.crm records. It does not
 * implement Serializable, so Java serialization rejects it even though the crm records can be
 * written that way.
 */
package com.pribedor.placeapp.objects.crmclient;

/**
 * A client project's bill, as the CRM client service sends it and the bill table keeps it.
 */
public class Bill {

	String id;
	String projectId;
	/**
	 * date is a raw long that reads 0 until setDate runs.
	 */
	long date;
	String title;
	int status;
	String url;
	String deviceSigle;
	/**
	 * totalTtc is text, kept exactly as set with no parsing.
	 */
	String totalTtc;
	String reference;

	/**
	 * Explicit no-argument constructor; fields start null, 0 or false and are filled only through
	 * setters.
	 */
	public Bill() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDeviceSigle() {
		return deviceSigle;
	}

	public void setDeviceSigle(String deviceSigle) {
		this.deviceSigle = deviceSigle;
	}

	public String getTotalTtc() {
		return totalTtc;
	}

	public void setTotalTtc(String totalTtc) {
		this.totalTtc = totalTtc;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}
}
