/*
 * Holds one answer to a form question, keeping each kind of answer in its own field: date, item,
 * number, coordinates, yes/no and text. getResponse turns the answer into display text by picking
 * the field that matches a question type code. It reads only the matching field; the others keep
 * whatever was set or their defaults.
 */
package com.pribedor.placeapp.objects.crm;

import com.pribedor.placeapp.utils.Configs;

import java.io.Serializable;
import java.util.Date;

/**
 * 
 * CLASS DE GESTION DES FormQuestionResponse
 * 
 * */
public class FormQuestionResponse implements Serializable {

	long responseId;
	long questionId;     // question
	long groupId;        // groupe
	
	/**
	 * getResponse passes this to new Date, so it is read as milliseconds since the epoch.
	 */
	long respDate;       // réponse date / horaire
	long respItemId;     // réponse item
	double respNumber;   // réponse numérique
	double respLatitude; // réponse lat / lng
	double respLongitude;
	/**
	 * getResponse treats only 1 as true; 0 or any other value reads as false.
	 */
	int respBoolean;     // réponse booléenne (Oui / non)
	String respText;     // réponse texte
	int fxId;
	String responseTitle;
	
	
	
	
	
	
	public long getQuestionId() {
		return questionId;
	}
	public void setQuestionId(long questionId) {
		this.questionId = questionId;
	}
	public String getRespText() {
		return respText;
	}
	public void setRespText(String respText) {
		this.respText = respText;
	}
	public long getRespDate() {
		return respDate;
	}
	public void setRespDate(long respDate) {
		this.respDate = respDate;
	}
	public long getRespItemId() {
		return respItemId;
	}
	public void setRespItemId(long respItemId) {
		this.respItemId = respItemId;
	}
	public double getRespNumber() {
		return respNumber;
	}
	public void setRespNumber(double respNumber) {
		this.respNumber = respNumber;
	}
	
	public double getRespLatitude() {
		return respLatitude;
	}
	public void setRespLatitude(double respLatitude) {
		this.respLatitude = respLatitude;
	}
	public double getRespLongitude() {
		return respLongitude;
	}
	public void setRespLongitude(double respLongitude) {
		this.respLongitude = respLongitude;
	}
	public int getRespBoolean() {
		return respBoolean;
	}
	public void setRespBoolean(int respBoolean) {
		this.respBoolean = respBoolean;
	}
	public long getGroupId() {
		return groupId;
	}
	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}
	
	public long getResponseId() {
		return responseId;
	}
	public void setResponseId(long responseId) {
		this.responseId = responseId;
	}
	
	
	public int getFxId() {
		return fxId;
	}
	public void setFxId(int fxId) {
		this.fxId = fxId;
	}
	/**
	 * Get response (text) according to the question type
	 */
	public String getResponse(String type) {
		// Compares type with fixed codes, so type must not be null or equals throws a
		// NullPointerException. An unknown code falls through to respText, which may be null. For
		// "IN" the cast to long drops the fraction toward zero, so 12.7 gives "12" and -3.9 gives
		// "-3". "DC", "PC" and "DU" keep the fraction, so 12.5 gives "12.5".
		if (type.equals("DT")) {
			return Configs.DATE_FORMATTER.format(new Date(respDate));
		} else if (type.equals("IN")) {
			return String.valueOf((long)respNumber);
		} else if (type.equals("GP") || type.equals("CO")) {
			// Latitude comes first, then longitude, joined by a comma and a space: 48.5 and 2.25
			// give "48.5, 2.25".
			return String.valueOf(respLatitude)+", "+String.valueOf(respLongitude);
		} else if (type.equals("DC") || type.equals("PC") || type.equals("DU")) {
			return String.valueOf(respNumber);
		} else if (type.equals("BO")) {
			return String.valueOf((respBoolean==1));
		} else {
			return respText;
		}
	}
	public String getResponseTitle() {
		return responseTitle;
	}
	public void setResponseTitle(String responseTitle) {
		this.responseTitle = responseTitle;
	}
	
	
	
}
