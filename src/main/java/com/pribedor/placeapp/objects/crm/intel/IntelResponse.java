/*
 * Mutable Serializable answer record that refers to its question by questionId and
 * questionVersion. It carries the answer both as a String and as an int responseValue, along with
 * device, user and date fields.
 */
package com.pribedor.placeapp.objects.crm.intel;

import java.io.Serializable;

/**
 * CRM object IntelResponse, as the parsers, tables and screens use it.
 */
public class IntelResponse implements Serializable {

	String deviceId;
	long questionId;
	/**
	 * Kept alongside questionId; this class never compares it with IntelQuestion.getVersion().
	 */
	long questionVersion;
	String response;
	long responseDate;
	/**
	 * responseId is separate from questionId; both default to 0.
	 */
	long responseId;
	/**
	 * response and responseValue are independent; setting one does not update the other.
	 */
	int responseValue;
	long userId;

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public long getQuestionId() {
		return questionId;
	}

	public void setQuestionId(long questionId) {
		this.questionId = questionId;
	}

	public long getQuestionVersion() {
		return questionVersion;
	}

	public void setQuestionVersion(long questionVersion) {
		this.questionVersion = questionVersion;
	}

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public long getResponseDate() {
		return responseDate;
	}

	public void setResponseDate(long responseDate) {
		this.responseDate = responseDate;
	}

	public long getResponseId() {
		return responseId;
	}

	public void setResponseId(long responseId) {
		this.responseId = responseId;
	}

	public int getResponseValue() {
		return responseValue;
	}

	public void setResponseValue(int responseValue) {
		this.responseValue = responseValue;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}
}
