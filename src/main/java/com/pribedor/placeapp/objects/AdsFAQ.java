/*
 * Holds one question and its response under a numeric id. The fields have package access, so code
 * in this package can also set them directly without going through the setters.
 */
package com.pribedor.placeapp.objects;

import java.io.Serializable;

/**
 * CRM object AdsFAQ, as the parsers, tables and screens use it.
 */
public class AdsFAQ implements Serializable {

	long id;
	String question;
	String response;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}
}
