/*
 * Holds one data point for a graphic: ids for the column, graph, group, question, response and
 * user, a date held as a long, label, text and questionType strings, and two floats, number and
 * value. Besides the getter and setter pairs it has a copy constructor, so a caller can duplicate
 * an item and change the copy without touching the source.
 */
package com.pribedor.placeapp.objects.crm;

import java.io.Serializable;

/**
 * CRM object GraphicColumnData, as the parsers, tables and screens use it.
 */
public class GraphicColumnData implements Serializable {

	long columnId;
	long date;
	long graphId;
	long groupId;
	String label;
	float number;
	long questId;
	String questionType;
	long responseId;
	String text;
	long userId;
	float value;

	/**
	 * Every field stays at its default: 0 for the longs, 0.0f for the floats and null for the
	 * strings.
	 */
	public GraphicColumnData() {
	}

	/**
	 * Copies every field of the given item; a null item gives an empty one.
	 */
	public GraphicColumnData(GraphicColumnData other) {
		if (other == null)
			return;
		// Each field is assigned directly. The strings are shared with the source, which has no
		// effect because String is immutable, and every other field is primitive, so the copy
		// shares no mutable state. For example, copying an item with graphId 7 and value 2.5f and
		// then calling setValue(4f) on the copy leaves the source at 2.5f.
		columnId = other.columnId;
		date = other.date;
		graphId = other.graphId;
		groupId = other.groupId;
		label = other.label;
		number = other.number;
		questId = other.questId;
		questionType = other.questionType;
		responseId = other.responseId;
		text = other.text;
		userId = other.userId;
		value = other.value;
	}

	public long getColumnId() {
		return columnId;
	}

	public void setColumnId(long columnId) {
		this.columnId = columnId;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public long getGraphId() {
		return graphId;
	}

	public void setGraphId(long graphId) {
		this.graphId = graphId;
	}

	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public float getNumber() {
		return number;
	}

	public void setNumber(float number) {
		this.number = number;
	}

	public long getQuestId() {
		return questId;
	}

	public void setQuestId(long questId) {
		this.questId = questId;
	}

	public String getQuestionType() {
		return questionType;
	}

	public void setQuestionType(String questionType) {
		this.questionType = questionType;
	}

	public long getResponseId() {
		return responseId;
	}

	public void setResponseId(long responseId) {
		this.responseId = responseId;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		this.value = value;
	}
}
