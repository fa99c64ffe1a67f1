/*
 * Serializable holder for one question's response data, linking a String question id to a long
 * form id and holding four int response values.
 */
package com.pribedor.placeapp.objects.crm;

import java.io.Serializable;

public class CDQuestionItem implements Serializable {
	
	/**
	 * The three response dates are plain ints with no format imposed here; an unset one reads as
	 * 0.
	 */
	int responseDate1;
	int responseDate2;
	int responseDate3;
	int responseOrigine;
	/**
	 * The question id is a String while formId is a long, so the two ids are compared with
	 * different types.
	 */
	String questionId;
	long formId;
	public int getResponseDate1() {
		return responseDate1;
	}
	public void setResponseDate1(int responseDate1) {
		this.responseDate1 = responseDate1;
	}
	public int getResponseDate2() {
		return responseDate2;
	}
	public void setResponseDate2(int responseDate2) {
		this.responseDate2 = responseDate2;
	}
	public int getResponseDate3() {
		return responseDate3;
	}
	public void setResponseDate3(int responseDate3) {
		this.responseDate3 = responseDate3;
	}
	public int getResponseOrigine() {
		return responseOrigine;
	}
	public void setResponseOrigine(int responseOrigine) {
		this.responseOrigine = responseOrigine;
	}
	public String getQuestionId() {
		return questionId;
	}
	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}
	public long getFormId() {
		return formId;
	}
	public void setFormId(long formId) {
		this.formId = formId;
	}

}
