/*
 * Plain data holder for one message of a project thread, filled through the setters after the
 * empty constructor. No setter checks its value, so any string may be null and date is 0 until
 * set.
 */
package com.pribedor.placeapp.objects.crmclient;

/**
 * A message of a client project's thread, as the CRM client service sends it and the message table keeps it.
 */
public class Message {

	String id;
	String projectId;
	long date;
	String creator;
	String message;
	/**
	 * Like the other strings, this stays null unless setFile is called.
	 */
	String file;

	public Message() {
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

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}
}
