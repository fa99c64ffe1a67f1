/*
 * Mutable Serializable message record with a recipient, title, text, a String type plus a long
 * typeId, an owner userId, a creation time and an actived flag. All of them are set and read
 * unchanged.
 */
package com.pribedor.placeapp.objects.crm;

import java.io.Serializable;

/**
 * CRM object SMS, as the parsers, tables and screens use it.
 */
public class SMS implements Serializable {

	long createdDate;
	long id;
	String recipient;
	String text;
	String title;
	/**
	 * type and typeId are independent fields; setting one never updates the other, so a caller
	 * that fills one must also fill the other if both are read.
	 */
	String type;
	long typeId;
	long userId;
	/**
	 * actived starts false, so a freshly built message reads as not actived until setActived(true)
	 * is called.
	 */
	boolean actived;

	public long getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getRecipient() {
		return recipient;
	}

	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public long getTypeId() {
		return typeId;
	}

	public void setTypeId(long typeId) {
		this.typeId = typeId;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public boolean isActived() {
		return actived;
	}

	public void setActived(boolean actived) {
		this.actived = actived;
	}
}
