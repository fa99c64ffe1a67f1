/*
 * Holds seven numbered legal entries for a question: four text values, two flags, and a seventh
 * that has both a text and a flag. It also carries a deletion mark, the question id as a string
 * and a numeric id. The constructors set only the legal fields; the deletion mark, question id and
 * id are set afterwards through their setters.
 */
package com.pribedor.placeapp.objects.crm;

import java.io.Serializable;

/**
 * CLASS DE GESTION DES accrochage légale QQuestionItem
 *
 */
public class LQQuestionItem implements Serializable {

	String legal1;
	String legal2;
	String legal3;
	String legal4;
	boolean isLegal5;
	boolean isLegal6;

	/**
	 * legal7 and isLegal7 share a number but are separate fields. setLegal7 is overloaded, so the
	 * argument type, String or boolean, picks which one is written.
	 */
	String legal7;
	boolean isLegal7;
	boolean isDeleted;
	String questionId;
	long id;

	/**
	 * Delegates with empty strings and false flags, so the legal text getters return "" rather
	 * than null. questionId stays null, id stays 0 and isDeleted stays false.
	 */
	public LQQuestionItem() {
		this("", "", "", "", false, false, false, "");
	}

	/**
	 * The boolean for the seventh entry comes before its text in the parameter list, the reverse
	 * of the field order. Callers must therefore pass isLegal7 and then legal7 as the last two
	 * arguments.
	 */
	public LQQuestionItem(String legal1, String legal2, String legal3, String legal4, boolean isLegal5, boolean isLegal6, boolean isLegal7, String legal7) {
		this.legal1 = legal1;
		this.legal2 = legal2;
		this.legal3 = legal3;
		this.legal4 = legal4;
		this.isLegal5 = isLegal5;
		this.isLegal6 = isLegal6;
		this.legal7 = legal7;
		this.isLegal7 = isLegal7;
	}

	public String getLegal1() {
		return legal1;
	}

	public void setLegal1(String legal1) {
		this.legal1 = legal1;
	}

	public String getLegal2() {
		return legal2;
	}

	public void setLegal2(String legal2) {
		this.legal2 = legal2;
	}

	public String getLegal3() {
		return legal3;
	}

	public void setLegal3(String legal3) {
		this.legal3 = legal3;
	}

	public String getLegal4() {
		return legal4;
	}

	public void setLegal4(String legal4) {
		this.legal4 = legal4;
	}

	public boolean isLegal5() {
		return isLegal5;
	}

	public void setLegal5(boolean legal5) {
		isLegal5 = legal5;
	}

	public boolean isLegal6() {
		return isLegal6;
	}

	public void setLegal6(boolean legal6) {
		isLegal6 = legal6;
	}

	public String getLegal7() {
		return legal7;
	}

	public void setLegal7(String legal7) {
		this.legal7 = legal7;
	}

	public boolean isLegal7() {
		return isLegal7;
	}

	public void setLegal7(boolean legal7) {
		isLegal7 = legal7;
	}

	public boolean isDeleted() {
		return isDeleted;
	}

	public void setDeleted(boolean deleted) {
		isDeleted = deleted;
	}

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
}
