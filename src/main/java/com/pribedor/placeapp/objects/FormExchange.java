/*
 * Plain record filled by setters. It does not implement Serializable, so it can't be written
 * through Java serialization without changing the class.
 */
package com.pribedor.placeapp.objects;

/**
 * One message of the exchange about a filled form: its text and optional file, its date (epoch
 * milliseconds), and whether the client (rather than the place) wrote it.
 */
public class FormExchange {

	private String id;
	private String text;
	private String file;
	/**
	 * Reads 0 until set, which is the epoch start rather than a missing date.
	 */
	private long date;
	/**
	 * False by default, so a message whose author was never set counts as the place's.
	 */
	private boolean client;

	public FormExchange() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public boolean isClient() {
		return client;
	}

	public void setClient(boolean client) {
		this.client = client;
	}

}
