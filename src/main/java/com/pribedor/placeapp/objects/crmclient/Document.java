/*
 * Plain data holder for one project document, filled field by field through the setters after the
 * empty constructor. Nothing is checked on the way in, so the strings may stay null and date reads
 * 0 until it is set.
 */
package com.pribedor.placeapp.objects.crmclient;

/**
 * A client project's document, as the CRM client service sends it and the document table keeps it.
 */
public class Document {

	String id;
	String projectId;
	long date;
	String title;
	String file;

	public Document() {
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

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}
}
