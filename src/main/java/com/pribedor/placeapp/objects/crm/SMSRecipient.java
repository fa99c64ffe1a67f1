/*
 * Mutable Serializable record linking a messageId and a userId, with a user name, a response
 * String and a long date.
 */
package com.pribedor.placeapp.objects.crm;

import java.io.Serializable;

/**
 * CRM object SMSRecipient, as the parsers, tables and screens use it.
 */
public class SMSRecipient implements Serializable {

	long date;
	/**
	 * No SMS object is held, only its id, so matching a recipient to its message is left to the
	 * caller.
	 */
	long messageId;
	String response;
	long userId;
	String userName;

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public long getMessageId() {
		return messageId;
	}

	public void setMessageId(long messageId) {
		this.messageId = messageId;
	}

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
