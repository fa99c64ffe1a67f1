/*
 * Serializable configuration for one question within a group: question id, title, type and order,
 * plus flags for title, list, card and filter use. Fields are package-private with plain accessors
 * and no logic.
 */
package com.pribedor.placeapp.objects.crm;

import java.io.Serializable;

public class FXConfig implements Serializable {
	
	/**
	 * fxId is an int while the group and question ids are longs.
	 */
	int fxId;
	long groupId;
	long questionId;
	boolean isTitle;
	boolean isList;
	boolean isCard;
	boolean isFilter;
	String questionTitle;
	/**
	 * The question type is a free string; nothing here restricts its values.
	 */
	String questionType;
	/**
	 * The order is stored as given; this class does no sorting or checking on it.
	 */
	long questionOrder;
	public long getQuestionId() {
		return questionId;
	}
	public void setQuestionId(long questionId) {
		this.questionId = questionId;
	}
	public long getGroupId() {
		return groupId;
	}
	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}
	public int getFxId() {
		return fxId;
	}
	public void setFxId(int fxId) {
		this.fxId = fxId;
	}
	public boolean isTitle() {
		return isTitle;
	}
	public void setTitle(boolean isTitle) {
		this.isTitle = isTitle;
	}
	public boolean isList() {
		return isList;
	}
	public void setList(boolean isList) {
		this.isList = isList;
	}
	public boolean isCard() {
		return isCard;
	}
	public void setCard(boolean isCard) {
		this.isCard = isCard;
	}
	public String getQuestionTitle() {
		return questionTitle;
	}
	public void setQuestionTitle(String questionTitle) {
		this.questionTitle = questionTitle;
	}
	public String getQuestionType() {
		return questionType;
	}
	public void setQuestionType(String questionType) {
		this.questionType = questionType;
	}
	public long getQuestionOrder() {
		return questionOrder;
	}
	public void setQuestionOrder(long questionOrder) {
		this.questionOrder = questionOrder;
	}
	public boolean isFilter() {
		return isFilter;
	}
	public void setFilter(boolean isFilter) {
		this.isFilter = isFilter;
	}
	

}
